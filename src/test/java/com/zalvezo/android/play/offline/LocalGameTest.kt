/*
 * Plays a two-player local game started from the Play tab's card. The dialog's names, Elo, event
 * and site must appear on the white clock and in the game headers. Auto-invert turns the board
 * toward the side to move. Leaving and restarting must resume the same moves. Ending by mate must
 * store exactly one game, even after an extra pause and resume.
 */
package com.zalvezo.android.play.offline

import android.widget.EditText
import android.widget.TextView
import com.beldano.android.chessboardlibrary.R as BoardR
import com.zalvezo.android.play.AppDriver
import com.zalvezo.android.play.R
import com.zalvezo.android.play.ui.games.localgame.LocalGameActivity
import com.zalvezo.android.play.ui.games.localgame.LocalGameFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import com.beldano.gamer.Game
import com.zalvezo.sharedlogic.database.store.GamesStoreProvider
import com.zalvezo.sharedlogic.database.store.GamesType
import org.junit.Test
import org.robolectric.Shadows.shadowOf

class LocalGameTest : OfflineTestBase() {

    @Test
    fun localGameWithNamesAutoFlipResumeAndStoredWhenFinished() {
        val main = startMain()
        val card = playCard(main, R.id.fragment_play_local_game)
        assertEquals(emptyList<String>(), AppDriver.hiddenTexts(card.requireDialog().window!!.decorView))
        val dialog = card.requireView()
        mapOf(BoardR.id.local_game_dialog_edittext_white_name to "Ann", BoardR.id.local_game_dialog_edittext_white_elo to "1500",
            BoardR.id.local_game_dialog_edittext_black_name to "Bob", BoardR.id.local_game_dialog_edittext_event to "Club",
            BoardR.id.local_game_dialog_edittext_site to "Home")
            .forEach { (id, text) -> dialog.findViewById<EditText>(id).setText(text) }
        dialog.click(R.id.button_start)

        var screen = next(main, LocalGameActivity::class.java)
        var game = screen.fragment<LocalGameFragment>()
        val white = game.requireView().findViewById<android.view.View>(BoardR.id.clock_white)
        // The clock label joins the white name with its Elo in brackets.
        assertEquals("Ann [1500]", white.findViewById<TextView>(BoardR.id.clock_player_name).text.toString())
        assertEquals("Club", game.game.getValueFromHeader("Event"))
        assertEquals("Home", game.game.getValueFromHeader("Site"))

        // Once auto-invert is on, each move turns the board toward the player now to move.
        menu(screen, R.id.menu_auto_invert)
        var panel = board(game)
        play(panel, "e2e4")
        assertTrue("board turned for black", game.isInverted)
        play(panel, "e7e5")
        assertEquals(false, game.isInverted)
        assertMoves("1. e4 e5 *", game)

        // leaving keeps the game; the Play tab offers to resume it
        leave()
        val main2 = startMain()
        // The card's saved-game button reopens the game saved when leave() paused and stopped the
        // screens.
        playCard(main2, R.id.fragment_play_local_game).requireView().click(R.id.button_start_saved_game)
        screen = next(main2, LocalGameActivity::class.java)
        game = screen.fragment()
        assertMoves("1. e4 e5 *", game)

        panel = board(game)
        // Continues to mate with h5f7, so the Result header becomes 1-0 and a result dialog is
        // shown.
        play(panel, "f1c4", "b8c6", "d1h5", "g8f6", "h5f7")
        assertEquals("1-0", game.game.getValueFromHeader("Result"))
        assertTrue(dialogs(screen).isNotEmpty())
        controllers.last().pause().resume()    // e.g. Settings opened from the menu: the finished game is stored once
        leave()
        val stored = GamesStoreProvider.getGamesStore().getGames(-1, GamesType.Local)
        // A one-element list proves the finished game was stored once, and its loaded headers show
        // 1-0.
        assertEquals(listOf("1-0"), stored.map { Game().apply { loadPgn(it.pgn) }.getValueFromHeader("Result") })
    }
}
