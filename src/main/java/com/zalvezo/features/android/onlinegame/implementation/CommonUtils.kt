/*
 * Converts time-control settings into PGN header text and maps server game stop reasons onto
 * chessboard stop events. All three functions are pure and share no state.
 */
package com.zalvezo.features.android.onlinegame.implementation

import com.zalvezo.network.data.GameStopReason
import com.beldano.android.chessboard.ui.StopEvent
import java.util.Locale

object CommonUtils {
    fun timeControlTypeToPGN(minute: Int, increment: Int): String {
        // Sums the minutes with any positive increment, so 3 minutes plus a 2 increment gives 5,
        // which falls in 3..10 and yields " Blitz" with its leading space.
        return when (minute + if (increment <= 0) 0 else increment) {
            in Int.MIN_VALUE..0 -> ""
            in 1..2 -> " Bullet"
            in 3..10 -> " Blitz"
            else -> " Standard"
        }
    }

    fun timeControlToPGN(minute: Int, increment: Int): String {
        return when {
            minute <= 0 && increment <= 0 -> "-"
            // Minutes become seconds, so 5 minutes with a 3 increment gives "300+3". Locale.US
            // keeps the digits ASCII.
            increment > 0 -> String.format(Locale.US, "%d+%d", minute * 60, increment)
            else -> (minute * 60).toString()
        }
    }

    fun convertGameStopReasonToStopEvent(gameStopReason: GameStopReason): StopEvent {
        return when (gameStopReason) {
            GameStopReason.None -> StopEvent.NONE
            GameStopReason.WhiteCheckmates,
            GameStopReason.BlackResigns,
            GameStopReason.BlackLeftTournament,
            GameStopReason.BlackFlag,
            GameStopReason.AdjudgeWhite -> StopEvent.WHITE_WIN
            GameStopReason.BlackCheckmates,
            GameStopReason.WhiteResigns,
            GameStopReason.WhiteLeftTournament,
            GameStopReason.WhiteFlag,
            GameStopReason.AdjudgeBlack -> StopEvent.BLACK_WIN
            GameStopReason.Stalemate -> StopEvent.STALEMATE
            GameStopReason.DrawRepetition -> StopEvent.DRAW_ON_REPETITION
            GameStopReason.Draw50Moves -> StopEvent.DRAW_50_MOVES
            // Draws by material, agreement or adjudication, double defeats, aborts and any reason
            // not listed all map to DRAW_ON_MATERIAL.
            GameStopReason.DrawNoMaterial,
            GameStopReason.DrawAgreement,
            GameStopReason.AdjudgeDraw,
            GameStopReason.AdjudgeDefeat,
            GameStopReason.DefeatBoth,
            GameStopReason.Abort -> StopEvent.DRAW_ON_MATERIAL
            else -> StopEvent.DRAW_ON_MATERIAL
        }
    }
}
