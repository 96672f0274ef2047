/*
 * Runs every call into the native Strelka engine on one worker thread and reports back through the
 * handler given to start. start, stop and requestAnalysis each queue a task on the single-thread
 * pool, so the tasks run in submission order. The handler stays null until the start task runs,
 * and the posts before that are skipped. stopAnalysis bumps a counter that cancels requests queued
 * earlier but not yet run. Each analysis sets the position, runs a blocking search and posts the
 * final result with code 3.
 */
package com.beldano.android.chessboard.engine

import android.os.Handler
import com.beldano.strelka.StrelkaAPI
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

object StrelkaAnalysisThread {
    private var handler: Handler? = null;
    private val threadPool: ExecutorService = Executors.newFixedThreadPool(1)
    private var engineLoaded = false
    /**
     * Guards engineLoaded and the native calls, which makes a repeated init or deinit a no-op.
     */
    private val strelkaLock = Object()
    /**
     * Volatile so the worker thread's comparison sees increments made from the caller's thread.
     */
    @Volatile private var stopCount = 0


    fun start(callerHandler: Handler) {
        threadPool.submit {
            handler = callerHandler
            initEngine()
        }
    }

    fun stop() {
        threadPool.submit {
            deInitEngine()
        }
    }

    fun requestAnalysis(request: AnalysisRequest) {
        // Snapshot taken on the calling thread: a request queued at count 2 is skipped if
        // stopAnalysis raises the count to 3 before the request runs.
        val stops = stopCount
        threadPool.submit {
            // Dropped when stopAnalysis ran after this request was queued.
            if (stops == stopCount) analyseData(request)
        }
    }

    fun stopAnalysis() {
        stopCount++
    }

    private fun initEngine() {
        synchronized(strelkaLock) {
            if (!engineLoaded) {
                StrelkaAPI.initEngine()
                engineLoaded = true
            }
        }
        // Reports success with code 0 even when the engine was already loaded.
        handler?.obtainMessage(0, true)?.sendToTarget()
    }

    private fun deInitEngine() {
        synchronized(strelkaLock) {
            if (engineLoaded) {
                StrelkaAPI.deInitEngine()
                engineLoaded = false
            }
        }
    }

    private fun analyseData(request: AnalysisRequest) {
        synchronized(strelkaLock) {
            StrelkaAPI.setupPosition(request.fen)
            StrelkaAPI.runAnalysis(request.linesCount, request.time, "", request.depth)
            handler?.obtainMessage(3, getAnalysisResult(request))?.sendToTarget()
        }
    }

    private fun getAnalysisResult(request: AnalysisRequest): AnalysisResult {
        val lines = mutableListOf<AnalysisLine>()
        // Builds one line per requested index; a nonzero mate value takes priority over the
        // centipawn score, and null moves are left out.
        for (lineIndex in 0 until request.linesCount) {
            val moves = mutableListOf<String>()
            val mateScore = StrelkaAPI.getMate(lineIndex)
            val score = if (mateScore != 0) AnalysisScore(mateScore, true)
            else AnalysisScore(StrelkaAPI.getCP(lineIndex), false)
            for (moveIndex in 0 until StrelkaAPI.getMovesCount(lineIndex)) {
                val move = StrelkaAPI.getMove(lineIndex, moveIndex)
                if (move != null) {
                    moves.add(move)
                }
            }
            lines.add(AnalysisLine(request.depth, score, moves))
        }
        return AnalysisResult(
            request.copy(),
            StrelkaAPI.getMove(0, 0) ?: "",
            lines
        )
    }
}
