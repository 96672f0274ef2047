/*
 * Drives the engine game screen the way a user would. The Play tab's engine card is opened, a side
 * is picked and the game is started. Then board drags, menu items and buttons act on it, and the
 * fragment's game, board markers and analysis rows are read back. The engine works on its own
 * threads, so every engine result is awaited with waitFor polling rather than a single idle.
 * Resuming is checked across leave() and a fresh startMain(). Elsewhere the screen is reached from
 * a finished local game, and engines are swapped through the install and delete menu items.
 */
package com.zalvezo.android.play.offline

import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.beldano.android.chessboard.ChessPanel
import com.beldano.android.chessboard.engine.AnalyseCore
import com.beldano.android.chessboard.tree.OpeningsTreeManager
import com.beldano.android.chessboard.ChessBoardPreferences
import com.beldano.android.chessboard.engine.StrelkaEngineHolder
import com.beldano.android.chessboard.engine.UCIEngineHolder
import com.beldano.android.chessboard.ui.EnginePanelAdapter
import com.beldano.android.chessboard.ui.TreePanelAdapter
import com.beldano.android.chessboardlibrary.R as BoardR
import com.zalvezo.android.play.AppDriver
import com.zalvezo.android.play.R
import com.zalvezo.android.play.ui.games.enginegame.EngineGameActivity
import com.zalvezo.android.play.ui.games.enginegame.EngineGameFragment
import com.zalvezo.android.play.ui.games.localgame.LocalGameActivity
import com.zalvezo.android.play.ui.games.localgame.LocalGameFragment
import com.google.android.material.button.MaterialButtonToggleGroup
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf

/** The engine screen, opened from the Play tab or from a local game. */
class EngineGameTest : OfflineTestBase() {

    /**
     * The side toggle must be set before button_start, because the started screen takes its side
     * from the dialog. With black=true the engine plays white and moves first. next() skips any
     * other started intents until it finds one for EngineGameActivity.
     */
    private fun engineGame(black: Boolean): Pair<EngineGameActivity, EngineGameFragment> {
        val main = startMain()
        val card = playCard(main, R.id.fragment_play_engine_game)
        // The card's dialog window must give AppDriver.hiddenTexts an empty list before the dialog
        // is used.
        assertEquals(emptyList<String>(), AppDriver.hiddenTexts(card.requireDialog().window!!.decorView))
        val dialog = card.requireView()
        dialog.findViewById<MaterialButtonToggleGroup>(BoardR.id.engine_params_side).check(if (black) BoardR.id.black_side else BoardR.id.white_side)
        dialog.click(R.id.button_start)
        val screen = next(main, EngineGameActivity::class.java)
        return screen to screen.fragment()
    }

    /**
     * Returns the text as a String, so callers can compare it with startsWith, isNotEmpty or
     * equality.
     */
    private fun text(v: View, id: Int) = v.findViewById<TextView>(id).text.toString()

    /** Row i of the analysis lines as the list shows it. */
    private fun line(f: EngineGameFragment, i: Int): View {
        // Each call creates and binds a fresh holder for row i. The result therefore shows the
        // adapter's data at the moment of the call, not whatever child views the list has laid
        // out.
        val list = f.requireView().findViewById<RecyclerView>(BoardR.id.engine_lines_list)
        val adapter = list.adapter as EnginePanelAdapter
        return adapter.onCreateViewHolder(list, 0).also { adapter.onBindViewHolder(it, i) }.itemView
    }

