/*
 * Drives the sign-in and account screens: public actions launch repository calls in
 * viewModelScope, and the repositories' result flows come back as authorizationUiState and
 * accountControlUiState. A separate StateFlow, screenUiData, tells the UI which screen to show.
 * Login, social login, temporary registration and registration go through startLoading, which
 * saves the current screen and shows loading. The collectors restore that saved screen when a
 * result arrives. socialData carries social-login details from loginSocial to
 * handleAuthorizationError.
 */
package com.zalvezo.features.common.authorization.viewmodel

import com.zalvezo.features.common.authorization.SocialData
import com.zalvezo.features.common.authorization.SocialNetworkProvider
import com.zalvezo.features.common.authorization.User
import com.zalvezo.features.common.authorization.toSocialNetworkProvider
import com.zalvezo.features.common.authorization.uistate.AccountControlUiState
import com.zalvezo.features.common.authorization.uistate.AuthorizationUiState
import com.zalvezo.features.common.authorization.uistate.ScreenUiState
import com.zalvezo.network.CommonUtils
import com.zalvezo.network.account.repository.AccountRepository
import com.zalvezo.network.accountcontrol.repository.AccountControlRepository
import com.zalvezo.network.authorization.repository.AuthorizationRepository
import com.zalvezo.network.core.NetException

import dev.icerock.moko.mvvm.viewmodel.ViewModel

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.shareIn
import kotlinx.coroutines.launch

