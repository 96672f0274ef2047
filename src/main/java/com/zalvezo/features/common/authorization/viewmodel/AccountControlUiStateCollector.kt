/*
 * Turns each account-control request result into an AccountControlUiState for a downstream
 * collector, and restores the view model's saved screen before every emission. A success is
 * matched on its payload type, and a failure carries its exception into
 * AccountControlUiState.Fail. AccountControlUiStateFlow creates one instance per collection.
 */
package com.zalvezo.features.common.authorization.viewmodel

import com.zalvezo.features.common.authorization.uistate.AccountControlUiState
import com.zalvezo.network.accountcontrol.model.AccountControlData
import com.zalvezo.network.data.RequestResult

import kotlinx.coroutines.flow.FlowCollector

internal class AccountControlUiStateCollector(
    private val collector: FlowCollector<AccountControlUiState>,
    private val viewModel: AuthViewModel,
) : FlowCollector<RequestResult<AccountControlData>> {

    override suspend fun emit(value: RequestResult<AccountControlData>) {
        // This runs for every result, success or failure, so the loading screen gives way to
        // whatever savedScreenUiState holds before the new state reaches the UI.
        viewModel.postFragment(viewModel.savedScreenUiState)
        collector.emit(
            when (value) {
                is RequestResult.Success<AccountControlData> ->
                    when (value.response) {
                        is AccountControlData.DeactivateAccount -> AccountControlUiState.Deactivated
                        is AccountControlData.ResetPassword -> AccountControlUiState.PasswordReset
                        is AccountControlData.ResetLogin -> AccountControlUiState.LoginReset
                        is AccountControlData.UploadAvatar -> AccountControlUiState.UploadedAvatar
                        is AccountControlData.Logout -> AccountControlUiState.LoggedOut
                        else -> AccountControlUiState.Default
                    }

                is RequestResult.Fail -> AccountControlUiState.Fail(exception = value.exception)
            }
        )
    }
}
