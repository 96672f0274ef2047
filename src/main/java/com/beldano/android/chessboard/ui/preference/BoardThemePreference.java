/*
 * Fills the theme list preference with one preview image per board theme. Each image is rendered
 * by the shared board factory at the preference preview size and wrapped as a drawable.
 */
package com.beldano.android.chessboard.ui.preference;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;

import com.beldano.android.chessboard.BoardFactory;
import com.beldano.android.ui.preference.PreviewListPreference;
import com.beldano.commonsrc.R;

/** Preferences for board theme. Can be used as XML android widget */
public class BoardThemePreference extends PreviewListPreference {

    public BoardThemePreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void initPreviews(Context context, AttributeSet attrs) {
        BoardFactory factory = BoardFactory.getInstance(context.getApplicationContext());
        int previewSize = context.getResources().getDimensionPixelSize(R.dimen.preference_preview_image_size);

        // Preview index i matches theme index i, so the drawables follow the factory's theme order
        // from 0 to getThemesCount() - 1.
        for (int i = 0; i < factory.getThemesCount(); i++) {
            mPreviews.add(new BitmapDrawable(context.getResources(), factory.getThemePreviewImage(i, previewSize)));
        }
    }
}
