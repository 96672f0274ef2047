/*
 * Tests the History tab's locally saved games end to end. Two PGN games are written straight into
 * the games store, then the list is used to share, open, replay, analyse, resize, edit and delete
 * them. localGames walks the bottom bar and the view pager to the saved-games page whose
 * key_games_type argument is 2. Shares are read from the chooser intents the activity started. The
 * browse screen is started by hand with the intent the list fired, and its result is handed back
 * to MainActivity so the edit reaches the store.
 */
package com.zalvezo.android.play.offline

import android.content.Intent
import android.view.MotionEvent
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.beldano.android.chessboard.ChessBoardPreferences
import com.beldano.android.chessboard.ui.BrowseGameFragment
import com.beldano.android.chessboardlibrary.R as BoardR
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.zalvezo.android.play.R
import com.zalvezo.android.play.ui.MainActivity
import com.zalvezo.android.play.ui.games.browsegame.BrowseGameActivity
import com.zalvezo.android.play.ui.games.enginegame.EngineGameActivity
import com.zalvezo.android.play.ui.savedgames.SavedGamesFragment
import com.zalvezo.sharedlogic.database.store.GamesStoreProvider
import com.zalvezo.sharedlogic.database.store.GamesType
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/** The History tab's saved games. */
class HistoryTest : OfflineTestBase() {

    /**
     * Seven half-moves ending in mate, won by Ann, so the browse screen's counter reads 7. The
     * second game has two half-moves and an open result.
     */
    private val first = "[White \"Ann\"]\n[Black \"Bob\"]\n[Result \"1-0\"]\n\n1. e4 e5 2. Qh5 Nc6 3. Bc4 Nf6 4. Qxf7# 1-0"
    private val second = "[White \"Cid\"]\n[Black \"Dee\"]\n[Result \"*\"]\n\n1. d4 d5 *"

    private fun localGames(main: MainActivity): SavedGamesFragment {
        // Each selection is followed by idle(), so the pager and its pages exist before the next
        // step.
        main.findViewById<BottomNavigationView>(R.id.bottom_app_bar).selectedItemId = R.id.navigation_history_games
        idle()
        main.findViewById<ViewPager2>(R.id.history_viewpager).currentItem = 2
        idle()
        // Searched two child levels deep, because the saved-games fragments are nested inside the
        // tab's fragments. Only the one whose argument is 2 is kept.
        return main.supportFragmentManager.fragments.flatMap { it.childFragmentManager.fragments }
            .flatMap { it.childFragmentManager.fragments }
            .filterIsInstance<SavedGamesFragment>().first { it.arguments?.getInt("key_games_type") == 2 }
    }

    private fun row(f: SavedGamesFragment, i: Int): View {
        val list = f.requireView().findViewById<RecyclerView>(R.id.games_recycler_view)
        val adapter = list.adapter!!
        // The cast lets onBindViewHolder accept the holder that onCreateViewHolder returns,
        // whatever the adapter's own holder type is.
        @Suppress("UNCHECKED_CAST")
        val a = adapter as RecyclerView.Adapter<RecyclerView.ViewHolder>
        return a.onCreateViewHolder(list, 0).also { a.onBindViewHolder(it, i) }.itemView
    }

    private fun count(f: SavedGamesFragment) = f.requireView().findViewById<RecyclerView>(R.id.games_recycler_view).adapter!!.itemCount

    private fun sharedText(a: android.app.Activity): String {
        // The share goes through a chooser, so the wrapped EXTRA_INTENT holds the text.
        // nextStartedActivity consumes the intent, so each call reads the next share.
        val chooser = shadowOf(a).nextStartedActivity
        return chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!.getStringExtra(Intent.EXTRA_TEXT)!!
    }

