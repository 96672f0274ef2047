/*
 * Pairs a move with its statistics from the tree.
 */
package com.beldano.android.chessboard.tree

import com.beldano.gamer.Move
import com.beldano.trees.MoveStatistics

internal data class TreeMove(
    val move: Move,
    val statistics: MoveStatistics
)
