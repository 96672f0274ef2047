/*
 * Shows each move-marker style drawn on top of the current board theme preview, and redraws those
 * previews when the board theme preference changes. The preference also serves as the marker's
 * drawing callback, supplying cell size and cell centres for the small preview image, and it
 * listens to the default shared preferences from construction on.
 */
package com.beldano.android.chessboard.ui.preference;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.preference.PreferenceManager;
import android.util.AttributeSet;

import com.beldano.android.chessboard.BoardFactory;
import com.beldano.android.chessboard.markers.CustomMarker;
import com.beldano.android.chessboard.markers.MarkerCallback;
import com.beldano.android.chessboard.markers.MarkersFactory;
import com.beldano.android.chessboard.markers.MoveMarker;
import com.beldano.android.chessboardlibrary.R;
import com.beldano.android.ui.preference.PreviewListPreference;

/** Preferences for move marker. Can be used as XML android widget */
public class MoveMarkerPreference extends PreviewListPreference implements MarkerCallback, SharedPreferences.OnSharedPreferenceChangeListener {
    /**
     * Width of one preview cell in pixels, half the preview image size; set in initPreviews and
     * read by the callback methods below.
     */
    private int mCellSize;

    public MoveMarkerPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
        PreferenceManager.getDefaultSharedPreferences(context).registerOnSharedPreferenceChangeListener(this);
    }

    @Override
    protected void initPreviews(Context context, AttributeSet attrs) {
        BoardFactory factory = BoardFactory.getInstance(context.getApplicationContext());

        int size = context.getResources().getDimensionPixelSize(com.beldano.commonsrc.R.dimen.preference_preview_image_size);
        Bitmap board = factory.getCurrentThemePreviewImage(size);

        mCellSize = size / 2;

        // Clearing first matters because this method runs again on every board theme change;
        // without it old previews would pile up behind the new ones.
        mPreviews.clear();
        for (byte i = 0; i < mLabels.size(); i++) {
            CustomMarker marker = MarkersFactory.get(i);
            marker.setCallback(this);
            if (marker instanceof MoveMarker) {
                ((MoveMarker) marker).setPointFrom((byte) 16);
                ((MoveMarker) marker).setPointTo((byte) 1);
            }

            // Each marker draws on its own mutable ARGB_8888 copy, leaving the shared board image
            // untouched for the next marker.
            Bitmap bitmapCopy = board.copy(Bitmap.Config.ARGB_8888, true);

            marker.draw(new Canvas(bitmapCopy));
            mPreviews.add(new BitmapDrawable(context.getResources(), bitmapCopy));
        }
    }

    @Override
    public int getY(int position) {
        // Centre of a cell along the axis: with an 80 px preview the cell size is 40, so position
        // 1 gives 40 + 20 = 60.
        return position * mCellSize + mCellSize / 2;
    }

    @Override
    public int getX(int position) {
        return position * mCellSize + mCellSize / 2;
    }

    @Override
    public int getCellsize() {
        return mCellSize;
    }

    @Override
    public int invert(int position) {
        // don't change to preserve arrow directions
        return position;
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences aPrefs, String aKey) {
        // Only the board theme key triggers a rebuild; passing null attrs is fine because this
        // initPreviews never reads them.
        if (getContext().getString(R.string.pref_board_board_key).equals(aKey)) {
            initPreviews(getContext(), null);
            updatePreferenceView();
        }
    }
}
