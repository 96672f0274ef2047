/*
 * Plain public fields for the board frame: white border of width 0 and no background drawable by
 * default.
 */
package com.beldano.android.chessboard.structures;

import android.graphics.Color;
import android.graphics.drawable.Drawable;

public class BoardViewOptions {

    public int borderColor = Color.WHITE;
    public int borderWidth = 0;

    public Drawable background = null;

}
