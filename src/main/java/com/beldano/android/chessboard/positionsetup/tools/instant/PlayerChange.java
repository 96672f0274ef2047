/*
 * Switches which side is to move on a click and stores the result as a new history entry.
 */
package com.beldano.android.chessboard.positionsetup.tools.instant;

import android.view.View;

import com.beldano.android.chessboard.positionsetup.board.BoardHistoryRepresentation;

public class PlayerChange extends InstantTool {
    public PlayerChange(View view, BoardHistoryRepresentation model) {
        super(view, model);
    }

    @Override
    public void instantAction() {
        mModel.invertPlayer();
        mModel.addToHistory();
    }
}
