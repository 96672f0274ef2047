/*
 * Carries a serialized status code plus a user profile, null when absent.
 */
package com.zalvezo.network.data.receive

import com.zalvezo.network.data.UserProfile
import kotlinx.serialization.Serializable

@Serializable
data class GetUserProfileResponse(
    val status: Int,
    val data: UserProfile? = null
) : ResponseData()
