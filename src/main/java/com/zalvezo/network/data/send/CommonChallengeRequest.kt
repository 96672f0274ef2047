/*
 * Serializable request body whose challengeId is a String, not a Long.
 */
package com.zalvezo.network.data.send

import kotlinx.serialization.Serializable

@Serializable
data class CommonChallengeRequest(
    private val challengeId: String
) : RequestData()
