/*
 * Account-control operations whose outcomes are not returned but arrive on accountControlData as
 * RequestResult values.
 */
package com.zalvezo.network.accountcontrol.repository

import com.zalvezo.network.accountcontrol.model.AccountControlData
import com.zalvezo.network.data.RequestResult

import kotlinx.coroutines.flow.Flow

interface AccountControlRepository {

    val accountControlData: Flow<RequestResult<AccountControlData>>

    suspend fun resetPassword(email: String)

    suspend fun logout(userId: Long)
}
