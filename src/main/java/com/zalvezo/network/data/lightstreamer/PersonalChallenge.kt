/*
 * Serializable challenge record combining an id, a rating type, and challenge and opponent data;
 * no field has a default, so decoding needs every field.
 */
package com.zalvezo.network.data.lightstreamer

import com.zalvezo.network.data.UserProfile
import kotlinx.serialization.Serializable

@Serializable
data class PersonalChallenge(
    val challengeId: String,
    val challengeType: UserProfile.RatingType,
    val challengeInfo: Challenge,
    val opponentInfo: Challenge.OpponentData,
    val opponentRating: Int,
    val revengeOf: Int,
)
