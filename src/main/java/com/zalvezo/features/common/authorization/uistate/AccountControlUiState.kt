/*
 * Lists the outcomes of account-control requests. Only Fail carries data: the NetException that a
 * collector turns into a message.
 */
package com.zalvezo.features.common.authorization.uistate

import com.zalvezo.network.core.NetException

sealed interface AccountControlUiState {
    object Default : AccountControlUiState
    object LoggedOut : AccountControlUiState
    object Deactivated : AccountControlUiState
    object PasswordReset : AccountControlUiState
    object LoginReset : AccountControlUiState
    object UploadedAvatar : AccountControlUiState
    data class Fail(val exception: NetException) : AccountControlUiState
}
