/*
 * Immutable snapshot of one game's players, rating settings and time control for display.
 */
package com.zalvezo.sharedlogic.play

data class CurrentChallengeUIData(
    val gameId: Long,
    val whitePlayerName: String,
    val blackPlayerName: String,
    val isRatingCounted: Boolean,
    val gameRatingType: String,
    val time: Int,
    val inc: Int
) {
}
