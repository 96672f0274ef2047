/*
 * Drives offline game screens through menus and dialogs and checks the results as FEN or PGN read
 * back from the game, the clipboard or a started share intent. One test edits a position tool by
 * tool and reads the setup dialog's private FEN after each step. The other plays two moves in
 * analysis mode and runs the notation menu's export, share and import items, with the clip
 * property carrying text both ways.
 */
package com.zalvezo.android.play.offline

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.view.View
import com.beldano.android.chessboard.ChessPanel
import com.beldano.android.chessboard.positionsetup.PositionSetupDialogFragment
import com.beldano.android.chessboardlibrary.R as BoardR
import com.zalvezo.android.play.R
import com.zalvezo.android.play.ui.games.enginegame.EngineGameActivity
import com.zalvezo.android.play.ui.games.enginegame.EngineGameFragment
import com.zalvezo.android.play.ui.games.localgame.LocalGameActivity
import com.zalvezo.android.play.ui.games.localgame.LocalGameFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.fakes.RoboMenuItem
import org.robolectric.shadows.ShadowToast

/** Position setup and copy, share and import of PGN and FEN. */
class SetupAndPgnTest : OfflineTestBase() {

    private val clipboard get() = app.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
    /**
     * Reading needs a clip to be present, since the !! throws otherwise, and returns only the
     * first item's text; writing replaces the whole clip with plain text.
     */
    private var clip: String
        get() = clipboard.primaryClip!!.getItemAt(0).text.toString()
        set(v) = clipboard.setPrimaryClip(ClipData.newPlainText("", v))

    @Test
    fun positionSetupWithEveryToolRefusesAnIllegalPosition() {
        val main = startMain()
        playCard(main, R.id.fragment_play_local_game).requireView().click(R.id.button_start)
        val screen = next(main, LocalGameActivity::class.java)
        val game = screen.fragment<LocalGameFragment>()
        menu(screen, BoardR.id.menu_setup_position)
        val setup = dialogs(screen).filterIsInstance<PositionSetupDialogFragment>().single()
        val view = setup.requireDialog().findViewById<View>(BoardR.id.positionsetup_dialog_ok).rootView
        val panel = board(view.findViewById<ChessPanel>(BoardR.id.positionsetup_panel))
        // Reads the dialog's private currentFen by reflection, so the position after every step
        // can be checked without confirming the dialog.
        fun fen() = field(setup, "currentFen") as String
        fun tool(id: Int, vararg squares: String) { view.click(id); squares.forEach { tap(panel, it) } }

        tool(BoardR.id.tool_clean)
        tool(BoardR.id.tool_wk, "e1"); tool(BoardR.id.tool_wr, "h1"); tool(BoardR.id.tool_bk, "e8")
        tool(BoardR.id.tool_wq, "d1"); tool(BoardR.id.tool_wp, "a2"); tool(BoardR.id.tool_bp, "b4"); tool(BoardR.id.tool_bn, "b8")
        tool(BoardR.id.tool_wb, "c1"); tool(BoardR.id.tool_bb, "c8"); tool(BoardR.id.tool_wn, "g1"); tool(BoardR.id.tool_bq, "d8"); tool(BoardR.id.tool_br, "a8")
        // Only placement and side to move are compared here; rank 1 holds c1 B, d1 Q, e1 K, an
        // empty f1, g1 N and h1 R, hence 2BQK1NR.
        assertEquals("rnbqk3/8/8/8/1p6/8/P7/2BQK1NR w", fen().substringBefore(" w") + " w")
        tool(BoardR.id.tool_move); drag(panel, "a2", "a4")
        tool(BoardR.id.tool_delete, "g1")
        tool(BoardR.id.tool_player_change)
        tool(BoardR.id.tool_set_roque_white_short)
        tool(BoardR.id.tool_set_passant, "a3")
        // The drag made rank 4 Pp6 and the deletion left rank 1 as 2BQK2R; black is to move, white
        // keeps short castling, and a3 is the passant square behind the pawn on a4.
        assertEquals("rnbqk3/8/8/8/Pp6/8/8/2BQK2R b K a3", fen())
        tool(BoardR.id.tool_reflect_horizontal)                    // colours swap, rights and passant with them
        // Ranks are mirrored top to bottom, so rank 1's 2BQK2R becomes rank 8's 2bqk2r, b turns to
        // w, K to k and a3 to a6.
        assertEquals("2bqk2r/8/8/pP6/8/8/8/RNBQK3 w k a6", fen())
        tool(BoardR.id.tool_reflect_horizontal)
        tool(BoardR.id.tool_reflect_vertical)
        // The second horizontal reflection restores the position; the vertical one mirrors files,
        // turning rnbqk3 into 3kqbnr and a3 into h3, and the castling field ends as -.
        assertEquals("3kqbnr/8/8/8/6pP/8/8/R2KQB2 b - h3", fen())
        tool(BoardR.id.tool_undo); tool(BoardR.id.tool_redo); tool(BoardR.id.tool_undo)
        // Undo, redo, undo nets one undo, so only the vertical reflection is taken back.
        assertEquals("rnbqk3/8/8/8/Pp6/8/8/2BQK2R b K a3", fen())
        tool(BoardR.id.tool_move_up); tool(BoardR.id.tool_move_left)
        // Shifts wrap around: up moves rank 8 to rank 1 and left moves file a to h, so rnbqk3 ends
        // as nbqk3r on rank 1 and Pp6 as p6P on rank 5; only placement is checked.
        assertTrue(fen(), fen().startsWith("8/8/8/p6P/8/8/1BQK2R1/nbqk3r"))
        tool(BoardR.id.tool_move_down); tool(BoardR.id.tool_move_right)
        // Down and right reverse both shifts, wrapped pieces included.
        assertTrue(fen(), fen().startsWith("rnbqk3/8/8/8/Pp6/8/8/2BQK2R b"))

        tool(BoardR.id.tool_clean)
        view.click(BoardR.id.positionsetup_dialog_ok)              // no kings: refused
        assertEquals(screen.getString(BoardR.string.ps_error_invalidposition), ShadowToast.getTextOfLatestToast())
        clip = "4k3/8/8/8/8/8/4P3/4K3 w - - 0 1"
        tool(BoardR.id.tool_import_clipboard)
        view.click(BoardR.id.positionsetup_dialog_ok)
        // Confirming hands the imported position to the local game, and its FEN must match the
        // clip whole, counters included.
        assertEquals("4k3/8/8/8/8/8/4P3/4K3 w - - 0 1", game.game.fen)
    }

