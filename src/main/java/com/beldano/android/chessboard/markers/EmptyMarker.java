/*
 * A marker that draws nothing and ignores the callback, returned by MarkersFactory.get for code 9.
 */
package com.beldano.android.chessboard.markers;

import android.graphics.Canvas;

/**
 * Empty marker, draws nothing
 */
public class EmptyMarker implements CustomMarker {

    @Override
    public boolean isBackground() {
        return false;
    }

    @Override
    public boolean canOverlap() {
        return false;
    }

    @Override
    public int expectedLayer() {
        return 0;
    }

    @Override
    public void setCallback(MarkerCallback cb) {
    }

    @Override
    public void draw(Canvas c) {
    }
}
