/*
 * Maps eighteen view ID names to integer resource identifiers, which the binding classes pass to
 * findChildViewById and turn back into names when a view is missing.
 */
package com.zalvezo.features.android.onlinegame;

public abstract class R$id {

    /**
     * The six IDs DialogPlayActionsBinding.bind requires are cancel_game, cancel_game_label,
     * offer_draw, offer_draw_label, resign and take_back.
     */
    public static int cancel_game = 2131296418;

    public static int cancel_game_label = 2131296419;

    /**
     * The three ckl_ad_ IDs and the eight game_finished_ IDs are the ones
     * DialogGameFinishedBinding.bind requires.
     */
    public static int ckl_ad_download = 2131296444;

    public static int ckl_ad_logo = 2131296445;

    public static int ckl_ad_title = 2131296446;

    public static int common_action = 2131296472;

    public static int game_finished_ad_banner = 2131296643;

    public static int game_finished_ad_ckl = 2131296644;

    public static int game_finished_ads_barrier = 2131296645;

    public static int game_finished_analysis = 2131296646;

    public static int game_finished_close = 2131296647;

    public static int game_finished_play_again = 2131296648;

    public static int game_finished_rating_changes = 2131296649;

    public static int game_finished_title = 2131296650;

    public static int offer_draw = 2131296890;

    public static int offer_draw_label = 2131296891;

    public static int resign = 2131296989;

    public static int take_back = 2131297095;
}
