/*
 * Drives the logged-in app under Robolectric while Opponent accounts act as the other players,
 * posting requests, sending game commands and reading what is pushed to them. Each test starts a
 * LoggedIn session and plays one scenario: search, paging, sorting and the busy filter of the
 * Online users tab; the game notifications and the screens their intents open; and a finished game
 * reaching the History tab. Waits go through idleUntil and pushUntil, which repeat until their
 * condition holds, so the assertions after them read a settled screen.
 */
package com.zalvezo.android.play.online

import android.app.Notification
import android.app.NotificationManager
import android.content.Context
import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.android.material.chip.Chip
import com.zalvezo.android.play.AppDriver
import com.zalvezo.android.play.AppDriver.idleUntil
import com.zalvezo.android.play.R
import com.zalvezo.android.play.ui.games.browsegame.BrowseGameActivity
import com.zalvezo.android.play.ui.games.onlinegame.OnlineGameActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.After
import com.zalvezo.sharedlogic.database.store.GamesStoreProvider
import com.zalvezo.sharedlogic.database.store.GamesType
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.util.concurrent.TimeUnit

/** The Online users tab, game notifications and the online games of the History tab. */
@RunWith(RobolectricTestRunner::class)
class UsersNotificationsHistoryTest {
    /**
     * JUnit runs this after each test, also when the test failed, so closeAll sees every session
     * the test opened.
     */
    @After
    fun tearDown() = closeAll()

    /**
     * Posts a challenge from one opponent to user id to, with the same options acceptedGame uses:
     * time 600, no increment, sender playing white, unrated, not Chess960.
     */
    private fun challenge(from: Opponent, to: Int) =
        from.post("/challenge/create", """{"recipientId":$to,"gameOptions":{"time":"600","increment":"0","color":"white","rating":false,"chess960":false}}""")

    /** [other] (white) challenges the app's user, who accepts on the Play tab: the game's id. */
    private fun acceptedGame(app: LoggedIn, other: Opponent): Long =
        app.acceptChallenge(other, """{"time":"600","increment":"0","color":"white","rating":false,"chess960":false}""").getLongExtra("gameId", 0)

    /** Search by name, pages of 20, direction, sort, the busy filter, and a challenge from a user's row. */
    @Test
    fun onlineUsersSearchFiltersPagesAndChallenge() {
        val app = LoggedIn.start()
        // A fresh prefix per run, "p" plus the last five base-36 digits of the clock, so the name
        // search only matches the users made below.
        val prefix = "p" + System.nanoTime().toString(36).takeLast(5)
        // Letters a to u make 21 users, one more than a page of 20, so exactly one name is left
        // for page two.
        val users = ('a'..'u').map { Opponent(prefix + it) }
        // users[0] challenges users[1], who accepts with the key read from its last pushed
        // incoming challenge; the pair is then in a running game and counts as busy.
        challenge(users[0], users[1].id)
        users[1].post("/challenge/accept", """{"challengeId":${users[1].pushed("!personal:challenges:incoming").last().substringAfter("\"key\":\"").substringBefore('"')}}""")

        app.activity.findViewById<BottomNavigationView>(R.id.bottom_app_bar).selectedItemId = R.id.navigation_online_users
        // The condition is never true, so this only idles for its whole budget of 2.
        idleUntil(2) { false }
        app.activity.findViewById<EditText>(R.id.search_user).setText(prefix)
        val list = app.activity.findViewById<RecyclerView>(R.id.online_users_recycler_view)
        val names = { rows(list).map { it.findViewById<TextView>(R.id.user_name).text.toString() } }
        // Both checks are needed: rows of other users can show before the search text takes
        // effect.
        idleUntil { names().size == 20 && names().all { it.startsWith(prefix) } }
        val first = names()
        // The first page must come from the 21 new users and nobody else.
        assertTrue(first.toString(), users.map { it.login }.containsAll(first))
        app.activity.findViewById<View>(R.id.page_next).performClick()
        idleUntil { names().size == 1 }
        // Page two holds the single login that the first page left out.
        assertEquals(listOf(users.map { it.login }.first { it !in first }), names())
        assertEquals("2", app.activity.findViewById<TextView>(R.id.fragment_online_users_current_page).text.toString())
        app.activity.findViewById<View>(R.id.page_first).performClick()
        idleUntil { names() == first }    // each click sends its own request: one at a time
        // Flipping the direction puts the far end of the 21 first, so the new top name comes from
        // the old page two.
        app.activity.findViewById<View>(R.id.range_type).performClick()
        idleUntil { names().size == 20 && names() != first }
        assertTrue(names().first() !in first)

        app.activity.findViewById<View>(R.id.sort_type).performClick()
        idleUntil(2) { false }
        val sort = ShadowDialog.getLatestDialog() as androidx.appcompat.app.AlertDialog
        // Picks the fourth sort entry; the dialog must close on the click, without a button.
        sort.listView.performItemClick(null, 3, 3)
        idleUntil(2) { false }
        assertTrue(!sort.isShowing)

        // No row may carry a hidden text view.
        assertEquals(emptyList<String>(), AppDriver.hiddenTexts(list))
        // Both filters start checked, as the list shows busy and free players; the busy one toggles the two players of a running game.
        assertTrue(listOf(R.id.busy_chip, R.id.free_chip).all { app.activity.findViewById<Chip>(it).isChecked })
        // Unchecking the busy chip hides users[0] and users[1], who play each other, while the
        // last two, who play nobody, stay.
        app.activity.findViewById<View>(R.id.busy_chip).performClick()
        idleUntil { users.takeLast(2).all { it.login in names() } && users.take(2).none { it.login in names() } }
        assertTrue(users.take(2).none { it.login in names() })
        app.activity.findViewById<View>(R.id.busy_chip).performClick()
        // Checking it again brings back a full page of 20.
        idleUntil { names().size == 20 }

        // Challenges users[5] from its own row, which opens the personal challenge dialog.
        row(list, users[5].login)!!.findViewById<View>(R.id.challenge_button).performClick()
        idleUntil(2) { false }
        val dialog = ShadowDialogs.personalChallenge(app)
        dialog.findViewById<EditText>(R.id.first_parameter_value).setText("7")
        dialog.findViewById<View>(R.id.dialog_fragment_online_game_button_start).performClick()
        // The challenge counts as sent once users[5] gets an incoming challenge push, and that
        // push must name the app's login.
        idleUntil { users[5].pushed("!personal:challenges:incoming").isNotEmpty() }
        assertTrue(users[5].pushed("!personal:challenges:incoming").single().contains(app.login))
    }

