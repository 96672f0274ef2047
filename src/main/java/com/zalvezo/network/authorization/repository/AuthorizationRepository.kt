/*
 * Declares the authorization operations as suspend functions that return Unit. Their outcome can
 * reach callers only through the authorizationData flow of RequestResult values or an exception.
 */
package com.zalvezo.network.authorization.repository

import com.zalvezo.network.authorization.model.AuthorizationData
import com.zalvezo.network.data.RequestResult

import kotlinx.coroutines.flow.Flow

interface AuthorizationRepository {

    val authorizationData: Flow<RequestResult<AuthorizationData>>

    suspend fun tempRegister()

    suspend fun login(login: String, password: String)

    /**
     * Only password, rating, provider and snLoginData may be null. The other parameters are always
     * required.
     */
    suspend fun register(
        login: String,
        email: String,
        password: String?,
        rating: Int?,
        provider: String?,
        snLoginData: String?,
        subscribeToMailing: Boolean,
    )

    suspend fun loginSocial(providerName: String, providerUserId: String, token: String)

    suspend fun activateTempAccount(login: String, email: String, password: String)
}
