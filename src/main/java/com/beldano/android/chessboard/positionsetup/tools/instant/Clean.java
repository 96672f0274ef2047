/*
 * Clears the whole board on a click and records the empty position as a new history entry.
 */
package com.beldano.android.chessboard.positionsetup.tools.instant;

import android.view.View;

import com.beldano.android.chessboard.positionsetup.board.BoardHistoryRepresentation;

public class Clean extends InstantTool {
    public Clean(View view, BoardHistoryRepresentation model) {
        super(view, model);
    }

    @Override
    public void instantAction() {
        mModel.clear();
        mModel.addToHistory();
    }
}
