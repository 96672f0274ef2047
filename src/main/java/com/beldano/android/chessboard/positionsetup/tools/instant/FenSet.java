/*
 * Loads a given FEN string into the model as a single history step, and has no view of its own.
 */
package com.beldano.android.chessboard.positionsetup.tools.instant;

import com.beldano.android.chessboard.positionsetup.board.BoardHistoryRepresentation;

public class FenSet extends InstantTool {
    private String mFen;

    public FenSet(BoardHistoryRepresentation model, String fen) {
        super(null, model);
        mFen = fen;
    }

    @Override
    public void instantAction() {
        try {
            mModel.loadFen(mFen);
        } catch (IllegalArgumentException | ArrayIndexOutOfBoundsException e) {
            mModel.onFenChanged();
        } finally {
            mModel.addToHistory();
        }
    }
}
