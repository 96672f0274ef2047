/*
 * Serializable ResponseData with status, login and id, where a missing field defaults to an empty
 * string or -1; password stays private to the class.
 */
package com.zalvezo.network.data.receive

import kotlinx.serialization.Serializable

@Serializable
data class TemporaryRegistrationResponse(
    val status: Int,
    val login: String = "",
    val id: Long = -1,
    private val password: String = ""
): ResponseData()
