/*
 * Mirrors the board on a click, with the constructor flag choosing the reflection axis, then
 * records the mirrored position in history.
 */
package com.beldano.android.chessboard.positionsetup.tools.instant;

import android.view.View;

import com.beldano.android.chessboard.positionsetup.board.BoardHistoryRepresentation;

public class Flip extends InstantTool {
    private boolean mIsHorizontal;

    public Flip(View view, BoardHistoryRepresentation model, boolean isHorizontal) {
        super(view, model);
        mIsHorizontal = isHorizontal;
    }

    @Override
    public void instantAction() {
        if (mIsHorizontal)
            mModel.reflectHorizontal();
        else
            mModel.reflectVertical();
        mModel.addToHistory();
    }
}