class AuthViewModel internal constructor(
    val launchedToLink: Boolean,
    val launchedForCookie: Boolean,
    private val authorizationRepository: AuthorizationRepository,
    private val accountRepository: AccountRepository,
    private val accountControlRepository: AccountControlRepository,
) : ViewModel() {

    /**
     * Set by loginSocial. handleAuthorizationError fills in its socialData field on LoginSocial
     * code 1 and clears the whole value on other LoginSocial codes.
     */
    var socialData: SocialData? = null

    private val _screenUiData = MutableStateFlow<ScreenUiState>(ScreenUiState.DefaultScreenUiState)

    /**
     * Written only by startLoading and read by both result collectors, so resetPassword and
     * logout, which skip startLoading, leave the previous value in place.
     */
    internal var savedScreenUiState: ScreenUiState = ScreenUiState.DefaultScreenUiState

    /**
     * shareIn collects the repository flow once for all subscribers, so each result and its
     * postFragment call happen once. Collection starts with the first subscriber and stops 5 000
     * ms after the last one leaves. Replay is zero, so results emitted while nobody listens are
     * not delivered later.
     */
    val authorizationUiState = authorizationUiState(authorizationRepository).shareIn(
        viewModelScope,
        SharingStarted.WhileSubscribed(5_000L),
    )

    val accountControlUiState = accountControlUiState(accountControlRepository).shareIn(
        viewModelScope,
        SharingStarted.WhileSubscribed(5_000L),
    )

    val screenUiData: StateFlow<ScreenUiState>
        get() = _screenUiData

    fun tempRegister() {
        startLoading {
            authorizationRepository.tempRegister()
        }
    }

    fun login(login: String, password: String) {
        // Empty credentials return without a request and without switching to the loading screen.
        if (login.isEmpty() || password.isEmpty()) return
        startLoading {
            authorizationRepository.login(login, password)
        }
    }

    fun loginSocial(
        providerName: SocialNetworkProvider,
        providerUserId: String,
        token: String,
        login: String,
        email: String,
    ) {
        // Kept so that a LoginSocial error with code 1 can attach the returned login data and move
        // on to social registration.
        socialData = SocialData(login, email, "", providerName)
        startLoading {
            authorizationRepository.loginSocial(providerName.toString(), providerUserId, token)
        }
    }

    fun register(
        login: String,
        email: String,
        password: String,
        rating: Int?,
        provider: SocialNetworkProvider?,
        snLoginData: String?,
        subscribeToMailing: Boolean,
    ) {
        startLoading {
            // When launchedToLink is true, this activates the temporary account, and rating,
            // provider, snLoginData and subscribeToMailing are not sent.
            if (launchedToLink) {
                authorizationRepository.activateTempAccount(
                    login = login,
                    email = email,
                    password = password,
                )
            } else {
                authorizationRepository.register(
                    login = login,
                    email = email,
                    password = password,
                    rating = rating,
                    provider = provider?.toString(),
                    snLoginData = snLoginData,
                    subscribeToMailing = subscribeToMailing,
                )
            }
        }
    }

    fun resetPassword(
        email: String
    ) {
        // Unlike login, this neither saves the screen nor shows loading.
        viewModelScope.launch {
            accountControlRepository.resetPassword(
                email = email,
            )
        }
    }

    private fun accountControlUiState(
        repository: AccountControlRepository,
    ): Flow<AccountControlUiState> =
        repository.accountControlData.mapToAccountControlUiState(this)

    private fun authorizationUiState(repository: AuthorizationRepository): Flow<AuthorizationUiState> =
        repository.authorizationData.mapToAuthorizationUiState(this)

    fun logout(userId: Long) {
        viewModelScope.launch {
            accountControlRepository.logout(
                userId = userId,
            )
        }
    }

    /**
     * When toLaunchScreen is true, the passed state is ignored: the register screen is shown if
     * launchedToLink is true, and the login screen otherwise.
     */
    fun postFragment(state: ScreenUiState, toLaunchScreen: Boolean = false) {
        if (toLaunchScreen) {
            _screenUiData.value = if (launchedToLink) {
                ScreenUiState.RegisterScreenUiState
            } else {
                ScreenUiState.LoginScreenUiState
            }
        } else {
            _screenUiData.value = state
        }
    }

    fun getActiveUserProvider(): SocialNetworkProvider =
        accountRepository.getActiveUserProvider().toSocialNetworkProvider()

    fun getActiveUserLogin(): String? =
        accountRepository.getActiveUserLogin()

    fun getActiveUserId(): Long =
        accountRepository.getActiveUserId()

    /**
     * Each user's avatar path is looked up separately and converted with CommonUtils.toUrlString.
     */
    fun getAllUsers(): List<User> = accountRepository.getAllUsers().map {
        User(
            id = it.userId,
            login = it.login,
            avatarPath = CommonUtils.toUrlString(accountRepository.getUserAvatarPath(it.userId)),
        )
    }

    fun isNoLoggedInUsers() = accountRepository.isNoLoggedInUsers()

    fun isTemporaryAccount(userId: Long) = accountRepository.isTemporaryAccount(userId)

    fun chooseAccount(userId: Long) {
        accountRepository.chooseAccount(userId)
    }

    // Remembers the current screen and shows the loading screen while the request runs
    private fun startLoading(block: suspend () -> Unit) {
        viewModelScope.launch {
            // This is saved before the switch; otherwise the collectors would restore the loading
            // screen itself.
            savedScreenUiState = _screenUiData.value
            _screenUiData.value = ScreenUiState.LoadingScreenUiState
            // Nothing here leaves the loading screen; that is left to the collectors, which post
            // savedScreenUiState when a result arrives.
            block.invoke()
        }
    }

    internal fun handleAuthorizationError(e: NetException): AuthorizationUiState = when (e) {
        is NetException.Status.Login -> {
            // Login code 2 maps to OpenSite, and any other Login code is a plain authorization
            // failure.
            if (e.code == 2) {
                AuthorizationUiState.AdditionAction.OpenSite
            } else {
                AuthorizationUiState.Fail.AuthorizationFailed(throwable = e)
            }
        }
        is NetException.Status.LoginSocial -> {
            when (e.code) {
                5 -> AuthorizationUiState.AdditionAction.OpenSite
                1 -> {
                    // requireNotNull throws IllegalArgumentException when the error carries no
                    // loginData.
                    socialData?.socialData = requireNotNull((e as? NetException.Status.LoginSocial)?.loginData)
                    AuthorizationUiState.AdditionAction.RegisterSocial
                }
                else -> {
                    // Other LoginSocial codes drop the pending social data from this attempt.
                    socialData = null
                    AuthorizationUiState.Fail.AuthorizationFailed(throwable = e)
                }
            }
        }
        else -> AuthorizationUiState.Fail.AuthorizationFailed(throwable = e)
    }
}