    @Test
    fun browseAnimateAnalysePinchEditShareAndDelete() {
        val store = GamesStoreProvider.getGamesStore()
        // The same -1 first argument is later given to getGames, so the assertions read back these
        // games.
        store.addGame(-1, store.createNewLocalGameId(), first, GamesType.Local)
        store.addGame(-1, store.createNewLocalGameId(), second, GamesType.Local)
        val main = startMain()
        val games = localGames(main)
        waitFor("the stored games") { count(games) == 2 }

        row(games, 0).findViewById<View>(R.id.share_button).performClick(); idle()
        val one = sharedText(main)
        // Either name is accepted, so the check does not depend on list order.
        assertTrue(one, one.contains("Ann") || one.contains("Cid"))
        menu(main, R.id.action_share_all)
        assertTrue(sharedText(main).let { it.contains("Ann") && it.contains("Cid") })

        // open the game that Ann won, replay it, look at it with the engine, change the board size
        val annRow = (0..1).first { row(games, it).findViewById<android.widget.TextView>(R.id.user1_name).text.contains("Ann") }
        row(games, annRow).performClick(); idle()
        // Robolectric only records the activity started for a result. start() then creates it from
        // that same intent.
        val open = shadowOf(main).nextStartedActivityForResult
        val browse = start(BrowseGameActivity::class.java, open.intent)
        val board = browse.fragment<BrowseGameFragment>()
        assertEquals(7, board.game.counter)
        val panel = board(board)
        // Going to the first move before animating means the replay has to step through all seven
        // moves to finish.
        board.requireView().click(BoardR.id.move_first)
        menu(browse, BoardR.id.menu_animate)
        assertTrue(board.isAnimating)
        waitFor("the replay", 40) { board.game.counter == 7 && !board.isAnimating }

        menu(browse, BoardR.id.menu_analyse_with_engine)
        val engine = shadowOf(browse).nextStartedActivity
        assertEquals(EngineGameActivity::class.java.name, engine.component!!.className)
        // The engine screen is asked for analysis, not play: key_play_mode must be false.
        assertEquals(false, engine.getBooleanExtra("key_play_mode", true))

        val big = ChessBoardPreferences.getBrowseLayout(app)
        val c = point(panel, "e4")                               // two fingers: in from the big layout, out from the compact one
        fun at(d: Int, sign: Int) = android.graphics.Point(c.x + sign * d, c.y + sign * d)
        // Fingers move apart or together along the diagonal through e4, each offset d pixels from
        // it. From the big layout they go from 300 to 40, a pinch in, and from the compact one the
        // reverse. With k=4 out of 8, 300 + (40-300)*4/8 = 170. The second pointer's down and up
        // carry index 1 in their action bits.
        val (from, to) = if (big) 300 to 40 else 40 to 300
        touch(panel, MotionEvent.ACTION_DOWN, at(from, -1))
        touch(panel, MotionEvent.ACTION_POINTER_DOWN or (1 shl MotionEvent.ACTION_POINTER_INDEX_SHIFT), at(from, -1), at(from, 1))
        for (k in 1..8) (from + (to - from) * k / 8).let { touch(panel, MotionEvent.ACTION_MOVE, at(it, -1), at(it, 1)) }
        touch(panel, MotionEvent.ACTION_POINTER_UP or (1 shl MotionEvent.ACTION_POINTER_INDEX_SHIFT), at(to, -1), at(to, 1))
        touch(panel, MotionEvent.ACTION_UP, at(to, -1))
        // One pinch must flip the stored browse layout.
        assertEquals(!big, ChessBoardPreferences.getBrowseLayout(app))

        // an edit is offered for saving on back, and saved into the history
        board.requireView().click(BoardR.id.move_prev)
        play(board(board), "h5h7")
        controllers.last().pause().resume()    // e.g. back from the engine screen: the edit stays
        browse.onBackPressed(); idle()
        (ShadowDialog.getLatestDialog() as androidx.appcompat.app.AlertDialog).getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick(); idle()
        // The browse screen's result is delivered by hand to MainActivity, which then puts the
        // edit into the store.
        shadowOf(main).receiveResult(open.intent, shadowOf(browse).resultCode, shadowOf(browse).resultIntent)
        idle()
        assertTrue(store.getGames(-1, GamesType.Local).any { it.pgn.contains("Qxh7") })

        // Each delete waits for a positive confirmation, and the list shrinks after the store
        // changes.
        row(games, 0).findViewById<View>(R.id.delete_button).performClick(); idle()
        (ShadowDialog.getLatestDialog() as androidx.appcompat.app.AlertDialog).getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick()
        waitFor("one game left") { count(games) == 1 }
        menu(main, R.id.action_delete_all)
        (ShadowDialog.getLatestDialog() as androidx.appcompat.app.AlertDialog).getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick()
        waitFor("no games left") { count(games) == 0 }
        assertEquals(0, store.getGames(-1, GamesType.Local).size)
    }
}
