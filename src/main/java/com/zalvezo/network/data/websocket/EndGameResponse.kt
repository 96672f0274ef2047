package com.zalvezo.network.data.websocket

import kotlinx.serialization.Serializable

/**
 * Response from server indicating game has ended.
 */
@Serializable
data class EndGameResponse(
   private val cmd: String,
   override val gameid: Long,
   val score: Int,
   val reason: Int,
) : WebSocketResponseWithGameId()
