/*
 * Mutable set of board display options: orientation, coordinate display and which gestures are
 * enabled. The copy constructor gives the copy its own gesture set, so adding or removing gestures
 * on it leaves the source untouched.
 */
package com.beldano.android.chessboard.structures;

import com.beldano.android.chessboard.gestures.BoardGesture;

import java.util.HashSet;

public class BoardOptions {

    private boolean mInverted = false;

    private boolean mShowCoordinates = false;

    /**
     * A set, so adding a gesture twice keeps one entry and a single remove disables it.
     */
    private HashSet mGestures = new HashSet();

    public BoardOptions() {

    }

    public BoardOptions(BoardOptions options) {
        mInverted = options.mInverted;
        mShowCoordinates = options.mShowCoordinates;

        mGestures.clear();
        mGestures.addAll(options.mGestures);
    }

    public boolean isInverted() {
        return mInverted;
    }

    public void setInverted(boolean inverted) {
        mInverted = inverted;
    }

    public boolean isShowCoordinates() {
        return mShowCoordinates;
    }

    public void setShowCoordinates(boolean showCoordinates) {
        mShowCoordinates = showCoordinates;
    }

    public boolean gestureAvailable(BoardGesture gesture) {
        return mGestures.contains(gesture);
    }

    public void addGesture(BoardGesture gesture) {
        mGestures.add(gesture);
    }

    public void removeGesture(BoardGesture gesture) {
        mGestures.remove(gesture);
    }
}
