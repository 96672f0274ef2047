/*
 * Toggles one castling right on a click, with the right identified by the constructor character,
 * then records the new position.
 */
package com.beldano.android.chessboard.positionsetup.tools.instant;

import android.view.View;

import com.beldano.android.chessboard.positionsetup.board.BoardHistoryRepresentation;

public class Roque extends InstantTool {
    private char mCastling;

    public Roque(View view, BoardHistoryRepresentation model, char castling) {
        super(view, model);
        mCastling = castling;
    }

    @Override
    public void instantAction() {
        mModel.toggleRoque(mCastling);
        mModel.addToHistory();
    }
}
