/*
 * Holds the active ChessSettings and runs startup setup. init stores the given settings and writes
 * each board preference back with the value its getter returns, so every one is saved explicitly.
 * It then points Game at the piece-letter table chosen by the stored notation setting. Until init
 * runs, boardSettings is a plain ChessSettings with the base defaults.
 */
package com.beldano.android.chessboard.utils

import android.content.Context

import com.beldano.android.chessboard.ChessBoardPreferences
import com.beldano.gamer.Game

object ChessSettingsManager {

    /**
     * Only init can replace it, because the setter is private.
     */
    var boardSettings: ChessSettings = ChessSettings()
        private set

    fun init(context: Context, settings: ChessSettings) {
        boardSettings = settings

        // при первом запуске - указываем настройки по-умолчанию

        ChessBoardPreferences.putPiecePreferences(
            context,
            ChessBoardPreferences.getPiecePreferences(context)
        ) // это не ошибка

        ChessBoardPreferences.putBoardPreferences(
            context,
            ChessBoardPreferences.getBoardPreferences(context)
        )

        ChessBoardPreferences.putMarkerPreferences(
            context,
            ChessBoardPreferences.getMarkerPreferences(context)
        )

        ChessBoardPreferences.putBrowseLayout(
            context,
            ChessBoardPreferences.getBrowseLayout(context)
        )

        ChessBoardPreferences.putNightModeStatus(
            context,
            ChessBoardPreferences.getNightModeStatus(context)
        )

        val nationalized = ChessBoardPreferences.getNotaNationalized(context)
        ChessBoardPreferences.putNotaNationalized(
            context,
            nationalized
        )
        // Only 1 and 2 change Game's table here; 0 or any other value leaves whatever table Game
        // already holds.
        when (nationalized) {
            1 -> {
                Game.setNationalTable(ChessUtils.getNationalTable(context))
            }
            2 -> {
                Game.setNationalTable(ChessUtils.getFigurineTable(context))
            }
        }
    }
}
