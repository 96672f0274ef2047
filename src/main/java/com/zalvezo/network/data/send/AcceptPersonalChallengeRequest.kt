/*
 * Serializable request payload carrying only the id of a personal challenge to accept.
 */
package com.zalvezo.network.data.send

import kotlinx.serialization.Serializable

@Serializable
data class AcceptPersonalChallengeRequest(
    private val challengeId: Long
) : RequestData()
