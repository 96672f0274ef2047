/*
 * Collects the authorization feature's texts in one place by wrapping each R.string id in a
 * moko-resources StringResource, so callers read a text as MR.strings.name. Entries are grouped
 * into regions by screen, dialog or button, and all of them live in the single nested strings
 * object.
 */
package com.zalvezo.features.common.authorization

import dev.icerock.moko.resources.StringResource

/**
 * internal keeps these wrappers visible only inside this module; the object and its nested strings
 * object are initialised once, on first access, so each entry is a single shared instance.
 */
internal object MR {
    /**
     * The lower-case object name follows the moko-resources MR.strings layout, so call sites read,
     * for example, MR.strings.account_login_title.
     */
    object strings {
        // region Common
        val common_connection_status = StringResource(R.string.common_connection_status)
        // endregion

        // region Account login
        val account_login_title = StringResource(R.string.account_login_title)
        val account_login_sign_in_hint = StringResource(R.string.account_login_sign_in_hint)
        val account_login_default_login = StringResource(R.string.account_login_default_login)
        val account_login_user_exists = StringResource(R.string.account_login_user_exists)
        val account_login_link = StringResource(R.string.account_login_link)
        val account_login_add_local = StringResource(R.string.account_login_add_local)
        val account_login_forgot_password = StringResource(R.string.account_login_forgot_password)
        val account_login_choose_account = StringResource(R.string.account_login_choose_account)
        // endregion

        // region Account register
        val account_register_title = StringResource(R.string.account_register_title)
        val account_register_rating_hint = StringResource(R.string.account_register_rating_hint)
        val account_register_social_hint = StringResource(R.string.account_register_social_hint)
        // endregion

        // region Dialog user password
        val dialog_user_password_title = StringResource(R.string.dialog_user_password_title)
        val dialog_user_password_success = StringResource(R.string.dialog_user_password_success)
        // endregion

        // region Dialog user delete
        val dialog_user_delete_title = StringResource(R.string.dialog_user_delete_title)
        val dialog_user_delete_hint = StringResource(R.string.dialog_user_delete_hint)
        val dialog_user_delete_network_hint = StringResource(R.string.dialog_user_delete_network_hint)
        val dialog_user_delete_error = StringResource(R.string.dialog_user_delete_error)
        // endregion

        // region Button
        val button_accept = StringResource(R.string.button_accept)
        val button_sign_out = StringResource(R.string.button_sign_out)
        val button_bind = StringResource(R.string.button_bind)
        // endregion

        // region Dialog change user
        val button_show_all = StringResource(R.string.button_show_all)
        val button_hide_all = StringResource(R.string.button_hide_all)
        val dialog_change_user_accounts = StringResource(R.string.dialog_change_user_accounts)
        val dialog_change_user_button_add_account = StringResource(R.string.dialog_change_user_button_add_account)
        // endregion
    }
}
