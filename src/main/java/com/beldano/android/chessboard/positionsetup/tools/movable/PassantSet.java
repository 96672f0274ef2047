/*
 * A movable tool whose tap sets the en passant file from the tapped square's x coordinate, while a
 * drag moves a piece.
 */
package com.beldano.android.chessboard.positionsetup.tools.movable;

import android.view.View;

import com.beldano.android.chessboard.positionsetup.board.BoardHistoryRepresentation;

public class PassantSet extends MovableTool {
    public PassantSet(View view, BoardHistoryRepresentation model) {
        super(view, model);
    }

    @Override
    public void pressOrMove(byte xFrom, byte yFrom, byte xTo, byte yTo) {
        if (xFrom == xTo && yFrom == yTo) {
            // Only the column is passed, so the y coordinate of the tap has no effect.
            mModel.setPassant(xFrom);
            mModel.addToHistory();
        } else {
            super.pressOrMove(xFrom, yFrom, xTo, yTo);
        }
    }
}
