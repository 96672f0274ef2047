/*
 * Wraps Android string resource ids from the com.zalvezo.play.sharedlogic R class in
 * moko-resources StringResource values, so shared code can name UI text as MR.strings.x without
 * touching R. Each StringResource here carries only the int id. The text, and with it the locale,
 * is picked when a caller resolves it against a context. Both nested objects are Kotlin
 * singletons, built on first access, and at that point every property initializer runs, private or
 * public. Only the public properties can be read from outside the strings object.
 */
package com.zalvezo.sharedlogic

import com.zalvezo.play.sharedlogic.R

import dev.icerock.moko.resources.StringResource

/**
 * MR with a lowercase nested strings object gives the same MR.strings.name access path that
 * moko-resources generated accessors use.
 */
object MR {
    object strings {
        /**
         * The ids come from the R class of com.zalvezo.play.sharedlogic, not this package. Each
         * property is named after its id, so renaming a string in the resource XML means renaming
         * the property too. Otherwise this file stops compiling.
         */
        private val app_name: StringResource = StringResource(R.string.app_name)
        private val common_settings: StringResource = StringResource(R.string.common_settings)
        /**
         * Properties are grouped by id prefix (navigation_titles_, dialog_play_mode_,
         * dialog_avatar_ and so on). This follows the naming of the ids, not a lookup rule, so
         * their order here has no effect on behaviour.
         */
        private val navigation_titles_play: StringResource = StringResource(R.string.navigation_titles_play)
        private val navigation_titles_account: StringResource =
                StringResource(R.string.navigation_titles_account)
        private val home_user_confirm: StringResource = StringResource(R.string.home_user_confirm)
        /**
         * The dialog_play_mode_ group has a title plus one entry each for machine, together and
         * online.
         */
        private val dialog_play_mode_title: StringResource = StringResource(R.string.dialog_play_mode_title)
        private val dialog_play_mode_machine: StringResource =
                StringResource(R.string.dialog_play_mode_machine)
        private val dialog_play_mode_together: StringResource =
                StringResource(R.string.dialog_play_mode_together)
        private val dialog_play_mode_online: StringResource =
                StringResource(R.string.dialog_play_mode_online)
        /**
         * The two dialog_avatar_ entries are camera and gallery.
         */
        private val dialog_avatar_camera: StringResource = StringResource(R.string.dialog_avatar_camera)
        private val dialog_avatar_gallery: StringResource = StringResource(R.string.dialog_avatar_gallery)
        /**
         * Rated and unrated form the online_game_type_ pair, and both are private.
         */
        private val online_game_type_rated: StringResource = StringResource(R.string.online_game_type_rated)
        private val online_game_type_unrated: StringResource =
                StringResource(R.string.online_game_type_unrated)
        private val online_game_button_actions_hint: StringResource =
                StringResource(R.string.online_game_button_actions_hint)
        /**
         * This is the first public entry. browse_game_title and the four after it can be read as
         * MR.strings.x from any code, unlike the private entries around them.
         */
        val browse_game_title: StringResource = StringResource(R.string.browse_game_title)
        val dialog_save_game: StringResource = StringResource(R.string.dialog_save_game)
        val dialog_import_pgn: StringResource = StringResource(R.string.dialog_import_pgn)
        val history_title: StringResource = StringResource(R.string.history_title)
        val history_game_result: StringResource = StringResource(R.string.history_game_result)
        /**
         * The remaining history_ entries (no-games label, delete all, both confirmations, share
         * all) are private, so only history_title and history_game_result are reachable outside
         * this object.
         */
        private val history_label_no_games: StringResource =
                StringResource(R.string.history_label_no_games)
        private val history_delete_all: StringResource = StringResource(R.string.history_delete_all)
        private val history_delete_all_confirmation: StringResource =
                StringResource(R.string.history_delete_all_confirmation)
        private val history_delete_confirmation: StringResource =
                StringResource(R.string.history_delete_confirmation)
        private val history_share_all: StringResource = StringResource(R.string.history_share_all)
        /**
         * online_users_title is the only public online_users_ entry. The empty-list label,
         * challenge button, sort, range, search hint and the three filters below are private.
         */
        val online_users_title: StringResource = StringResource(R.string.online_users_title)
        private val online_users_no_users: StringResource =
                StringResource(R.string.online_users_no_users)
        private val online_users_button_challenge: StringResource =
                StringResource(R.string.online_users_button_challenge)
        private val online_users_sort_type: StringResource =
                StringResource(R.string.online_users_sort_type)
        private val online_users_range_type: StringResource =
                StringResource(R.string.online_users_range_type)
        private val online_users_search_hint: StringResource =
                StringResource(R.string.online_users_search_hint)
        private val online_users_filter_friends: StringResource =
                StringResource(R.string.online_users_filter_friends)
        private val online_users_filter_free: StringResource =
                StringResource(R.string.online_users_filter_free)
        private val online_users_filter_busy: StringResource =
                StringResource(R.string.online_users_filter_busy)
        /**
         * All four game_type_ entries are public: online, engine, local and unknown.
         */
        val game_type_online: StringResource = StringResource(R.string.game_type_online)
        val game_type_engine: StringResource = StringResource(R.string.game_type_engine)
        val game_type_local: StringResource = StringResource(R.string.game_type_local)
        val game_type_unknown: StringResource = StringResource(R.string.game_type_unknown)
        /**
         * In the dialog_challenge_ group only time and increment are public. The rating bounds,
         * rating board, custom time, chess 960 and both error strings stay private.
         */
        private val dialog_challenge_minimal_rating: StringResource =
                StringResource(R.string.dialog_challenge_minimal_rating)
        private val dialog_challenge_maximum_rating: StringResource =
                StringResource(R.string.dialog_challenge_maximum_rating)
        private val dialog_challenge_rating_board: StringResource =
                StringResource(R.string.dialog_challenge_rating_board)
        private val dialog_challenge_custom_time: StringResource =
                StringResource(R.string.dialog_challenge_custom_time)
        private val dialog_challenge_chess_960: StringResource =
                StringResource(R.string.dialog_challenge_chess_960)
        val dialog_challenge_time: StringResource = StringResource(R.string.dialog_challenge_time)
        val dialog_challenge_increment: StringResource =
                StringResource(R.string.dialog_challenge_increment)
        private val dialog_challenge_error_time: StringResource =
                StringResource(R.string.dialog_challenge_error_time)
        private val dialog_challenge_error_count: StringResource =
                StringResource(R.string.dialog_challenge_error_count)
        private val rating_info_type_classic: StringResource =
                StringResource(R.string.rating_info_type_classic)
        /**
         * In the dialog_rating_info_ group only count is public; highest, current, lowest, games,
         * won, draw and lost are private.
         */
        private val dialog_rating_info_highest: StringResource =
                StringResource(R.string.dialog_rating_info_highest)
        private val dialog_rating_info_current: StringResource =
                StringResource(R.string.dialog_rating_info_current)
        private val dialog_rating_info_lowest: StringResource =
                StringResource(R.string.dialog_rating_info_lowest)
        private val dialog_rating_info_games: StringResource =
                StringResource(R.string.dialog_rating_info_games)
        val dialog_rating_info_count: StringResource =
                StringResource(R.string.dialog_rating_info_count)
        private val dialog_rating_info_won: StringResource = StringResource(R.string.dialog_rating_info_won)
        private val dialog_rating_info_draw: StringResource =
                StringResource(R.string.dialog_rating_info_draw)
        private val dialog_rating_info_lost: StringResource =
                StringResource(R.string.dialog_rating_info_lost)
        /**
         * Every play_ entry is private: quick match, the current, incoming, outgoing, mine and
         * common challenge strings, the two buttons and the no-challenges label.
         */
        private val play_quick_match: StringResource = StringResource(R.string.play_quick_match)
        private val play_challenge_current: StringResource = StringResource(R.string.play_challenge_current)
        private val play_challenge_incoming: StringResource =
                StringResource(R.string.play_challenge_incoming)
        private val play_challenge_outgoing: StringResource =
                StringResource(R.string.play_challenge_outgoing)
        private val play_challenge_mine: StringResource = StringResource(R.string.play_challenge_mine)
        private val play_challenge_common: StringResource = StringResource(R.string.play_challenge_common)
        private val play_button_stop_search: StringResource =
                StringResource(R.string.play_button_stop_search)
        private val play_button_custom_challenge: StringResource =
                StringResource(R.string.play_button_custom_challenge)
        private val play_label_no_challenges: StringResource =
                StringResource(R.string.play_label_no_challenges)
        private val concatenate_strings: StringResource = StringResource(R.string.concatenate_strings)
        /**
         * versus_string is public, while concatenate_strings just above it is private.
         */
        val versus_string: StringResource = StringResource(R.string.versus_string)
        /**
         * Of the three preference_ entries, only preference_about_recommend is public.
         */
        private val preference_game_cat_title: StringResource =
                StringResource(R.string.preference_game_cat_title)
        val preference_about_recommend: StringResource =
                StringResource(R.string.preference_about_recommend)
        private val preference_feedback: StringResource = StringResource(R.string.preference_feedback)
        /**
         * Among sort_type_ entries, alphabetically, standard, bullet and blitz are public, while
         * rating_common and rating_chess960 are private.
         */
        val sort_type_alphabetically: StringResource =
                StringResource(R.string.sort_type_alphabetically)
        private val sort_type_rating_common: StringResource =
                StringResource(R.string.sort_type_rating_common)
        val sort_type_rating_standard: StringResource =
                StringResource(R.string.sort_type_rating_standard)
        val sort_type_rating_bullet: StringResource =
                StringResource(R.string.sort_type_rating_bullet)
        val sort_type_rating_blitz: StringResource =
                StringResource(R.string.sort_type_rating_blitz)
        private val sort_type_rating_chess960: StringResource =
                StringResource(R.string.sort_type_rating_chess960)
        /**
         * The two notification channel strings are private. The game-started title and message and
         * the game-finished title are public, and the made-move string is private.
         */
        private val notification_manager_challenge_channel_name: StringResource =
                StringResource(R.string.notification_manager_challenge_channel_name)
        private val notification_manager_challenge_channel_description: StringResource =
                StringResource(R.string.notification_manager_challenge_channel_description)
        val notification_game_started_title: StringResource =
                StringResource(R.string.notification_game_started_title)
        val notification_game_started_message: StringResource =
                StringResource(R.string.notification_game_started_message)
        val notification_game_finished_title: StringResource =
                StringResource(R.string.notification_game_finished_title)
        private val notification_game_made_move: StringResource =
                StringResource(R.string.notification_game_made_move)
    }
}
