/*
 * Serializable parameters for a Lightstreamer connect request; callers must supply platform,
 * userId and token, while url, server and adapter fall back to the defaults below.
 */
package com.zalvezo.network.data.lightstreamer

import kotlinx.serialization.Serializable

@Serializable
data class ConnectRequest (
    val platform: String,
    val userId: Long,
    val token: String,
    val url: String = "https://push2.example:443",
    val server: String = "GameZone",
    val adapter: String = "DefaultAdapter"
) : LightstreamerBaseRequest()
