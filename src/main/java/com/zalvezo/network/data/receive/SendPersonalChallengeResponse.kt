/*
 * Holds a decoded challenge reply; challengeId stays null when the payload omits it.
 */
package com.zalvezo.network.data.receive

import kotlinx.serialization.Serializable

@Serializable
data class SendPersonalChallengeResponse(
    val status: Int,
    private val challengeId: Long? = null
): ResponseData()
