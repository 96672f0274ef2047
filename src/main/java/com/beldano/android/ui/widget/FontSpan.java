package com.beldano.android.ui.widget;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.text.style.MetricAffectingSpan;

/**
 * Custom span contains a font name
 */
public class FontSpan extends MetricAffectingSpan {
	private final Typeface mTypeface;

	/**
	 * Creates a custom span and creates a new text font
	 * @param context a context to get assets from
	 * @param fontName font name from assets, i.e. "prg55che.ttf"
	 */
	public FontSpan(Context context, String fontName) {
		// Every span loads the typeface from assets again, once per construction.
		mTypeface = Typeface.createFromAsset(context.getAssets(), fontName);
	}

	/**
	 * Measure and draw states get identical changes, so the measured width matches what is drawn.
	 * OR keeps the paint's other flags.
	 */
	@Override
	public void updateMeasureState(TextPaint p) {
		p.setTypeface(mTypeface);
		p.setFlags(p.getFlags() | Paint.SUBPIXEL_TEXT_FLAG);
	}

	@Override
	public void updateDrawState(TextPaint p) {
		p.setTypeface(mTypeface);
		p.setFlags(p.getFlags() | Paint.SUBPIXEL_TEXT_FLAG);
	}

}
