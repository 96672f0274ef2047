/*
 * Declares the suspending server calls for login, logout, registration, temporary account
 * activation, password reset, profile, game info and PGN download. Each one maps a request object
 * to a typed response. It extends CookieDataSource, so the same object also exposes its cookies.
 */
package com.zalvezo.network.core.datasource.network

import com.zalvezo.network.data.receive.*
import com.zalvezo.network.data.send.ActivateTempAccountRequest
import com.zalvezo.network.data.send.GetGameInfoRequest
import com.zalvezo.network.data.send.GetProfileRequest
import com.zalvezo.network.data.send.LoginRequest
import com.zalvezo.network.data.send.LoginSocialRequest
import com.zalvezo.network.data.send.RegistrationRequest
import com.zalvezo.network.data.send.ResetPasswordRequest

interface NetworkDataSource : CookieDataSource {

    suspend fun getToken(): TokenResponse

    suspend fun login(request: LoginRequest): AuthorizationResponse

    suspend fun loginSocial(request: LoginSocialRequest): SocialAuthorizationResponse

    suspend fun logout(): LogoutResponse

    suspend fun register(request: RegistrationRequest): RegistrationResponse

    /**
     * Takes no request, unlike register.
     */
    suspend fun tempRegister(): TemporaryRegistrationResponse

    suspend fun activateTempAccount(request: ActivateTempAccountRequest): ActivateTempAccountResponse

    suspend fun resetPassword(request: ResetPasswordRequest): ResetPasswordResponse

    suspend fun getUserProfile(request: GetProfileRequest): GetUserProfileResponse

    suspend fun getGameInfo(request: GetGameInfoRequest, isPlaying: Boolean): GetGameInfoResponse

    /**
     * Returns the PGN as raw text, not a parsed response type.
     */
    suspend fun downloadPgn(gameId: String): String
}
