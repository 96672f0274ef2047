/*
 * Serializable RequestData payload carrying a login and password for sign-in.
 */
package com.zalvezo.network.data.send

import kotlinx.serialization.Serializable

@Serializable
data class LoginRequest(
    private val login: String,
    private val password: String
) : RequestData()
