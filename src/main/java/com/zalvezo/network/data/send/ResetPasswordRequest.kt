package com.zalvezo.network.data.send

import kotlinx.serialization.Serializable

/**
 * A request body for initiating a password reset.
 *
 * @property email The user's email address.
 */
@Serializable
data class ResetPasswordRequest(
    val email: String
) : RequestData()
