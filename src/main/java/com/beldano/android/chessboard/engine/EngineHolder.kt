/*
 * Wraps a chess engine behind one analysis front end and delivers its output to the caller's
 * callback on the main thread. Subclasses post messages with codes 0 to 3 to the shared handler,
 * which casts obj to the matching type and calls the matching callback method. startAnalysis
 * settles finished games itself and passes only playable positions to performAnalysis.
 */
package com.beldano.android.chessboard.engine

import android.annotation.SuppressLint
import android.os.Handler
import android.os.Looper
import android.os.Message
import com.beldano.gamer.Game

abstract class EngineHolder(protected val callback: EngineHolderCallback) {
    /**
     * Bound to the main looper, so callbacks run on the UI thread whatever thread posts; obj must
     * have the type its code expects or the cast throws.
     */
    protected val handler = @SuppressLint("HandlerLeak")
    object : Handler(Looper.getMainLooper()) {
        override fun handleMessage(msg: Message) {
            when (msg.what) {
                0 -> callback.onEngineInitialized(msg.obj as Boolean)
                1 -> callback.onEngineError(msg.obj as String)
                2 -> callback.onAnalysisInfo(msg.obj as AnalysisResult)
                3 -> callback.onAnalysisResult(msg.obj as AnalysisResult)
                else -> super.handleMessage(msg)
            }
        }
    }

    open val engineName = ""

    fun startAnalysis(request: AnalysisRequest) {
        val g = Game()
        g.loadFen(request.fen)
        // Checkmate gets a final result without the engine: one empty line per requested line,
        // each with a mate score of 0.
        if (g.isPlayerMate) {
            val lines = List(request.linesCount) { AnalysisLine(0, AnalysisScore(0, true), listOf()) }
            handler.obtainMessage(3,
                AnalysisResult(
                    request,
                    "",
                    lines
                )
            ).sendToTarget()
            return
        }
        // Stalemate or insufficient material gets the same empty lines, but with a non-mate score
        // of 0.
        if (g.isStalemate || g.isDrawOnMaterial) {
            val lines = List(request.linesCount) { AnalysisLine(0, AnalysisScore(0, false), listOf()) }
            handler.obtainMessage(3,
                AnalysisResult(
                    request,
                    "",
                    lines
                )
            ).sendToTarget()
            return
        }
        performAnalysis(request)
    }

    abstract fun initEngine()
    abstract fun performAnalysis(request: AnalysisRequest)
    abstract fun unloadEngine()
    abstract fun stopEngine()

}
