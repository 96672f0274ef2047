/*
 * Serializable request that sends a move timestamp for one game; cmd defaults to move_timestamp.
 */
package com.zalvezo.network.data.websocket

import kotlinx.serialization.Serializable

@Serializable
data class MoveTimeStampRequest(
    private val cmd: String = "move_timestamp",
    private val gameid: Long,
    private val stamp: Long,
)
