/*
 * Identifiers for the pressed and unpressed tool piece background colors.
 */
package com.beldano.android.chessboardlibrary;

public abstract class R$color {
    public static int tool_background_piece_not_pressed = 2131100479;
    public static int tool_background_piece_pressed = 2131100480;
}
