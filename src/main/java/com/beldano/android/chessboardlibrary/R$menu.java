/*
 * Identifiers for the browse, engine and game action menus and the notation popup.
 */
package com.beldano.android.chessboardlibrary;

public abstract class R$menu {
    public static int browse_actions = 2131623936;
    public static int engine_actions = 2131623938;
    public static int game_actions = 2131623940;
    public static int notation_popup = 2131623945;
}
