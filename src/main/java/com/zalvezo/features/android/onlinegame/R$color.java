/*
 * Maps two color names, lose and win, to integer resource identifiers.
 */
package com.zalvezo.features.android.onlinegame;

public abstract class R$color {

    public static int online_game_rating_changes_lose = 2131100448;

    public static int online_game_rating_changes_win = 2131100449;
}
