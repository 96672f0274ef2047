package com.beldano.android.chessboard.positionsetup.tools;

import android.os.Bundle;
import android.view.View;

import com.beldano.android.chessboard.positionsetup.board.BoardHistoryRepresentation;

/**
 * Abstract tool that provides common behaviors and properties for all tools.
 * The mView is used in two ways:
 * 1. as a handler for activation clicking: a click on another view deactivates the tool;
 * 2. as a visual indicator for the tool (button) state.
 */
public abstract class Tool {
    /**
     * Used both to match clicks in onClick and, in subclasses, to show the tool's state.
     */
    protected View mView;
    protected BoardHistoryRepresentation mModel;
    private boolean mIsActive;

    public Tool(View view, BoardHistoryRepresentation model) {
        mView = view;
        mModel = model;
    }

    /**
     * Every tool receives every click: the tool whose view was clicked becomes active, and all
     * others are deactivated.
     */
    public boolean onClick(View view) {
        boolean clicked = mView.equals(view);
        setActive(clicked);
        return clicked;
    }

    public void setActive(boolean flag) {
        mIsActive = flag;
    }

    public boolean isActive() {
        return mIsActive;
    }

    public abstract void pressOrMove(byte xFrom, byte yFrom, byte xTo, byte yTo);

    public void startedToMove(byte xFrom, byte yFrom) {
    }

    /**
     * The key is tag + "isActive", so each tool needs its own tag or the entries overwrite each
     * other.
     */
    public void saveInstanceState(Bundle outState, String tag) {
        outState.putBoolean(tag + "isActive", mIsActive);
    }

    public void restoreInstanceState(Bundle savedInstanceState, String tag) {
        // A null bundle leaves the current state unchanged.
        if (savedInstanceState != null) {
            setActive(savedInstanceState.getBoolean(tag + "isActive"));
        }
    }
}
