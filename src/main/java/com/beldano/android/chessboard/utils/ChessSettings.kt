/*
 * Supplies overridable defaults for board, piece, marker, notation, layout and night-mode
 * preferences. It also builds the notation style text from a raw resource, with the stored text
 * size filled in. ChessSettingsManager keeps the active instance.
 */
package com.beldano.android.chessboard.utils

import android.content.Context

import com.beldano.android.chessboard.ChessBoardPreferences
import com.beldano.android.chessboardlibrary.R
import com.beldano.android.utils.WebViewUtils

open class ChessSettings() {

    companion object

    open val defaultShowCoordinates:Boolean = false
    open val defaultBoardTheme:Int = 0
    open val defaultPieceTheme:Int = 0
    open val defaultMarkerType:Int = 0
    /**
     * 2 maps to the figurine table in both ChessSettingsManager.init and ChessSettingsListener,
     * and 1 maps to the national table.
     */
    open val defaultNotaNationalized:Int = 2
    open val defaultBrowseLayout:Boolean = true
    open val defaultShowMoves:Boolean = true
    /**
     * -1 equals AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM.
     */
    open val defaultNightMode:Int = -1

    /**
     * Rereads the raw file on each call and replaces every %%NOTATION_TEXT_SIZE%% placeholder with
     * the stored size.
     */
    open fun getNotationStyles(context:Context): String {
        val pref = ChessBoardPreferences.getNotationTextSize(context)
        return getRawNotationStyles(context).replace("%%NOTATION_TEXT_SIZE%%",pref.toString())
    }

    open fun getRawNotationStyles(context:Context):String {
        val styles = StringBuilder()
        WebViewUtils.loadRawFile(context,styles, R.raw.notation_styles)
        return styles.toString()
    }
}
