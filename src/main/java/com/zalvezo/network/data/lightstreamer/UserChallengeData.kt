/*
 * Holds a user's challenge settings for kotlinx.serialization: the controll string, rating and
 * variant flags, and a UserProfile rating type.
 */
package com.zalvezo.network.data.lightstreamer

import com.zalvezo.network.data.UserProfile
import kotlinx.serialization.Serializable

/**
 * Private flags are still serialized but cannot be read from outside this class.
 */
@Serializable
data class UserChallengeData(
    val controll: String,
    private val canPlayWithComputer: Boolean,
    val rating: Boolean,
    private val freeStyle: Boolean,
    private val chess960: Boolean,
    val ratingType: UserProfile.RatingType,
)
