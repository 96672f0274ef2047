/*
 * Identifiers for raw resources: five move_ entries keyed by mover or result, then notation_html,
 * notation_styles and symbols_convention.
 */
package com.beldano.android.chessboardlibrary;

public abstract class R$raw {
    public static int move_draw = 2131886086;
    public static int move_mate = 2131886087;
    public static int move_observer = 2131886088;
    public static int move_opponent = 2131886089;
    public static int move_own = 2131886090;
    public static int notation_html = 2131886091;
    public static int notation_styles = 2131886092;
    public static int symbols_convention = 2131886094;
}