    @Test
    fun copyShareAndImportPgnAndFenFromTheNotationMenu() {
        val main = startMain()
        val dialog = playCard(main, R.id.fragment_play_engine_game).requireView()
        dialog.findViewById<com.google.android.material.button.MaterialButtonToggleGroup>(BoardR.id.engine_params_side).check(BoardR.id.white_side)
        dialog.click(R.id.button_start)
        val screen = next(main, EngineGameActivity::class.java)
        val game = screen.fragment<EngineGameFragment>()
        board(game)
        menu(screen, BoardR.id.menu_engine_mode)                       // analysis: both sides move freely
        play(board(game), "e2e4", "e7e5")
        // Calls the fragment's context-menu handler directly with a Robolectric menu item, then
        // idles so its posted work is done before the clipboard or intents are read.
        fun item(id: Int) { game.onContextItemSelected(RoboMenuItem(id)); idle() }

        item(BoardR.id.nota_popup_export_pgn)
        // The export holds only movetext, ending in the * marker; trim drops trailing whitespace.
        assertEquals("1. e4 e5 *", clip.trim())
        item(BoardR.id.nota_popup_export_fen)
        assertEquals(game.game.fen, clip)
        item(BoardR.id.nota_popup_share_pgn)
        assertEquals("1. e4 e5 *", shared(screen).trim())
        item(BoardR.id.nota_popup_share_fen)
        assertEquals(game.game.fen, shared(screen))

        clip = "1. e4 e5 2. Qxe5"                                     // not a legal game
        item(BoardR.id.nota_popup_import_pgn)
        // The failure string takes a format argument, so only its text before the first % is
        // matched against the shown messages.
        assertTrue(shownTexts(screen).any { it.startsWith(screen.getString(BoardR.string.game_import_pgn_fail).substringBefore("%")) })
        clip = "not a position"
        item(BoardR.id.nota_popup_import_fen)
        assertTrue(shownTexts(screen).contains(screen.getString(BoardR.string.game_import_fen_fail)))

        clip = "[White \"A\"]\n[Black \"B\"]\n\n1. d4 d5 2. c4 *"
        item(BoardR.id.nota_popup_import_pgn)
        assertEquals("1. d4 d5 2. c4 *", game.game.formPgnMoves().trim())
        clip = "8/8/8/8/8/2k5/8/2K5 w - - 0 1"
        item(BoardR.id.nota_popup_import_fen)
        assertEquals("8/8/8/8/8/2k5/8/2K5 w - - 0 1", game.game.fen)
    }

    /**
     * Unwraps a chooser's EXTRA_INTENT when there is one, or else reads the started intent itself;
     * the text must be in EXTRA_TEXT.
     */
    private fun shared(a: android.app.Activity): String {
        val chooser = shadowOf(a).nextStartedActivity
        return (chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT) ?: chooser).getStringExtra(Intent.EXTRA_TEXT)!!
    }
}
