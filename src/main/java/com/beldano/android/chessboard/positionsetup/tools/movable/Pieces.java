/*
 * A movable tool tied to one piece character. Tapping a square toggles that piece there, and
 * dragging moves whatever piece stands on the source square.
 */
package com.beldano.android.chessboard.positionsetup.tools.movable;

import android.view.View;

import com.beldano.android.chessboard.positionsetup.board.BoardHistoryRepresentation;

public class Pieces extends MovableTool {
    private char mPiece;

    public Pieces(View view, BoardHistoryRepresentation model, char piece) {
        super(view, model);
        mPiece = piece;
    }

    @Override
    public void pressOrMove(byte xFrom, byte yFrom, byte xTo, byte yTo) {
        if (xFrom == xTo && yFrom == yTo) {
            // Example: with a queen tool, tapping an empty square places a queen, and tapping the
            // same square again removes it. Tapping a square that holds another piece replaces
            // that piece.
            if (mModel.getPieceOn(xFrom, yFrom) == mModel.decodeElement(Character.toString(mPiece))) {
                mModel.deletePieceOn(xFrom, yFrom);
            } else {
                mModel.setPieceOn(mModel.decodeElement(Character.toString(mPiece)), xFrom, yFrom);
            }
            // One history entry is added whether the piece was placed or removed.
            mModel.addToHistory();
        } else {
            super.pressOrMove(xFrom, yFrom, xTo, yTo);
        }
    }
}
