/*
 * Shades the rectangle of cells spanned by the marker's two cells with a faint fill, reporting
 * layer 0.
 */
package com.beldano.android.chessboard.markers;

import android.graphics.Canvas;
import android.graphics.Paint;

/**
 * Marker, that shows region on chessboard
 */
public class ChessRegion extends MoveMarker {

    public ChessRegion(String s) {
        super(s);
    }

    @Override
    public Paint makePaint(boolean stroke) {
        Paint paint = super.makePaint(stroke);
        paint.setStrokeWidth(0.0f);
        // Replaces the default alpha of makePaint with a fainter 50.
        paint.setAlpha(50);
        return paint;
    }

    @Override
    protected boolean needDraw() {
        // Also draws when both cells are equal, shading that single cell.
        return true;
    }

    @Override
    protected void doDraw(Canvas c) {
        Paint paint = makePaint(false);

        float left = Math.min(mBoard.getX(mBoard.invert(mFrom.x)), mBoard.getX(mBoard.invert(mTo.x))) - mCellsize / 2;
        float top = Math.min(mBoard.getY(mBoard.invert(mFrom.y)), mBoard.getY(mBoard.invert(mTo.y))) - mCellsize / 2;
        // Adding (mCellsize + 1) / 2 here while subtracting mCellsize / 2 on the left keeps each
        // cell's full width for odd sizes: 45 gives 22 plus 23.
        float right = Math.max(mBoard.getX(mBoard.invert(mFrom.x)), mBoard.getX(mBoard.invert(mTo.x))) + (mCellsize + 1) / 2;
        float bottom = Math.max(mBoard.getY(mBoard.invert(mFrom.y)), mBoard.getY(mBoard.invert(mTo.y))) + (mCellsize + 1) / 2;
        c.drawRect(left, top, right, bottom, paint);
    }

    @Override
    public int expectedLayer() {
        return 0;
    }
}
