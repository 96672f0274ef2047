/*
 * A cold wrapper over the authorization result flow: each collect runs the source with a fresh
 * AuthorizationUiStateCollector tied to the view model, and mapToAuthorizationUiState only builds
 * the wrapper.
 */
package com.zalvezo.features.common.authorization.viewmodel

import com.zalvezo.features.common.authorization.uistate.AuthorizationUiState
import com.zalvezo.network.data.RequestResult

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

internal class AuthorizationUiStateFlow(
    private val sourceFlow: Flow<RequestResult<*>>,
    private val viewModel: AuthViewModel,
) : Flow<AuthorizationUiState> {

    override suspend fun collect(collector: FlowCollector<AuthorizationUiState>) {
        sourceFlow.collect(AuthorizationUiStateCollector(collector, viewModel))
    }
}

internal fun Flow<RequestResult<*>>.mapToAuthorizationUiState(
    viewModel: AuthViewModel,
) = AuthorizationUiStateFlow(this, viewModel)
