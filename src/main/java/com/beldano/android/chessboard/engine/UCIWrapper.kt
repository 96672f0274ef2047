/*
 * Runs a UCI chess engine as a child process: commands go to its standard input, and a background
 * thread parses its standard output and posts results to the given Handler. init starts the
 * process and the reader thread, then sends "uci". The reader records the engine name, MultiPV
 * support and Elo range until "uciok", which it reports. analyze then sets strength and line
 * count, sends the position and a go command, and the reader turns each info line into an updated
 * line list and each bestmove into a final result. The volatile flags are shared by the calling
 * thread and the reader thread.
 */
package com.beldano.android.chessboard.engine

import android.annotation.SuppressLint
import android.os.Handler
import com.beldano.android.DebugLog
import java.io.BufferedReader
import java.io.InputStreamReader
import java.io.OutputStreamWriter
import java.io.PrintWriter

/**
 * A wrapper for UCI-protocol engine executable
 * @param handler a handler for messages from the engine
 */
class UCIWrapper(private val handler: Handler) {

    /**
     * Null until init succeeds, and again after quit or a reader failure; sendCommand does nothing
     * while it is null.
     */
    private var process: Process? = null
    private var writer: PrintWriter? = null
    private var reader: BufferedReader? = null
    private var errorReader: BufferedReader? = null

    /**
     * Written by analyze on the caller's thread and read by the reader thread when it builds an
     * AnalysisResult; an info or bestmove line parsed before the first analyze makes
     * requireNotNull throw, which ends the reader loop as an engine error.
     */
    @Volatile
    private var request: AnalysisRequest? = null
    @Volatile
    private var lines: UCILineList? = null
    /**
     * Set when analyze starts while a search is still running: info lines are then ignored, and
     * the next bestmove, which belongs to the stopped search, is swallowed and clears the flag.
     */
    @Volatile
    private var skipBestMove = false
    /**
     * Set by stop and quit so that the end of stream or an exception caused by shutting down is
     * not reported as an engine error; only init clears it.
     */
    @Volatile
    private var stopping = false
    /**
     * True from the end of analyze until a bestmove that is not skipped arrives.
     */
    @Volatile
    private var analysing = false

    /**
     * Filled in by the reader thread from option lines during the handshake, and read by analyze.
     */
    private var supportMultiPV = false
    private var supportELO = false
    /**
     * Bounds taken from the engine's UCI_Elo option, used to clamp the requested Elo.
     */
    private var minELO = 0
    private var maxELO = 0

    /**
     * The engine name
     */
    var engineName = "UCI"
        private set



    @SuppressLint("LongLogTag")
    fun init(sEnginePath: String) {
        try {
            DebugLog.Info(LOG_TAG, "initializing $sEnginePath")

            // Runtime.exec(String) splits the string on whitespace, so it is run as a command line
            // rather than as a single path.
            val process = Runtime.getRuntime().exec(sEnginePath)

            reader = BufferedReader(InputStreamReader(process.inputStream))
            writer = PrintWriter(OutputStreamWriter(process.outputStream))
            errorReader = BufferedReader(InputStreamReader(process.errorStream))
            // Stored only after all three streams exist, because sendCommand treats a non-null
            // process as ready to write.
            this.process = process

            stopping = false
            // The reader must be running before "uci" is sent so that the handshake replies are
            // consumed.
            UCIThread().start()

            sendCommand("uci")
        } catch (e: java.lang.Exception) {
            // If exec or stream setup fails, the exception is logged and passed on to the caller.
            DebugLog.Error(LOG_TAG, "init error: $e")
            // Rethrow exception for the caller to handle
            throw e
        }
    }

    /**
     * Sends analysis/play request to the engine
     */
    fun analyze(request: AnalysisRequest) {
        // skip best move, if there is one in progress
        synchronized(this) {
            // Uses the same lock as handleBestMove, so checking analysing and clearing
            // skipBestMove cannot interleave; if a search is running, the stop below makes the
            // engine emit a bestmove for the old position, and this flag makes it be dropped.
            skipBestMove = analysing
        }

        // stop current analysis if there is one
        sendCommand(ENGINE_STOP)

        sendCommand(ENGINE_NEW_GAME)

        // limit the best move with the ELO
        if (request.isPlayMode && supportELO) {
            // Clamps into the engine's range, e.g. min 1350, max 2850: a request of 3000 sends
            // 2850 and a request of 800 sends 1350.
            val elo = Math.max(minELO, Math.min(maxELO, request.ELO))
            sendCommand(ENGINE_LIMIT_ELO)
            sendCommand("$ENGINE_SET_ELO $elo")
        } else if (supportELO) {
            // Outside play mode the strength limit is switched off, so analysis after a played
            // game runs at full strength.
            sendCommand(ENGINE_UNLIMIT_ELO)
        }

        // set lines number
        if (!request.isPlayMode && request.linesCount > 1) {
            // Sent whether or not the engine advertised MultiPV.
            sendCommand("$ENGINE_MULTI_PV ${request.linesCount}")
        }

        // set the position to analyse
        sendCommand(ENGINE_POSITION + " " + request.fen)
        // The old line list is replaced; stale info from the stopped search is kept out of it by
        // skipBestMove.
        this.request = request
        this.lines = UCILineList(request.linesCount)

        if (request.infinite) {
            sendCommand(ENGINE_ANALYZE_INFINITE)
        } else {
            // For example, time 5000 and depth 20 give "go movetime 5000 depth 20"; UCI movetime
            // is in milliseconds.
            sendCommand("$ENGINE_ANALYZE_TIME ${request.time} $ENGINE_ANALYZE_DEPTH ${request.depth}")
        }

        analysing = true
    }


