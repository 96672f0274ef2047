/*
 * Gives names to int ids for network game-end causes, network errors and rating types, one public
 * static field per id. Callers read a field by name and get its current value, since the fields
 * are not final. Within each group the ids are consecutive and rise with the alphabetical order of
 * the names. The gaps between groups are filled by the same ordering from the R$string classes in
 * the onlinegame and play.sharedlogic packages.
 */
package com.zalvezo.network;

public abstract class R$string
{
    /**
     * game_end_cause_* takes 2131951921 to 2131951940 in name order: draw_50_moves at 2131951929
     * comes before draw_adjudge at 2131951930 because the digit 5 sorts before the letter a.
     */
    public static int game_end_cause_abort = 2131951921;
    public static int game_end_cause_black_adjudge = 2131951922;
    public static int game_end_cause_black_checkmate = 2131951923;
    public static int game_end_cause_black_flag = 2131951924;
    public static int game_end_cause_black_left_tournament = 2131951925;
    public static int game_end_cause_black_resign = 2131951926;
    public static int game_end_cause_defeat_adjudge = 2131951927;
    public static int game_end_cause_defeat_both = 2131951928;
    public static int game_end_cause_draw_50_moves = 2131951929;
    public static int game_end_cause_draw_adjudge = 2131951930;
    public static int game_end_cause_draw_agreement = 2131951931;
    public static int game_end_cause_draw_no_material = 2131951932;
    public static int game_end_cause_draw_repetition = 2131951933;
    public static int game_end_cause_none = 2131951934;
    public static int game_end_cause_stalemate = 2131951935;
    public static int game_end_cause_white_adjudge = 2131951936;
    public static int game_end_cause_white_checkmate = 2131951937;
    public static int game_end_cause_white_flag = 2131951938;
    public static int game_end_cause_white_left_tournament = 2131951939;
    public static int game_end_cause_white_resign = 2131951940;
    /**
     * This value, 2131952099, is one above navigation_titles_play at 2131952098 in
     * com.zalvezo.play.sharedlogic, because navigation sorts before net_error.
     */
    public static int net_error_already_login = 2131952099;
    public static int net_error_auth = 2131952100;
    public static int net_error_auto_created_account = 2131952101;
    public static int net_error_busy_email = 2131952102;
    public static int net_error_busy_login = 2131952103;
    public static int net_error_busy_social = 2131952104;
    public static int net_error_cancelled = 2131952105;
    public static int net_error_captain_user = 2131952106;
    public static int net_error_challenge_computer_help_restriction = 2131952107;
    public static int net_error_challenge_control = 2131952108;
    public static int net_error_challenge_creation = 2131952109;
    public static int net_error_challenge_first_move_increment = 2131952110;
    public static int net_error_challenge_in_blacklist = 2131952111;
    public static int net_error_challenge_large_increment = 2131952112;
    public static int net_error_challenge_late = 2131952113;
    public static int net_error_challenge_late_cancel = 2131952114;
    public static int net_error_challenge_long_time = 2131952115;
    public static int net_error_challenge_no = 2131952116;
    public static int net_error_challenge_rated_restriction = 2131952117;
    public static int net_error_challenge_stranger = 2131952118;
    public static int net_error_challenge_unknown = 2131952119;
    public static int net_error_challenge_user_busy = 2131952120;
    public static int net_error_challenge_user_offline = 2131952121;
    public static int net_error_challenge_yourself = 2131952122;
    public static int net_error_creation_failed = 2131952123;
    public static int net_error_empty_password = 2131952124;
    public static int net_error_guest_account = 2131952125;
    public static int net_error_invalid_email = 2131952126;
    public static int net_error_invalid_login = 2131952127;
    public static int net_error_invalid_password = 2131952128;
    public static int net_error_invalid_provider = 2131952129;
    public static int net_error_invalid_system = 2131952130;
    public static int net_error_invalid_token = 2131952131;
    /**
     * log_in_failed at 2131952132 comes before login_failed at 2131952133 because an underscore
     * sorts before the letter i; the two names differ by one character, so the exact name decides
     * which id is read.
     */
    public static int net_error_log_in_failed = 2131952132;
    public static int net_error_login_failed = 2131952133;
    public static int net_error_no_network = 2131952134;
    public static int net_error_no_user = 2131952135;
    /**
     * not_login comes after no_user for the same reason: an underscore sorts before t.
     */
    public static int net_error_not_login = 2131952136;
    public static int net_error_not_selected_file = 2131952137;
    public static int net_error_not_temporary_account = 2131952138;
    public static int net_error_old_version = 2131952139;
    public static int net_error_reset_email = 2131952140;
    public static int net_error_reset_tmp_unavailable = 2131952141;
    public static int net_error_same_login = 2131952142;
    public static int net_error_secure = 2131952143;
    public static int net_error_site_required = 2131952144;
    public static int net_error_size_exceeded = 2131952145;
    public static int net_error_social_in_failed = 2131952146;
    public static int net_error_timeout = 2131952147;
    public static int net_error_too_often = 2131952148;
    public static int net_error_unknown = 2131952149;
    public static int net_error_unknown_local = 2131952150;
    public static int net_error_unknown_network = 2131952151;
    public static int net_error_upload_failed = 2131952152;
    public static int net_error_user_deactivated = 2131952153;
    public static int net_error_user_not_registered = 2131952154;
    public static int net_error_wrong_format = 2131952155;
    public static int net_error_wrong_login = 2131952156;
    /**
     * The net_error_* run ends here at 2131952157; notification_game_finished_title in
     * com.zalvezo.play.sharedlogic holds 2131952159.
     */
    public static int net_error_wrong_password = 2131952157;
    /**
     * rating_info_type_classic in com.zalvezo.play.sharedlogic holds 2131952324, the id right
     * before this block, which runs from 2131952325 to 2131952331.
     */
    public static int rating_type_blitz = 2131952325;
    /**
     * All these ids lie close to Integer.MAX_VALUE, 2147483647. For this field, 2147483647 −
     * 2131952326 = 15531321, so adding any offset larger than 15531321 to it overflows int.
     */
    public static int rating_type_bullet = 2131952326;
    public static int rating_type_chess960 = 2131952327;
    public static int rating_type_common = 2131952328;
    public static int rating_type_computer = 2131952329;
    public static int rating_type_head_to_head = 2131952330;
    /**
     * This value, 2131952331, ends the rating_type_* run; next in name order is
     * sort_type_alphabetically at 2131952349 in com.zalvezo.play.sharedlogic.
     */
    public static int rating_type_standard = 2131952331;

    /**
     * Because the class is abstract, new R$string() does not compile; this constructor runs only
     * for a subclass.
     */
    public R$string()
    {
    }
}
