/*
 * Decodes the game-info reply, which adds an integer role and a nested game object to the id.
 */
package com.zalvezo.network.data.websocket

import kotlinx.serialization.Serializable

@Serializable
internal data class SyncGameInfoResponse(
    private val cmd: String,
    override val gameid: Long,
    val role: Int,
    val game: StartGameResponse.Game,
) : WebSocketResponseWithGameId()
