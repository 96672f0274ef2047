/*
 * Serializable request payload with the login, email and password used to activate a temporary
 * account.
 */
package com.zalvezo.network.data.send

import kotlinx.serialization.Serializable

@Serializable
data class ActivateTempAccountRequest(
    private val login: String,
    private val email: String,
    private val password: String
) : RequestData()
