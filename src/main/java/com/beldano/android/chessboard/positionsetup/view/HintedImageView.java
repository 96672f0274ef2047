/*
 * An image view that shows its hint text in a long toast on long press and can swap its background
 * between a normal and a pressed color while touched. Hint and colors come from the view's XML
 * attributes. The view registers itself as its own long click listener, keeps any listener set
 * from outside as a delegate, and shows the hint only when that delegate does not consume the long
 * click.
 */
package com.beldano.android.chessboard.positionsetup.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatImageView;

import com.beldano.android.chessboardlibrary.R;

public class HintedImageView extends AppCompatImageView implements View.OnLongClickListener {

    /**
     * Becomes null when the hint attribute is missing; TextUtils.isEmpty treats null and empty
     * alike, so no toast is shown then.
     */
    private String mHint = "";

    /**
     * Transparent also means not set, so a color given as transparent is never applied to the
     * background.
     */
    private int mPressedColor = Color.TRANSPARENT;
    private int mNormalColor = Color.TRANSPARENT;

    private OnLongClickListener mOnLongClickListener;

    public HintedImageView(Context context, AttributeSet attrs) {
        super(context, attrs);

        adjustHint(context, attrs);
    }

    private void adjustHint(Context context, AttributeSet attrs) {
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.HintedImageView, 0, 0);
        try {
            mHint = ta.getString(R.styleable.HintedImageView_hint);
            mNormalColor = ta.getColor(R.styleable.HintedImageView_normalColor, Color.TRANSPARENT);
            mPressedColor = ta.getColor(R.styleable.HintedImageView_pressedColor, Color.TRANSPARENT);
        } finally {
            // Recycled in finally so the TypedArray is released even if reading an attribute
            // throws.
            ta.recycle();
        }

        if (mNormalColor != Color.TRANSPARENT) {
            setBackgroundColor(mNormalColor);
        }

        setOnLongClickListener(this);
    }

    // The view itself stays registered as the long click listener; any other listener is kept and consulted first.
    @Override
    public void setOnLongClickListener(OnLongClickListener l) {
        if (l == this) {
            super.setOnLongClickListener(l);
        } else {
            // Passing null from outside clears the delegate, after which every long click shows
            // the hint directly.
            mOnLongClickListener = l;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Colors change on down, and go back on up or when the gesture is cancelled.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            if (mPressedColor != Color.TRANSPARENT) {
                setBackgroundColor(mPressedColor);
            }
        } else if (event.getAction() == MotionEvent.ACTION_UP
                || event.getAction() == MotionEvent.ACTION_CANCEL) {
            if (mNormalColor != Color.TRANSPARENT) {
                setBackgroundColor(mNormalColor);
            }
        }
        return super.onTouchEvent(event);
    }

    @Override
    public boolean onLongClick(View v) {
        if (mOnLongClickListener != null) {
            // A delegate returning true has consumed the long click and the hint is skipped; every
            // path still returns true, so the long click always counts as handled.
            if (!mOnLongClickListener.onLongClick(v)) {
                handleLongClick();
                return true;
            }

            return true;
        }

        handleLongClick();
        return true;
    }

    private void handleLongClick() {
        if (!TextUtils.isEmpty(mHint)) {
            int[] location = new int[2];
            getLocationInWindow(location);

            // Show the hint near the view, shifted left by roughly half the text width and up above it.
            Toast toast = Toast.makeText(getContext(), mHint, Toast.LENGTH_LONG);
            // With a 10 or 11 character hint the shift is 5 * 12 = 60, so a view at x 200, y 500
            // gives offsets 140 and 372; integer division drops the odd character.
            toast.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL,
                    location[0] - mHint.length() / 2 * 12,
                    location[1] - 128);
            toast.show();
        }
    }
}
