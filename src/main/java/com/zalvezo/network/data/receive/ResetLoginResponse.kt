/*
 * Holds a decoded reset-login reply that carries only a numeric status.
 */
package com.zalvezo.network.data.receive

import kotlinx.serialization.Serializable

@Serializable
data class ResetLoginResponse(
    private val status: Int
): ResponseData()
