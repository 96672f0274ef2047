/*
 * A movable tool whose tap removes the piece on that square, while a drag moves the piece as
 * MovableTool does.
 */
package com.beldano.android.chessboard.positionsetup.tools.movable;

import android.view.View;

import com.beldano.android.chessboard.positionsetup.board.BoardHistoryRepresentation;

public class Delete extends MovableTool {
    public Delete(View view, BoardHistoryRepresentation model) {
        super(view, model);
    }

    @Override
    public void pressOrMove(byte xFrom, byte yFrom, byte xTo, byte yTo) {
        // Identical start and end coordinates mark a tap rather than a drag.
        if (xFrom == xTo && yFrom == yTo) {
            mModel.deletePieceOn(xFrom, yFrom);
            mModel.addToHistory();
        } else {
            super.pressOrMove(xFrom, yFrom, xTo, yTo);
        }
    }
}
