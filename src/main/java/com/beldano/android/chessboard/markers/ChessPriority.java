/*
 * Draws a column of chevrons in one board cell to show a move priority: the magnitude of the
 * parsed number sets how many are stamped, and its sign sets colour and direction. Each draw
 * builds one chevron path, places it at the cell's top-left corner and repeats it downward.
 */
package com.beldano.android.chessboard.markers;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;

/**
 * This marker ("pluses" and "minuses") shows priority of move
 */
public class ChessPriority extends PlaceMarker {
    private int mPriority;

    public ChessPriority(String strParam) {
        super(strParam);
        //...priority number follows the cell, optionally preceded by '+'
        int pos = strParam.charAt(3) == '+' ? 4 : 3;
        // Unparsable text falls back to 1, giving a single chevron.
        mPriority = MarkerParsing.parseIntDef(strParam.substring(pos), 10, 1);
        mFillColor = mPriority > 0 ? MarkerColor.YELLOW : MarkerColor.RED;
    }

    @Override
    public Paint makePaint(boolean stroke) {
        Paint paint = super.makePaint(stroke);
        paint.setStrokeWidth(1.0f);
        return paint;
    }

    /**
     * Tip lies at (0, cellsize) with a notch at half that depth, so a negative size gives an
     * upward chevron.
     */
    public Path makePath(float cellsize) {
        Path path = new Path();

        float h1 = -cellsize / 1.5f;
        float h2 = cellsize / 1.5f;
        float v1 = 0;
        float v2 = v1 + cellsize / 2.0f;
        float v3 = v1 + cellsize;

        path.moveTo(h1, v1);
        path.lineTo(v1, v3);
        path.lineTo(h2, v1);
        path.lineTo(v1, v2);
        path.lineTo(h1, v1);
        path.close();
        return path;
    }

    @Override
    protected void doDraw(Canvas c) {
        float delta = mCellsize / 6.0f;
        if (mPriority > 0) {
            delta = -delta;
        }
        // With cellsize 60, delta is 10; positive priority builds the path with -10 so it points
        // up, then shifts it down 10 to span 0..10.
        Path path = makePath(delta);
        if (mPriority > 0) {
            delta = -delta;
            path.offset(0, delta);
        }
        path.offset(delta, delta / 3.0f);

        int px = mBoard.getX(mBoard.invert(mPlace.x)) - mCellsize / 2;
        int py = mBoard.getY(mBoard.invert(mPlace.y)) - mCellsize / 2;
        path.offset(px, py);

        int number = mPriority;
        if (number <= 0) number = -number;
        Paint fillPaint = makePaint(false);
        Paint strokePaint = makePaint(true);
        for (int j = 0; j < number; j++) {
            c.drawPath(path, fillPaint);
            c.drawPath(path, strokePaint);
            path.offset(0, delta);
        }
    }

    @Override
    public int expectedLayer() {
        return 2;
    }
}
