/*
 * Copies optional local game details from a Bundle into the game: event and site become header
 * fields only when present, and player names and Elo ratings go to initPlayers with black's values
 * before white's.
 */
package com.beldano.android.chessboard.ui

import android.os.Bundle

open class LocalGameFragment : GameFragment() {
    fun setLocalGameInfo(bundle: Bundle?) {
        if (bundle == null) return
        bundle.getString("event")?.let { mGame.addFieldToHeader("Event", it) }
        bundle.getString("site")?.let { mGame.addFieldToHeader("Site", it) }

        val whiteName = bundle.getString("white_name")
        val whiteElo = bundle.getString("white_elo")

        initPlayers(
            bundle.getString("black_name"),
            bundle.getString("black_elo"),
            whiteName,
            whiteElo,
        )
    }
}
