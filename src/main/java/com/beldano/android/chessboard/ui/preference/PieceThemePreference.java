/*
 * Loads piece theme previews from a drawable array resource named by the previews attribute in the
 * preference's XML.
 */
package com.beldano.android.chessboard.ui.preference;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import com.beldano.android.ui.preference.PreviewListPreference;
import com.beldano.commonsrc.R;

/** Preferences for piece theme. Can be used as XML android widget */
public class PieceThemePreference extends PreviewListPreference {

    public PieceThemePreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void initPreviews(Context context, AttributeSet attrs) {
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.PreviewListPreference);
        int resId = array.getResourceId(R.styleable.PreviewListPreference_previews, -1);
        // A missing attribute yields the default -1 and leaves the preview list empty; both typed
        // arrays are recycled once read.
        if (resId >= 0) {
            TypedArray imgs = context.getResources().obtainTypedArray(resId);
            // Drawables are appended in the array resource's order.
            for (int i = 0; i < imgs.length(); i++) {
                mPreviews.add(imgs.getDrawable(i));
            }
            imgs.recycle();
        }
        array.recycle();
    }
}
