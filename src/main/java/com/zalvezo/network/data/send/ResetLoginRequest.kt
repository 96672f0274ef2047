package com.zalvezo.network.data.send

import kotlinx.serialization.Serializable

/**
 * A request body for resetting a user's login.
 *
 * @property newLogin The new desired username.
 * @property password The user's password.
 */
@Serializable
data class ResetLoginRequest(
    val newLogin: String,
    val password: String
) : RequestData()
