/*
 * Outlines the two cells of a move with thick rectangles in a single colour, using one Paint built
 * at construction and reused for every draw; like other MoveMarkers it draws nothing when both
 * cells match.
 */
package com.beldano.android.chessboard.markers;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;

/**
 * "Stroke" marker, consists of two "stroke" squares on the board
 */
public class ChessStroke extends MoveMarker {
    private Paint mPaint;

    public ChessStroke(int color) {
        super(color);
        mPaint = new Paint();
        mPaint.setStrokeWidth(5.0f);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setColor(mFillColor);
    }

    // creates rectangle path for the square pointed by 'point'
    private Path getRectanglePath(Point point) {
        Path path = new Path();
        // Insets the square by 1 pixel at the top-left and makes it cellsize - 3 wide: with 40 it
        // spans offsets 1 to 38 from the cell corner.
        int px = mBoard.getX(mBoard.invert(point.x)) - mCellsize / 2 + 1;
        int py = mBoard.getY(mBoard.invert(point.y)) - mCellsize / 2 + 1;
        path.addRect(px, py, px + mCellsize - 3, py + mCellsize - 3, Path.Direction.CW);
        return path;
    }

    @Override
    protected void doDraw(Canvas c) {
        c.drawPath(getRectanglePath(mFrom), mPaint);
        c.drawPath(getRectanglePath(mTo), mPaint);
    }

    @Override
    public int expectedLayer() {
        return 2;
    }
}
