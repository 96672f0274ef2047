/*
 * Forwards every call to AccountDataSource. Only getAllUsers reshapes the data, mapping each login
 * row to UserInfo. chooseAccount writes the active user id and returns nothing.
 */
package com.zalvezo.network.account.repository

import com.zalvezo.network.account.model.toUserInfo
import com.zalvezo.network.core.datasource.account.AccountDataSource

class AccountRepositoryImpl(private val accountDataSource: AccountDataSource) : AccountRepository {

    override fun getActiveUserProvider() = accountDataSource.getActiveUserProvider()

    override fun getActiveUserLogin() = accountDataSource.getActiveUserLogin()

    override fun getActiveUserId() = accountDataSource.getActiveUserId()

    /**
     * A null login in any row becomes an empty string here.
     */
    override fun getAllUsers() = accountDataSource.getAllLogins().map { it.toUserInfo() }

    override fun getUserAvatarPath(userId: Long) = accountDataSource.getUserAvatarPath(userId)

    override fun isNoLoggedInUsers() = accountDataSource.isNoLoggedInUsers()

    override fun chooseAccount(userId: Long) {
        accountDataSource.setActiveUserId(userId)
    }

    override fun isTemporaryAccount(userId: Long) = accountDataSource.isTemporaryAccount(userId)
}