    /**
     * Stops currently running analysis
     */
    fun stop() {
        // The bestmove the engine answers with is still handled and reported normally.
        stopping = true
        sendCommand(ENGINE_STOP)
    }

    /**
     * Quits the engine and destroys its process
     */
    fun quit() {
        stopping = true
        sendCommand(ENGINE_QUIT)

        // Destroying the process closes its streams, so the reader's readLine ends or throws;
        // stopping keeps that from being reported.
        process?.let {
            it.destroy()
            process = null
        }
    }


    /**
     * Sends command to the engine
     */
    @SuppressLint("LongLogTag")
    private fun sendCommand(s: String) {
        // Silently ignored before init and after quit or a reader failure.
        if (process == null) {
            return
        }
        // The PrintWriter has no auto-flush, so without flush the engine would never see the
        // command.
        writer?.println(s)
        writer?.flush()
        DebugLog.Info(LOG_TAG, "sendCommand: $s")
    }

    /**
     * Reads engine output to receive position evaluations and hints
     */
    @SuppressLint("LongLogTag")
    private inner class UCIThread : Thread() {
        override fun run() {

            var line: String?
            var index = 0
            while (true) {
                try {
                    line = reader?.readLine()
                    DebugLog.Info(LOG_TAG, "$index» $line")
                    // Null means the engine closed its output, usually because it exited.
                    if (line == null) {
                        handleError()
                        return
                    }
                    // Handlers are tried in order and the first that returns true ends the chain;
                    // lines that no handler matches are ignored.
                    if (handleUciOk(line) ||
                        handleName(line) ||
                        handleMultiPVOption(line) ||
                        handleEloOption(line) ||
                        handleInfo(line) ||
                        handleBestMove(line)
                    ) {
                        // line was handled
                    }
                } catch (e: Exception) {
                    // Any read or parse failure ends the thread and kills the engine.
                    if (!stopping) {
                        handler.obtainMessage(MSG_ENGINE_ERROR, e.toString()).sendToTarget()
                    }
                    if (process != null) {
                        process?.destroy()
                        process = null
                    }
                    return
                }
                index++
            }

        }

        /**
         * Reads error stream and reports it to the handler
         */
        fun handleError() {
            if (stopping) return

            // readLines blocks until the engine's error stream closes; lines are joined with ", ".
            val errors = errorReader?.readLines()?.joinToString() ?: ""

            if (errors.isNotEmpty()) {
                handler.obtainMessage(MSG_ENGINE_ERROR, errors).sendToTarget()
            } else {
                handler.obtainMessage(MSG_ENGINE_ERROR, "Unable to read engine response").sendToTarget()
            }
        }

        /**
         * Checks that uciok is received
         */
        fun handleUciOk(line: String): Boolean {
            val isOK = line == ENGINE_UCI_OK

            if (isOK) {
                // The MultiPV flag is reliable here because UCI engines send their option lines
                // before uciok.
                handler.obtainMessage(MSG_ENGINE_UCI_OK, supportMultiPV).sendToTarget()
            }

            return isOK
        }

        /**
         * Retrieves an engine name from the line
         */
        fun handleName(line: String): Boolean {
            // The pattern is not anchored, so it matches "id name " anywhere in the line and takes
            // the rest.
            val match = PATTERN_NAME.find(line) ?: return false
            engineName = match.groupValues[1]
            return true
        }

        /**
         * Remembers whether or not engine supports MultiPV option
         */
        fun handleMultiPVOption(line: String): Boolean {
            // matches needs the whole line to start with "option name MultiPV".
            val support = line.matches(PATTERN_OPTION_MULTIPV)
            if (support) {
                supportMultiPV = true
            }
            return support
        }

        /**
         * Remembers whether and what ELO options engine supports
         */
        fun handleEloOption(line: String): Boolean {
            val match = PATTERN_OPTION_ELO.find(line) ?: return false
            supportELO = true
            // Both groups may match empty text, in which case parseInt throws and the reader loop
            // stops with an error.
            minELO = Integer.parseInt(match.groupValues[1])
            maxELO = Integer.parseInt(match.groupValues[2])
            return true
        }

        /**
         * Updates currently displayed analysis lines
         */
        private fun handleInfo(line: String): Boolean {
            // Only info lines that carry depth, score and pv, in that order, match; others such as
            // currmove reports fall through unhandled.
            val match = PATTERN_INFO.find(line) ?: return false

            if (skipBestMove) {
                // The line is consumed without updating, because it belongs to a superseded
                // search.
                return true
            }

            // handle nums
            val matchLine = PATTERN_MULTIPV_VALUE.find(line)
            val lineNum = if (matchLine != null) {
                // multipv is 1-based, e.g. "multipv 3" gives index 2; without it the line goes to
                // index 0.
                Integer.parseInt(matchLine.groupValues[1]) - 1
            } else {
                0
            }

            // Passes depth, score kind ("cp" or "mate"), score value and the pv move text.
            lines?.update(
                    lineNum,
                    Integer.parseInt(match.groupValues[1]),
                    match.groupValues[2],
                    Integer.parseInt(match.groupValues[3]),
                    match.groupValues[4])

            // Every matching info line posts a full snapshot of all lines.
            handler.obtainMessage(
                    MSG_ENGINE_INFO,
                    AnalysisResult(requireNotNull(request), "", requireNotNull(lines).getAnalysisLines())
            ).sendToTarget()

            return true
        }

        /**
         * Picks the bestmove and reports it
         */
        private fun handleBestMove(line: String): Boolean {
            // Group 1 is the move; any tail such as " ponder e7e5" is ignored, so "bestmove e2e4
            // ponder e7e5" reports e2e4.
            val match = PATTERN_BESTMOVE.find(line) ?: return false

            // Locks the outer instance to match the lock in analyze; exactly one bestmove is
            // swallowed per skip.
            synchronized(this@UCIWrapper) {
                if (skipBestMove) {
                    skipBestMove = false
                    return true
                }

                analysing = false
            }

            handler.obtainMessage(
                    MSG_ENGINE_BESTMOVE,
                    AnalysisResult(requireNotNull(request), match.groupValues[1], requireNotNull(lines).getAnalysisLines())
            ).sendToTarget()

            return true
        }

    }

