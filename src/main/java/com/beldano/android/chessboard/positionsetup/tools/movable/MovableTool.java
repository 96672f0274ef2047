/*
 * Base for tools that stay selected and act on board presses, and also the plain move tool. A drag
 * moves a piece from one square to another, and the tool's button background shows whether the
 * tool is active.
 */
package com.beldano.android.chessboard.positionsetup.tools.movable;

import android.view.View;

import androidx.core.content.ContextCompat;

import com.beldano.android.chessboard.positionsetup.board.BoardHistoryRepresentation;
import com.beldano.android.chessboard.positionsetup.tools.Tool;
import com.beldano.android.chessboardlibrary.R;

public class MovableTool extends Tool {

    public MovableTool(View view, BoardHistoryRepresentation model) {
        super(view, model);
    }

    @Override
    public void setActive(boolean flag) {
        super.setActive(flag);
        mView.setBackgroundColor(ContextCompat.getColor(mView.getContext(), flag ? R.color.tool_background_piece_pressed : R.color.tool_background_piece_not_pressed));
    }

    @Override
    public void pressOrMove(byte xFrom, byte yFrom, byte xTo, byte yTo) {
        // A tap on a single square does nothing here, and subclasses use that case for their own
        // actions.
        if (xFrom != xTo || yFrom != yTo) {
            // Copies the piece before deleting it, because deleting first would lose it.
            mModel.setPieceOn(mModel.getPieceOn(xFrom, yFrom), xTo, yTo);
            mModel.deletePieceOn(xFrom, yFrom);
            mModel.addToHistory();
        }
    }
}
