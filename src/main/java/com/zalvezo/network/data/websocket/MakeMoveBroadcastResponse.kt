/*
 * Serializable move broadcast carrying a command, move text and clock list, with gameid overriding
 * the WebSocketResponseWithGameId base member.
 */
package com.zalvezo.network.data.websocket

import kotlinx.serialization.Serializable

@Serializable
internal data class MakeMoveBroadcastResponse(
    val cmd: String,
    override val gameid: Long,
    val moves: String,
    val clock: List<Long>,
) : WebSocketResponseWithGameId()
