/*
 * Tests the Play tab against the server by pairing a freshly logged-in app, held in LoggedIn, with
 * extra accounts, held in Opponent, that create, search and cancel over HTTP. Server changes reach
 * the app only through pushUntil, which keeps fetching push updates and handing them to the app
 * until its condition holds. So every step that waits on the server is a pushUntil. Lists are read
 * with rows, which lays a RecyclerView out before reading its children. The extensions at the end
 * look lists up by id and test visibility, and seek builds a search body.
 */
package com.zalvezo.android.play.online

import android.view.View
import android.widget.EditText
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.zalvezo.android.play.AppDriver
import com.zalvezo.android.play.AppDriver.idleUntil
import com.zalvezo.android.play.R
import com.zalvezo.android.play.ui.games.onlinegame.OnlineGameActivity
import com.zalvezo.android.play.ui.widgets.CommonChallengeParamsDialog
import com.zalvezo.android.play.ui.widgets.PersonalChallengeParamsFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The Play tab's challenge lists and what a user does with them, against the game-server stand-in. */
@RunWith(RobolectricTestRunner::class)
class PlayTabTest {
    /**
     * Runs after each test, so activities left open and the app's scope from one test cannot hold
     * up the next.
     */
    @After
    fun tearDown() = closeAll()

    /** A time chip searches, the custom dialog checks its time and searches; cancel drops my searches. */
    @Test
    fun quickMatchCustomChallengeAndCancel() {
        val app = LoggedIn.start()
        // Taps the time chip in the ninth row, index 8, of the default list; the test then expects
        // my searches to show one row containing 20.
        rows(app.list(R.id.fragment_play_default_challenges_recycler_view))[8].findViewById<View>(R.id.default_challenge).performClick()
        // Waits for exactly one row; pushUntil's default allows 15 seconds.
        app.pushUntil { rows(app.list(R.id.my_challenges_recycler_view)).size == 1 }
        assertTrue(app.shown(R.id.my_challenges_header))
        assertTrue(app.texts(R.id.my_challenges_recycler_view).any { "20" in it })

        app.activity.findViewById<View>(R.id.custom_default_challenge_button).performClick()
        idleUntil(2) { false }
        val dialog = playFragment(app).childFragmentManager.fragments.filterIsInstance<CommonChallengeParamsDialog>().single()
        val view = dialog.requireDialog().window!!.decorView
        // The custom dialog is checked for hidden texts before anything is entered.
        assertEquals(emptyList<String>(), AppDriver.hiddenTexts(view))
        view.findViewById<View>(R.id.dialog_fragment_online_game_button_start).performClick()
        idleUntil(2) { false }
        // Start with no time entered must leave the dialog added.
        assertTrue("no time: the dialog stays", dialog.isAdded)
        // Fills the two parameters with 13 and 4 and picks black; the new search is then expected
        // as a second row showing 13.
        view.findViewById<EditText>(R.id.first_parameter_value).setText("13")
        view.findViewById<EditText>(R.id.second_parameter_value).setText("4")
        view.findViewById<View>(R.id.black_side).performClick()
        view.findViewById<View>(R.id.dialog_fragment_online_game_button_start).performClick()
        app.pushUntil { rows(app.list(R.id.my_challenges_recycler_view)).size == 2 }
        assertTrue(app.texts(R.id.my_challenges_recycler_view).any { "13" in it })

        // One button drops every search of mine: the header hides and the list empties to zero
        // rows.
        app.activity.findViewById<View>(R.id.delete_my_challenges_button).performClick()
        app.pushUntil { !app.shown(R.id.my_challenges_header) }
        assertEquals(0, rows(app.list(R.id.my_challenges_recycler_view)).size)
    }

