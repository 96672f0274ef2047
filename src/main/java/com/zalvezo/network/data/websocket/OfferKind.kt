/*
 * Serializable set of offer kinds; the SerialName that kotlinx serialization writes and reads for
 * each constant equals the private str value that constant also stores.
 */
package com.zalvezo.network.data.websocket

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
enum class OfferKind(private val str: String) {
    @SerialName("none")
    None("none"),

    @SerialName("draw")
    Draw("draw"),

    @SerialName("takeback")
    TakeBack("takeback"),

    @SerialName("takeback2")
    TakeBack2("takeback2"),

    @SerialName("abort")
    Abort("abort");
}
