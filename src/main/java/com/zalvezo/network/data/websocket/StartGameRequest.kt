/*
 * Serializes an enter_game WebSocketRequest that carries the game id, the player number and a
 * token.
 */
package com.zalvezo.network.data.websocket

import kotlinx.serialization.Serializable

@Serializable
data class StartGameRequest(
    private val cmd: String = "enter_game",
    val gameid: Long,
    private val player: Int,
    private val token: String,
) : WebSocketRequest()
