/*
 * Serializable request that challenges one recipient, with the game settings held in a nested
 * object.
 */
package com.zalvezo.network.data.send

import kotlinx.serialization.Serializable

@Serializable
data class SendPersonalChallengeRequest(
    val recipientId: Int,
    val gameOptions: GameOptions
) : RequestData() {
    /**
     * Time, increment and color are carried as strings, not numbers.
     */
    @Serializable
    data class GameOptions(
        val time: String,
        val increment: String,
        val color: String,
        val rating: Boolean,
        val chess960: Boolean
    )
}
