/*
 * Reviews a game backward. It copies the game and starts at the final position. For each position
 * it sends the FEN to an outside engine as a Handler message, then grades the played move from the
 * change between consecutive evaluations. start sends the first request. Each matching
 * onAnalysisReceived updates curCounter and lastEval, may send a mark, steps one position back and
 * requests again. saveState and loadState carry that state across a Bundle.
 */
package com.beldano.android.chessboard.engine

import android.os.Bundle
import android.os.Message
import com.beldano.android.ui.StaticHandler
import com.beldano.gamer.Game
import kotlin.math.abs

class AnalyseCore (private val callback: StaticHandler) {
    private var isStarted = false
    private val analyseStrategy = AnalyseStrategy()
    private val game = Game()

    private var stepsTotal = 0
    /**
     * Index of the position being analysed; it starts at the line length and counts down to 2.
     */
    private var curCounter = 0
    /**
     * Evaluation of the previously analysed, later position; it is 0 before the first result.
     */
    private var lastEval = 0

    companion object

    data class AnalysisMark(
        val evalMistake: Int,
        val mark: String,
        val analysisResult: AnalysisResult,
        val insertMoves: Boolean)

    fun start(initial: Game): Boolean {
        val pgn: String = initial.formPgnHeader() + initial.formPgnCurrentLine(false)

        // Set the original game
        try {
            game.loadPgn(pgn)
        } catch (e: Game.NativeGamerException) {
            throw RuntimeException("Failed to load PGN: $pgn")
        }
        curCounter = game.currentLineSize
        // Three moves or fewer is too short to analyse
        if (curCounter <= 3) return false
        stepsTotal = curCounter
        lastEval = 0
        isStarted = true

        // Notify the client
        game.lnGoTo(curCounter)
        /**
         * The first progress message has arg1 0, because curCounter still equals stepsTotal.
         */
        reportPercent()
        requestCurrentAnalysis()

        return true
    }


    /**
     * onAnalysisReceived also calls this once fewer than three positions remain; it clears the
     * flag and sends message 19.
     */
    fun stop() {
        isStarted = false
        reportFinished()
    }

    fun saveState(state: Bundle) {
        state.putString("an_game", game.formPgn())
        state.putInt("an_st_total", stepsTotal)
        state.putInt("an_cur_counter", curCounter)
        state.putInt("an_last_eval", lastEval)
        state.putBoolean("an_started", isStarted)
    }

    /**
     * Keys must match saveState. The game is restored before lnGoTo so the saved counter addresses
     * the restored line, and a new request is sent only if a review was running.
     */
    fun loadState(state: Bundle) {
        game.loadPgn(state.getString("an_game"))
        stepsTotal = state.getInt("an_st_total", 0)
        curCounter = state.getInt("an_cur_counter", 0)
        lastEval = state.getInt("an_last_eval", 0)
        isStarted = state.getBoolean("an_started", false)

        game.lnGoTo(curCounter)
        if (isStarted) requestCurrentAnalysis()
    }

    fun isStarted(): Boolean = isStarted

    fun onAnalysisReceived(result: AnalysisResult) {
        // Drops a result for any position other than the current one, such as a reply to an
        // earlier request.
        if (game.fen != result.request.fen) return
        val curEval = result.getBestLine().score.cpScore
        // Skipped for the first result, the final position, because no later evaluation exists
        // yet.
        if (curCounter < stepsTotal) {
            val bestMove = game.getLnMove(game.lnDone).toFlashString()
            // Only moves that differ from the engine's best move can be marked
            if (result.bestMove != bestMove) {
                // For non-mate scores the two evaluations are added, e.g. 50 and 120 give 170. A
                // cpScore above 29900 subtracts instead, e.g. 29995 and 200 give 29795.
                val blunder = abs(if (curEval > 29900) curEval - lastEval else curEval + lastEval)
                // The size of curEval picks the threshold row. With abs 50 the base-70 row
                // applies, and a delta of 170 passes its 150 mistake threshold, giving "?".
                val mark = analyseStrategy.getMark(abs(curEval), blunder)
                if (mark.isNotEmpty()) {
                    val insert = analyseStrategy.needInsertMoves(abs(curEval), blunder)
                    // evalMistake carries lastEval, the evaluation before this result replaces it.
                    reportMark(AnalysisMark(lastEval, mark, result, insert))
                }
            }
        }
        lastEval = curEval
        curCounter--
        reportPercent()
        // Positions from stepsTotal down to 3 are analysed. A line of 10 gets 8 requests, and the
        // final progress message has arg1 equal to arg2.
        if (curCounter < 3) {
            stop()
        } else {
            game.lnGoTo(curCounter)
            requestCurrentAnalysis()
        }
    }

    /**
     * Sends message 16 with the FEN as obj; the walk continues only when a reply reaches
     * onAnalysisReceived.
     */
    private fun requestCurrentAnalysis() {
        // Ask engine to perform analysis
        Message.obtain(callback, 16, game.fen).sendToTarget()
    }

    private fun reportMark(mark: AnalysisMark) {
        Message.obtain(callback, 17, mark).sendToTarget()
    }

    private fun reportPercent() {
        // arg1 is steps done; arg2 is the span stepsTotal - 2.
        Message.obtain(callback, 18, stepsTotal - curCounter, stepsTotal - 2).sendToTarget()
    }

    private fun reportFinished() {
        Message.obtain(callback, 19).sendToTarget()
    }

    private data class AnalyseMarking(
        val baseEval: Int,
        val warningThreshold: Int,
        val mistakeThreshold: Int,
        val blunderThreshold: Int) {
        companion object

        /**
         * The largest threshold is checked first so that the strongest mark wins. Below
         * warningThreshold the result is empty, which the caller treats as no mark.
         */
        fun getMark(delta: Int): String {
            return if (delta >= blunderThreshold) "??" else if (delta >= mistakeThreshold) "?" else if (delta >= warningThreshold) "?!" else ""
        }

        /**
         * With the ascending thresholds used in the list, this is true exactly when getMark
         * returns a mark.
         */
        fun needInsertMoves(delta: Int): Boolean {
            return delta >= warningThreshold
        }
    }

    private class AnalyseStrategy {
        /**
         * Rows are in ascending baseEval order, which getMarking relies on.
         */
        private val markings: List<AnalyseMarking> = listOf(
            AnalyseMarking(70, 90, 150, 350),
            AnalyseMarking(200, 120, 250, 500),
            AnalyseMarking(400, 200, 300, 600),
            AnalyseMarking(600, 280, 400, 700),
            AnalyseMarking(950, 400, 500, 1000),
            AnalyseMarking(32768, 500, 700, 5000))

        fun getMark(source: Int, delta: Int): String {
            return getMarking(source).getMark(delta)
        }

        fun needInsertMoves(source: Int, delta: Int): Boolean {
            return getMarking(source).needInsertMoves(delta)
        }

        /**
         * Returns the first row whose baseEval is at least source, e.g. 300 selects base 400. The
         * last row is the fallback for sources above 32768.
         */
        private fun getMarking(source: Int): AnalyseMarking {
            for (a in markings) {
                if (source <= a.baseEval) return a
            }
            return markings[markings.size - 1]
        }
    }
}
