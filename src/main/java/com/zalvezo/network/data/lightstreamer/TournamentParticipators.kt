/*
 * Holds a tournament's participator list for kotlinx.serialization, with each entry carrying an
 * integer id, two strings and an integer.
 */
package com.zalvezo.network.data.lightstreamer

import kotlinx.serialization.Serializable

@Serializable
data class TournamentParticipators(
    private val participators: List<TournamentParticipator>
) {
    @Serializable
    data class TournamentParticipator(
        private val id: Int,
        private val n: String,
        private val a: String,
        private val r: Int
    )
}
