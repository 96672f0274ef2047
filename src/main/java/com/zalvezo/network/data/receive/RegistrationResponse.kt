/*
 * Holds a decoded registration reply; login and id fall back to their defaults when the payload
 * omits them.
 */
package com.zalvezo.network.data.receive

import kotlinx.serialization.Serializable

@Serializable
data class RegistrationResponse(
    val status: Int,
    val login: String = "",
    val id: Long = -1,
): ResponseData()
