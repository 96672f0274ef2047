/*
 * Keeps accounts in the account database through its generated queries. The active user id is read
 * and written through package-level functions, not the table. Each ActiveUser method reads that id
 * first and then works on the matching row, so results follow the account most recently made
 * active. Cookies are stored as JSON text and flags as 1 or 0.
 */
package com.zalvezo.network.core.datasource.account

import android.content.Context
import com.zalvezo.network.AccountManagerDatabaseQueries
import com.zalvezo.network.GetAllLogins
import com.zalvezo.network.app.GlobalHandler
import com.zalvezo.network.data.LocalCookie
import com.zalvezo.network.data.UserProfile
import com.zalvezo.network.database.account.AccountDatabase
import kotlinx.serialization.json.Json

class AccountDataSourceImp(
    database: AccountDatabase,
    private val context: Context
) : AccountDataSource {
    private val queries: AccountManagerDatabaseQueries = database.accountManagerDatabaseQueries

    override fun getActiveUserId(): Long {
        return com.zalvezo.network.getActiveUserId(context)
    }

    override fun setActiveUserId(userId: Long) {
        com.zalvezo.network.setActiveUserId(userId, context)
        // Listeners are notified only after the new id is saved, so they read the new user.
        GlobalHandler.notifyUserChanged()
    }

    override fun getActiveUserProvider(): String {
        // Returns an empty string when no row matches, for example after deleteAccount has set the
        // id to -1.
        return queries.getProvider(getActiveUserId()).executeAsOneOrNull()?.provider ?: ""
    }

    override fun getActiveUserLogin(): String {
        return queries.getLogin(getActiveUserId()).executeAsOneOrNull()?.login ?: ""
    }

    override suspend fun addAccount(
        userId: Long,
        login: String,
        cookies: List<LocalCookie>,
        provider: String
    ) {
        val cookiesJson = Json.encodeToString(cookies)
        // For an existing id, login, provider and cookies are updated in place and token, profile
        // and flags are left as they were. A new id gets a fresh row.
        if (!isNoLoggedInUsers() && containsUser(userId)) {
            queries.run {
                setLogin(login = login, user_id = userId)
                setProvider(provider = provider, user_id = userId)
                setCookies(cookies = cookiesJson, user_id = userId)
            }
        } else {
            queries.insertUserInfo(
                user_id = userId,
                login = login,
                cookies = cookiesJson,
                provider = provider
            )
        }
    }

    override fun getActiveUserCookies(): List<LocalCookie> {
        // No row gives an empty list. JSON that does not match List<LocalCookie> makes
        // decodeFromString throw.
        val cookiesJson = queries.getCookies(getActiveUserId()).executeAsOneOrNull()?.cookies
        return if (cookiesJson != null) {
            Json.decodeFromString<List<LocalCookie>>(cookiesJson)
        } else {
            listOf()
        }
    }

    override fun setActiveUserLSToken(value: String) {
        queries.setLSToken(ls_token = value, user_id = getActiveUserId())
    }

    override fun setActiveUserProfileInfo(profile: UserProfile) {
        queries.setProfileInfo(profile_info = profile, user_id = getActiveUserId())
    }

    override fun setActiveUserCookieExpired(isExpired: Boolean) {
        queries.setIsCookiesExpired(
            isCookiesExpired = if (isExpired) 1L else 0L,
            user_id = getActiveUserId()
        )
    }

    override fun setActiveUserTemporaryAccount(isTemporaryAccount: Boolean) {
        queries.setIsTemporaryAccount(
            isTemporaryAccount = if (isTemporaryAccount) 1L else 0L,
            user_id = getActiveUserId()
        )
    }

    override suspend fun deleteAccount(userId: Long) {
        // Resetting the active id to -1 first keeps it from pointing at the deleted row.
        if (getActiveUserId() == userId) {
            setActiveUserId(-1L)
        }
        queries.deleteUser(userId)
    }

    override fun getAllLogins(): List<GetAllLogins> {
        return queries.getAllLogins().executeAsList()
    }

    override fun getUserAvatarPath(userId: Long): String {
        return queries.getProfileInfo(userId).executeAsOneOrNull()?.profile_info?.avatar ?: ""
    }

    override fun isNoLoggedInUsers(): Boolean {
        // True only when the columnCount query returns 0.
        return queries.columnCount().executeAsOne() == 0L
    }

    fun containsUser(userId: Long): Boolean {
        // A missing row gives false.
        return queries.findUserId(userId).executeAsOneOrNull()?.let {
            it == userId
        } ?: false
    }

    override fun isTemporaryAccount(userId: Long): Boolean {
        // A nonzero stored flag means temporary, and a missing row counts as false.
        return queries.getIsTemporaryAccount(userId).executeAsOneOrNull()?.let {
            it != 0L
        } ?: false
    }
}
