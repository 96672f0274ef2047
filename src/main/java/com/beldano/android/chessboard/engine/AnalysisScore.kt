/*
 * Holds an engine score as centipawns or a mate distance, and converts it for comparison and
 * display.
 */
package com.beldano.android.chessboard.engine

import java.util.Locale

class AnalysisScore
{
    private var score: Int

    private var isMate: Boolean

    // A mate score becomes 30000 minus its distance, so 5 and -5 both give 29995; centipawns pass
    // through unchanged.
    val cpScore: Int
        get() { return if (isMate) (30000 - Math.abs(score)) else score }

    companion object

    // here true means white is to move
    fun getAbsoluteCPScore(isWhiteToMove: Boolean): Int {
        if (isMate) {
            // Unlike cpScore, this keeps the mate sign: -5 gives -29995, which is then negated
            // when black is to move.
            val v = (30000 - Math.abs(score)) * Integer.signum(score)
            return if (isWhiteToMove) v else -v
        }
        else {
            return if (isWhiteToMove) cpScore else -cpScore
        }
    }

    fun getVisualScore(isWhiteToMove: Boolean): String {
        if (isMate) {
            val m = "#"
            return m + Math.abs(score)
        } else { // centipawns
            val v = score / 100.0
            // Locale.US keeps a dot as the separator. A score of 123 shows as "+1.2" for white to
            // move and "-1.2" for black.
            return String.format(Locale.US, "%+.1f", if (isWhiteToMove) v else -v)
        }
    }

    constructor(score: Int, isMate: Boolean) {
        this.score = score
        this.isMate = isMate

        if(!isMate) {
            setCPScore(score)
        }
    }

    private fun setMateScore(score: Int) {
        this.score = score
        this.isMate = true
    }

    private fun setCPScore(score: Int) {
        // A centipawn score above 29900 is stored as a mate distance, e.g. 29995 becomes mate 5,
        // and cpScore returns 29995 again.
        if (score > 29900) {
            setMateScore(30000 - Math.abs(score))
        } else {
            this.score = score
            isMate = false
        }
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is AnalysisScore) return false

        if (score != other.score) return false
        if (isMate != other.isMate) return false

        return true
    }

    override fun hashCode(): Int {
        var result = score.hashCode()
        result = 31 * result + isMate.hashCode()
        return result
    }

    override fun toString(): String {
        return "AnalysisScore(score=$score, isMate=$isMate)"
    }

}
