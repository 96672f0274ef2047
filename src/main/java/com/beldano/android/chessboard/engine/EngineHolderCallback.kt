/*
 * Receives init status, errors, and interim and final analysis results from EngineHolder's
 * handler.
 */
package com.beldano.android.chessboard.engine

interface EngineHolderCallback {
    fun onEngineInitialized(result: Boolean)
    fun onEngineError(errorMessage: String)
    fun onAnalysisInfo(result: AnalysisResult)
    fun onAnalysisResult(result: AnalysisResult)
}
