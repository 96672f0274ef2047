package com.zalvezo.network.data.websocket

import kotlinx.serialization.Serializable

/**
 * Property names are the JSON keys, so renaming cmd or gameid changes messages.
 */
@Serializable
data class OfferRequest(
    val cmd: OfferType,
    val gameid: Long,
    val kind: OfferKind
)
