/*
 * Shifts every piece by a fixed offset on a click, then records the shifted position as one
 * history entry.
 */
package com.beldano.android.chessboard.positionsetup.tools.instant;

import android.view.View;

import com.beldano.android.chessboard.positionsetup.board.BoardHistoryRepresentation;

public class ParallelTransfer extends InstantTool {
    private int mDx;
    private int mDy;

    public ParallelTransfer(View view, BoardHistoryRepresentation model, int dx, int dy) {
        super(view, model);
        mDx = dx;
        mDy = dy;
    }

    @Override
    public void instantAction() {
        mModel.move(mDy, mDx);
        mModel.addToHistory();
    }
}
