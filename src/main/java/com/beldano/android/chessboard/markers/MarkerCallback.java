package com.beldano.android.chessboard.markers;

import android.content.Context;

/**
 * Callback interface for accessing to specific markers
 */
public interface MarkerCallback {
    // returns square size in pixels
    int getCellsize();

    // returns horizontal position of cell 'x' on the board
    int getX(int x);

    // returns vertical position of cell 'y' on the board
    int getY(int y);

    // returns cell index with flipped coordinate 'x'
    int invert(int x);

    Context getContext();
}
