/*
 * Holds challenge settings as kotlinx-serializable data, with an optional nested time control
 * built from a list of stages.
 */
package com.zalvezo.network.data

import kotlinx.serialization.Serializable

/**
 * When decoding, every property except time and increment has a default, so only those two must
 * appear in the input.
 */
@Serializable
data class ChallengeOptions(
    val pageId: String = "",
    val canPlayWithComputer: Boolean = false,
    val isRating: Boolean = false,
    val isChess960: Boolean = false,
    val isFreeStyle: Boolean = false,
    val includeCp: Boolean = false,
    val color: String = "auto",
    val time: String,
    val advancedTimeControl: TimeControl? = null,
    val increment: String,
    val minOpponentRating: Int = 0,
    val maxOpponentRating: Int = 4100
) {
    /**
     * None of its fields has a default, so a time control in the input must supply all five values
     * and every stage.
     */
    @Serializable
    data class TimeControl(
        val timeStages: List<Elem>,
        val increment: Int,
        val incrementStartMove: Int,
        val time60: Int,
        val increment60: Int
    ) {
        @Serializable
        data class Elem(
            val time: Int,
            val moveRange: Int,
            val appendAfterMove: Int
        )
    }
}
