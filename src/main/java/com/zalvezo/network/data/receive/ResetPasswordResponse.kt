/*
 * Holds a decoded reset-password reply that carries only a numeric status.
 */
package com.zalvezo.network.data.receive

import kotlinx.serialization.Serializable

@Serializable
data class ResetPasswordResponse(
    val status: Int
): ResponseData()
