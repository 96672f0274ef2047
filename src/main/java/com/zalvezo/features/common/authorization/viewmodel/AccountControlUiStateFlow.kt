/*
 * Wraps a flow of account-control request results as a cold flow of AccountControlUiState. Each
 * collect call runs the source once through a new AccountControlUiStateCollector bound to the
 * given view model, so the mapping and its screen-restoring side effect happen once per collector.
 */
package com.zalvezo.features.common.authorization.viewmodel

import com.zalvezo.features.common.authorization.uistate.AccountControlUiState
import com.zalvezo.network.accountcontrol.model.AccountControlData
import com.zalvezo.network.data.RequestResult

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

internal class AccountControlUiStateFlow(
    private val sourceFlow: Flow<RequestResult<AccountControlData>>,
    private val viewModel: AuthViewModel,
) : Flow<AccountControlUiState> {

    override suspend fun collect(collector: FlowCollector<AccountControlUiState>) {
        sourceFlow.collect(AccountControlUiStateCollector(collector, viewModel))
    }
}

/**
 * Only builds the wrapper; nothing is collected until the returned flow is.
 */
internal fun Flow<RequestResult<AccountControlData>>.mapToAccountControlUiState(
    viewModel: AuthViewModel,
) = AccountControlUiStateFlow(this, viewModel)
