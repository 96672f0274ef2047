/*
 * A kotlinx-serializable record whose property names, including controll as spelled, must match
 * the keys in the decoded data.
 */
package com.zalvezo.network.data.lightstreamer

import kotlinx.serialization.Serializable

@Serializable
data class UserCommonChallenge(
    val controll: String,
    val canPlayWithComputer: Boolean,
    val rating: Boolean,
    val freeStyle: Boolean,
    val chess960: Boolean,
    val ratingType: String,
)
