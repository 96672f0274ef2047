/*
 * Plays local two-player games through taps, drags, menu items, the navigation buttons and a
 * two-finger gesture. It then checks the game model, board markers, sounds, the captured-pieces
 * panel, the clocks and the result dialog. The second test carries one game through a take-back,
 * navigation and a flip, then ends it in stalemate.
 */
package com.zalvezo.android.play.offline

import android.app.AlertDialog
import android.media.SoundPool
import android.view.MotionEvent
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import com.beldano.android.chessboard.ChessPanel
import com.beldano.android.chessboardlibrary.R as BoardR
import com.zalvezo.android.play.R
import com.zalvezo.android.play.ui.games.localgame.LocalGameActivity
import com.zalvezo.android.play.ui.games.localgame.LocalGameFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/** The board of a local game, as two players use it. */
class BoardTest : OfflineTestBase() {

    private fun newLocalGame(): Pair<LocalGameActivity, LocalGameFragment> {
        val main = startMain()
        playCard(main, R.id.fragment_play_local_game).requireView().click(R.id.button_start)
        val screen = next(main, LocalGameActivity::class.java)
        return screen to screen.fragment()
    }

    /**
     * Reaches the fragment's mAudio and its soundPool through field, then asks Robolectric's
     * shadow whether resource res was played.
     */
    private fun played(f: LocalGameFragment, res: Int): Boolean {
        val pool = field(field(f, "mAudio")!!, "soundPool") as SoundPool
        return shadowOf(pool).wasResourcePlayed(res)
    }

    @Test
    fun movesTargetsIllegalMoveArrowsPromotionCapturedAndSounds() {
        val (screen, game) = newLocalGame()
        val panel = board(game)

        tap(panel, "e2")
        assertEquals(listOf("e3", "e4"), highlighted(panel))
        tap(panel, "e4")                       // second tap on a target makes the move
        assertEquals("e2e4", marker(panel, "last_move"))
        assertTrue(played(game, BoardR.raw.move_observer))
        play(panel, "f7f5", "d1h5")            // check
        drag(panel, "a7", "a6")                // does not meet the check: refused and explained
        // The refused a7a6 leaves the record unchanged. The obstacle marker is the check along the
        // h5-e8 diagonal.
        assertEquals("1. e4 f5 2. Qh5+ *", game.game.formPgnMoves().trim())
        assertEquals("a7a6", marker(panel, "move_attempt"))
        assertEquals("h5e8", marker(panel, "obstacle"))

        // White's queen is lost on g6, then the pawns race until g3xh2 and axb7 leave Black a pawn
        // on h2 that promotes by capturing on g1.
        play(panel, "g7g6", "h5g6", "h7g6", "a2a3", "g6g5", "a3a4", "g5g4", "a4a5", "g4g3", "a5a6", "g3h2", "a6b7")
        androidx.preference.PreferenceManager.getDefaultSharedPreferences(screen).edit()
            .putBoolean(screen.getString(BoardR.string.pref_board_show_captured_key), true).commit()
        idle()
        assertEquals(listOf(1, 5, 17, 17), (field(game.requireView().findViewById(BoardR.id.balance_panel), "mBalance") as List<*>).sortedBy { it as Int })

        drag(panel, "h2", "g1")                // promotion: the dialog asks for the piece
        val promotion = ShadowDialog.getLatestDialog() as androidx.appcompat.app.AlertDialog
        shadowOf(promotion.listView!!).performItemClick(4)   // knight
        idle()
        assertTrue(game.game.formPgnMoves().contains("hxg1=N"))
    }

    @Test
    fun navigationTakeBackFlipClocksAndStalemate() {
        val (screen, game) = newLocalGame()
        val panel = board(game)
        pageLoaded(game)
        play(panel, "e2e3", "a7a5", "d1h5", "a8a6")
        waitFor("clocks tick", 10) { game.requireView().findViewById<android.view.View>(BoardR.id.clock_white)
            .findViewById<TextView>(BoardR.id.clock_value).text.toString().let { it.isNotEmpty() && it != "00:00:00" } }

        menu(screen, BoardR.id.menu_take_back)
        // The take-back removes only the last half-move, a8a6, which is played again below.
        assertEquals("1. e3 a5 2. Qh5 *", game.game.formPgnMoves().trim())
        game.requireView().click(BoardR.id.move_first)
        assertEquals(0, game.game.counter)
        assertEquals("javascript:goToStart()", lastScript(game))
        game.requireView().click(BoardR.id.move_next)
        game.requireView().click(BoardR.id.move_next)
        assertEquals(2, game.game.counter)
        game.requireView().click(BoardR.id.move_prev)
        assertEquals(1, game.game.counter)
        game.requireView().click(BoardR.id.move_last)
        assertEquals(3, game.game.counter)
        // Finds the id of the first half-move: go to the start, step to half-move 1, read the id,
        // then return to the end. That id goes to the notation's GoToPos, and counter 1 shows the
        // call moved the game.
        notationCall(game, "GoToPos", game.game.idOfCurrentMove.let { id -> game.game.goToStart(); game.game.lnGoTo(1); val first = game.game.idOfCurrentMove; game.game.goToEnd(); first }.toString())
        assertEquals(1, game.game.counter)
        game.requireView().click(BoardR.id.move_last)

        // two fingers turned by 45 degrees flip the board
        val a = point(panel, "c4"); val b = point(panel, "f4")
        touch(panel, MotionEvent.ACTION_DOWN, a)
        // Pointer index 1 is packed into the action with ACTION_POINTER_INDEX_SHIFT, marking the
        // second finger.
        touch(panel, MotionEvent.ACTION_POINTER_DOWN or (1 shl MotionEvent.ACTION_POINTER_INDEX_SHIFT), a, b)
        touch(panel, MotionEvent.ACTION_MOVE, a, android.graphics.Point(b.x, b.y - (b.x - a.x)))
        touch(panel, MotionEvent.ACTION_POINTER_UP or (1 shl MotionEvent.ACTION_POINTER_INDEX_SHIFT), a, android.graphics.Point(b.x, b.y - (b.x - a.x)))
        touch(panel, MotionEvent.ACTION_UP, a)
        assertTrue(game.isInverted)

        // the shortest stalemate
        play(panel, "a8a6", "h5a5", "h7h5", "h2h4", "a6h6", "a5c7", "f7f6", "c7d7", "e8f7", "d7b7", "d8d3",
            "b7b8", "d3h7", "b8c8", "f7g6", "c8e6")
        // The queen on e6 leaves Black no legal move while not in check, so the header records a
        // draw.
        assertEquals("1/2-1/2", game.game.getValueFromHeader("Result"))
        val result = dialogs(screen).first { it.tag == "game_game_result" } as DialogFragment
        assertEquals("Draw by stalemate", (result.dialog as androidx.appcompat.app.AlertDialog).findViewById<TextView>(android.R.id.message)!!.text.toString())
        assertEquals("=", game.requireView().findViewById<TextView>(BoardR.id.board_eval_text).text.toString())
    }
}