    /**
     * The codes are the Message.what values the handler receives; obj is a Boolean for uciok, a
     * String for errors, and an AnalysisResult for info and bestmove.
     */
    companion object {
        private const val LOG_TAG = "UCIWrapper"
        // handler message codes
        private const val MSG_ENGINE_UCI_OK = 0
        private const val MSG_ENGINE_ERROR = 1
        private const val MSG_ENGINE_INFO = 2
        private const val MSG_ENGINE_BESTMOVE = 3
        // engine commands
        private const val ENGINE_UCI_OK = "uciok"
        private const val ENGINE_MULTI_PV = "setoption name MultiPV value"
        private const val ENGINE_LIMIT_ELO = "setoption name UCI_LimitStrength value true"
        private const val ENGINE_UNLIMIT_ELO = "setoption name UCI_LimitStrength value false"
        private const val ENGINE_SET_ELO = "setoption name UCI_Elo value"
        private const val ENGINE_NEW_GAME = "ucinewgame"
        private const val ENGINE_POSITION = "position fen"
        private const val ENGINE_ANALYZE_INFINITE = "go infinite"
        private const val ENGINE_ANALYZE_TIME = "go movetime"
        private const val ENGINE_ANALYZE_DEPTH = "depth"
        private const val ENGINE_STOP = "stop"
        private const val ENGINE_QUIT = "quit"

        // regular expressions
        private val PATTERN_NAME = "id name (.*)".toRegex()
        private val PATTERN_OPTION_MULTIPV = "option name MultiPV.*?".toRegex()
        private val PATTERN_OPTION_ELO = "option name UCI_Elo.*? min ([\\d]*) max ([\\d]*)".toRegex()
        private val PATTERN_INFO = "info.*? depth ([\\d-]*).*? score (cp|mate) ([\\d-]*).*? pv (.*)".toRegex()
        private val PATTERN_MULTIPV_VALUE = ".*? multipv ([\\d]+).*?".toRegex()
        private val PATTERN_BESTMOVE = "bestmove ([\\S\\d=]*)( .*)?".toRegex()
    }

}
