/*
 * Keeps a fixed number of UCILine slots, created up front, that updates overwrite by index;
 * out-of-range indexes are ignored. The slots are turned into AnalysisLine values for results.
 */
package com.beldano.android.chessboard.engine

class UCILineList(count: Int) {
    private val lines = mutableListOf<UCILine>()

    init {
        repeat(count) {
            lines.add(UCILine())
        }
    }

    fun update(index: Int, depth: Int, scoreType: String, score: Int, line: String) {
        if (index < 0 || index >= lines.size) return
        lines[index].setLine(depth, scoreType, score, line)
    }

    fun getAnalysisLines() = lines.map {
        AnalysisLine(it.depth, AnalysisScore(it.score, it.isMateScore()), it.getMoves())
    }
}
