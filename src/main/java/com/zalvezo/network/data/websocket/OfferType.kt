package com.zalvezo.network.data.websocket

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
enum class OfferType(private val str: String) {
    @SerialName("offer") Offer("offer"),
    @SerialName("revoke") Revoke("revoke"),
    @SerialName("decline") Decline("decline"),
    @SerialName("takeback") Takeback("takeback")
}
