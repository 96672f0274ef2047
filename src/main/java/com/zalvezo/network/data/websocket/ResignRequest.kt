/*
 * Serializes a resign command that names the game by its id.
 */
package com.zalvezo.network.data.websocket

import kotlinx.serialization.Serializable

@Serializable
data class ResignRequest(
    private val cmd: String = "resign",
    private val gameid: Long,
)
