/*
 * Decodes a status and an optional token, which defaults to null when absent.
 */
package com.zalvezo.network.data.receive

import kotlinx.serialization.Serializable

@Serializable
data class TokenResponse(
    val status: Int,
    val token: String? = null
) : ResponseData()
