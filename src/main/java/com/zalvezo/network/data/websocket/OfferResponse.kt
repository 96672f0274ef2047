package com.zalvezo.network.data.websocket

import kotlinx.serialization.Serializable

/**
 * Only cmd and gameid are required; missing fields decode as None or -1.
 */
@Serializable
data class OfferResponse(
    val cmd: OfferType,
    override val gameid: Long,
    val kind: OfferKind = OfferKind.None,
    val players: Int = -1,
    val player: Int = -1,
    val moves: Int = -1
) : WebSocketResponseWithGameId()
