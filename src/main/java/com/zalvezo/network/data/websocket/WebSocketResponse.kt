/*
 * Sealed root for socket responses, so subclasses must stay in this package and module.
 */
package com.zalvezo.network.data.websocket

import kotlinx.serialization.Serializable

@Serializable
sealed class WebSocketResponse
