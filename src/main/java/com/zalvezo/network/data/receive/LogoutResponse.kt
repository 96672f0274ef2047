/*
 * Serializable ResponseData that holds only one integer status value.
 */
package com.zalvezo.network.data.receive

import kotlinx.serialization.Serializable

@Serializable
data class LogoutResponse(
    val status: Int
): ResponseData()
