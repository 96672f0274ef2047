/*
 * Defines the contracts of the authorization feature: the view-side interfaces (the auth screen,
 * the choose-account and password-reset dialogs, and the login and register views) and the
 * matching Common interfaces that those views call into for state and actions. Each dialog and the
 * auth screen expose a coroutineScope and receive results through callbacks such as onAuthorized,
 * onNetException, onRequestSuccess and onRequestError. The Common side answers queries about the
 * launch mode and the active user, and offers commands for login, registration, password reset and
 * account choice. AuthView.initViews receives the AuthViewCommon and may return null instead of
 * the login and register pair.
 */
package com.zalvezo.features.common.authorization

import com.zalvezo.features.common.authorization.uistate.ScreenUiState
import kotlinx.coroutines.CoroutineScope

interface ContractInterface {

    interface AuthView {
        val coroutineScope: CoroutineScope

        fun initViews(common: AuthViewCommon): Pair<LoginView, RegisterView>?

        fun changeScreenState(state: ScreenUiState)

        fun onAuthorized()

        fun onNetException(message: String)

        fun openSite()
    }

    interface AuthViewCommon {
        fun isLaunchedForCookie(): Boolean
        fun isLaunchedToLink(): Boolean
        fun isNoLoggedInUsers(): Boolean
        fun getActiveUserId(): Long
        fun getActiveUserLogin(): String?
        fun getActiveUserProvider(): SocialNetworkProvider?
        val socialData: SocialData?

        fun onSocialLogin(
            provider: SocialNetworkProvider,
            socialToken: String,
            email: String,
            firstName: String,
            lastName: String
        )

        fun onUsualLogin(login: String, password: String)

        /**
         * Only the login, e-mail and password are required. The rating and social fields default to
         * null and subscribeToMailing to false.
         */
        fun register(
            userName: String,
            email: String,
            password: String,
            rating: Int? = null,
            provider: SocialNetworkProvider? = null,
            socialDataId: String? = null,
            subscribeToMailing: Boolean = false
        )

        fun registerSocial()

        fun tempRegister()

        /**
         * Both parameters have defaults, so a bare call posts DefaultScreenUiState with
         * isFirstLaunch false.
         */
        fun postFragment(state: ScreenUiState = ScreenUiState.DefaultScreenUiState, isFirstLaunch: Boolean = false)

        fun onSignInFailed()
    }

    interface ChooseAccountDialog {
        val coroutineScope: CoroutineScope
        fun onRequestSuccess()
        fun onRequestError(text: String)
    }

    interface ChooseAccountDialogCommon {
        fun isTemporaryAccount(id: Long): Boolean
        fun logout(id: Long)
        fun chooseAccount(id: Long)
        val allUsers: List<User>
    }

    interface PasswordResetDialog {
        val coroutineScope: CoroutineScope
        fun onRequestSuccess(text: String)
        fun onRequestError(text: String)
    }

    interface PasswordResetDialogCommon {
        fun resetPassword(email: String)
    }

    interface LoginView {
        fun onDeleteAccount()
    }

    interface RegisterView {
        fun onRegisterSocial()
    }

}
