/*
 * Read-only record of a pointer release holding the selected piece and the release point, both
 * fixed in the constructor and returned unchanged.
 */
package com.beldano.android.chessboard.structures;

import android.graphics.Point;

import com.beldano.android.chessboard.DrawablePiece;

public class PointerUpInfo {

    private final DrawablePiece mSelection;

    private final Point mTarget;

    public PointerUpInfo(DrawablePiece selection, Point target) {
        mSelection = selection;
        mTarget = target;
    }

    public DrawablePiece getSelection() {
        return mSelection;
    }

    public Point getTarget() {
        return mTarget;
    }

}
