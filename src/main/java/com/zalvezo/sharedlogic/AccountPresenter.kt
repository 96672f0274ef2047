/*
 * Drives account sign-in for a controller. It listens to the AccountViewModel's request states
 * through AccountRequestStateCollector and decides whether the user must authenticate or can have
 * a profile loaded. Profile results either refresh the layout or rerun sign-in. Signing out and
 * switching accounts also disconnect the LightstreamerManager.
 */
package com.zalvezo.sharedlogic

import androidx.lifecycle.ViewModelStoreOwner

import com.zalvezo.network.core.LightstreamerManager
import com.zalvezo.sharedlogic.viewmodels.AccountViewModel

import kotlinx.coroutines.launch

class AccountPresenter(
    _accountController: ContractInterface.AccountController,
    owner: ViewModelStoreOwner
) : ContractInterface.AccountPresenter {
    internal var accountController : ContractInterface.AccountController = _accountController
    internal var accountViewModel: AccountViewModel = accountViewModelInit(owner)
    private val lightstreamerManager = LightstreamerManager

    /**
     * Runs after both fields above are set, because initializers and init blocks execute in source
     * order; collection is launched before the first signIn(true) makes any request.
     */
    init {
        observeViewModel()
        signIn(true)
    }

    private fun observeViewModel() {
        accountController.coroutineScope.launch {
            accountViewModel.requestStateData.collect(AccountRequestStateCollector(this@AccountPresenter))
        }
    }

    override fun needToUpdateLayout() {
        // With no profile loaded, nothing happens; a profile whose login differs from the stored
        // one records the new login, marks the cookie as expired and reruns signIn(false) without
        // a dialog.
        accountViewModel.accountManager.activeUserProfileInfo?.let { userProfile ->
            if(userProfile.login != accountViewModel.accountManager.activeUserLogin) {
                accountViewModel.accountManager.activeUserLogin = userProfile.login
                accountViewModel.accountManager.activeUserCookieExpired = true
                signIn(false)
            } else {
                accountController.updateLayout(userProfile)
            }
        }
    }

    fun signIn(withDialog: Boolean) {
        // There are three outcomes: a user who is not signed in is asked to authenticate; expired
        // cookies also lead to authentication, but a temporary account is deleted first so no
        // logout is requested; otherwise the profile is loaded.
        if(!accountViewModel.isSignedIn) {
            accountController.onAuthNeeded(withDialog, false, false)
        } else {
            if(accountViewModel.isCookiesExpired) {
                var needToLogoutUserFirst = true
                with(accountViewModel.accountManager) {
                    if(isActiveUserTemporaryAccount) {
                        deleteUser(activeUserId)
                        needToLogoutUserFirst = false
                    }
                }
                accountController.onAuthNeeded(withDialog, false, needToLogoutUserFirst)
            } else {
                onSignedIn()
            }
        }
    }

    override fun onSignedIn() {
        accountViewModel.getUserProfile(accountViewModel.accountManager.activeUserId.toInt())
    }

    override fun signOut() {
        accountViewModel.logout()
        lightstreamerManager.disconnect()
    }

    override fun addAccount() {
        //Don't need to logout current user!
        accountController.onAuthNeeded(false, false, false)
    }

    override fun changeAccount(userId: Long) {
        lightstreamerManager.disconnect()
        accountViewModel.accountManager.activeUserId = userId
        signIn(false)
    }
}
