/*
 * Read-only record of a pointer press holding the previously selected piece, the newly selected
 * piece and the pressed point, all fixed in the constructor.
 */
package com.beldano.android.chessboard.structures;

import android.graphics.Point;

import com.beldano.android.chessboard.DrawablePiece;

public class PointerDownInfo {

    private final DrawablePiece mOldSelection;

    private final DrawablePiece mNewSelection;

    /**
     * The field is final but the Point itself is mutable and returned as is, so callers can still
     * change its x and y.
     */
    private final Point mTarget;

    public PointerDownInfo(DrawablePiece oldSelection, DrawablePiece newSelection, Point target) {
        mOldSelection = oldSelection;
        mNewSelection = newSelection;
        mTarget = target;
    }

    public DrawablePiece getOldSelection() {
        return mOldSelection;
    }

    public DrawablePiece getNewSelection() {
        return mNewSelection;
    }

    public Point getTarget() {
        return mTarget;
    }

}
