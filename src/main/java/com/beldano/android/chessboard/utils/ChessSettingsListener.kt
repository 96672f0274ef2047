/*
 * Reacts to shared-preference edits that change how the board or notation looks. Each incoming key
 * is compared with keys read from string resources through the subclass-supplied getContext. A
 * piece-set change clears DrawableFactory and a board-set change clears BoardFactory, and either
 * one then calls onBoardPreferenceChanged. A notation change rebuilds Game's national table. Any
 * other key, or a null key, matches no branch and is ignored.
 */
package com.beldano.android.chessboard.utils

import android.content.Context
import android.content.SharedPreferences

import com.beldano.android.chessboard.BoardFactory
import com.beldano.android.chessboard.ChessBoardPreferences
import com.beldano.android.chessboard.DrawableFactory
import com.beldano.android.chessboardlibrary.R
import com.beldano.gamer.Game

abstract class ChessSettingsListener : SharedPreferences.OnSharedPreferenceChangeListener {

    abstract fun getContext() : Context

    override fun onSharedPreferenceChanged(
        sharedPreferences: SharedPreferences?, key: String?
    ) {
        when (key) {
            getContext().getString(R.string.pref_board_piece_key) -> {
                // The factory is cleared before the hook runs, so any redraw done in
                // onBoardPreferenceChanged starts from the reset factory.
                DrawableFactory.clear()
                onBoardPreferenceChanged()
            }
            getContext().getString(R.string.pref_board_board_key) -> {
                BoardFactory.clear()
                onBoardPreferenceChanged()
            }
            getContext().getString(R.string.pref_nota_nationalize_key) -> {
                getContext().let {
                    Game.setNationalTable(
                        when (ChessBoardPreferences.getNotaNationalized(it)) {
                            1 -> {
                                ChessUtils.getNationalTable(it)
                            }
                            0 -> {
                                ChessUtils.getInternationalTable(it)
                            }
                            else ->{
                                ChessUtils.getFigurineTable(it)
                            }
                        }
                    )
                }
            }
        }
    }

    /**
     * Called on piece set or board set preference changed
     */
    protected open fun onBoardPreferenceChanged() {}    
}
