/*
 * Builds the socket request asking the server for a game's info by id, with the command defaulting
 * to "get_game_info".
 */
package com.zalvezo.network.data.websocket

import kotlinx.serialization.Serializable

@Serializable
data class SyncGameInfoRequest(
    private val cmd: String = "get_game_info",
    private val gameid: Long,
) : WebSocketRequest()
