/*
 * Declares the account store: one active user id plus per-user rows with login, provider, cookies,
 * token, profile and flags. The setActiveUser methods write to whichever user is active at the
 * moment of the call, so setActiveUserId must come first when switching accounts.
 */
package com.zalvezo.network.core.datasource.account

import com.zalvezo.network.data.UserProfile
import com.zalvezo.network.GetAllLogins
import com.zalvezo.network.data.LocalCookie

interface AccountDataSource {

    fun getActiveUserId(): Long

    fun setActiveUserId(userId: Long)

    fun getActiveUserProvider(): String

    fun getActiveUserLogin(): String

    /**
     * In AccountDataSourceImp this updates the row if the user already exists and inserts a new
     * one otherwise.
     */
    suspend fun addAccount(
        userId: Long,
        login: String,
        cookies: List<LocalCookie>,
        provider: String,
    )

    fun getActiveUserCookies(): List<LocalCookie>

    fun setActiveUserLSToken(value: String)

    fun setActiveUserProfileInfo(profile: UserProfile)

    fun setActiveUserCookieExpired(isExpired: Boolean)

    fun setActiveUserTemporaryAccount(isTemporaryAccount: Boolean)

    suspend fun deleteAccount(userId: Long)

    fun getAllLogins(): List<GetAllLogins>

    fun getUserAvatarPath(userId: Long): String

    fun isNoLoggedInUsers(): Boolean

    fun isTemporaryAccount(userId: Long): Boolean

}
