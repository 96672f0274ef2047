/*
 * Account queries and active-account switching; implementations decide storage, and
 * getActiveUserId returns a plain Long rather than null.
 */
package com.zalvezo.network.account.repository

import com.zalvezo.network.account.model.UserInfo

interface AccountRepository {

    fun getActiveUserProvider(): String?

    fun getActiveUserLogin(): String?

    fun getActiveUserId(): Long

    fun getAllUsers(): List<UserInfo>

    fun getUserAvatarPath(userId: Long): String?

    fun isNoLoggedInUsers(): Boolean

    fun chooseAccount(userId: Long)

    fun isTemporaryAccount(userId: Long): Boolean
}
