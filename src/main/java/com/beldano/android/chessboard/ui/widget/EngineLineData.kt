package com.beldano.android.chessboard.ui.widget

import com.beldano.android.chessboard.engine.AnalysisLine
import com.beldano.gamer.Game
import com.beldano.gamer.Move
import com.beldano.gamer.PlayerColor

class EngineLineData {
    val game = Game()
    var score: String = ""
        private set
    var line: String = ""
        private set
    var engineFullLine: String = ""
        private set


    /**
     * Overrides internal game representation as a single line.
     */
    fun overrideLine(str: String) {
        // Only score and line are reset; engineFullLine keeps its last value.
        score = ""
        line = str
        game.clear()
    }

    /**
     * Sets the score, the short line and the full line from the engine result,
     * overriding internal game representation.
     *
     * @param fen initial position
     * @param analysisLine the line produced by engine
     * @param playerColor player color (the score is shown from its side)
     */
    fun addResult(fen: String, analysisLine: AnalysisLine, playerColor: PlayerColor) {
        // The argument is true only when the player is white, so the score is shown from the
        // player's side.
        score = analysisLine.score.getVisualScore(playerColor == PlayerColor.white)
        // The same game is reused for both parses. After this method it holds the full line, not
        // the short one.
        line = parseEngineLine(fen, analysisLine.shortMoves())

        // The score and the moves are separated by two spaces.
        engineFullLine = "$score  ${parseEngineLine(fen, analysisLine.moves)}"
    }



    /**
     * Parse line received from the engine and convert it to the game in PGN format.
     *
     * @param fen the position from which the moves are parsed
     * @param moves the list of moves
     * @return game in PGN format
     */
    private fun parseEngineLine(fen: String, moves: List<String>): String {
        game.loadFen(fen)
        try {
            // Blank move tokens are skipped rather than parsed.
            for (moveData in moves.filter { it.isNotBlank() }) {
                game.lnAdd(Move(moveData))
            }
        } catch (ignored: Throwable) { // in case of parsing error clears the game
            game.clear()
        }
        return game.formPgnMainLine(0, true)
    }
}
