/*
 * Serializable challenge response; every field without a default must appear in the payload.
 */
package com.zalvezo.network.data.receive

import com.zalvezo.network.data.ChallengeOptions
import kotlinx.serialization.Serializable

@Serializable
data class CommonCallResponse(
    val userId: Int? = null,
    val userBlacklist: List<Int>? = null,
    val challengeId: String,
    val userRating: Int,
    val userUsesComputer: Boolean,
    val challengeOptions: ChallengeOptions
) : ResponseData()
