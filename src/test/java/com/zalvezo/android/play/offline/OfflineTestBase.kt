package com.zalvezo.android.play.offline

import android.app.Activity
import android.content.Intent
import android.graphics.Point
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.test.core.app.ApplicationProvider
import com.beldano.android.chessboard.ChessPanel
import com.beldano.android.chessboard.NotationView
import com.beldano.android.chessboard.markers.MoveMarker
import com.beldano.gamer.utils.Utils
import com.beldano.android.chessboard.ui.ChessBoardFragment
import com.beldano.android.chessboardlibrary.R
import com.zalvezo.android.play.AppDriver
import com.zalvezo.android.play.ApplicationEx
import com.zalvezo.android.play.ui.MainActivity
import com.zalvezo.android.play.ui.auth.AuthorizationActivity
import org.junit.Assert.assertEquals
import org.junit.After
import org.junit.Before
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController

/**
 * Offline tasks driven as a user does them: the program's start (MainActivity), its tabs and dialogs,
 * then the game screens they start, with touches on the board, menu items and buttons.
 */
@RunWith(RobolectricTestRunner::class)
abstract class OfflineTestBase {
    val app: ApplicationEx get() = ApplicationProvider.getApplicationContext()
    val controllers = mutableListOf<ActivityController<*>>()

    /** The game-server stand-in, and Debian's stockfish where the package installer puts it. */
    @Before
    fun prepare() = AppDriver.prepare()

    /** Closes every screen, so engines and clocks stop before the next test. */
    @After
    fun closeScreens() {
        controllers.reversed().forEach { runCatching { it.pause() }; runCatching { it.stop() }; runCatching { it.destroy() } }
        idle()
    }

    fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /** Lets background threads (clock, animation, engine) post their messages, within a bound. */
    fun waitFor(what: String, seconds: Int = 60, done: () -> Boolean) {
        val end = System.currentTimeMillis() + seconds * 1000L
        while (!done()) {
            check(System.currentTimeMillis() < end) { "timed out waiting for $what" }
            Thread.sleep(20); idle()
        }
    }

    fun <T : Activity> start(cls: Class<T>, intent: Intent? = null): T =
        Robolectric.buildActivity(cls, intent).also { controllers += it }.setup().get().also { idle() }

    /** The program's start; with no stored account it asks for authorization first, which the user leaves. */
    fun startMain(): MainActivity = start(MainActivity::class.java).also { main ->
        generateSequence { shadowOf(main).nextStartedActivityForResult }
            .firstOrNull { it.intent.component?.className == AuthorizationActivity::class.java.name }
            ?.let { shadowOf(main).receiveResult(it.intent, Activity.RESULT_CANCELED, null) }
        idle()
    }

    /** The screen an activity started last, of the given class, started as the system would. */
    fun <T : Activity> next(from: Activity, cls: Class<T>): T {
        var intent: Intent?
        do intent = shadowOf(from).nextStartedActivity
        while (intent != null && intent.component?.className != cls.name)
        return start(cls, intent!!)
    }

    /** Pauses and stops every screen (as leaving the app does), so the games save themselves. */
    fun leave() { controllers.reversed().forEach { it.pause().stop() }; idle() }

    inline fun <reified F : Fragment> FragmentActivity.fragment(): F =
        supportFragmentManager.fragments.flatMap { listOf(it) + it.childFragmentManager.fragments }
            .flatMap { listOf(it) + it.childFragmentManager.fragments }.filterIsInstance<F>().first()

    /** The dialog that a Play-tab card opens. */
    fun playCard(main: MainActivity, card: Int): DialogFragment {
        main.findViewById<View>(card).performClick(); idle()
        return main.fragment<DialogFragment>()
    }

    fun menu(a: Activity, id: Int) { shadowOf(a).clickMenuItem(id); idle() }

    fun View.click(id: Int) { findViewById<View>(id).performClick(); idle() }

    /** Texts shown in the screen's window (messages such as snackbars included). */
    fun shownTexts(a: Activity): List<String> = AppDriver.texts(a.window.decorView)

    fun dialogs(a: FragmentActivity) = a.supportFragmentManager.fragments.filterIsInstance<DialogFragment>()

    // ---- the board: its surface is made as the window would, touches go to the panel ----
    fun board(f: ChessBoardFragment): ChessPanel = board(f.requireView().findViewById(R.id.board_panel))

