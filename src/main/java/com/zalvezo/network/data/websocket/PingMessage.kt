/*
 * Decodes a server ping as a WebSocketResponse: a command and, when present, each game's id and
 * current position.
 */
package com.zalvezo.network.data.websocket

import kotlinx.serialization.Serializable

@Serializable
data class PingMessage(
    private val cmd: String,
    val games: List<PingInfo>? = null
) : WebSocketResponse() {

    @Serializable
    data class PingInfo(
        val id: Long,
        val current_pos: String
    )
}
