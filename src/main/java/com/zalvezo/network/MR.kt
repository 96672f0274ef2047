/*
 * Gathers typed handles to bundled assets and localized strings, so shared code can name a
 * resource as a property instead of a raw id. Each string property wraps one Android R.string id
 * in a moko-resources StringResource, and the text itself is resolved later through that handle.
 * Properties are plain vals on nested singleton objects. Each is created once, when its object is
 * first accessed, and none holds mutable state.
 */
package com.zalvezo.network

import dev.icerock.moko.resources.AssetResource
import dev.icerock.moko.resources.StringResource

/**
 * Root container, so callers reach entries as MR.assets.x or MR.strings.y.
 */
object MR {
    /**
     * Each entry wraps a bundled file name, and only the HTML controller is visible outside this
     * object.
     */
    object assets {
        val lightstreamerController = AssetResource("lightstreamerController.html")
        /**
         * This and the next asset are private, so code outside assets cannot reference them.
         */
        private val lightstreamer           = AssetResource("lightstreamer.js")
        private val lightstreamerWrapper    = AssetResource("lightstreamerWrapper.js")
    }

    /**
     * Property names match their R.string ids one-to-one, and blank lines split the entries into
     * groups by topic.
     */
    object strings {
        /**
         * Keys for general request failures named no network, timeout, secure, cancelled and
         * unknown.
         */
        val net_error_no_network = StringResource(R.string.net_error_no_network)
        val net_error_timeout = StringResource(R.string.net_error_timeout)
        val net_error_secure = StringResource(R.string.net_error_secure)
        val net_error_cancelled = StringResource(R.string.net_error_cancelled)
        val net_error_unknown = StringResource(R.string.net_error_unknown)
        /**
         * This key is private, unlike its neighbours, so only code inside strings can reach it.
         */
        private val net_error_unknown_local = StringResource(R.string.net_error_unknown_local)
        val net_error_unknown_network = StringResource(R.string.net_error_unknown_network)

        /**
         * Keys for authentication and invalid-credential errors, from a bad login or password to a
         * deactivated user.
         */
        val net_error_auth = StringResource(R.string.net_error_auth)
        val net_error_invalid_login = StringResource(R.string.net_error_invalid_login)
        val net_error_invalid_password = StringResource(R.string.net_error_invalid_password)
        val net_error_invalid_email = StringResource(R.string.net_error_invalid_email)
        val net_error_invalid_token = StringResource(R.string.net_error_invalid_token)
        /**
         * This key is private, so callers outside strings cannot select the invalid-system
         * message.
         */
        private val net_error_invalid_system = StringResource(R.string.net_error_invalid_system)
        val net_error_invalid_provider = StringResource(R.string.net_error_invalid_provider)
        val net_error_user_deactivated = StringResource(R.string.net_error_user_deactivated)
        val net_error_login_failed = StringResource(R.string.net_error_login_failed)

        /**
         * File upload error keys, covering no file chosen, size exceeded, wrong format and failed
         * upload.
         */
        val net_error_not_selected_file = StringResource(R.string.net_error_not_selected_file)
        val net_error_size_exceeded = StringResource(R.string.net_error_size_exceeded)
        val net_error_wrong_format = StringResource(R.string.net_error_wrong_format)
        val net_error_upload_failed = StringResource(R.string.net_error_upload_failed)

        /**
         * Account-state keys for already logged in, failed creation, not a temporary account and
         * not logged in.
         */
        val net_error_already_login = StringResource(R.string.net_error_already_login)
        val net_error_creation_failed = StringResource(R.string.net_error_creation_failed)
        val net_error_not_temporary_account = StringResource(R.string.net_error_not_temporary_account)
        val net_error_not_login = StringResource(R.string.net_error_not_login)

        /**
         * Challenge error keys, each naming one reason tied to a challenge, such as a blacklist, a
         * busy or offline user, or time and increment limits.
         */
        val net_error_challenge_control = StringResource(R.string.net_error_challenge_control)
        val net_error_challenge_creation = StringResource(R.string.net_error_challenge_creation)
        val net_error_challenge_unknown = StringResource(R.string.net_error_challenge_unknown)
        val net_error_challenge_no = StringResource(R.string.net_error_challenge_no)
        val net_error_challenge_rated_restriction = StringResource(R.string.net_error_challenge_rated_restriction)
        val net_error_challenge_in_blacklist = StringResource(R.string.net_error_challenge_in_blacklist)
        val net_error_challenge_stranger = StringResource(R.string.net_error_challenge_stranger)
        val net_error_challenge_computer_help_restriction = StringResource(R.string.net_error_challenge_computer_help_restriction)
        /**
         * Late and late_cancel are separate keys, so a late cancel gets its own message.
         */
        val net_error_challenge_late = StringResource(R.string.net_error_challenge_late)
        val net_error_challenge_late_cancel = StringResource(R.string.net_error_challenge_late_cancel)
        val net_error_challenge_yourself = StringResource(R.string.net_error_challenge_yourself)
        val net_error_challenge_user_busy = StringResource(R.string.net_error_challenge_user_busy)
        val net_error_challenge_user_offline = StringResource(R.string.net_error_challenge_user_offline)
        val net_error_challenge_long_time = StringResource(R.string.net_error_challenge_long_time)
        val net_error_challenge_large_increment = StringResource(R.string.net_error_challenge_large_increment)
        val net_error_challenge_first_move_increment = StringResource(R.string.net_error_challenge_first_move_increment)