    @Test
    fun playAgainstTheEngineWithBookTakeBackSwitchSidesModeAndResume() {
        // Declared with var so both values can be rebound to the resumed screen later in the test.
        var (screen, game) = engineGame(black = true)
        val panel = board(game)
        // The user plays black here, so the board is shown inverted.
        assertTrue(game.isInverted)
        waitFor("the engine's first move") { game.game.mainLineSize == 1 }
        val start = "rnbqkbnr/pppppppp/8/8/8/8/PPPPPPPP/RNBQKBNR w KQkq - 0 1"
        // Lists every move the opening tree offers from the start position, as flash strings. The
        // engine's first move must be among them, so it came from the book and not from a search.
        val book = (0 until OpeningsTreeManager.getMovesCount(start)).map { OpeningsTreeManager.getMoveData(start, it).move.toFlashString() }
        assertTrue(game.game.getLnMove(0).toFlashString() in book)

        play(panel, "g8h6")                    // out of the book: the engine searches
        // Three moves: the engine's book move, g8h6, and the engine's searched reply.
        waitFor("the engine's answer") { game.game.mainLineSize == 3 }

        menu(screen, BoardR.id.menu_take_back)
        // Take-back goes from 3 moves to 1, removing the user's move and the engine's answer
        // together.
        assertEquals(1, game.game.mainLineSize)
        menu(screen, BoardR.id.menu_engine_switch_sides)
        assertFalse(game.isInverted)
        // After the switch the user is white and the engine black, so the engine moves at once,
        // giving 2 moves.
        waitFor("the engine playing black") { game.game.mainLineSize == 2 }

        menu(screen, BoardR.id.menu_engine_mode)
        // The mode item toggles: the first click leaves play mode and the second returns to it.
        assertFalse(game.isPlayMode)
        menu(screen, BoardR.id.menu_engine_mode)
        assertTrue(game.isPlayMode)
        // Recorded before leaving, so the resumed game can be compared move for move.
        val moves = game.game.formPgnMoves()

        leave()
        val main = startMain()
        // The card's saved-game button reopens the game that leave() made the screen save.
        playCard(main, R.id.fragment_play_engine_game).requireView().click(R.id.button_start_saved_game)
        screen = next(main, EngineGameActivity::class.java)
        game = screen.fragment()
        assertEquals(moves, game.game.formPgnMoves())
        play(board(game), "a2a3")
        // a2a3 makes 3 moves and the engine's reply makes 4, so the engine is still active after
        // resuming.
        waitFor("the engine answering the resumed game") { game.game.mainLineSize == 4 }
    }

    @Test
    fun analysisLinesPauseArrowsSettingsAndPlayingALineMove() {
        val (screen, game) = engineGame(black = false)
        val panel = board(game)
        menu(screen, BoardR.id.menu_engine_mode)
        // A row is counted as there once the state text starts with "Depth" and row 0 has a
        // result.
        waitFor("an analysis line") { text(game.requireView(), BoardR.id.engine_lines_state).startsWith("Depth") && text(line(game, 0), BoardR.id.engine_line_result).isNotEmpty() }
        game.requireView().click(BoardR.id.engine_lines_add)
        waitFor("two lines") { text(line(game, 1), BoardR.id.engine_line_result).isNotEmpty() }
        // marker() returns "" when the marker is absent, so length 4 means both squares of the
        // best line's arrow are set.
        waitFor("the best line's arrow") { marker(panel, "first_analysis").length == 4 }
        game.requireView().click(BoardR.id.engine_lines_arrows)
        // Turning the arrows off must remove every marker whose key ends in "_analysis".
        assertTrue((field(field(field(panel, "mThread")!!, "mBoard")!!, "mMarkers") as Map<*, *>).keys.none { it.toString().endsWith("_analysis") })

        game.requireView().click(BoardR.id.engine_lines_pause)
        val paused = text(line(game, 0), BoardR.id.engine_line_result)
        // After 300 ms plus an idle, an unchanged row 0 shows the paused engine posted nothing
        // new.
        Thread.sleep(300); idle()
        assertEquals(paused, text(line(game, 0), BoardR.id.engine_line_result))

        line(game, 0).findViewById<View>(BoardR.id.engine_line_move).performClick(); idle()
        // The game started empty with the user as white in analysis mode, so playing the row's
        // first move gives exactly 1 move.
        assertEquals(1, game.game.mainLineSize)

        menu(screen, BoardR.id.menu_engine_analysis_settings)
        val settings = dialogs(screen).last().requireDialog()
        assertEquals(emptyList<String>(), AppDriver.hiddenTexts(settings.window!!.decorView))
        settings.findViewById<EditText>(BoardR.id.engine_settings_depth).setText("6")
        settings.findViewById<android.widget.CheckBox>(BoardR.id.engine_settings_infinite_analysis).isChecked = false
        settings.findViewById<View>(BoardR.id.engine_settings_save).performClick(); idle()
        // Depth 6 with infinite analysis off must let the search end, which shows as the
        // engine_search_finished string.
        waitFor("a finite search") { text(game.requireView(), BoardR.id.engine_lines_state) == screen.getString(BoardR.string.engine_search_finished) }
    }

