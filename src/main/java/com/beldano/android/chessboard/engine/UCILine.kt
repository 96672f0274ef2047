/*
 * Holds one engine line's depth, score, score type and move text. Any score type other than "cp"
 * counts as mate, and the moves are split on spaces with blanks dropped.
 */
package com.beldano.android.chessboard.engine

class UCILine {
    var depth = 0
        private set

    var score = 0
        private set

    private var scoreType: String = "cp"

    fun isMateScore() = scoreType != "cp"

    private var line = ""

    fun setLine(depth: Int, scoreType: String, score: Int, line: String) {
        this.depth = depth
        this.score = score
        this.scoreType = scoreType
        this.line = line
    }

    fun getMoves() = line.split(" ").filter { it.isNotBlank() }
}
