/*
 * Serializable RequestData carrying a provider name, that provider's user id and a token for
 * login.
 */
package com.zalvezo.network.data.send

import kotlinx.serialization.Serializable

@Serializable
data class LoginSocialRequest(
    private val providerName: String,
    private val providerUserId: String,
    private val token: String
) : RequestData()
