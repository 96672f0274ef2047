/*
 * Turns any thrown error into a NetException and maps each NetException to a localized message for
 * the user. createCastedException sorts raw throwables into Network or WebSocket variants with
 * fixed codes, castExceptionOrNull applies it to a failed Result, and describeNetException picks a
 * string from the subtype and its numeric code. The codes set on the cast side line up with the
 * Network branch of the describer, so a cancellation becomes 104 and is shown as the cancelled
 * message. The two extension functions at the end only forward to the top-level functions.
 */
package com.zalvezo.network.core

import android.content.Context
import com.zalvezo.network.MR
import com.zalvezo.network.getMRString
import io.ktor.client.plugins.websocket.WebSocketException
import java.util.concurrent.CancellationException

/**
 * An existing NetException is returned unchanged, so casting an already cast error is harmless;
 * for the others, a missing message becomes an empty string.
 */
fun createCastedException(e: Throwable): NetException {
    // The NetException check must come first so a typed server error keeps its subtype and code;
    // coroutine cancellation is caught by the CancellationException branch because Kotlin's
    // coroutine cancellation type is an alias of this Java class.
    return when (e) {
        is NetException -> e
        is CancellationException -> NetException.Network(104, e.message ?: "")
        is WebSocketException -> NetException.WebSocket(1000, e.message ?: "")
        else -> {
            // Only unrecognised throwables get their stack trace printed.
            e.printStackTrace()
            // Code 100 is the catch-all, and describeNetException shows it as the no-network
            // message, so any unexpected failure reaches the user as a connectivity problem.
            NetException.Network(100, e.message ?: "")
        }
    }
}

/**
 * Returns null for a successful Result; a failure goes through createCastedException, so the
 * caller gets a NetException rather than the raw throwable.
 */
fun castExceptionOrNull(result: Result<Any?>): NetException? {
    return result.exceptionOrNull()?.let { createCastedException(it) }
}


/**
 * The when has no else branch yet is used as an expression, so NetException must be a sealed
 * hierarchy and adding a subtype stops this compiling until it gets a branch. Codes mean something
 * only within their subtype: 1 is no user for GetUserProfile but a failed login for Login. Each
 * unmatched code falls back to the unknown-network text plus ": " and e.info, so an unmapped
 * server code still shows its detail.
 */
