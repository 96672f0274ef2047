/*
 * Maps each authorization request result to an AuthorizationUiState after restoring the saved
 * screen. Any success becomes Authorized, whatever its payload. A failure goes through
 * handleAuthorizationError, which may also change socialData on the view model.
 */
package com.zalvezo.features.common.authorization.viewmodel

import com.zalvezo.features.common.authorization.uistate.AuthorizationUiState
import com.zalvezo.network.data.RequestResult

import kotlinx.coroutines.flow.FlowCollector

class AuthorizationUiStateCollector(
    private val collector: FlowCollector<AuthorizationUiState>,
    private val viewModel: AuthViewModel,
) : FlowCollector<RequestResult<*>> {

    override suspend fun emit(value: RequestResult<*>) {
        viewModel.postFragment(viewModel.savedScreenUiState)
        collector.emit(
            when (value) {
                is RequestResult.Success<*> -> AuthorizationUiState.Authorized
                is RequestResult.Fail -> viewModel.handleAuthorizationError(e = value.exception)
            }
        )
    }
}
