/*
 * Gives names to int ids for the online game code: each public static field holds one id, read by
 * name in place of the number. The ids rise with the alphabetical order of the names, and that one
 * ordering runs on through the other R$string classes.
 */
package com.zalvezo.features.common.onlinegame;

public abstract class R$string
{
    /**
     * The fields are static but not final, so Java does not fold their values into the code that
     * reads them; each read fetches the current value.
     */
    public static int button_accept = 2131951679;
    public static int dialog_game_finished_ckl = 2131951805;
    public static int dialog_game_finished_ckl_ad = 2131951806;
    public static int dialog_game_finished_ctart_ad = 2131951807;
    public static int dialog_game_finished_ctfb_ad = 2131951808;
    public static int dialog_game_finished_firstmove_ad = 2131951809;
    public static int dialog_game_finished_fischer_ad = 2131951810;
    public static int dialog_game_finished_mate2_ad = 2131951811;
    public static int dialog_game_finished_opening_lab_ad = 2131951812;
    public static int dialog_game_finished_play_again = 2131951813;
    public static int dialog_game_finished_rating_changes = 2131951814;
    public static int dialog_game_finished_rating_no_changed = 2131951815;
    public static int dialog_game_finished_tce_ad = 2131951816;
    /**
     * The id just below this one, 2131951817, belongs to dialog_import_pgn in
     * com.zalvezo.play.sharedlogic, so ids must stay unique across all R$string classes.
     */
    public static int dialog_offer_cancel = 2131951818;
    public static int dialog_offer_draw = 2131951819;
    public static int dialog_offer_resign = 2131951820;
    public static int dialog_offer_revoke_cancel = 2131951821;
    public static int dialog_offer_revoke_draw = 2131951822;
    public static int dialog_offer_takeback = 2131951823;
    public static int dialog_offer_time = 2131951824;
    public static int offer_opponent_cancel = 2131952168;
    public static int offer_opponent_decline = 2131952169;
    public static int offer_opponent_draw = 2131952170;
    public static int offer_opponent_revoke = 2131952171;
    public static int offer_opponent_takeback = 2131952172;
    /**
     * The online_game_* names are split between classes: 2131952181 sits in
     * com.zalvezo.play.sharedlogic, 2131952182 to 2131952184 here, and 2131952185 back there.
     */
    public static int online_game_error_enter_game = 2131952182;
    public static int online_game_player_resigned = 2131952183;
    public static int online_game_title = 2131952184;

    /**
     * The class is abstract, so this constructor runs only when a subclass is created; the ids
     * themselves need no instance.
     */
    public R$string()
    {
    }
}
