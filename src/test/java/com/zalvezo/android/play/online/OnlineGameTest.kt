package com.zalvezo.android.play.online

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Handler
import android.view.View
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.RecyclerView
import com.beldano.android.chessboard.ui.ChessBoardFragment
import com.beldano.gamer.utils.Utils
import com.zalvezo.android.play.AppDriver
import com.zalvezo.android.play.AppDriver.idleUntil
import com.zalvezo.android.play.R
import com.zalvezo.android.play.ui.dialogs.PlayRater
import com.zalvezo.android.play.ui.games.enginegame.EngineGameActivity
import com.zalvezo.android.play.ui.games.onlinegame.OnlineGameActivity
import com.zalvezo.features.android.onlinegame.implementation.ui.GameFinishedDialog
import com.zalvezo.features.android.onlinegame.implementation.ui.OnlineGameOffersDialog
import com.zalvezo.network.core.WebSocketClient
import kotlinx.coroutines.runBlocking
import kotlinx.serialization.json.jsonPrimitive
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowToast
import com.zalvezo.features.android.onlinegame.R as GameR

/** The online game screen against a second player on the server stand-in. */
@RunWith(RobolectricTestRunner::class)
class OnlineGameTest {
    @After
    fun tearDown() = closeAll()

    private lateinit var app: LoggedIn
    private val other by lazy { Opponent() }

    /** [other] challenges the app's user, who accepts on the Play tab (and plays white, rated 10 minutes); the game opens. */
    private fun accepted(): Intent {
        app = LoggedIn.start()
        return app.acceptChallenge(other, """{"time":"600","increment":"0","color":"black","rating":true,"chess960":false}""")
    }

    private fun open(intent: Intent): ActivityController<OnlineGameActivity> =
        Robolectric.buildActivity(OnlineGameActivity::class.java, intent).setup().also { game ->
            opened += game
            idleUntil(30) { game.get().fragment.isVisible && runCatching { game.get().fragment.presenter.getGameInfo() }.isSuccess }
            assertTrue("the game opened", runCatching { game.get().fragment.presenter.getGameInfo() }.isSuccess)
        }

    private val OnlineGameActivity.fen: String get() = fragment.game.fen

    /** The user's move, as the board hands two tapped cells to the game screen. */
    private fun OnlineGameActivity.move(uci: String) {
        val cell = { i: Int -> Utils.colRowToByte(uci[i] - 'a', uci[i + 1] - '1').toInt() }
        val handler = ChessBoardFragment::class.java.getDeclaredField("mActionHandler").apply { isAccessible = true }.get(fragment) as Handler
        handler.obtainMessage(100, cell(0), cell(2)).sendToTarget()
        idleUntil(2) { false }
        assertEquals(uci, other.next("move_made")["move"]!!.jsonPrimitive.content)
    }

    /** The opponent's move arrives on the app's board. */
    private fun OnlineGameActivity.reply(uci: String) {
        val before = fen
        other.send("""{"cmd":"make_move","gameid":${intent.getLongExtra("gameId", 0)},"move":"$uci","stamp":1}""")
        other.next("move_made")
        idleUntil { fen != before }
    }

    private fun OnlineGameActivity.offers(button: Int) {
        findViewById<View>(GameR.id.common_action).performClick()
        idleUntil(2) { false }
        val dialog = fragment.childFragmentManager.fragments.filterIsInstance<OnlineGameOffersDialog>().single()
        dialog.requireDialog().window!!.decorView.findViewById<View>(button).performClick()
        idleUntil(2) { false }
    }

    private fun OnlineGameActivity.acceptSnackbar() {
        idleUntil { window.decorView.findViewById<View>(com.google.android.material.R.id.snackbar_action) != null }
        window.decorView.findViewById<View>(com.google.android.material.R.id.snackbar_action).performClick()
        idleUntil(2) { false }
    }

    private fun OnlineGameActivity.finishedDialog(): View {
        idleUntil { supportFragmentManager.findFragmentByTag("game_finished") != null }
        return (supportFragmentManager.findFragmentByTag("game_finished") as GameFinishedDialog).requireDialog().window!!.decorView
    }

    private fun gameId(intent: Intent) = intent.getLongExtra("gameId", 0)

