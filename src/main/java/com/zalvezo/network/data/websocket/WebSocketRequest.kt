/*
 * Common serializable parent for outgoing socket requests such as the game-info request.
 */
package com.zalvezo.network.data.websocket

import kotlinx.serialization.Serializable

@Serializable
abstract class WebSocketRequest
