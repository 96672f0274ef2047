package com.zalvezo.features.common.authorization.uistate

import com.zalvezo.network.core.NetException

sealed interface AuthorizationUiState {
    object Default : AuthorizationUiState
    object Authorized : AuthorizationUiState

    sealed interface AdditionAction : AuthorizationUiState {
        object OpenSite : AdditionAction
        object RegisterSocial : AdditionAction
    }

    sealed interface Fail : AuthorizationUiState {
        data class AuthorizationFailed(val throwable: NetException) : Fail {
            val exception: NetException get() = throwable
        }
    }
}
