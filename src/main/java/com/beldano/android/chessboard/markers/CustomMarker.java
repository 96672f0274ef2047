package com.beldano.android.chessboard.markers;

import android.graphics.Canvas;

/**
 * Interface for markers
 */
public interface CustomMarker {
    // is marker drawn on background?
    public boolean isBackground();

    public boolean canOverlap();

    // returns expected layer for drawing
    public int expectedLayer();

    // sets callback pointer, which allows to get access to drawable element of board
    public void setCallback(MarkerCallback cb);

    // draws the marker
    public void draw(Canvas c);
}
