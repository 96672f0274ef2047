/*
 * Pairs an engine reply with its request; getBestLine needs at least one line, since get indexes
 * directly.
 */
package com.beldano.android.chessboard.engine

data class AnalysisResult(
    val request: AnalysisRequest,
    val bestMove: String,
    private val lines: List<AnalysisLine>) {

    fun get(index: Int): AnalysisLine {
        return lines[index]
    }

    fun getBestLine(): AnalysisLine = get(0)

    fun getLinesCount(): Int = lines.size

}
