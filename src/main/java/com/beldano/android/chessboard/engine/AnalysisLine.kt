/*
 * Holds one engine line (depth, score, moves) and trims its moves for previews.
 */
package com.beldano.android.chessboard.engine

data class AnalysisLine(
    val depth: Int,
    val score: AnalysisScore,
    val moves: List<String>) {

    companion object

    /**
     * Returns a view of at most five moves; for example, eight moves give the first five.
     */
    fun shortMoves(): List<String> {
        return if (moves.isNotEmpty()) {
            moves.subList(0, moves.size.coerceAtMost(5))
        }
        else {
            emptyList()
        }
    }

    fun suggestedMoves(): List<String> {
        return if (moves.isNotEmpty()) {
            moves.subList(0, moves.size.coerceAtMost(3))
        }
        else {
            emptyList()
        }
    }

}
