/*
 * Bridges an authorization view and an AuthViewModel. View actions such as login, social login and
 * registration go straight to the view model, while two coroutines in the view's scope collect its
 * screen and authorization state flows and call back into the view. Construction first starts
 * those collectors, then asks the view for its login and register sub-views, and fails if none are
 * returned. A RegisterSocial authorization state loops back through registerSocial, which notifies
 * the register view and posts the register screen. Launch flags and active-user queries are read
 * straight from the view model.
 */
package com.zalvezo.features.common.authorization.viewcommon

import android.content.Context

import androidx.lifecycle.ViewModelStoreOwner

import com.zalvezo.features.common.authorization.ContractInterface
import com.zalvezo.features.common.authorization.SocialData
import com.zalvezo.features.common.authorization.SocialNetworkProvider
import com.zalvezo.features.common.authorization.authViewModelInit
import com.zalvezo.features.common.authorization.uistate.AuthorizationUiState
import com.zalvezo.features.common.authorization.uistate.ScreenUiState
import com.zalvezo.features.common.authorization.viewmodel.AuthViewModel
import com.zalvezo.network.core.describeNetException

import kotlinx.coroutines.launch

/**
 * The launch flags and context go only to authViewModelInit; afterwards the flags are read back
 * from the view model rather than stored here.
 */
internal class AuthViewCommon(_authView: ContractInterface.AuthView,
                              launchedToLink: Boolean,
                              launchedForCookie: Boolean,
                              private val context: Context?,
                              viewModelStoreOwner: ViewModelStoreOwner?)
    : ContractInterface.AuthViewCommon {

    private var authView: ContractInterface.AuthView = _authView
    private var authViewModel: AuthViewModel = authViewModelInit(context, viewModelStoreOwner, launchedToLink, launchedForCookie)
    private var loginView: ContractInterface.LoginView
    private var registerView: ContractInterface.RegisterView

    init {
        observeViewModel()
        // initViews receives this instance so the sub-views can call back into it; a null result
        // makes requireNotNull throw IllegalArgumentException, so construction fails.
        val fragmentViews: Pair<ContractInterface.LoginView, ContractInterface.RegisterView> = requireNotNull(authView.initViews(this))
        loginView = fragmentViews.first
        registerView = fragmentViews.second
    }

    override fun postFragment(state: ScreenUiState, isRegister: Boolean) {
        authViewModel.postFragment(state, isRegister)
    }

    private fun observeViewModel() {
        val coroutineScope = authView.coroutineScope
        // Both collectors run in the view's scope, so they stop when that scope is cancelled.
        coroutineScope.launch {
            authViewModel.screenUiData.collect { uiState ->
                authView.changeScreenState(uiState)
            }
        }
        coroutineScope.launch {
            authViewModel.authorizationUiState.collect { uiState ->
                when (uiState) {
                    AuthorizationUiState.Authorized -> {
                        authView.onAuthorized()
                    }

                    AuthorizationUiState.AdditionAction.OpenSite -> {
                        authView.openSite()
                    }

                    is AuthorizationUiState.Fail.AuthorizationFailed -> {
                        // The exception becomes a display message built with the context, which
                        // may be null.
                        authView.onNetException(describeNetException(uiState.exception, context))
                    }

                    AuthorizationUiState.Default -> {}

                    // Handled here rather than by the view, so that the register view is prepared
                    // before the register screen is posted.
                    AuthorizationUiState.AdditionAction.RegisterSocial -> {
                        registerSocial()
                    }
                }
            }
        }
    }

    override fun registerSocial() {
        // The register view is notified before the view model is asked to switch to the register
        // screen.
        registerView.onRegisterSocial()
        authViewModel.postFragment(ScreenUiState.RegisterScreenUiState)
    }

    override fun onUsualLogin(requestLogin: String, requestPassword: String) {
        authViewModel.login(requestLogin, requestPassword)
    }

    override fun onSocialLogin(providerName: SocialNetworkProvider,
                               providerUserId: String,
                               token: String,
                               login: String,
                               email: String) {
        authViewModel.loginSocial(providerName, providerUserId, token, login, email)
    }

    override fun onSignInFailed() {
        // Discards the social data held by the view model, which the socialData property below
        // reads through.
        authViewModel.socialData = null
    }

    override val socialData: SocialData?
        get() = authViewModel.socialData

    override fun isLaunchedToLink(): Boolean {
        return authViewModel.launchedToLink
    }

    override fun isLaunchedForCookie(): Boolean {
        return authViewModel.launchedForCookie
    }

    override fun isNoLoggedInUsers(): Boolean = authViewModel.isNoLoggedInUsers()

    override fun tempRegister() {
        authViewModel.tempRegister()
    }

    override fun getActiveUserProvider(): SocialNetworkProvider? {
        return authViewModel.getActiveUserProvider()
    }

    override fun getActiveUserLogin(): String? {
        return authViewModel.getActiveUserLogin()
    }

    override fun getActiveUserId(): Long {
        return authViewModel.getActiveUserId()
    }

    override fun register(login: String,
                          email: String,
                          password: String,
                          countryId: Int?,
                          provider: SocialNetworkProvider?,
                          providerId: String?,
                          isMailAllowed: Boolean) {
        authViewModel.register(login, email, password, countryId, provider, providerId, isMailAllowed)
    }
}
