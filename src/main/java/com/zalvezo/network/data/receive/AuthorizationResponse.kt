/*
 * Deserialized authorization reply; status is required, while login and id take defaults when the
 * payload omits them.
 */
package com.zalvezo.network.data.receive

import kotlinx.serialization.Serializable

@Serializable
data class AuthorizationResponse(
    val status: Int,
    val login: String = "",
    val id: Long = -1
) : ResponseData()
