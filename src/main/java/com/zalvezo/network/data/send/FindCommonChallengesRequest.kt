/*
 * Serializable request data that wraps a list of challenge options to send.
 */
package com.zalvezo.network.data.send

import com.zalvezo.network.data.ChallengeOptions
import kotlinx.serialization.Serializable

@Serializable
data class FindCommonChallengesRequest(private val challengesOptions: List<ChallengeOptions>): RequestData()