fun describeNetException(e: NetException, context: Context?): String {
    return when (e) {
        is NetException.Status.GetUserProfile -> {
            when (e.code) {
                1 -> MR.strings.net_error_no_user.getMRString(context)
                else -> MR.strings.net_error_unknown_network.getMRString(context) + ": " + e.info
            }
        }
        is NetException.Status.OnlineUsersList -> {
            when (e.code) {
                1 -> MR.strings.net_error_no_user.getMRString(context)
                else -> MR.strings.net_error_unknown_network.getMRString(context) + ": " + e.info
            }
        }
        is NetException.Api -> {
            when (e.code) {
                401 -> MR.strings.net_error_auth.getMRString(context)
                // Both server-error statuses give the generic unknown message, with no info
                // appended.
                500, 503 -> MR.strings.net_error_unknown.getMRString(context)
                // Status 400 is shown as the old-version message, not as a generic bad request.
                400 -> MR.strings.net_error_old_version.getMRString(context)
                else -> MR.strings.net_error_unknown_network.getMRString(context) + ": " + e.info
            }
        }
        is NetException.Network -> {
            when (e.code) {
                104 -> MR.strings.net_error_cancelled.getMRString(context)
                103 -> MR.strings.net_error_secure.getMRString(context)
                // 100 comes from createCastedException for any unrecognised throwable, and it
                // shares the no-network text with 101.
                100 -> MR.strings.net_error_no_network.getMRString(context)
                101 -> MR.strings.net_error_no_network.getMRString(context)
                102 -> MR.strings.net_error_timeout.getMRString(context)
                else -> MR.strings.net_error_unknown_network.getMRString(context) + ": " + e.info
            }
        }
        is NetException.Status.Logout -> {
            "Error logout"
        }
        is NetException.Status.Login -> {
            // Unlike the Logout branch just above, which returns a fixed English string whatever
            // the code, Login maps codes 1 and 2 and falls back for the rest.
            when (e.code) {
                1 -> MR.strings.net_error_log_in_failed.getMRString(context)
                2 -> MR.strings.net_error_site_required.getMRString(context)
                else -> MR.strings.net_error_unknown_network.getMRString(context) + ": " + e.info
            }
        }
        is NetException.Status.LoginSocial -> {
            // Branches are matched by value, so the out-of-order listing has no effect on the
            // result.
            when (e.code) {
                1 -> MR.strings.net_error_user_not_registered.getMRString(context)
                3 -> MR.strings.net_error_invalid_token.getMRString(context)
                5 -> MR.strings.net_error_site_required.getMRString(context)
                2 -> MR.strings.net_error_invalid_provider.getMRString(context)
                4 -> MR.strings.net_error_user_deactivated.getMRString(context)
                else -> MR.strings.net_error_unknown_network.getMRString(context) + ": " + e.info
            }
        }
        is NetException.Status.TempRegister -> {
            // TempRegister starts at 8 and uses 10 for already logged in, while Register uses 9
            // for that.
            when (e.code) {
                8 -> MR.strings.net_error_login_failed.getMRString(context)
                9 -> MR.strings.net_error_creation_failed.getMRString(context)
                10 -> MR.strings.net_error_already_login.getMRString(context)
                else -> MR.strings.net_error_unknown_network.getMRString(context) + ": " + e.info
            }
        }
        is NetException.Status.Register -> {
            // Register and ActivateTempLogin give the same texts for codes 1 to 5, then diverge: 6
            // is invalid token here but not-temporary-account there.
            when (e.code) {
                1 -> MR.strings.net_error_busy_login.getMRString(context)
                2 -> MR.strings.net_error_invalid_login.getMRString(context)
                3 -> MR.strings.net_error_busy_email.getMRString(context)
                4 -> MR.strings.net_error_invalid_email.getMRString(context)
                5 -> MR.strings.net_error_invalid_password.getMRString(context)
                7 -> MR.strings.net_error_busy_social.getMRString(context)
                6 -> MR.strings.net_error_invalid_token.getMRString(context)
                8 -> MR.strings.net_error_login_failed.getMRString(context)
                9 -> MR.strings.net_error_already_login.getMRString(context)
                else -> MR.strings.net_error_unknown_network.getMRString(context) + ": " + e.info
            }
        }
        is NetException.Status.ResetPassword -> {
            when (e.code) {
                1 -> MR.strings.net_error_reset_email.getMRString(context)
                2 -> MR.strings.net_error_reset_tmp_unavailable.getMRString(context)
                else -> MR.strings.net_error_unknown_network.getMRString(context) + ": " + e.info
            }
        }
        is NetException.Status.Avatar -> {
            when (e.code) {
                1 -> MR.strings.net_error_not_selected_file.getMRString(context)
                2 -> MR.strings.net_error_size_exceeded.getMRString(context)
                3 -> MR.strings.net_error_wrong_format.getMRString(context)
                4 -> MR.strings.net_error_upload_failed.getMRString(context)
                else -> MR.strings.net_error_unknown_network.getMRString(context) + ": " + e.info
            }
        }
        is NetException.Status.ActivateTempLogin -> {
            when (e.code) {
                1 -> MR.strings.net_error_busy_login.getMRString(context)
                2 -> MR.strings.net_error_invalid_login.getMRString(context)
                3 -> MR.strings.net_error_busy_email.getMRString(context)
                4 -> MR.strings.net_error_invalid_email.getMRString(context)
                5 -> MR.strings.net_error_invalid_password.getMRString(context)
                6 -> MR.strings.net_error_not_temporary_account.getMRString(context)
                // Code 7 gives the generic unknown message without the info that the else branch
                // would append.
                7 -> MR.strings.net_error_unknown.getMRString(context)
                8 -> MR.strings.net_error_login_failed.getMRString(context)
                else -> MR.strings.net_error_unknown_network.getMRString(context) + ": " + e.info
            }
        }
        is NetException.Status.Token -> {
            when (e.code) {
                1 -> MR.strings.net_error_not_login.getMRString(context)
                else -> MR.strings.net_error_unknown_network.getMRString(context) + ": " + e.info
            }
        }
        is NetException.Status.FindCommonChallenges -> {
            when (e.code) {
                1 -> MR.strings.net_error_challenge_control.getMRString(context)
                2 -> MR.strings.net_error_challenge_creation.getMRString(context)
                else -> MR.strings.net_error_unknown_network.getMRString(context) + ": " + e.info
            }
        }
        is NetException.Status.CancelSearchCommonChallenges -> {
            when (e.code) {
                1 -> MR.strings.net_error_challenge_unknown.getMRString(context)
                else -> MR.strings.net_error_unknown_network.getMRString(context) + ": " + e.info
            }
        }
        is NetException.Status.AcceptCommonChallenge -> {
            // AcceptCommonChallenge shares the rated-restriction text with AcceptPersonalChallenge
            // and the blacklist text with SendPersonalChallenge, under different codes in each.
            when (e.code) {
                1 -> MR.strings.net_error_challenge_no.getMRString(context)
                2 -> MR.strings.net_error_challenge_rated_restriction.getMRString(context)
                3 -> MR.strings.net_error_challenge_in_blacklist.getMRString(context)
                4 -> MR.strings.net_error_challenge_computer_help_restriction.getMRString(context)
                5 -> MR.strings.net_error_challenge_late.getMRString(context)
                else -> MR.strings.net_error_unknown_network.getMRString(context) + ": " + e.info
            }
        }
        is NetException.Status.SendPersonalChallenge -> {
            // Codes 5 to 7 are time-control refusals; the same number means something else in
            // every other challenge branch.
            when (e.code) {
                1 -> MR.strings.net_error_challenge_yourself.getMRString(context)
                2 -> MR.strings.net_error_challenge_in_blacklist.getMRString(context)
                3 -> MR.strings.net_error_challenge_user_busy.getMRString(context)
                4 -> MR.strings.net_error_challenge_user_offline.getMRString(context)
                5 -> MR.strings.net_error_challenge_long_time.getMRString(context)
                6 -> MR.strings.net_error_challenge_large_increment.getMRString(context)
                7 -> MR.strings.net_error_challenge_first_move_increment.getMRString(context)
                else -> MR.strings.net_error_unknown_network.getMRString(context) + ": " + e.info
            }
        }
        is NetException.Status.CancelPersonalChallenge -> {
            when (e.code) {
                1 -> MR.strings.net_error_challenge_late_cancel.getMRString(context)
                2 -> MR.strings.net_error_challenge_stranger.getMRString(context)
                else -> MR.strings.net_error_unknown_network.getMRString(context) + ": " + e.info
            }
        }
        is NetException.Status.AcceptPersonalChallenge -> {
            when (e.code) {
                // The late message is 1 here but 5 for AcceptCommonChallenge, so codes cannot be
                // copied between the two.
                1 -> MR.strings.net_error_challenge_late.getMRString(context)
                2 -> MR.strings.net_error_challenge_stranger.getMRString(context)
                3 -> MR.strings.net_error_challenge_rated_restriction.getMRString(context)
                else -> MR.strings.net_error_unknown_network.getMRString(context) + ": " + e.info
            }
        }
        is NetException.Status.DeclinePersonalChallenge -> {
            // Decline maps only code 1; the WebSocket branch after it ignores the code entirely,
            // so the 1000 set by createCastedException always ends up as the unknown-network text
            // plus info.
            when (e.code) {
                1 -> MR.strings.net_error_challenge_stranger.getMRString(context)
                else -> MR.strings.net_error_unknown_network.getMRString(context) + ": " + e.info
            }
        }
        is NetException.WebSocket -> MR.strings.net_error_unknown_network.getMRString(context) + ": " + e.info
    }
}

/**
 * Lets a caller write result.castExceptionOrNull(); the JvmName keeps its JVM signature apart from
 * the top-level function of the same name.
 */
@JvmName("castResultExceptionOrNull")
fun Result<Any?>.castExceptionOrNull(): NetException? = castExceptionOrNull(this)

/**
 * Same forwarding as above, with its own JVM name for the same reason.
 */
@JvmName("describeNetExceptionOf")
fun NetException.describeNetException(context: Context?): String = describeNetException(this, context)
