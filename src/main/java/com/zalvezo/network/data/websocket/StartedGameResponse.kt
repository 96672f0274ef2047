/*
 * Decodes a socket message holding a command string and a game id.
 */
package com.zalvezo.network.data.websocket

import kotlinx.serialization.Serializable

@Serializable
internal data class StartedGameResponse(
    private val cmd: String,
    override val gameid: Long,
) : WebSocketResponseWithGameId()
