package com.beldano.android.chessboard.markers;

import android.graphics.Canvas;
import android.graphics.Paint;

/**
 * ChessChar - Class for showing characters on a chessboard
 */
public class ChessChar extends PlaceMarker
{
	private char mChar;

	/**
	 * Creates character from its String representation
	 * 
	 * @param value
	 *            Marker String representation
	 * @see Marker
	 */
	public ChessChar(String value)
	{
		super(value);
		String substring = value.substring(5, value.length());
		// '%' is followed by a two-digit hexadecimal character code
		if(substring.charAt(0) == '%')
		{
			String zero = substring.substring(1, 3);
			int intval = MarkerParsing.parseIntDef(zero, 16, 0);
			mChar = (char) intval;
		}
		else
		{
			mChar = substring.charAt(0);
		}
	}

	@Override
	public Paint makePaint(boolean rgbByMarker)
	{
		Paint p = super.makePaint(rgbByMarker);
		p.setTextAlign(Paint.Align.CENTER);
		float size = mCellsize * 0.875f;
		p.setTextSize(size);
		return p;
	}

	@Override
	protected void doDraw(Canvas c)
	{
		float x, y;

		x = mBoard.getX(mBoard.invert(mPlace.x));
		y = mBoard.getY(mBoard.invert(mPlace.y));
		// Moves the baseline below the centre by half a cell minus half the 0.125-cell gap left by
		// the text size, e.g. cell 64 gives +28.
		y += mCellsize / 2f - (mCellsize * 0.125f / 2f);
		// Drawn twice, with makePaint(true) and then makePaint(false).
		c.drawText(String.valueOf(mChar), x, y, makePaint(true));
		c.drawText(String.valueOf(mChar), x, y, makePaint(false));
	}

	@Override
	public int expectedLayer()
	{
		return 2;
	}
}
