/*
 * Reads and writes per-user account fields in the AccountInfo table, almost always keyed by the
 * currently active user id. That id lives outside the database and is read again on every access,
 * so a change through setActiveUserId redirects all later reads and writes. When no row exists,
 * getters fall back to defaults: an empty list or string, null, true for cookie expiry, and false
 * for the temporary flag. The property forms carry @JvmName because their default JVM getter and
 * setter names would clash with the matching get/set/is functions.
 */
package com.zalvezo.network.database.accountmanager

import android.content.Context

import com.zalvezo.network.getActiveUserId
import com.zalvezo.network.setActiveUserId
import com.zalvezo.network.app.GlobalHandler
import com.zalvezo.network.core.database.getAccountDatabase
import com.zalvezo.network.data.LocalCookie
import com.zalvezo.network.data.UserProfile
import com.zalvezo.network.data.toKtorCookie

import io.ktor.http.Cookie

import kotlinx.serialization.decodeFromString
import kotlinx.serialization.json.Json

class AccountManager(
    _context: Context,
) {
    /**
     * Opens the database through the shared helper using the context passed in.
     */
    private val queries = getAccountDatabase(_context).accountManagerDatabaseQueries
    private val context = _context
    /**
     * Calls the top-level getActiveUserId, since this member takes no context argument; nothing is
     * cached.
     */
    fun getActiveUserId(): Long = getActiveUserId(context)
    fun setActiveUserId(userId: Long) {
        setActiveUserId(userId, context)
        // Runs after the id is stored, so listeners that react to the change see the new user.
        GlobalHandler.notifyUserChanged()
    }

    val activeUserCookies: List<Cookie>
        /**
         * The cookies column holds a JSON list of LocalCookie, which is decoded and mapped to Ktor
         * cookies. A missing row or null column gives an empty list, while malformed JSON makes
         * decodeFromString throw.
         */
        @JvmName("activeUserCookies") get() = queries.getCookies(getActiveUserId()).executeAsOneOrNull()?.cookies
            ?.let { Json.decodeFromString<List<LocalCookie>>(it) }
            ?.map { it.toKtorCookie() } ?: emptyList()
    var activeUserLogin: String
        @JvmName("activeUserLogin") get() = queries.getLogin(getActiveUserId()).executeAsOneOrNull()?.login.orEmpty()
        @JvmName("activeUserLogin") set(value) = setActiveUserLogin(value)
    val activeUserLSToken: String
        get() = queries.getLSToken(getActiveUserId()).executeAsOneOrNull()?.ls_token.orEmpty()

    fun setActiveUserLogin(login: String) {
        queries.setLogin(login, getActiveUserId())
    }

    fun getActiveUserProfileInfo(): UserProfile? {
        // The adapter has already turned profile_info into a UserProfile.
        return queries.getProfileInfo(getActiveUserId()).executeAsOneOrNull()?.profile_info
    }

    fun getAvatarPath(userId: Long): String {
        val userProfile = queries.getProfileInfo(userId).executeAsOneOrNull()?.profile_info
        return userProfile?.avatar.orEmpty()
    }

    fun setActiveUserProfileInfo(profileInfo: UserProfile?) {
        queries.setProfileInfo(profileInfo, getActiveUserId())
    }

    fun isActiveUserCookieExpired(): Boolean {
        // A missing row gives null, and null != 0L is true, so an unknown user counts as expired.
        return queries.getIsCookiesExpired(getActiveUserId()).executeAsOneOrNull() != 0L
    }

    fun isTemporaryAccount(userId: Long): Boolean {
        // Unlike cookie expiry, a missing row counts as not temporary, because it falls back to 0.
        return (queries.getIsTemporaryAccount(userId).executeAsOneOrNull() ?: 0L) != 0L
    }

    fun isActiveUserTemporaryAccount(): Boolean {
        return (queries.getIsTemporaryAccount(getActiveUserId()).executeAsOneOrNull() ?: 0L) != 0L
    }

    fun setActiveUserCookieExpired(isExpired: Boolean) {
        // Stores the flag as 1 or 0 to match the INTEGER column.
        queries.setIsCookiesExpired(
            if (isExpired) 1 else 0, getActiveUserId()
        )
    }

    // The accessors above in the property and function forms their callers use
    var activeUserId: Long
        @JvmName("activeUserId") get() = getActiveUserId()
        @JvmName("activeUserId") set(value) = setActiveUserId(value)

    val activeUserProfileInfo: UserProfile?
        @JvmName("activeUserProfileInfo") get() = getActiveUserProfileInfo()

    var activeUserCookieExpired: Boolean
        @JvmName("activeUserCookieExpired") get() = isActiveUserCookieExpired()
        @JvmName("activeUserCookieExpired") set(value) = setActiveUserCookieExpired(value)

    val isActiveUserCookieExpired: Boolean
        /**
         * On the JVM the default getter name would equal the isActiveUserCookieExpired() function,
         * so it is renamed.
         */
        @JvmName("activeUserCookieExpiredValue") get() = isActiveUserCookieExpired()

    val isActiveUserTemporaryAccount: Boolean
        @JvmName("activeUserTemporaryAccountValue") get() = isActiveUserTemporaryAccount()

    fun getActiveUserLogin(): String = activeUserLogin

    fun getActiveUserCookies(): List<Cookie> = activeUserCookies

    fun getAllLogins() =
        queries.getAllLogins().executeAsList()

    fun deleteUser(userId: Long) {
        // Goes through the member setter, so listeners are notified and -1 is stored as the active
        // id before the row is deleted.
        if (getActiveUserId() == userId) {
            setActiveUserId(-1)
        }
        queries.deleteUser(userId)
    }
}
