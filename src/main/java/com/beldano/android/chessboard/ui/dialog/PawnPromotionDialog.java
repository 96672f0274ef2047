/*
 * Asks which piece a pawn promotes to. It reads the side to move, the auto-promote flag, the move
 * and the board id from its arguments. Picking a row sets the move's PromotionPiece and posts
 * message 1001 with the move to the board state found by id; cancelling posts 1002. The posts go
 * through ChessBoardState, so they are queued if the board is not loaded yet.
 */
package com.beldano.android.chessboard.ui.dialog;

import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Message;

import com.beldano.android.chessboard.ChessBoardPreferences;
import com.beldano.android.chessboard.ui.ChessBoardFragment;
import com.beldano.android.chessboardlibrary.R;
import com.beldano.android.ui.dialogs.AlertDialogFragment;
import com.beldano.gamer.Move;

public class PawnPromotionDialog extends AlertDialogFragment {

    private boolean mShowAuto;
    private Move mMove;
    private String mChessboardId;

    public static PawnPromotionDialog newInstance(Bundle args) {
        PawnPromotionDialog dialog = new PawnPromotionDialog();

        dialog.setArguments(args);

        return dialog;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        boolean blackToMove = getArguments().getBoolean("black_to_move", false);
        // The same flag is given to the adapter and used in onPieceSelected, so the row positions
        // match in both places.
        mShowAuto = getArguments().getBoolean("show_auto", true);
        mMove = (Move) getArguments().getSerializable("promotion_move");
        mChessboardId = getArguments().getString("board_id");

        PawnPromotionAdapter adapter = new PawnPromotionAdapter(getContext());
        adapter.setShowAutoPromote(mShowAuto);
        adapter.setBlackPieces(blackToMove);

        setTitle(getString(R.string.game_pawn_promotion_title));
        // The alpha is on a 0 to 255 scale, so 204 is 80 percent.
        setAlpha(204); //0.8f
        setAdapter(adapter, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                onPieceSelected(which);
                dialog.dismiss();
            }
        });

        setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                onCancelPromotion();
            }
        });
    }

    private void onPieceSelected(int position) {
        // Applies the same one-slot shift as the adapter. With auto-promote hidden, a click on row
        // 0 reaches case 1 and gives piece 5.
        if (!mShowAuto) position++;

        switch (position) {
            case 0:
                // Only the auto-promote row saves the preference, and it then promotes to the same
                // piece as case 1.
                ChessBoardPreferences.putAutoPromote(getContext(), true);
                // These values match the white ids in the adapter's slots, so the chosen piece is
                // the one the row showed.
                mMove.PromotionPiece = 5;
                break;
            case 1:
                mMove.PromotionPiece = 5;
                break;
            case 2:
                mMove.PromotionPiece = 4;
                break;
            case 3:
                mMove.PromotionPiece = 3;
                break;
            case 4:
                mMove.PromotionPiece = 2;
                break;
        }

        // The Message has no target and is delivered through ChessBoardState's handler, not by
        // sendToTarget.
        ChessBoardFragment.getState(mChessboardId).postMessage(Message.obtain(null, 1001, mMove));
    }

    private void onCancelPromotion() {
        ChessBoardFragment.getState(mChessboardId).postMessage(Message.obtain(null, 1002));
    }
}
