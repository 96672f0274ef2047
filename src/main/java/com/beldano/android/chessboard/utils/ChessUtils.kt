/*
 * Collects chess helpers: number and phrase forms of engine evaluations, a quote-aware marker
 * splitter, and piece-letter tables for Game's notation. It also covers Bundles of engine launch
 * options, the engine binary path, and night-mode and language preferences. Most calls read
 * resources or preferences through the given Context and return fresh values.
 */
package com.beldano.android.chessboard.utils

import android.content.Context
import android.content.res.Configuration
import android.os.Bundle

import androidx.appcompat.app.AppCompatDelegate

import com.beldano.android.chessboard.ChessBoardPreferences
import com.beldano.android.chessboardlibrary.R
import com.beldano.android.utils.LocaleUtils
import com.beldano.gamer.Game
import com.beldano.gamer.Move
import com.beldano.gamer.PlayerColor

import java.io.File
import java.util.ArrayList
import java.util.Locale
import kotlin.math.abs

object ChessUtils {
    /**
     * Returns the AppCompat night-mode constants as strings, in the order follow-system, yes, no.
     */
    fun getNightModePreferenceValues(): Array<String> {
        val values = arrayOf<Int>(
            AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM, AppCompatDelegate.MODE_NIGHT_YES, AppCompatDelegate.MODE_NIGHT_NO
        )
        return values.map { n ->
            n.toString()
        }.toTypedArray()
    }


    /**
     * Values whose magnitude lies between 101 and 29899 are cut to one decimal by integer
     * division, not rounded: 259 gives "+2.5" and -259 gives "-2.5". Other values get two
     * decimals, so 57 gives "+0.57" and 30000 gives "+300.00". Zero gets no sign, and Locale.US
     * keeps a point as the separator.
     */
    fun getValueString(value: Int): String {
        val absV = abs(value)
        return if (absV > 100 && abs(value) < 29900) {
            val fmv = ((value / 10).toDouble() / 10)
            (if (value > 0) "+" else "") + String.format(Locale.US, "%.1f", fmv)
        } else {
            val fmv = (value.toDouble()) / 100
            (if (value > 0) "+" else "") + String.format(Locale.US, "%.2f", fmv)
        }
    }

    /**
     * Builds a text description of an evaluation value
     */
    fun getValueDescription(context: Context, value: Int, addDescriptions: Boolean): String {
        val limits = context.resources.getIntArray(R.array.eval_value_upper_bounds)
        var side: String
        var absValue = abs(value)
        var pattern: Array<String>
        if (value>=0) {
            side = context.resources.getStringArray(R.array.eval_value_sides)[0]
            pattern = context.resources.getStringArray(
                if (addDescriptions) R.array.eval_value_descriptions else
                    R.array.eval_value_signs)
        } else {
            side = context.resources.getStringArray(R.array.eval_value_sides)[1]
            pattern = context.resources.getStringArray(if (addDescriptions) R.array.eval_value_descriptions else R.array.eval_value_signs_negative)
        }
        // At or above the last bound, pattern[0] is returned without formatting.
        if (absValue >= limits[limits.size - 1]) {
            return pattern[0]
        }
        // Stops at the first bound greater than absValue, which the check above guarantees exists.
        // pattern needs an entry for every index up to limits.size-1.
        var i = 0
        while (absValue >= limits[i]) {
            ++i
        }
        // With bounds such as 50, 150, 29000, 30000, a value of 200 stops at i=2, the
        // second-to-last index, and is formatted with its distance 28800 to that bound. A value of
        // 29500 stops at i=3 and, like every other index, is formatted with the side word.
        return if (i==limits.size-2) {
            String.format(pattern[i], limits[limits.size - 2] - absValue)
        } else {
            String.format(pattern[i], side)
        }
    }
    /**
     * Create PGN notation for provided move from provided fen
     */
    fun createPgnNotationForMove(fen: String, move: Move): String {
        // A throwaway Game is built on each call, so converting one move never touches other
        // games; the move enters through its flash-string form.
        val game = Game()
        game.loadFen(fen)
        game.addMovesInMainLine(move.toFlashString())
        return game.formPgnMainLine(0, true)
    }


    /**
     * Разделяет строку на маркеры, при условии, что в начале строки написано <b>X + пробел</b>,
     * а также маркеры разделены пробелами. Часть маркеров может быть написана в кавычках, тогда
     * все пробелы внутри этих слов учитываются. Кавычки можно также писать как обычный
     * текст (то есть удвоенными кавычками), например: <br /><br />
     *
     * <pre><b>X This string contains ''quoted double''quotes, '''' quoted quotes, ''''quoted double quotes'''',
     * and '''' quoted spaces''''</b></pre>
     *
     * @param markers строка с набором маркеров
     * @return массив, содержащий разделенные маркеры
     */

