/*
 * Connects a password-reset dialog to the shared auth view model: resetPassword forwards the
 * email, and from construction onward a collector in the dialog's coroutine scope turns the view
 * model's account-control state into dialog callbacks. A PasswordReset state becomes the localized
 * success text, a Fail state becomes a described network error, and every other state is ignored.
 */
package com.zalvezo.features.common.authorization.viewcommon

import android.content.Context
import androidx.lifecycle.ViewModelStoreOwner
import com.zalvezo.features.common.authorization.ContractInterface
import com.zalvezo.features.common.authorization.MR
import com.zalvezo.features.common.authorization.authViewModelInit
import com.zalvezo.features.common.authorization.uistate.AccountControlUiState
import com.zalvezo.features.common.authorization.viewmodel.AuthViewModel
import com.zalvezo.network.core.describeNetException
import com.zalvezo.network.getMRString
import kotlinx.coroutines.launch

class PasswordResetDialogCommon(
    _passwordResetDialog: ContractInterface.PasswordResetDialog,
    private val context: Context?,
    owner: ViewModelStoreOwner?
) : ContractInterface.PasswordResetDialogCommon {

    private var passwordResetDialog: ContractInterface.PasswordResetDialog = _passwordResetDialog

    private var authViewModel: AuthViewModel = authViewModelInit(context, owner)

    init {
        // Collection begins in the constructor, so the dialog's coroutineScope must already be
        // usable when this object is built.
        observeViewModelForPasswordReset()
    }

    private fun observeViewModelForPasswordReset() {
        passwordResetDialog.coroutineScope.launch {
            authViewModel.accountControlUiState.collect { accountControlUiState ->
                when (accountControlUiState) {
                    is AccountControlUiState.PasswordReset -> {
                        passwordResetDialog.onRequestSuccess(getMRString(MR.strings.dialog_user_password_success, context))
                    }

                    is AccountControlUiState.Fail -> {
                        passwordResetDialog.onRequestError(describeNetException(accountControlUiState.exception, context))
                    }

                    else -> {
                        // Nothing to do here
                    }
                }
            }
        }
    }

    /**
     * The result comes back only through the collector started in init, never as a return value.
     */
    override fun resetPassword(email: String) {
        authViewModel.resetPassword(email)
    }

}