    fun board(panel: ChessPanel): ChessPanel {
        if (field(panel, "mThread") == null) {
            panel.surfaceCreated(panel.holder)
            panel.surfaceChanged(panel.holder, 0, 800, 800)
        }
        idle()
        return panel
    }

    fun field(o: Any, name: String): Any? {
        var c: Class<*>? = o.javaClass
        while (c != null) try { return c.getDeclaredField(name).apply { isAccessible = true }.get(o) } catch (e: NoSuchFieldException) { c = c.superclass }
        error(name)
    }

    private fun boardOf(panel: ChessPanel) = field(field(panel, "mThread")!!, "mBoard")!!

    /** A move marker's squares, e.g. "a7a6" ("a1a1" when hidden, "" when absent). */
    fun marker(panel: ChessPanel, id: String): String {
        val m = (field(boardOf(panel), "mMarkers") as Map<*, *>)[id] as MoveMarker? ?: return ""
        return Utils.cellToString(m.pointFrom) + Utils.cellToString(m.pointTo)
    }

    /** Squares highlighted as legal targets. */
    fun highlighted(panel: ChessPanel): List<String> = (field(boardOf(panel), "mHighlightedCells") as List<*>)
        .map { val p = it as Point; "" + ('a' + p.x) + ('1' + 7 - p.y) }.sorted()

    fun point(panel: ChessPanel, square: String): Point {
        val board = boardOf(panel)
        val inverted = board.javaClass.getMethod("isInverted").invoke(board) as Boolean
        val file = square[0] - 'a'
        val rank = square[1] - '1'
        fun at(m: String, i: Int) = board.javaClass.getMethod(m, Int::class.java).invoke(board, if (inverted) 7 - i else i) as Int
        return Point(at("getX", file), at("getY", rank))
    }

    fun touch(panel: ChessPanel, action: Int, vararg p: Point) {
        val t = SystemClock.uptimeMillis()
        val e = if (p.size == 1) MotionEvent.obtain(t, t, action, p[0].x.toFloat(), p[0].y.toFloat(), 0)
        else MotionEvent.obtain(t, t, action, p.size, IntArray(p.size) { it },
            Array(p.size) { MotionEvent.PointerCoords().apply { x = p[it].x.toFloat(); y = p[it].y.toFloat() } },
            0, 1f, 1f, 0, 0, 0, 0)
        panel.dispatchTouchEvent(e)
        e.recycle()
        idle()
    }

    fun drag(panel: ChessPanel, from: String, to: String) {
        touch(panel, MotionEvent.ACTION_DOWN, point(panel, from))
        touch(panel, MotionEvent.ACTION_MOVE, point(panel, to))
        touch(panel, MotionEvent.ACTION_UP, point(panel, to))
    }

    fun tap(panel: ChessPanel, square: String) {
        touch(panel, MotionEvent.ACTION_DOWN, point(panel, square))
        touch(panel, MotionEvent.ACTION_UP, point(panel, square))
    }

    /** Moves in long algebraic form, each by a drag. */
    fun play(panel: ChessPanel, vararg moves: String) = moves.forEach { drag(panel, it.take(2), it.substring(2, 4)) }

    // ---- the notation page: its JavaScript does not run here; the tests act as the page ----
    fun notation(f: ChessBoardFragment): NotationView = f.requireView().findViewById(R.id.nota)

    /** The page reports it has loaded, so the scripts Java queued for it are handed over. */
    fun pageLoaded(f: ChessBoardFragment) {
        val nota = notation(f)
        shadowOf(nota).webViewClient.onPageFinished(nota, "about:blank"); idle()
    }

    /** Calls a function of the page's "Notation" interface as the page's script would. */
    fun notationCall(f: ChessBoardFragment, name: String, vararg args: String) {
        val js = shadowOf(notation(f)).getJavascriptInterface("Notation")
        js.javaClass.methods.first { it.name == name }.apply { isAccessible = true }.invoke(js, *args)
        idle()
    }

    fun lastScript(f: ChessBoardFragment): String = shadowOf(notation(f)).lastLoadedUrl

    fun assertMoves(expected: String, f: ChessBoardFragment) = assertEquals(expected, f.game.formPgnMoves().trim())
}
