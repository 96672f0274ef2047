/*
 * Holds a tree move at a position with its statistics and score, and derives display values from
 * them.
 */
package com.beldano.android.chessboard.ui.widget

import com.beldano.gamer.Move
import com.beldano.trees.MoveStatistics

internal data class TreeMoveData(
    val fen: String,
    val move: Move,
    val moveStatistics: MoveStatistics,
    val score: Int
) {
    val gamesCount get() = moveStatistics.total()

    /**
     * Integer percentage where a win counts 100 and a draw 50: 3 wins and 2 draws over 5 games
     * gives 80, and -1 when there are no games.
     */
    val successValue get() = if (moveStatistics.total() > 0)
            (moveStatistics.wins * 100 + moveStatistics.draws * 50) / moveStatistics.total()
        else
            -1

    // -32768 marks a move without an evaluation
    val scoreString: String get() = when {
        score == -32768 -> ""
        // Score is in hundredths, so 150 shows +1.5.
        score > 0 -> "+${score / 100.0}"
        else -> "${score / 100.0}"
    }

    companion object
}
