/*
 * Maps three layout names to resource identifiers; the two dialog_ layouts are inflated by the
 * binding classes.
 */
package com.zalvezo.features.android.onlinegame;

public abstract class R$layout {

    public static int dialog_game_finished = 2131492937;

    public static int dialog_play_actions = 2131492940;

    public static int fragment_online_game = 2131492963;
}