    /** The notifications of a started game, a move and a finished game, each opening its screen. */
    @Test
    fun gameNotificationsOpenTheirScreens() {
        val app = LoggedIn.start()
        val other = Opponent()
        val gameId = acceptedGame(app, other)
        val notifications = shadowOf(app.activity.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager)
        // Notifications use the tag "game" and the game id cut to Int as their id, so each game
        // keeps one notification that later events replace.
        app.pushUntil { notifications.getNotification("game", gameId.toInt()) != null }
        val started = notifications.getNotification("game", gameId.toInt())
        // The intent saved in the PendingIntent shows where a tap would lead.
        val open = shadowOf(started.contentIntent).savedIntent
        assertEquals(OnlineGameActivity::class.java.name, open.component!!.className)
        assertEquals(gameId, open.getLongExtra("gameId", 0))

        // The opponent moves while the user is away from the game's screen, then resigns.
        val shown = { notifications.getNotification("game", gameId.toInt()) }
        // Read again on each call, as each update posts a new notification under the same tag and
        // id.
        val title = { shown().extras.getCharSequence(Notification.EXTRA_TITLE).toString() }
        other.send("""{"cmd":"make_move","gameid":$gameId,"move":"e2e4"}""")
        app.pushUntil { "e4" in title() }
        // After the move the notification still opens the live game screen; the title is the
        // failure message.
        assertEquals(title(), open.component, shadowOf(shown().contentIntent).savedIntent.component)
        other.send("""{"cmd":"resign","gameid":$gameId}""")
        // The app waits a second before it fetches the game's PGN: the main looper's clock moves on.
        app.pushUntil { shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS); title() == "Game finished" }
        // Once finished, the notification leads to the browse screen with the PGN; the opponent
        // played white and resigned, so the result is 0-1.
        val browse = shadowOf(shown().contentIntent).savedIntent
        assertEquals(title(), BrowseGameActivity::class.java.name, browse.component!!.className)
        assertEquals(gameId, browse.getLongExtra("game_id", 0))
        assertTrue(browse.getStringExtra("game_pgn")!!.contains("0-1"))
    }

    /** A finished online game comes from the server's archive into the History tab's online list. */
    @Test
    fun finishedGamesArriveFromTheArchive() {
        val app = LoggedIn.start()
        val other = Opponent()
        val gameId = acceptedGame(app, other)
        other.send("""{"cmd":"resign","gameid":$gameId}""")
        // Waits until the opponent is told the game ended, so the server has finished the game
        // before the archive is polled.
        other.next("end_game")
        val store = GamesStoreProvider.getGamesStore()
        // Polls the games store up to 50 rounds until an online game of this user shows up.
        idleUntil(50) { store.getGames(app.userId, GamesType.Online).isNotEmpty() }
        app.activity.findViewById<BottomNavigationView>(R.id.bottom_app_bar).selectedItemId = R.id.navigation_history_games
        val list = { app.activity.findViewById<RecyclerView>(R.id.games_recycler_view) }
        // The list view may not exist yet right after the tab switch, hence the nullable lookup.
        idleUntil { list()?.let { row(it, other.login) } != null }
        assertNotNull(row(list(), other.login))
        // A login that played no game must have no row.
        assertNull(row(list(), "nobody-else"))
    }
}

/**
 * Searches the fragment tree three levels deep, activity fragments, their children and
 * grandchildren, for the PersonalChallengeParamsFragment; single fails if there is none or more
 * than one, and its dialog's decor view is returned for findViewById.
 */
private object ShadowDialogs {
    /** The personal challenge dialog that a user row opened, as its view. */
    fun personalChallenge(app: LoggedIn): View = app.activity.supportFragmentManager.fragments.flatMap { it.childFragmentManager.fragments + it.childFragmentManager.fragments.flatMap { c -> c.childFragmentManager.fragments } }
        .filterIsInstance<com.zalvezo.android.play.ui.widgets.PersonalChallengeParamsFragment>().single().requireDialog().window!!.decorView
}
