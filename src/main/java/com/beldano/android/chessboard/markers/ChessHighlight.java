package com.beldano.android.chessboard.markers;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;

/**
 * ChessHighlight - Class for highlighting a pair of cells on a chessboard.
 */
public class ChessHighlight extends MoveMarker
{
	/**
	 * Creates highlight of specified color.
	 * 
	 * @param color
	 *            Color for highlight rectangles.
	 * @see ChessColor
	 */
	public ChessHighlight(int color)
	{
		super(color);
	}

	@Override
	public Paint makePaint(boolean stroke)
	{
		Paint p = super.makePaint(stroke);
		// Without antialiasing, the 3 px stroke stays crisp. Each rect is inset 1 px and shrunk by
		// 3 px, e.g. cell 60 spans 57 px.
		p.setAntiAlias(false);
		p.setStrokeWidth(3f);
		if(stroke)
			p.setColor(mFillColor);
		return p;
	}

	private Path getRectanglePath(Point coords)
	{
		Path path = new Path();
		int x = mBoard.getX(mBoard.invert(coords.x)) - mCellsize / 2 + 1;
		int y = mBoard.getY(mBoard.invert(coords.y)) - mCellsize / 2 + 1;
		path.addRect(x, y, x + mCellsize - 3, y + mCellsize - 3, Path.Direction.CW);
		return path;
	}

	@Override
	protected void doDraw(Canvas c)
	{
		// Both outlines, in the highlight's own colour, come before both fills.
		c.drawPath(getRectanglePath(mFrom), makePaint(true));
		c.drawPath(getRectanglePath(mTo), makePaint(true));
		c.drawPath(getRectanglePath(mFrom), makePaint(false));
		c.drawPath(getRectanglePath(mTo), makePaint(false));
	}

	@Override
	public int expectedLayer()
	{
		return 2;
	}

	@Override
	public boolean isBackground()
	{
		return true;
	}
}
