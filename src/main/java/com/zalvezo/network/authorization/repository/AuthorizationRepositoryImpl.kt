/*
 * Runs each sign-in flow (temporary registration, login, social login, registration, temporary
 * account activation) and reports the outcome on one shared flow instead of returning it. Each
 * public method hands a block to request, which runs it, converts the returned response to
 * AuthorizationData and emits Success, or emits Fail for a caught exception. Inside each block a
 * nonzero response status throws a Status exception; otherwise getUserInfo stores the account,
 * makes it active and fills in its token, profile and flags. The flow has no replay, so collectors
 * see only results emitted while they are subscribed.
 */
package com.zalvezo.network.authorization.repository

import com.zalvezo.network.authorization.model.AuthorizationData
import com.zalvezo.network.authorization.model.toAuthorizationData
import com.zalvezo.network.core.NetException.Status
import com.zalvezo.network.core.castExceptionOrNull
import com.zalvezo.network.core.datasource.account.AccountDataSource
import com.zalvezo.network.core.datasource.network.NetworkDataSource
import com.zalvezo.network.data.RequestResult
import com.zalvezo.network.data.receive.ResponseData
import com.zalvezo.network.data.send.ActivateTempAccountRequest
import com.zalvezo.network.data.send.GetProfileRequest
import com.zalvezo.network.data.send.LoginRequest
import com.zalvezo.network.data.send.LoginSocialRequest
import com.zalvezo.network.data.send.RegistrationRequest
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow

internal class AuthorizationRepositoryImpl(
    private val networkDataSource: NetworkDataSource,
    private val accountDataSource: AccountDataSource,
): AuthorizationRepository {

    /**
     * Created with no replay and no buffer, so emit waits for active collectors, and a result
     * emitted while none are collecting is dropped.
     */
    private val _authorizationData = MutableSharedFlow<RequestResult<AuthorizationData>>()

    override val authorizationData: Flow<RequestResult<AuthorizationData>>
        get() = _authorizationData

    /**
     * The only flow that marks the stored account as temporary; status 0 is the only value treated
     * as success.
     */
    override suspend fun tempRegister() = request {
        networkDataSource.tempRegister().also {
            if (it.status != 0) throw Status.TempRegister(it.status)
            getUserInfo(
                id = it.id,
                login = it.login,
                temporary = true,
            )
        }
    }

    override suspend fun login(login: String, password: String) = request {
        networkDataSource.login(
            LoginRequest(
                login = login,
                password = password,
            ),
        ).also {
            if (it.status != 0) throw Status.Login(it.status)
            getUserInfo(
                id = it.id,
                login = it.login,
                temporary = false,
            )
        }
    }

    /**
     * The only flow that records the provider name on the account. Its failure exception also
     * carries snLoginData from the response.
     */
    override suspend fun loginSocial(providerName: String, providerUserId: String, token: String) =
        request {
            networkDataSource.loginSocial(
                LoginSocialRequest(
                    providerName = providerName,
                    providerUserId = providerUserId,
                    token = token,
                ),
            ).also {
                if (it.status != 0) throw Status.LoginSocial(it.status, it.snLoginData)
                getUserInfo(
                    id = it.id,
                    login = it.login,
                    providerName = providerName,
                    temporary = false,
                )
            }
        }

    override suspend fun register(
        login: String,
        email: String,
        password: String?,
        rating: Int?,
        provider: String?,
        snLoginData: String?,
        subscribeToMailing: Boolean,
    ) = request {
        networkDataSource.register(
            RegistrationRequest(
                login = login,
                email = email,
                password = password,
                rating = rating,
                provider = provider,
                snLoginData = snLoginData,
                subscribeToMailing = subscribeToMailing,
            ),
        ).also {
            if (it.status != 0) throw Status.Register(it.status)
            getUserInfo(
                id = it.id,
                login = it.login,
                temporary = false,
            )
        }
    }


    override suspend fun activateTempAccount(login: String, email: String, password: String) =
        request {
            networkDataSource.activateTempAccount(
                ActivateTempAccountRequest(
                    login = login,
                    email = email,
                    password = password,
                ),
            ).also {
                if (it.status != 0) throw Status.ActivateTempLogin(it.status)
                getUserInfo(
                    id = it.id,
                    login = it.login,
                    temporary = false,
                )
            }
        }

    /**
     * Order matters: the account is added and then made active, and the token, profile and flags
     * are written through active-user setters, so they land on this id. A Status or requireNotNull
     * failure partway through propagates to request and leaves the earlier steps applied.
     */
    private suspend fun getUserInfo(
        id: Long,
        login: String,
        providerName: String = "",
        temporary: Boolean = false,
    ) {
        // Read after the sign-in call, so the cookies stored are whatever the network source holds
        // once that call has returned.
        val cookies = networkDataSource.getCookies()

        accountDataSource.addAccount(
            userId = id,
            login = login,
            cookies = cookies,
            provider = providerName,
        )

        accountDataSource.setActiveUserId(id)

        networkDataSource.getToken().also { token ->
            if (token.status != 0) throw Status.Token(token.status)
            // A success status with a null token throws IllegalArgumentException, which request's
            // runCatching also catches.
            accountDataSource.setActiveUserLSToken(requireNotNull((token.token)))
        }

        networkDataSource.getUserProfile(
            GetProfileRequest(),
        ).also { profileInfo ->
            if (profileInfo.status != 0) throw Status.GetUserProfile(profileInfo.status)
            accountDataSource.setActiveUserProfileInfo(requireNotNull(profileInfo.data))
        }

        // Reached only when every earlier step succeeded, so a completed sign-in clears any
        // earlier expired flag.
        accountDataSource.setActiveUserCookieExpired(isExpired = false)
        accountDataSource.setActiveUserTemporaryAccount(temporary)
    }

    /**
     * Returns nothing, so callers get results only through authorizationData. If
     * castExceptionOrNull yields null for a caught failure, nothing is emitted.
     */
    private suspend fun request(function: suspend () -> ResponseData) {
        kotlin.runCatching {
            _authorizationData.emit(RequestResult.Success(function().toAuthorizationData()))
        }.castExceptionOrNull()?.let {
            _authorizationData.emit(RequestResult.Fail(it))
        }
    }


}
