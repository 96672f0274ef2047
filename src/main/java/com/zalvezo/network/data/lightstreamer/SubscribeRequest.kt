package com.zalvezo.network.data.lightstreamer

import com.zalvezo.network.core.LightstreamerHandler
import kotlinx.serialization.Serializable
import kotlinx.serialization.Transient

/**
 * Request to subscribe to a Lightstreamer channel.
 *
 * Note: The [callback] property is marked @Transient and excluded from serialization.
 *
 * @property items Items to subscribe to.
 * @property mode Subscription mode.
 * @property fields List of fields to receive (default: ["key", "value", "command"]).
 * @property snapshot Whether to request a snapshot of current values (default: true).
 * @property callback Handler for this request (not serialized); defaults to a no-op handler.
 */
@Serializable
internal data class SubscribeRequest(
    val items: String,
    val mode: String,
    val fields: List<String> = listOf("key", "value", "command"),
    val snapshot: Boolean = true,
    @Transient val callback: LightstreamerHandler = object : LightstreamerHandler {}
) : LightstreamerBaseRequest()
