/*
 * Serializable ResponseData holding only an integer status code.
 */
package com.zalvezo.network.data.receive

import kotlinx.serialization.Serializable

@Serializable
data class StatusResponse(
    val status: Int,
): ResponseData()