    /**
     * Opened from the current games card, moves both ways, the clocks and lags, synced after a recreation.
     * Draw offer declined by the opponent, the opponent's take-back accepted, abort and the user's take-back offered; the opponent's draw
     * offer accepted after six moves shows the draw's rating change. The finished dialog's analysis opens the game on
     * the engine screen.
     */
    @Test
    fun playMovesOffersAndAnswers() {
        val started = accepted()
        shadowOf(app.activity).receiveResult(started, Activity.RESULT_CANCELED, null)
        row(app.activity.findViewById(R.id.current_challenges_recycler_view), other.login)!!.performClick()
        val intent = shadowOf(app.activity).nextStartedActivityForResult.intent
        assertEquals(gameId(started), gameId(intent))
        val controller = open(intent)
        controller.get().move("e2e4")
        controller.get().reply("e7e5")
        val black = controller.get().fragment.presenter.getGame().blackClock
        assertTrue("black's clock ran: $black", black in 1 until 600_000)
        controller.recreate()
        val game = controller.get()
        idleUntil { runCatching { game.fragment.isVisible && game.fen.startsWith("rnbqkbnr/pppp1ppp/8/4p3/4P3") }.getOrDefault(false) }
        assertTrue(game.fen, game.fen.startsWith("rnbqkbnr/pppp1ppp/8/4p3/4P3/8/PPPP1PPP/RNBQKBNR w"))
        game.offers(GameR.id.offer_draw)
        assertEquals("draw", other.next("offer")["kind"]!!.jsonPrimitive.content)
        other.send("""{"cmd":"decline","gameid":${gameId(game.intent)},"kind":"draw"}""")
        idleUntil { ShadowToast.getLatestToast() != null }
        assertTrue(!game.fragment.presenter.hasOutgoingDrawOffer())

        other.send("""{"cmd":"offer","gameid":${gameId(game.intent)},"kind":"takeback"}""")
        game.acceptSnackbar()
        assertEquals("1", other.next("takeback")["moves"]!!.jsonPrimitive.content)
        idleUntil { game.fen.startsWith("rnbqkbnr/pppppppp/8/8/4P3/8/PPPP1PPP/RNBQKBNR b") }
        assertTrue(game.fen, game.fen.startsWith("rnbqkbnr/pppppppp/8/8/4P3/8/PPPP1PPP/RNBQKBNR b"))

        game.reply("c7c5")
        game.offers(GameR.id.cancel_game)
        assertEquals("abort", other.next("offer")["kind"]!!.jsonPrimitive.content)
        game.move("g1f3")
        game.offers(GameR.id.take_back)    // the user's move shown, the opponent to move: one half-move back
        assertEquals("takeback", other.next("offer")["kind"]!!.jsonPrimitive.content)
        // the user's time stamp for black's move spent some of white's lag, and this move reports what is left
        idleUntil { game.fragment.presenter.getGame().whiteLag < 3000 }
        assertTrue(game.fragment.presenter.getGame().whiteLag in 1 until 3000)
        game.reply("d7d6")
        game.move("d2d4")
        game.reply("c5d4")
        other.send("""{"cmd":"offer","gameid":${gameId(game.intent)},"kind":"draw"}""")
        game.acceptSnackbar()
        assertEquals("4", other.next("end_game")["reason"]!!.jsonPrimitive.content)
        val dialog = game.finishedDialog()
        val change = dialog.findViewById<TextView>(GameR.id.game_finished_rating_changes).text.toString()
        assertTrue(change, !change.contains("-"))
        dialog.findViewById<View>(GameR.id.game_finished_analysis).performClick()
        val analysis = shadowOf(game).nextStartedActivity
        assertEquals(EngineGameActivity::class.java.name, analysis.component!!.className)
        val pgn = analysis.getStringExtra("game_pgn")!!
        assertTrue(pgn.contains("cxd4"))
        assertTrue("[TimeControl \"600\"]" in pgn && "[Event \"Casual Game Blitz\"]" in pgn)
    }

    /** The connection dropped: the user's next move is sent once it is back, and the opponent gets it. */
    @Test
    fun moveAfterTheConnectionDropped() {
        val game = open(accepted()).get()
        runBlocking { WebSocketClient.close() }
        game.move("e2e4")
    }

    /** The user resigns from the offers dialog; the opponent learns it. */
    @Test
    fun resign() {
        val game = open(accepted()).get()
        game.offers(GameR.id.resign)
        assertEquals("0", other.next("end_game")["reason"]!!.jsonPrimitive.content)
    }

    /**
     * A won game of more than ten half-moves: result, rating change, the promo; play again challenges the opponent.
     * It is the fifth game of a user on the tenth start, so the rate-us prompt appears.
     */
    @Test
    fun gameFinishedDialogAndRateUs() {
        // PlayRater is made once a process and keeps its Application: each test has a new one, as a new process would.
        PlayRater::class.java.getDeclaredField("instance").apply { isAccessible = true }.set(null, null)
        val application = RuntimeEnvironment.getApplication()
        application.getSharedPreferences("app_rater", 0).edit().putLong("launch_count", 9).putLong("games_count", 4).commit()
        PlayRater.appLaunched(application) // the tenth start, as ApplicationEx counts it
        val intent = accepted()
        val controller = open(intent)
        val game = controller.get()
        listOf("e2e4" to "e7e5", "d2d4" to "d7d6", "c2c4" to "c7c6", "a2a3" to "a7a6", "b2b3" to "b7b6", "h2h3" to "h7h6").forEach { (mine, theirs) ->
            game.move(mine)
            game.reply(theirs)
        }
        other.send("""{"cmd":"resign","gameid":${gameId(intent)}}""")
        assertEquals("1", other.next("end_game")["reason"]!!.jsonPrimitive.content)
        val dialog = game.finishedDialog()
        assertTrue(dialog.findViewById<TextView>(GameR.id.game_finished_title).text.isNotBlank())
        assertEquals(emptyList<String>(), AppDriver.hiddenTexts(dialog))
        assertTrue(dialog.findViewById<TextView>(GameR.id.game_finished_rating_changes).text.let { it.contains("10") && !it.contains("-") })
        assertEquals(View.VISIBLE, dialog.findViewById<View>(GameR.id.game_finished_ad_ckl).visibility)
        idleUntil { game.supportFragmentManager.findFragmentByTag("rate_us") != null }
        assertTrue("the rate-us prompt", game.supportFragmentManager.findFragmentByTag("rate_us") != null)

        dialog.findViewById<View>(GameR.id.game_finished_play_again).performClick()
        idleUntil { game.isFinishing }
        assertTrue(game.isFinishing)
        assertTrue(other.pushed("!personal:challenges:incoming").any { "\"cId\":${app.userId}" in it.replace(" ", "") })
    }
}
