/*
 * Draws a one-cell square around the selected place as a background marker on layer 2.
 */
package com.beldano.android.chessboard.markers

import android.graphics.Canvas
import android.graphics.Path

/**
 * Draw square for selected square
 */
class ChessSelect(cellSize: Int) : PlaceMarker(cellSize) {
    override fun doDraw(canvas: Canvas?) {
        val path = Path()
        // Half a cell is subtracted from the mapped coordinate so that the square spans it on both
        // sides; for example, 75 with a cell of 50 gives a square from 50 to 100.
        val x = mBoard.getX(mBoard.invert(mPlace.x)) - mCellsize / 2
        val y = mBoard.getY(mBoard.invert(mPlace.y)) - mCellsize / 2
        path.addRect(x.toFloat(), y.toFloat(), (x + mCellsize).toFloat(), (y + mCellsize).toFloat(), Path.Direction.CW)
        canvas?.drawPath(path, makePaint(false))
    }

    override fun expectedLayer(): Int {
        return 2
    }

    override fun isBackground(): Boolean {
        return true
    }
}
