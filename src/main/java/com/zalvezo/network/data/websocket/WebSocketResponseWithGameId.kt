/*
 * Marks websocket responses that carry the id of the game they refer to.
 */
package com.zalvezo.network.data.websocket

sealed class WebSocketResponseWithGameId : WebSocketResponse() {
    abstract val gameid: Long
}
