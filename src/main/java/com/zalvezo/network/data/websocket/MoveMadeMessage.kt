/*
 * Serializable websocket response that reports a move in the game identified by gameid.
 */
package com.zalvezo.network.data.websocket

import kotlinx.serialization.Serializable

@Serializable
data class MoveMadeMessage(
    private val cmd: String,
    override val gameid: Long,
    val move: String,
    val clock: Long,
    val lagleft: Int,
) : WebSocketResponseWithGameId()
