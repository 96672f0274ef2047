package com.zalvezo.network.authorization.repository

import com.zalvezo.network.authorization.model.AuthorizationData
import com.zalvezo.network.data.receive.ResponseData

import kotlinx.coroutines.flow.Flow

interface AuthorizationRepository {

    /**
     * Returns a Flow, so values can be emitted over time, not just once.
     */
    fun getAuthorizationData(): Flow<AuthorizationData>

    suspend fun tempRegister(): ResponseData

    suspend fun login(login: String, password: String): ResponseData

    /**
     * Only countryId may be null; every other argument is required.
     */
    suspend fun register(
        login: String,
        password: String,
        email: String,
        countryId: Int?,
        nickname: String,
        city: String,
        subscribe: Boolean
    ): ResponseData

    suspend fun loginSocial(socialNetwork: String, socialId: String, accessToken: String): ResponseData

    suspend fun activateTempAccount(login: String, password: String, activationCode: String): ResponseData
}
