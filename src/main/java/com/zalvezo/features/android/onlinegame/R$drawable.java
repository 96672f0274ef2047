/*
 * Maps ten drawable names to integer resource identifiers, read as static fields without creating
 * any instance.
 */
package com.zalvezo.features.android.onlinegame;

public abstract class R$drawable {

    /**
     * The eight ic_ad_ entries take consecutive values, and seven of their suffixes reappear in
     * ckl_..._url string names; learn_icon has no match there.
     */
    public static int ic_ad_ctart = 2131230914;

    public static int ic_ad_ctfb = 2131230915;

    public static int ic_ad_firstmove = 2131230916;

    public static int ic_ad_fischer = 2131230917;

    public static int ic_ad_learn_icon = 2131230918;

    public static int ic_ad_mate2 = 2131230919;

    public static int ic_ad_opening_lab = 2131230920;

    public static int ic_ad_tce = 2131230921;

    public static int ic_game_analyze = 2131230959;

    public static int ic_offer_menu = 2131230979;
}
