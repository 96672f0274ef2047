package com.zalvezo.network.core.datasource.network

import com.zalvezo.network.data.send.ActivateTempAccountRequest
import com.zalvezo.network.data.send.GetGameInfoRequest
import com.zalvezo.network.data.send.GetProfileRequest
import com.zalvezo.network.data.send.LoginRequest
import com.zalvezo.network.data.send.LoginSocialRequest
import com.zalvezo.network.data.send.RegistrationRequest
import com.zalvezo.network.data.send.ResetPasswordRequest

/**
 * Server calls, plus access to the cookies they use.
 */
interface NetworkDataSource : CookieDataSource {

    suspend fun getToken(): NetworkResponse<LightstreamerToken>

    suspend fun login(request: LoginRequest): NetworkResponse<LoginResponse>

    /**
     * Unlike login, a successful response may carry no payload.
     */
    suspend fun loginSocial(request: LoginSocialRequest): NetworkResponse<LoginResponse?>

    /**
     * Returns only a status, with no payload.
     */
    suspend fun logout(): NetworkNoData

    suspend fun register(request: RegistrationRequest): NetworkNoData

    suspend fun tempRegister(): NetworkResponse<TemporaryRegistrationResponse>

    suspend fun activateTempAccount(request: ActivateTempAccountRequest): NetworkNoData

    suspend fun resetPassword(request: ResetPasswordRequest): NetworkNoData

    suspend fun getUserProfile(request: GetProfileRequest): NetworkResponse<Profile>

    suspend fun getGameInfo(request: GetGameInfoRequest, isPlaying: Boolean): NetworkResponse<GameInfo>

    /**
     * Returns raw bytes rather than a parsed object.
     */
    suspend fun downloadPgn(gameId: String): NetworkBinaryData
}
