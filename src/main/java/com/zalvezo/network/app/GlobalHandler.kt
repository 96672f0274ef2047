/*
 * Broadcasts app-wide user and connection events as GlobalState values on one shared flow. Each
 * notify call launches a coroutine on the platform scope to emit, so callers return at once and
 * are never suspended.
 */
package com.zalvezo.network.app

import com.zalvezo.network.basePlatformCoroutineScope
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.launch

object GlobalHandler {
    private val coroutineScope: CoroutineScope = basePlatformCoroutineScope

    sealed class GlobalState {
        object UserAdded : GlobalState()
        object UserChanged : GlobalState()
        object LightStreamerConnected : GlobalState()
        object OnConnection : GlobalState()
        object OffConnection : GlobalState()
    }

    /**
     * Created with no replay or buffer, so emit suspends until every current collector takes the
     * value, and events sent while nobody collects are lost.
     */
    val globalStateFlow = MutableSharedFlow<GlobalState>()

    fun notifyUserChanged() {
        coroutineScope.launch {
            globalStateFlow.emit(GlobalState.UserChanged)
        }
    }

    fun notifyUserAdded() {
        coroutineScope.launch {
            globalStateFlow.emit(GlobalState.UserAdded)
        }
    }

    fun notifyLightstreamerConnected() {
        coroutineScope.launch {
            globalStateFlow.emit(GlobalState.LightStreamerConnected)
        }
    }

    fun notifyOnConnection() {
        coroutineScope.launch {
            globalStateFlow.emit(GlobalState.OnConnection)
        }
    }

    fun notifyOffConnection() {
        coroutineScope.launch {
            globalStateFlow.emit(GlobalState.OffConnection)
        }
    }
}
