/*
 * Reads sign-in and cookie-expiry state live from the account manager; a user id of -1 means
 * signed out.
 */
package com.zalvezo.sharedlogic.viewmodels

import com.zalvezo.network.app.BaseViewModel

class AccountViewModel : BaseViewModel() {

    val isSignedIn: Boolean
        get() = accountManager.activeUserId != -1L

    val isCookiesExpired: Boolean
        get() = accountManager.isActiveUserCookieExpired
}
