/*
 * Picks an opening move for a position, and lower playing levels stray more often from the moves
 * with the most wins. The position's moves are sorted by wins and split into three classes by each
 * move's share of all wins. One class is drawn with odds set by the level, then a move inside it
 * is drawn with weights that fall by rank. Returns null when the position is not in the tree.
 */
package com.beldano.android.chessboard.tree

import android.content.Context

import com.beldano.gamer.Move
import com.beldano.trees.ChessData

import java.util.Random

class MovesOpeningTree(context: Context) : BaseTree("d2ma.aqt", context) {
    private val random = Random(System.currentTimeMillis())
    private val eloValues = listOf(800, 1000, 1200, 1400, 1600, 1800, 2000, 2200, 2500, 2800)
    /**
     * The level must equal an entry in eloValues exactly. The pair at the same index gives
     * cumulative thresholds out of 1000 for the top class and for top plus middle. For example,
     * 1200 gives 700 and 900, which is roughly 70%, 20% and 10%.
     */
    private val probabilityValues = listOf(
        333 to 666,
        400 to 700,
        700 to 900,
        900 to 965,
        950 to 985,
        960 to 990,
        970 to 995,
        980 to 999,
        990 to 1000,
        1000 to 1000
    )

    fun getMoveByLevel(level: Int, fen: String): Move? {
        if (tree.search(fen)) {
            val moves = sortTreeMoves(tree)
            val (totalMoves, moveNumber) = chooseClass(
                getStartNumbersForClassesInTreeList(moves),
                level,
                random.nextInt(1000),
                moves.size
            )
            return getTreeMove(moves, totalMoves, moveNumber, random.nextInt(100))
        }
        return null
    }

    private fun sortTreeMoves(data: ChessData): List<TreeMove> {
        val moves = MutableList(data.movesCount) {
            TreeMove(
                data.getMove(it),
                data.getMoveStats(it)
            )
        }
        // Sorting ascending by wins, draws and losses and then reversing gives descending wins.
        // Ties are broken by more draws, then by more losses.
        return moves
            .sortedWith(compareBy({ it.statistics.wins }, { it.statistics.draws }, { it.statistics.loses }))
            .reversed()
    }

    private fun getStartNumbersForClassesInTreeList(moves: List<TreeMove>): MutableList<Int> {
        var wWager = 0
        moves.forEach {
            wWager += it.statistics.wins
        }

        // Index 0 starts the top class. Index 1 is the first move whose wins lie strictly between
        // 1% and 20% of all wins. Index 2 is the first move under 1%, or else the last move, and
        // -1 means none. For example, wins 60, 30, 8, 2 give 0, 2, 3.
        val startNumbersForClasses = mutableListOf(0, -1, -1)
        for (e in 0 until moves.size) {
            if ((startNumbersForClasses[1] == -1) &&
                (moves[e].statistics.wins < 0.2 * wWager)
                && (moves[e].statistics.wins > 0.01 * wWager)
            ) {
                startNumbersForClasses[1] = e
            }

            if (((startNumbersForClasses[2] == -1) && (moves[e].statistics.wins < 0.01 * wWager))
                || ((startNumbersForClasses[2] == -1) && (e == moves.size - 1))
            ) {
                startNumbersForClasses[2] = e
            }
        }

        return startNumbersForClasses
    }

    private fun chooseClass(
        startNumbersForClasses: MutableList<Int>,
        level: Int,
        randomNumber: Int,
        moveCount: Int
    ): Pair<Int, Int> {
        // falls back to the first class when the level is not in eloValues
        val classNumber = List(eloValues.size) { it }.filter { eloValues[it] == level }.lastOrNull() ?: 0
        val probabilities = mutableListOf(probabilityValues[classNumber].first, probabilityValues[classNumber].second)

        var totalMoves = moveCount
        var moveNumber = 0

        // A class that was not found gets no share. Without a middle class its share goes to the
        // top class, and without either the top class is always taken.
        if (startNumbersForClasses[1] == -1) {
            if (startNumbersForClasses[2] == -1) {
                probabilities[0] = 1000
            } else {
                probabilities[0] = probabilities[1]
            }
        } else {
            if (startNumbersForClasses[2] == -1) {
                probabilities[1] = 1000
            }
        }

        when {
            // The result is the class size and its first sorted index. With starts 0, 2, 3 and
            // four moves, top gives (2, 0), middle (1, 2) and bottom (1, 3).
            randomNumber <= probabilities[0] -> if (startNumbersForClasses[1] != -1) {
                totalMoves = startNumbersForClasses[1]
            } else if (startNumbersForClasses[2] != -1) {
                totalMoves = startNumbersForClasses[2]
            }
            randomNumber <= probabilities[1] -> {
                moveNumber = startNumbersForClasses[1]
                totalMoves = if (startNumbersForClasses[2] != -1) {
                    startNumbersForClasses[2] - startNumbersForClasses[1]
                } else {
                    totalMoves - startNumbersForClasses[2]
                }
            }
            else -> {
                moveNumber = startNumbersForClasses[2]
                totalMoves -= startNumbersForClasses[2]
            }
        }
        return totalMoves to moveNumber
    }

    private fun getTreeMove(moves: List<TreeMove>, totalMoves: Int, moveNumber: Int, randomNumber: Int): Move {
        val thresholds = mutableListOf<Double>()
        fun getThresholds() {
            // Weights fall linearly by rank and sum to 100. For 3 moves, wager is 100/4/3*2 ≈
            // 16.67, so the thresholds are 50, 83.3 and 100, and a draw from 0 to 99 picks the
            // first, second or third move.
            val wager = 100.0 / (totalMoves + 1) / totalMoves * 2
            thresholds.add(totalMoves * wager)
            for (i in 1 until totalMoves) {
                thresholds.add(thresholds[i - 1] + (totalMoves - i) * wager)
            }
        }

        var move = moves[moveNumber].move

        getThresholds()

        for ((totalMoves, element ) in thresholds.withIndex()) {
            if (randomNumber < element) {
                move = moves[totalMoves + moveNumber].move
                break
            }
        }

        return move
    }
}
