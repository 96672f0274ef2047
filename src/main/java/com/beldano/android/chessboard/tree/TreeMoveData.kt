/*
 * Holds a serializable record of one tree move from a fen, with its statistics and score, and
 * derives the games count, a success percentage and the score text.
 */
package com.beldano.android.chessboard.tree

import com.beldano.android.chessboard.utils.ChessUtils
import com.beldano.gamer.Move
import com.beldano.trees.MoveStatistics
import java.io.Serializable

data class TreeMoveData(
    val fen: String,
    val move: Move,
    val moveStatistics: MoveStatistics,
    val score: Int) : Serializable {

    val gamesCount: Int
        get() = moveStatistics.total()

    /**
     * Counts wins as 100 and draws as 50, with integer division: 6 wins and 2 draws out of 10
     * gives (600+100)/10 = 70; with no games it is -1.
     */
    val successValue: Int
        get() = if (moveStatistics.total() > 0) {
                ((moveStatistics.wins * 100) + (moveStatistics.draws * 50)) / moveStatistics.total()
            } else {
                -1
            }

    val scoreString: String
        get() {
            // -32768 marks a move without score
            return if (score == -32768) {
                ""
            } else {
                ChessUtils.getValueString(score)
            }
        }

    companion object
}
