package com.zalvezo.network.data.send

import kotlinx.serialization.Serializable

/**
 * A request body for registration.
 *
 * @property login The user's username.
 * @property email The user's email address.
 * @property password The user's password, if any.
 * @property rating The user's rating, if any.
 * @property provider The social network provider, if any.
 * @property snLoginData The social network login data, if any.
 * @property subscribeToMailing Whether the user subscribes to the mailing list.
 */
@Serializable
data class RegistrationRequest(
    val login: String,
    val email: String,
    val password: String?,
    val rating: Int?,
    val provider: String?,
    val snLoginData: String?,
    val subscribeToMailing: Boolean
) : RequestData()