    /** Decline an incoming challenge, cancel an outgoing one, accept an incoming one and a common one: the game opens. */
    @Test
    fun acceptDeclineAndCancelChallenges() {
        val app = LoggedIn.start()
        val first = Opponent()
        first.post("/challenge/create", """{"recipientId":${app.userId},"gameOptions":{"time":"600","increment":"0","color":"white","rating":false,"chess960":false}}""")
        val incoming = app.list(R.id.incoming_challenges_recycler_view)
        app.pushUntil { row(incoming, first.login) != null }
        // button_negative declines; the row must leave the incoming list once the push arrives.
        row(incoming, first.login)!!.findViewById<View>(R.id.button_negative).performClick()
        app.pushUntil { row(incoming, first.login) == null }
        assertNull(row(incoming, first.login))

        // Sends the app's own challenge to the same player from the Online users tab, which
        // returns to the Play tab afterwards.
        challengeFromOnlineUsers(app, first)
        val outgoing = app.list(R.id.outgoing_challenges_recycler_view)
        app.pushUntil { row(outgoing, first.login) != null }
        // On an outgoing row button_negative cancels; with none left, the outgoing header text
        // hides.
        row(outgoing, first.login)!!.findViewById<View>(R.id.button_negative).performClick()
        app.pushUntil { row(outgoing, first.login) == null }
        assertTrue(!app.shown(R.id.outgoing_challenges_text))

        val second = Opponent()
        second.post("/challenge/create", """{"recipientId":${app.userId},"gameOptions":{"time":"600","increment":"0","color":"white","rating":false,"chess960":false}}""")
        app.pushUntil { row(incoming, second.login) != null }
        row(incoming, second.login)!!.findViewById<View>(R.id.button_positive).performClick()
        app.pushUntil { shadowOf(app.activity).peekNextStartedActivityForResult() != null }
        // The game screen is started for a result; taking the intent here leaves the peek below
        // waiting for a new start.
        val game = shadowOf(app.activity).nextStartedActivityForResult.intent
        assertEquals(OnlineGameActivity::class.java.name, game.component!!.className)
        assertTrue(app.shown(R.id.current_challenges_text))
        assertNotNull(row(app.list(R.id.current_challenges_recycler_view), second.login))
        // Delivers a cancelled result for the game intent, as the game screen closing would.
        shadowOf(app.activity).receiveResult(game, android.app.Activity.RESULT_CANCELED, null)

        val third = Opponent()
        // seek(43) posts an unrated 2580-second search with colour auto, which should appear in
        // the common list.
        third.post("/challenge/search", seek(43))
        val common = app.list(R.id.common_challenges_recycler_view)
        app.pushUntil { row(common, third.login) != null }
        row(common, third.login)!!.findViewById<View>(R.id.accept_button).performClick()
        app.pushUntil { shadowOf(app.activity).peekNextStartedActivityForResult() != null }
        val next = shadowOf(app.activity).nextStartedActivityForResult.intent
        // Accepting the search must start a game other than the one accepted earlier.
        assertTrue(next.getLongExtra("gameId", 0) != game.getLongExtra("gameId", 0))
        assertNotNull(row(app.list(R.id.current_challenges_recycler_view), third.login))
    }

    companion object {
        /**
         * Searches every nesting level of fragments, not only the activity's top ones; first
         * throws if no PlayFragment is found.
         */
        fun playFragment(app: LoggedIn) = allFragments(app.activity.supportFragmentManager.fragments)
            .filterIsInstance<com.zalvezo.android.play.ui.mainscreen.play.PlayFragment>().first()

        private fun allFragments(list: List<Fragment>): List<Fragment> = list.flatMap { listOf(it) + allFragments(it.childFragmentManager.fragments) }

        /** The Online users tab: find [user] by name and send a 10-minute challenge from its row. */
        fun challengeFromOnlineUsers(app: LoggedIn, user: Opponent) {
            val tabs = app.activity.findViewById<BottomNavigationView>(R.id.bottom_app_bar)
            tabs.selectedItemId = R.id.navigation_online_users
            idleUntil(2) { false }
            app.activity.findViewById<EditText>(R.id.search_user).setText(user.login)
            val list = app.activity.findViewById<RecyclerView>(R.id.online_users_recycler_view)
            idleUntil { row(list, user.login) != null }
            row(list, user.login)!!.findViewById<View>(R.id.challenge_button).performClick()
            idleUntil(2) { false }
            // The parameters dialog is looked up across the whole fragment tree and must be the
            // only one.
            val dialog = allFragments(app.activity.supportFragmentManager.fragments).filterIsInstance<PersonalChallengeParamsFragment>().single()
            val view = dialog.requireDialog().window!!.decorView
            // Only the first parameter is set, to 10; the side and the second parameter stay as
            // the dialog opened.
            view.findViewById<EditText>(R.id.first_parameter_value).setText("10")
            view.findViewById<View>(R.id.dialog_fragment_online_game_button_start).performClick()
            idleUntil(2) { false }
            // Returns to the Play tab so that callers continue with its lists.
            tabs.selectedItemId = R.id.navigation_play
            idleUntil(2) { false }
        }
    }
}

/** The texts of the list [id] shows. */
fun LoggedIn.texts(id: Int): List<String> = rows(activity.findViewById(id)).flatMap { com.zalvezo.android.play.AppDriver.texts(it) }

fun LoggedIn.list(id: Int): RecyclerView = activity.findViewById(id)
/**
 * Checks only this view's own visibility: GONE and INVISIBLE both count as not shown, and parents
 * are not looked at.
 */
fun LoggedIn.shown(id: Int) = activity.findViewById<View>(id).visibility == View.VISIBLE

/** Another player's search for an unrated game of [minutes]. */
fun seek(minutes: Int) = """{"challengesOptions":[{"time":"${minutes * 60}","increment":"0","isRating":false,"isChess960":false,"color":"auto"}]}"""
