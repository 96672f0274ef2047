package com.beldano.android.chessboard.tree

import android.app.Application
import com.beldano.gamer.Move
import com.beldano.trees.ChessData
import com.beldano.trees.MoveStatistics
import java.util.Random

/**
 * Provides access to information about opening moves
 */
object OpeningsTreeManager : BaseTreeManager() {

    /**
     * Seeded with the current time, so picks differ between runs.
     */
    private val random = Random(System.currentTimeMillis())

    private var standardTree = false

    /**
     * eloValues[i] pairs with probabilityValues[i], in thousandths. For 1600 (950, 985), a draw of
     * 0..999 up to 950 picks class 1, up to 985 class 2, otherwise class 3.
     */
    private val eloValues: List<Int> = listOf(800, 1000, 1200, 1400, 1600, 1800, 2000, 2200, 2500, 2800)
    // probabilityValues to play 1st class move, 2nd class move; the rest is randomly played on the 3rd class moves
    private val probabilityValues = listOf(333 to 666, 400 to 700, 700 to 900, 900 to 965, 950 to 985,
                                                960 to 990, 970 to 995, 980 to 999, 990 to 1000, 1000 to 1000)

    fun init(application: Application) {
        this.application = application
    }

    /**
     * Uses Demo.aqt when Standard.aqt cannot be opened; standardTree records which file is open.
     */
    override fun openTree(): ChessData {
        return try {
            val filename = "${getTreesPath(application)}/Standard.aqt"
            val tree = ChessData(filename)
            standardTree = true
            tree
        } catch(e: Throwable) {
            null
        } ?: run {
            val filename = "${getTreesPath(application)}/Demo.aqt"
            val tree = ChessData(filename)
            standardTree = false
            tree
        }
    }

    /**
     * Returns a move for the given [fen] from the opening according to given [elo] level
     */
    fun getMoveByLevel(elo: Int, fen: String): Move? {
        return if (tree.search(fen)) {
            val moves = sortTreeMoves(tree)
            val borderIndexes = getStartNumbersForClassesInTreeList(moves)
            val classIndex = chooseClass(borderIndexes, elo, random.nextInt(1000), moves.size)
            getTreeMove(moves, classIndex.first, classIndex.second, random.nextInt(100))
        } else {
            null
        }
    }

    data class TreeMove(
        val move: Move,
        val statistics: MoveStatistics
    )

    private fun sortTreeMoves(tree: ChessData): List<TreeMove> {
        val moves = ArrayList<TreeMove>(tree.movesCount)
        for (i in 0 until tree.movesCount) {
            moves.add(TreeMove(tree.getMove(i), tree.getMoveStats(i)))
        }

        /**
         * Descending by wins, then draws, then losses.
         */
        return moves.sortedWith(compareBy({ it.statistics.wins }, { it.statistics.draws }, { it.statistics.loses }))
            .reversed()
    }

    /**
     * Returns start indexes of the three move classes: 0, the first move with wins between 1% and 20%
     * of total wins, and the first move with wins below 1% of total wins (or the last move); -1 if not found
     */
    private fun getStartNumbersForClassesInTreeList(moves: List<TreeMove>): MutableList<Int> {
        val indexesOfBorders = mutableListOf(0, -1, -1)
        var totalWinsInTreeList = 0
        for (move in moves) {
            totalWinsInTreeList += move.statistics.wins
        }

        for (i in 0 until moves.size) {
            if (indexesOfBorders[1] == -1) {
                // Class 2 starts at the first move whose wins lie strictly between 1% and 20% of
                // the total.
                if ((moves[i].statistics.wins < (totalWinsInTreeList) * 0.2) && (moves[i].statistics.wins > (totalWinsInTreeList) * 0.01)) {
                    indexesOfBorders[1] = i
                }
            }
            // Class 3 starts at the first move under 1% of total wins, otherwise at the last
            // index; it stays -1 only for an empty list.
            if (((indexesOfBorders[2] == -1) && (moves[i].statistics.wins < (totalWinsInTreeList) * 0.01)) ||
                (indexesOfBorders[2] == -1) && (i == moves.size - 1)) {
                indexesOfBorders[2] = i
            }
        }
        return indexesOfBorders
    }

    /**
     * Chooses a class of moves according to [elo] and [randomNumberC]; returns the number of moves
     * in the chosen class and the index of its first move
     */
    private fun chooseClass(borderIndex: MutableList<Int>, elo: Int, randomNumberC: Int, movesListSize: Int): Pair<Int, Int> {
        var startIndex = 0

        var i = 0
        var indexOfElo = 0
        // Requires an exact match; an elo not in eloValues uses index 0, the 800 profile.
        while (i < eloValues.size) {
            if (eloValues[i] == elo) {
                indexOfElo = i
            }
            i++
        }

        val chancesToPlayCategories = mutableListOf(
            probabilityValues[indexOfElo].first,
            probabilityValues[indexOfElo].second
        )
        var moveClass = movesListSize

        // Thresholds are moved so that a missing class is never chosen: with both borders missing
        // every draw goes to class 1.
        if (borderIndex[1] == -1) {
            if (borderIndex[2] == -1) {
                chancesToPlayCategories[0] = 1000
            } else {
                chancesToPlayCategories[0] = chancesToPlayCategories[1]
            }
        } else {
            if (borderIndex[2] == -1) {
                chancesToPlayCategories[1] = 1000
            }
        }

        // Class 1 starts at index 0, so its move count equals its end border.
        if (randomNumberC <= chancesToPlayCategories[0]) {
            if (borderIndex[1] != -1) {
                moveClass = borderIndex[1]
            } else { // if 1st class is empty
                if (borderIndex[2] != -1) {
                    moveClass = borderIndex[2]
                }
            }
        } else if (randomNumberC <= chancesToPlayCategories[1]) {
            startIndex = borderIndex[1]
            moveClass = if (borderIndex[2] != -1) {
                borderIndex[2] - borderIndex[1]
            } else {
                moveClass - borderIndex[2]
            }
        } else {
            startIndex = borderIndex[2]
            moveClass -= borderIndex[2]
        }
        return Pair(moveClass, startIndex)
    }

    /**
     * Returns a random move among [moveClass] moves starting at [startIndex], earlier moves being more likely
     */
    private fun getTreeMove(listOfMoves: List<TreeMove>, moveClass: Int, startIndex: Int, randomNumberM: Int): Move {
        val arrayOfIntervalsM = mutableListOf<Double>()
        // Triangular weights summing to 100: for 3 moves the interval is 200/12 ≈ 16.67, giving
        // bounds 50, 83.3, 100, so the first move is picked 50% of the time.
        val interval = 100 / (moveClass + 1).toDouble() / moveClass.toDouble() * 2
        // Default used if randomNumberM falls past the last bound.
        var move = listOfMoves[startIndex].move
        arrayOfIntervalsM.add(interval * moveClass)

        var i = 1
        while (i < moveClass) {
            arrayOfIntervalsM.add(arrayOfIntervalsM[i - 1] + (moveClass - i) * interval)
            i++
        }

        var i2 = 0
        for (element in arrayOfIntervalsM) {
            if (randomNumberM < element) {
                move = listOfMoves[i2 + startIndex].move
                break
            }
            i2++
        }
        return move
    }
}
