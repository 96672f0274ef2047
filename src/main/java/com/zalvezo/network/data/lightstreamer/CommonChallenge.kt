/*
 * Holds one open challenge's data as a kotlinx.serialization data class, so it can be encoded or
 * decoded field by field.
 */
package com.zalvezo.network.data.lightstreamer

import com.zalvezo.network.data.UserProfile
import kotlinx.serialization.Serializable

/**
 * Decoding fills any absent field that has a default, such as both opponent-rating bounds (1200),
 * while an absent field without a default makes decoding fail.
 */
@Serializable
data class CommonChallenge(
    val userId: Long = 0L,
    val userName: String,
    val userAvatar: String = "",
    val challengeId: String,
    val time: Int,
    val increment: Int,
    val userUsesComputer: Boolean,
    val canPlayWithComputer: Boolean,
    val userRating: Int,
    val rating: Boolean,
    val chessPlanet: Boolean = false,
    val freeStyle: Boolean = false,
    val chess960: Boolean,
    val ratingType: UserProfile.RatingType,
    val minOpponentRating: Int = 1200,
    val maxOpponentRating: Int = 1200,
    val userProfileAbility: Boolean,
    val color: String
)
