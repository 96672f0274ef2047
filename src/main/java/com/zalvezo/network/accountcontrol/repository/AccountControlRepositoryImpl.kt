/*
 * Runs account-control network calls and publishes each outcome, success or failure, on a shared
 * flow. Construction sends the active user's cookies to the network source. Logout makes the
 * target user active so its cookies go with the request. It then either removes that account and
 * activates another user, or restores the previous one.
 */
package com.zalvezo.network.accountcontrol.repository

import com.zalvezo.network.accountcontrol.model.AccountControlData
import com.zalvezo.network.accountcontrol.model.toAccountControlData
import com.zalvezo.network.core.NetException
import com.zalvezo.network.core.castExceptionOrNull
import com.zalvezo.network.core.datasource.account.AccountDataSource
import com.zalvezo.network.core.datasource.network.NetworkDataSource
import com.zalvezo.network.data.RequestResult
import com.zalvezo.network.data.receive.ResponseData
import com.zalvezo.network.data.send.ResetPasswordRequest

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow

internal class AccountControlRepositoryImpl(
    private val networkDataSource: NetworkDataSource,
    private val accountDataSource: AccountDataSource
) : AccountControlRepository {

    /**
     * No replay or buffer is set, so a result emitted while nothing collects is dropped;
     * collectors must subscribe before calling.
     */
    private val _accountControlData = MutableSharedFlow<RequestResult<AccountControlData>>()

    override val accountControlData: Flow<RequestResult<AccountControlData>>
        get() = _accountControlData

    init {
        networkDataSource.setCookie(accountDataSource.getActiveUserCookies())
    }

    override suspend fun resetPassword(email: String) {
        request {
            val result = networkDataSource.resetPassword(ResetPasswordRequest(email))
            // Any non-zero status counts as failure and becomes an exception, which request
            // reports as Fail.
            if (result.status != 0) {
                throw NetException.Status.ResetPassword(result.status)
            }
            result
        }
    }

    override suspend fun logout(userId: Long) {
        request {
            val previousUserId = accountDataSource.getActiveUserId()
            // The next user is computed before the target becomes active, because getSavedUserId
            // compares against the current active id.
            val nextActiveUserId = getSavedUserId(userId).also { accountDataSource.setActiveUserId(userId) }
            val result = try {
                // The logout carries the session of the account being logged out, not the one active at construction.
                networkDataSource.setCookie(accountDataSource.getActiveUserCookies())
                networkDataSource.logout()
            } catch (e: Throwable) {
                // The previous user and its cookies are restored before rethrowing, so request
                // still emits Fail.
                restoreActiveUser(previousUserId)
                throw e
            }

            if (result.status == 0) {
                accountDataSource.deleteAccount(userId)
                accountDataSource.setActiveUserId(nextActiveUserId)
                result
            } else {
                restoreActiveUser(previousUserId)
                throw NetException.Status.Logout(result.status)
            }
        }
    }

    private fun restoreActiveUser(userId: Long) {
        accountDataSource.setActiveUserId(userId)
        networkDataSource.setCookie(accountDataSource.getActiveUserCookies())
    }

    /**
     * If the target is active, picks the first other saved login, or -1 when none remains; e.g.
     * active 5 with logins 5 and 7 gives 7, while logging out 7 keeps 5.
     */
    private fun getSavedUserId(userId: Long) =
        if (accountDataSource.getActiveUserId() == userId) {
            accountDataSource.getAllLogins().find { it.user_id != userId }?.user_id ?: -1L
        } else {
            accountDataSource.getActiveUserId()
        }

    /**
     * Mapping errors are caught too; a failed run goes to castExceptionOrNull, and any exception
     * it yields is emitted as Fail.
     */
    private suspend fun request(block: suspend () -> ResponseData) {
        runCatching {
            _accountControlData.emit(RequestResult.Success(block().toAccountControlData()))
        }.castExceptionOrNull()?.let { e ->
            _accountControlData.emit(RequestResult.Fail(e))
        }
    }
}
