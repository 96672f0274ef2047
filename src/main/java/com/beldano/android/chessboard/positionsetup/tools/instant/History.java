/*
 * Steps through the saved positions on a click, backward or forward depending on the constructor
 * flag, and notifies FEN listeners after loading.
 */
package com.beldano.android.chessboard.positionsetup.tools.instant;

import android.view.View;

import com.beldano.android.chessboard.positionsetup.board.BoardHistoryRepresentation;

public class History extends InstantTool {
    private boolean mIsBack;

    public History(View view, BoardHistoryRepresentation model, boolean isBack) {
        super(view, model);
        mIsBack = isBack;
    }

    @Override
    public void instantAction() {
        if (mIsBack) {
            mModel.loadPreviousFromHistory();
            mModel.onFenChanged();
        } else {
            mModel.loadNextFromHistory();
            mModel.onFenChanged();
        }
    }
}
