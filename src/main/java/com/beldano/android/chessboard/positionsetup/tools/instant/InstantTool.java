package com.beldano.android.chessboard.positionsetup.tools.instant;

import android.view.View;

import com.beldano.android.chessboard.positionsetup.board.BoardHistoryRepresentation;
import com.beldano.android.chessboard.positionsetup.tools.Tool;

/**
 * Base class for tools that perform their action immediately when their view is clicked
 * and never stay active.
 */
public abstract class InstantTool extends Tool {

    public InstantTool(View view, BoardHistoryRepresentation model) {
        super(view, model);
    }

    @Override
    public void pressOrMove(byte xFrom, byte yFrom, byte xTo, byte yTo) {
        //do nothing
    }

    /**
     * Always returns false and never calls setActive, so an instant tool never stays active; the
     * action runs only when its own view was clicked.
     */
    @Override
    public boolean onClick(View view) {
        if (view.equals(mView)) {
            instantAction();
        }
        return false;
    }

    public abstract void instantAction();
}
