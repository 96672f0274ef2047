package com.zalvezo.network.data.websocket

import kotlinx.serialization.Serializable

/**
 * Response from server when its turn has arrived
 */
@Serializable
data class GetTurnResponse(
   private val cmd: String,
   override val gameid: Long,
   private val stamp: Long,
) : WebSocketResponseWithGameId()
