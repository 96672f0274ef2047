/*
 * Supplies the rows of the pawn-promotion list. Each row has a piece bitmap and a name taken from
 * the game_promotion_pieces array. There are five slots, and the first is an auto-promote entry
 * that shows the same piece (5) as the second. With auto-promote hidden, the count drops to four
 * and every visible row is shifted one slot down, so both arrays and the name array must hold at
 * least five entries.
 */
package com.beldano.android.chessboard.ui.dialog;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.beldano.android.chessboard.DrawableFactory;
import com.beldano.android.chessboardlibrary.R;

public class PawnPromotionAdapter extends ArrayAdapter {

    private String[] mPiecesNames;
    private byte[] mWhitePieces = {5, 5, 4, 3, 2};
    /**
     * Each black id is the white id at the same slot plus 16.
     */
    private byte[] mBlackPieces = {21, 21, 20, 19, 18};
    private boolean mShowAutoPromote = true;
    private boolean mBlack = false;
    private LayoutInflater mInflater;
    private Context mContext;

    public PawnPromotionAdapter(Context context) {
        super(context, android.R.layout.select_dialog_singlechoice);

        mContext = context;
        mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        mPiecesNames = mContext.getResources().getStringArray(R.array.game_promotion_pieces);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.dialog_pawn_promotion_row, parent, false);
        }

        // Maps the visible row to its slot. With auto-promote hidden, row 0 becomes slot 1, which
        // is piece 5 and name index 1.
        if (!mShowAutoPromote) position++;

        byte pieceId = mBlack ? mBlackPieces[position] : mWhitePieces[position];

        // Converts 48 density-independent pixels to pixels; a density of 2.0 gives 96.
        float scale = getContext().getResources().getDisplayMetrics().density;
        int size = (int) (48 * scale); //TODO: dimen
        Bitmap img = DrawableFactory.getInstance(mContext).getPieceBitmap(pieceId, size);

        ((ImageView) convertView.findViewById(R.id.icon)).setImageBitmap(img);
        ((TextView) convertView.findViewById(R.id.title)).setText(mPiecesNames[position]);

        return convertView;
    }

    @Override
    public int getCount() {
        // The count is based on the white array alone, which has the same length as the black one.
        return mShowAutoPromote ? mWhitePieces.length : mWhitePieces.length - 1;
    }

    public void setShowAutoPromote(boolean showAutoPromote) {
        mShowAutoPromote = showAutoPromote;
    }

    public void setBlackPieces(boolean black) {
        mBlack = black;
    }
}