    fun splitMarkers(markers: String): ArrayList<String> {
        val result = ArrayList<String>()
        // Without the leading "X " the returned list stays empty.
        if (markers.length >= 2 && markers[0] == 'X'
            && markers[1] == ' '
        ) {
            val len = markers.length
            var i = 2 // skip the "X " prefix
            var last_i = i
            var inQuotes = false
            // Quote characters are kept in the pieces, not stripped: "X a 'b c' d" yields a, 'b c'
            // and d. A doubled quote is stepped over as a pair and never toggles inQuotes.
            while (i < len) {
                if (markers[i] == ' ') {
                    if (!inQuotes) {
                        // добавляем элемент
                        result.add(markers.substring(last_i, i))
                        // Runs of spaces collapse into one separator, but an extra space right
                        // after the prefix still adds one empty entry.
                        while (i + 1 < len && markers[i + 1] == ' ') i++
                        last_i = i + 1
                    }
                } else if (markers[i] == '\'') {
                    // A quote as the last character ends the scan; the remaining text is still
                    // added below.
                    if (i + 1 >= len) break
                    if (markers[i + 1] == '\'') i++ else inQuotes = !inQuotes
                }
                i++
            }
            // Adds the text after the last separator; a trailing space leaves nothing to add.
            if (last_i < len) result.add(markers.substring(last_i))
        }
        return result
    }

    fun getNationalTable(context: Context): String{
        val figurineDesc = context.resources.getStringArray(R.array.nota_nationalization_national)
        return buildTable(figurineDesc)

    }

    fun getInternationalTable(context: Context): String{
        val figurineDesc = context.resources.getStringArray(R.array.nota_nationalization_international)
        return buildTable(figurineDesc)

    }

    fun getFigurineTable(context: Context): String{
        val figurineDesc = context.resources.getStringArray(R.array.nota_nationalization_figurine)
        return buildTable(figurineDesc)
    }


    /**
     * Every entry is followed by "|", the last one included: K and Q give "K|Q|", and an empty
     * array gives an empty string.
     */
    private fun buildTable(desc:Array<String>):String{
        val buildStr = StringBuilder()
        desc.forEach {
            buildStr.append(it)
            buildStr.append("|")
        }
        return buildStr.toString()
    }
    private val emptyBoardGame = Game().also { it.loadFen("8/8/8/8/8/8/8/8 w") }

    /**
     * playSide is stored by ordinal, so readers must map it back using PlayerColor's declared
     * order.
     */
    fun formEngineBundle(
        pgn: String = "",
        moveNo: Int = 0,
        playMode: Boolean = false,
        playSide: PlayerColor = PlayerColor.white,
        strictPlay: Boolean = false,
        analyseGame: Boolean = false,
        anDepth: Int = 15,
        anTime: Int = 2000,
        anELO: Int = 1800
    ): Bundle = Bundle().apply {
        putString("game_pgn", pgn)
        putInt("game_current_move", moveNo)
        putBoolean("key_play_mode", playMode)
        putInt("key_play_side", playSide.ordinal)
        putBoolean("key_strict_play", strictPlay)
        putBoolean("key_analyse_game", analyseGame)
        putInt("key_an_depth", anDepth)
        putInt("key_an_time", anTime)
        putInt("key_an_elo", anELO)
    }

    /**
     * Its playSide Boolean is passed as playMode and the colour comes from blackSide. Analysis is
     * off, and depth, time and ELO keep their defaults.
     */
    fun formEngineBundle(pgn: String, moveNo: Int, playSide: Boolean, blackSide:Boolean, strictPlay: Boolean): Bundle =
        formEngineBundle(pgn, moveNo, playSide, if (blackSide) PlayerColor.black else PlayerColor.white, strictPlay, false)

    /**
     * Requests analysis from move 0 with play mode off.
     */
    fun formEngineAnalysisBundle(pgn: String, blackSide:Boolean): Bundle =
            formEngineBundle(pgn, 0, false, if (blackSide) PlayerColor.black else PlayerColor.white, false, true)

    /**
     * Points into the app's native library directory; whether the file exists is not checked here.
     */
    fun StockfishPath(context: Context) = context.applicationInfo.nativeLibraryDir +
            File.separator + "libstockfish11.so"

    /**
     * Sets the process-wide AppCompat default from the stored status, so that status must be one
     * of the MODE_NIGHT constants.
     */
    fun applyNightMode(context: Context) {
        AppCompatDelegate.setDefaultNightMode(
            ChessBoardPreferences.getNightModeStatus(context)
        )
    }

    fun getNightModePreferenceTitles(context: Context): Array<String> {

        return context.resources.getStringArray(R.array.night_mode_entries)
    }

    /**
     * Reads the resolved configuration of this context, which can differ from the stored
     * preference, for example under follow-system.
     */
    fun isNightModeOn(context: Context):Boolean{
        return (context.resources.configuration.uiMode and
                Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES
    }

    fun detectLanguage(context:Context, availableCodes:Array<String>):String{
        var lang = ChessBoardPreferences.getLanguage(context)
        // Detection runs only while no language is stored. The chosen code, with "en" passed as
        // the fallback, is then saved, so later device locale changes do not alter it.
        if(lang.isEmpty()){
            lang = LocaleUtils.getAvailableLanguageCode(
                availableCodes,
                Locale.getDefault(),"en")
            ChessBoardPreferences.putLanguage(context,lang)
        }
        return lang
    }
}
