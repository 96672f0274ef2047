/*
 * Serializable ResponseData holding a status plus login, id and snLoginData; a missing field
 * defaults to an empty string or -1.
 */
package com.zalvezo.network.data.receive

import kotlinx.serialization.Serializable

@Serializable
data class SocialAuthorizationResponse(
    val status: Int,
    val login: String = "",
    val id: Long = -1,
    val snLoginData: String = ""
): ResponseData()
