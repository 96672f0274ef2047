/*
 * Gives names to int ids for the shared game screens: settings, dialogs, history, notifications,
 * online users, challenges and sorting. Each public static field holds one id, and callers read it
 * by name. Because the fields are not final, a read gets the current value and is not inlined. The
 * ids rise with the alphabetical order of the names. Their runs alternate with those of the
 * R$string classes in the network and onlinegame packages, forming one sorted sequence.
 */
package com.zalvezo.play.sharedlogic;

public abstract class R$string
{
    /**
     * app_name holds 2131951665, the smallest id across the three R$string classes, which matches
     * its place first in alphabetical order.
     */
    public static int app_name = 2131951665;
    /**
     * button_accept in com.zalvezo.features.common.onlinegame holds 2131951679, the next id
     * after this one. Ids from different R$string classes interleave and must not collide.
     */
    public static int browse_game_title = 2131951678;
    public static int common_settings = 2131951778;
    public static int concatenate_strings = 2131951781;
    /**
     * The dialog_avatar_* and dialog_challenge_* ids here run from 2131951789 to 2131951799. The
     * dialog_game_finished_* names in com.zalvezo.features.common.onlinegame continue the sequence
     * from 2131951805.
     */
    public static int dialog_avatar_camera = 2131951789;
    public static int dialog_avatar_gallery = 2131951790;
    public static int dialog_challenge_chess_960 = 2131951791;
    public static int dialog_challenge_custom_time = 2131951792;
    public static int dialog_challenge_error_count = 2131951793;
    public static int dialog_challenge_error_time = 2131951794;
    public static int dialog_challenge_increment = 2131951795;
    public static int dialog_challenge_maximum_rating = 2131951796;
    public static int dialog_challenge_minimal_rating = 2131951797;
    public static int dialog_challenge_rating_board = 2131951798;
    public static int dialog_challenge_time = 2131951799;
    /**
     * 2131951817 fills the gap in com.zalvezo.features.common.onlinegame between
     * dialog_game_finished_tce_ad at 2131951816 and dialog_offer_cancel at 2131951818.
     */
    public static int dialog_import_pgn = 2131951817;
    /**
     * dialog_play_mode_machine takes 2131951825, one above dialog_offer_time at 2131951824 in
     * com.zalvezo.features.common.onlinegame, because play sorts after offer.
     */
    public static int dialog_play_mode_machine = 2131951825;
    public static int dialog_play_mode_online = 2131951826;
    public static int dialog_play_mode_title = 2131951827;
    public static int dialog_play_mode_together = 2131951828;
    public static int dialog_rating_info_count = 2131951834;
    public static int dialog_rating_info_current = 2131951835;
    public static int dialog_rating_info_draw = 2131951836;
    public static int dialog_rating_info_games = 2131951837;
    public static int dialog_rating_info_highest = 2131951838;
    public static int dialog_rating_info_lost = 2131951839;
    public static int dialog_rating_info_lowest = 2131951840;
    public static int dialog_rating_info_won = 2131951841;
    public static int dialog_save_game = 2131951842;
    /**
     * game_type_* holds 2131951948 to 2131951951 and follows the game_end_cause_* run in
     * com.zalvezo.network, which ends at 2131951940.
     */
    public static int game_type_engine = 2131951948;
    public static int game_type_local = 2131951949;
    public static int game_type_online = 2131951950;
    public static int game_type_unknown = 2131951951;
    public static int history_delete_all = 2131951959;
    public static int history_delete_all_confirmation = 2131951960;
    public static int history_delete_confirmation = 2131951961;
    public static int history_game_result = 2131951962;
    public static int history_label_no_games = 2131951963;
    public static int history_share_all = 2131951964;
    public static int history_title = 2131951965;
    public static int home_user_confirm = 2131951966;
    public static int navigation_titles_account = 2131952097;
    public static int navigation_titles_play = 2131952098;
    public static int notification_game_finished_title = 2131952159;
    public static int notification_game_made_move = 2131952160;
    public static int notification_game_started_message = 2131952161;
    public static int notification_game_started_title = 2131952162;
    public static int notification_manager_challenge_channel_description = 2131952163;
    public static int notification_manager_challenge_channel_name = 2131952164;
    public static int online_game_button_actions_hint = 2131952181;
    /**
     * online_game_type_rated at 2131952185 comes directly after online_game_title at 2131952184 in
     * com.zalvezo.features.common.onlinegame, because title sorts before type.
     */
    public static int online_game_type_rated = 2131952185;
    public static int online_game_type_unrated = 2131952186;
    public static int online_users_button_challenge = 2131952187;
    public static int online_users_filter_busy = 2131952188;
    public static int online_users_filter_free = 2131952189;
    public static int online_users_filter_friends = 2131952190;
    /**
     * online_users_filter_friends holds 2131952190 and online_users_no_users holds 2131952192, so
     * names that are next to each other do not always have consecutive ids.
     */
    public static int online_users_no_users = 2131952192;
    public static int online_users_range_type = 2131952193;
    public static int online_users_search_hint = 2131952194;
    public static int online_users_sort_type = 2131952195;
    public static int online_users_title = 2131952196;
    public static int play_button_custom_challenge = 2131952209;
    public static int play_button_stop_search = 2131952210;
    public static int play_challenge_common = 2131952211;
    public static int play_challenge_current = 2131952212;
    public static int play_challenge_incoming = 2131952213;
    public static int play_challenge_mine = 2131952214;
    public static int play_challenge_outgoing = 2131952215;
    public static int play_label_no_challenges = 2131952216;
    public static int play_quick_match = 2131952217;
    public static int preference_about_recommend = 2131952279;
    public static int preference_feedback = 2131952287;
    public static int preference_game_cat_title = 2131952288;
    /**
     * This id, 2131952324, sits directly before rating_type_blitz at 2131952325 in
     * com.zalvezo.network.
     */
    public static int rating_info_type_classic = 2131952324;
    /**
     * sort_type_* runs from 2131952349 to 2131952354 and comes after rating_type_standard at
     * 2131952331 in com.zalvezo.network.
     */
    public static int sort_type_alphabetically = 2131952349;
    public static int sort_type_rating_blitz = 2131952350;
    public static int sort_type_rating_bullet = 2131952351;
    public static int sort_type_rating_chess960 = 2131952352;
    public static int sort_type_rating_common = 2131952353;
    public static int sort_type_rating_standard = 2131952354;
    /**
     * versus_string holds 2131952377, the largest id across the three classes, because its name
     * sorts last.
     */
    public static int versus_string = 2131952377;

    /**
     * An abstract class cannot be created with new, so this public constructor is reached only
     * through a subclass.
     */
    public R$string()
    {
    }
}