        /**
         * Keys for user lookup, busy login or email, registration, site, social sign-in and reset
         * errors.
         */
        val net_error_no_user = StringResource(R.string.net_error_no_user)
        val net_error_busy_login = StringResource(R.string.net_error_busy_login)
        val net_error_busy_email = StringResource(R.string.net_error_busy_email)
        val net_error_busy_social = StringResource(R.string.net_error_busy_social)
        val net_error_log_in_failed = StringResource(R.string.net_error_log_in_failed)
        val net_error_user_not_registered = StringResource(R.string.net_error_user_not_registered)
        val net_error_site_required = StringResource(R.string.net_error_site_required)
        /**
         * This key is private, unlike the public keys around it in this group.
         */
        private val net_error_social_in_failed = StringResource(R.string.net_error_social_in_failed)
        val net_error_reset_email = StringResource(R.string.net_error_reset_email)
        val net_error_reset_tmp_unavailable = StringResource(R.string.net_error_reset_tmp_unavailable)

        /**
         * Apart from net_error_old_version, every key in this group is private.
         */
        private val net_error_wrong_password = StringResource(R.string.net_error_wrong_password)
        private val net_error_wrong_login = StringResource(R.string.net_error_wrong_login)
        private val net_error_too_often = StringResource(R.string.net_error_too_often)
        private val net_error_same_login = StringResource(R.string.net_error_same_login)
        /**
         * This is the only public key in its group, so outside callers can report an old version.
         */
        val net_error_old_version = StringResource(R.string.net_error_old_version)

        /**
         * All four keys in this group are private.
         */
        private val net_error_empty_password = StringResource(R.string.net_error_empty_password)
        private val net_error_auto_created_account = StringResource(R.string.net_error_auto_created_account)
        private val net_error_guest_account = StringResource(R.string.net_error_guest_account)
        private val net_error_captain_user = StringResource(R.string.net_error_captain_user)

        /**
         * Game end cause keys, where side-specific outcomes come in white and black pairs and most
         * draws carry a draw_ prefix.
         */
        val game_end_cause_none = StringResource(R.string.game_end_cause_none)
        val game_end_cause_white_resign = StringResource(R.string.game_end_cause_white_resign)
        val game_end_cause_black_resign = StringResource(R.string.game_end_cause_black_resign)
        val game_end_cause_white_checkmate = StringResource(R.string.game_end_cause_white_checkmate)
        val game_end_cause_black_checkmate = StringResource(R.string.game_end_cause_black_checkmate)
        val game_end_cause_draw_agreement = StringResource(R.string.game_end_cause_draw_agreement)
        val game_end_cause_stalemate = StringResource(R.string.game_end_cause_stalemate)
        val game_end_cause_draw_repetition = StringResource(R.string.game_end_cause_draw_repetition)
        val game_end_cause_draw_50_moves = StringResource(R.string.game_end_cause_draw_50_moves)
        val game_end_cause_white_flag = StringResource(R.string.game_end_cause_white_flag)
        val game_end_cause_black_flag = StringResource(R.string.game_end_cause_black_flag)
        val game_end_cause_defeat_both = StringResource(R.string.game_end_cause_defeat_both)
        val game_end_cause_white_adjudge = StringResource(R.string.game_end_cause_white_adjudge)
        val game_end_cause_draw_adjudge = StringResource(R.string.game_end_cause_draw_adjudge)
        val game_end_cause_black_adjudge = StringResource(R.string.game_end_cause_black_adjudge)
        val game_end_cause_defeat_adjudge = StringResource(R.string.game_end_cause_defeat_adjudge)
        val game_end_cause_abort = StringResource(R.string.game_end_cause_abort)
        val game_end_cause_draw_no_material = StringResource(R.string.game_end_cause_draw_no_material)
        val game_end_cause_white_left_tournament = StringResource(R.string.game_end_cause_white_left_tournament)
        val game_end_cause_black_left_tournament = StringResource(R.string.game_end_cause_black_left_tournament)


        /**
         * Rating type keys, one per rating category, from common and standard through
         * head-to-head.
         */
        val rating_type_common = StringResource(R.string.rating_type_common)
        val rating_type_standard = StringResource(R.string.rating_type_standard)
        val rating_type_blitz = StringResource(R.string.rating_type_blitz)
        val rating_type_bullet = StringResource(R.string.rating_type_bullet)
        val rating_type_chess960 = StringResource(R.string.rating_type_chess960)
        val rating_type_computer = StringResource(R.string.rating_type_computer)
        val rating_type_head_to_head = StringResource(R.string.rating_type_head_to_head)
    }
}
