/*
 * Outgoing move payload where cmd defaults to "make_move" and clock to null, while gameid, move
 * and stamp must always be supplied.
 */
package com.zalvezo.network.data.websocket

import kotlinx.serialization.Serializable

@Serializable
data class MakeMoveRequest(
    val cmd: String = "make_move",
    val gameid: Long,
    val clock: List<Long>? = null,
    val move: String,
    val stamp: Long,
)
