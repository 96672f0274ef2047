/*
 * Connects an account-choosing dialog to an AuthViewModel. Account selection, logout and account
 * queries are forwarded to the view model, and one coroutine in the dialog's scope collects its
 * account-control state. Of those states, only LoggedOut (reported as success) and Fail (reported
 * as an error message) reach the dialog; every other state is ignored.
 */
package com.zalvezo.features.common.authorization.viewcommon

import android.content.Context

import androidx.lifecycle.ViewModelStoreOwner

import com.zalvezo.features.common.authorization.ContractInterface
import com.zalvezo.features.common.authorization.authViewModelInit
import com.zalvezo.features.common.authorization.uistate.AccountControlUiState
import com.zalvezo.features.common.authorization.viewmodel.AuthViewModel
import com.zalvezo.network.core.describeNetException

import kotlinx.coroutines.launch

internal class ChooseAccountDialogCommon(_chooseAccountDialog: ContractInterface.ChooseAccountDialog,
                                         private val context: Context?,
                                         viewModelStoreOwner: ViewModelStoreOwner?)
    : ContractInterface.ChooseAccountDialogCommon {

    private var chooseAccountDialog: ContractInterface.ChooseAccountDialog = _chooseAccountDialog
    /**
     * Created with only the context and owner; no launch flags are passed here.
     */
    private var authViewModel: AuthViewModel = authViewModelInit(context, viewModelStoreOwner)

    init {
        observeViewModelForPasswordReset()
    }

    private fun observeViewModelForPasswordReset() {
        chooseAccountDialog.coroutineScope.launch {
            authViewModel.accountControlUiState.collect { uiState ->
                when (uiState) {
                    AccountControlUiState.LoggedOut -> {
                        chooseAccountDialog.onRequestSuccess()
                    }

                    is AccountControlUiState.Fail -> {
                        // The exception becomes a display message using the context, which may be
                        // null.
                        chooseAccountDialog.onRequestError(describeNetException(uiState.exception, context))
                    }

                    else -> {}
                }
            }
        }
    }

    /**
     * A getter without a backing field, so every read asks the view model again rather than
     * caching the list.
     */
    override val allUsers get() = authViewModel.getAllUsers()

    override fun chooseAccount(accountId: Long) {
        authViewModel.chooseAccount(accountId)
    }

    override fun isTemporaryAccount(accountId: Long): Boolean {
        return authViewModel.isTemporaryAccount(accountId)
    }

    /**
     * The dialog learns the outcome only through the LoggedOut or Fail state collected above.
     */
    override fun logout(accountId: Long) {
        authViewModel.logout(accountId)
    }

}