    @Test
    fun fullGameAnalysisOfALocalGameMarksTheBlunder() {
        val main = startMain()
        playCard(main, R.id.fragment_play_local_game).requireView().click(R.id.button_start)
        val local = next(main, LocalGameActivity::class.java)
        // These seven half-moves end in mate with h5f7, which finishes the game and shows its
        // result dialog.
        play(board(local.fragment<LocalGameFragment>()), "e2e4", "e7e5", "f1c4", "b8c6", "d1h5", "g8f6", "h5f7")
        val result = dialogs(local).first { it.tag == "game_game_result" }.requireDialog() as androidx.appcompat.app.AlertDialog
        // The result dialog's neutral button opens the engine screen in analysis mode.
        result.getButton(android.content.DialogInterface.BUTTON_NEUTRAL).performClick(); idle()
        val screen = next(local, EngineGameActivity::class.java)
        val game = screen.fragment<EngineGameFragment>()
        board(game)
        assertFalse(game.isPlayMode)
        // Read by reflection, because the test needs to watch the core's started state directly.
        val core = field(game, "mAnalyseCore") as AnalyseCore
        var started = false
        // started latches once the core reports it is running. Done therefore needs a start
        // followed by a stop, and a core that has not yet begun cannot pass. Full-game analysis
        // gets a 120-second bound.
        waitFor("the analysis to run and finish", 120) { started = started || core.isStarted(); started && !core.isStarted() }
        // the blunder gets "??" ($4) and the engine's better move as a variation
        assertTrue(game.game.formPgn().replace("\n", " "), game.game.formPgn().contains(Regex("Nf6 \\$4 .*\\(3\\.\\.\\. ")))
    }

    @Test
    fun openingTreePanelShowsBookMovesAndTheOpeningName() {
        val (screen, game) = engineGame(black = false)
        val panel = board(game)
        menu(screen, BoardR.id.menu_engine_mode)
        val list = game.requireView().findViewById<RecyclerView>(BoardR.id.opening_moves_list)
        // Waits until the adapter lists exactly 4 moves for the start position.
        waitFor("the book moves") { list.adapter!!.itemCount == 4 }
        assertEquals(View.VISIBLE, game.requireView().findViewById<View>(BoardR.id.opening_container).visibility)
        val adapter = list.adapter as TreePanelAdapter
        val row = adapter.onCreateViewHolder(list, 0).also { adapter.onBindViewHolder(it, 0) }.itemView
        assertEquals("1. e4", text(row, BoardR.id.tree_move).trim())
        row.performClick(); idle()
        // Tapping the tree row plays its move, giving the single move 1. e4.
        assertEquals("1. e4 *", game.game.formPgnMoves().trim())
        play(panel, "e7e5", "g1f3", "b8c6", "f1b5")
        // These four moves, after 1. e4, reach the position the tree names Ruy Lopez.
        assertEquals("Ruy Lopez", text(game.requireView(), BoardR.id.opening_name))
    }

    @Test
    fun installAFileEngineFallBackToStrelkaAndRemoveIt() {
        val (screen, game) = engineGame(black = false)
        board(game)
        menu(screen, BoardR.id.menu_engine_uci_install)     // no engine app offers one
        // Without any engine app to offer, the install item must show the engine_no_uci_found
        // text.
        assertTrue(shownTexts(screen).contains(screen.getString(BoardR.string.engine_no_uci_found)))

        // a file engine picked with the document picker: copied into the app's files and made runnable;
        // its interpreter is missing, so the engine can't start and Strelka takes over
        val file = java.io.File(app.cacheDir, "myengine").apply { writeText("#!/no/such/interpreter\n") }
        menu(screen, BoardR.id.menu_engine_uci_manual)
        // The manual item starts a picker for a result. That request is taken here and answered
        // with the file's Uri, as a picker returning OK would.
        val pick = shadowOf(screen).nextStartedActivityForResult
        shadowOf(screen).receiveResult(pick.intent, android.app.Activity.RESULT_OK, android.content.Intent().setData(android.net.Uri.fromFile(file)))
        idle()
        assertEquals(java.io.File(app.filesDir, "myengine").path, ChessBoardPreferences.getExternalEnginePath(app))
        assertTrue(java.io.File(app.filesDir, "myengine").canExecute())
        // The file cannot run, so the screen falls back to StrelkaEngineHolder while the stored
        // path still points at the copied file.
        assertTrue(field(game, "mEngineHolder") is StrelkaEngineHolder)
        menu(screen, BoardR.id.menu_engine_mode)
        waitFor("Strelka's analysis") { text(line(game, 0), BoardR.id.engine_line_result).isNotEmpty() }

        menu(screen, BoardR.id.menu_engine_uci_delete)        // back to the bundled engine
        // Deleting clears the stored path to "" and restores a UCIEngineHolder.
        assertEquals("", ChessBoardPreferences.getExternalEnginePath(app))
        assertTrue(field(game, "mEngineHolder") is UCIEngineHolder)
        // Polls until exactly one live child process of this JVM has a command ending in the
        // tested name, so the process used before the switch has ended.
        waitFor("Strelka's engine process to be released") {
            // the bundled engine's stockfish alone (the server stand-in may be a child of this JVM too)
            ProcessHandle.current().children().filter { it.isAlive && it.info().command().orElse("").endsWith("stockfish") }.count() == 1L
        }
    }
}
