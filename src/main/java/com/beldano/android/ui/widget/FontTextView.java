package com.beldano.android.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import com.beldano.commonsrc.R;

/**
 * Represents a text box using a custom typeface
 */
public class FontTextView extends AppCompatTextView {
	protected Typeface mTypeface;

	/**
	 * The superclass constructor runs first, so any style from XML is already applied when setFont
	 * reads it.
	 */
	public FontTextView(Context context, AttributeSet attrs) {
		super(context, attrs);

		setFont(context, attrs);
	}

	/**
	 * Sets font from custom asset attribute
	 * @param context a context to get assets from
	 * @param attrs attributes to get the font name from
	 */
	public void setFont(Context context, AttributeSet attrs) {
		// fontName is optional. Without it the typeface stays as it is and only the subpixel flag
		// is added.
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.FontTextView);
		String fontAsset = a.getString(R.styleable.FontTextView_fontName);
		a.recycle();

		if (fontAsset != null) {
			mTypeface = Typeface.createFromAsset(getContext().getAssets(), fontAsset);
			// The current style, such as bold from XML, is kept when the asset typeface is swapped
			// in.
			if (getTypeface() != null)
				setTypeface(mTypeface, getTypeface().getStyle());
			else
				setTypeface(mTypeface);
		}

		setPaintFlags(getPaintFlags() | Paint.SUBPIXEL_TEXT_FLAG);
	}

}
