package com.zalvezo.network.data.websocket

import kotlinx.serialization.Serializable

/**
 * Request to leave the game
 */
@Serializable
data class LeaveGameRequest(
   private val cmd: String = "leave_game",
   private val gameid: Long,
)
