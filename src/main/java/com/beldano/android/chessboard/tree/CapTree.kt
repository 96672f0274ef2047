package com.beldano.android.chessboard.tree

import android.content.Context

import com.beldano.gamer.Move
import com.beldano.trees.MoveStatistics

/**
 * MoveStatistics provider based on the "Capd.aqt" tree
 */
class CapTree(context: Context) : BaseTree("Capd.aqt", context) {

    /**
     * Returns the absolute score of a move in the position
     * @return absolute score, if the position is in tree
     */
    fun getPositionScore(fen: String, index: Int): Int? {
        // Every lookup first searches the FEN; index refers to the moves of the found position,
        // and null means the position is not in the tree.
        return if (tree.search(fen)) tree.getAbsoluteScore(index) else null
    }

    fun getMove(fen: String, index: Int): Move? {
        return if (tree.search(fen)) tree.getMove(index) else null
    }

    /**
     * Returns move statistics for the position
     * @param fen FEN string representation of position
     * @param index move index
     * @return move statistics, if present
     */
    fun getMoveStatistics(fen: String, index: Int): MoveStatistics? {
        return if (tree.search(fen)) tree.getMoveStats(index) else null
    }

    /**
     * Returns count of moves for the position
     * @param fen FEN string representation of position
     * @return moves count if positions is in tree or 0 otherwise
     */
    fun getTreeMovesCount(fen: String): Int {
        // Returns 0 for an unknown position, so a loop over 0 until count simply runs no times.
        return if (tree.search(fen)) {
            tree.movesCount
        } else {
            0
        }
    }
}
