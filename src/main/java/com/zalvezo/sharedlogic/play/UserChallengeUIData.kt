/*
 * Immutable challenge row pairing the active user's name, rating text and avatar with the
 * challenge settings.
 */
package com.zalvezo.sharedlogic.play

import com.zalvezo.network.data.UserProfile

data class UserChallengeUIData(
    val userName: String,
    val userRating: String,
    val userAvatarPath: String,
    val controll: String,
    val rating: Boolean,
    val ratingType: UserProfile.RatingType,
) {
}
