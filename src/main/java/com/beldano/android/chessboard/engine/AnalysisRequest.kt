/*
 * Carries the parameters of one engine query, including the position as FEN.
 */
package com.beldano.android.chessboard.engine

data class AnalysisRequest(
    val time: Int,
    val depth: Int,
    val fen: String,
    val linesCount: Int,
    val isPlayMode: Boolean,
    val ELO: Int,
    val infinite: Boolean)
