/*
 * Holds one saved game's id, both player names, description and date.
 */
package com.zalvezo.android.play.ui.savedgames

data class GameDescription(
    val gameId: Long,
    val whiteName: String,
    val blackName: String,
    val gameDescription: String,
    val date: String
)
