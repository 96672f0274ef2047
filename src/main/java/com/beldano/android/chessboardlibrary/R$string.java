/*
 * Identifiers for string resources in three groups: engine status and messages, game actions with
 * import or export results, and preference keys plus a few titles and errors.
 */
package com.beldano.android.chessboardlibrary;

public abstract class R$string {
    /**
     * The engine_ strings cover analyse and play modes, player names, search progress and pause,
     * and error messages.
     */
    public static int engine_analyse_mode = 2131951855;
    public static int engine_analyse_title = 2131951856;
    public static int engine_analysing = 2131951857;
    public static int engine_comp_analysis = 2131951859;
    public static int engine_comp_analysis_stop = 2131951860;
    public static int engine_engine_name = 2131951861;
    public static int engine_error = 2131951862;
    public static int engine_human_name = 2131951863;
    public static int engine_no_uci_found = 2131951864;
    public static int engine_play_mode = 2131951868;
    public static int engine_play_title = 2131951869;
    public static int engine_search_finished = 2131951871;
    public static int engine_search_info = 2131951872;
    public static int engine_search_paused = 2131951874;
    public static int game_animate_play = 2131951917;
    public static int game_animate_stop = 2131951918;
    public static int game_export_fen_success = 2131951941;
    public static int game_export_pgn_success = 2131951942;
    public static int game_import_fen_fail = 2131951943;
    public static int game_import_no_plain_text = 2131951944;
    public static int game_import_pgn_fail = 2131951945;
    public static int game_pawn_promotion_title = 2131951946;
    /**
     * Entries ending in _key name preferences; MoveMarkerPreference compares each changed key
     * against the string for pref_board_board_key to rebuild its previews when the board theme
     * changes.
     */
    public static int pref_board_animation_duration_key = 2131952219;
    public static int pref_board_big_key = 2131952221;
    public static int pref_board_board_key = 2131952223;
    public static int pref_board_marker_key = 2131952227;
    public static int pref_board_piece_key = 2131952229;
    public static int pref_board_show_available_moves_key = 2131952231;
    public static int pref_board_show_captured_key = 2131952233;
    public static int pref_board_show_coordinates_key = 2131952235;
    public static int pref_board_sounds_key = 2131952238;
    /**
     * The pref_common_ keys cover about, FAQ, language, night mode and notifications; pref_game_
     * and pref_nota_ keys follow for game and notation settings.
     */
    public static int pref_common_about_key = 2131952239;
    public static int pref_common_cat_about_key = 2131952240;
    public static int pref_common_faq_key = 2131952243;
    public static int pref_common_language_key = 2131952244;
    public static int pref_common_night_mode_key = 2131952245;
    public static int pref_common_notifications_key = 2131952246;
    public static int pref_game_auto_promote_key = 2131952247;
    public static int pref_game_keep_screen_on_key = 2131952249;
    public static int pref_game_two_clicks_key = 2131952251;
    public static int pref_nota_nationalize_key = 2131952256;
    public static int pref_nota_text_size_key = 2131952258;
    /**
     * The remaining entries are not keys: a notifications label, the invalid position error, the
     * local game title and the no-opening text.
     */
    public static int preference_common_notifications = 2131952285;
    public static int ps_error_invalidposition = 2131952293;
    public static int title_local_game = 2131952360;
    public static int tree_no_opening = 2131952361;
}
