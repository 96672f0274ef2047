/*
 * Mutable command describing what to do when the pointer is lifted. New instances have all three
 * flags true and no new position, so a caller only sets what differs from those defaults.
 */
package com.beldano.android.chessboard.structures;

import android.graphics.Point;

public class PointerUpCommand {

    private boolean mClearCellsHighlight = true;

    private boolean mDropPickedPiece = true;

    private boolean mClearPiece = true;

    /**
     * Null means no new position has been given.
     */
    private Point mNewPosition = null;

    public boolean isClearCellsHighlight() {
        return mClearCellsHighlight;
    }

    public void setClearCellsHighlight(boolean clearCellsHighlight) {
        mClearCellsHighlight = clearCellsHighlight;
    }

    public boolean isDropPickedPiece() {
        return mDropPickedPiece;
    }

    public void setDropPickedPiece(boolean dropPickedPiece) {
        mDropPickedPiece = dropPickedPiece;
    }

    public boolean isClearPiece() {
        return mClearPiece;
    }

    public void setClearPiece(boolean clearPiece) {
        mClearPiece = clearPiece;
    }

    public Point getNewPosition() {
        return mNewPosition;
    }

    public void setNewPosition(Point newPosition) {
        mNewPosition = newPosition;
    }

}
