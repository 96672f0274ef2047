/*
 * Lists the screen modes of the authorization flow (default, login, loading and register), each a
 * stateless singleton.
 */
package com.zalvezo.features.common.authorization.uistate

sealed interface ScreenUiState {
    object DefaultScreenUiState : ScreenUiState
    object LoginScreenUiState : ScreenUiState
    object LoadingScreenUiState : ScreenUiState
    object RegisterScreenUiState : ScreenUiState
}
