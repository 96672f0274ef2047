/*
 * Serializable request body that holds one Long challengeId.
 */
package com.zalvezo.network.data.send

import kotlinx.serialization.Serializable

@Serializable
data class CancelPersonalChallengeRequest(
    private val challengeId: Long
) : RequestData()
