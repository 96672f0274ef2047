/*
 * Checks the network module's storage and wire code under Robolectric, each test first
 * initializing the providers it uses. One test covers the games store, keyed by user, game id and
 * game type. Another stores an account with a cookie through AccountDataSourceImp and reads it
 * back as the active account through AccountManagerProvider. The last two cover the Lightstreamer
 * bridge, which holds a subscription until its page reports activation and then routes updates by
 * item name, and WebSocketManager, which decodes incoming messages into types chosen by their cmd
 * field.
 */
package com.zalvezo.network

import android.app.Application
import androidx.test.core.app.ApplicationProvider
import android.os.Looper
import com.zalvezo.network.core.LightstreamerHandler
import com.zalvezo.network.core.LightstreamerManager
import com.zalvezo.network.core.WebSocketManager
import com.zalvezo.network.data.lightstreamer.SubscribeRequest
import org.robolectric.Shadows.shadowOf
import com.zalvezo.network.data.LocalCookie
import com.zalvezo.network.data.toKtorCookie
import com.zalvezo.network.data.toLocalCookie
import com.zalvezo.network.data.websocket.EndGameResponse
import com.zalvezo.network.data.websocket.OfferResponse
import com.zalvezo.network.data.websocket.OfferType
import com.zalvezo.network.data.websocket.StartGameResponse
import com.zalvezo.network.database.accountmanager.AccountManagerProvider
import com.zalvezo.sharedlogic.database.store.GamesStoreProvider
import com.zalvezo.sharedlogic.database.store.GamesType
import com.zalvezo.network.core.database.getAccountDatabase
import com.zalvezo.network.core.datasource.account.AccountDataSourceImp
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/**
 * A plain Application replaces the app's own, so nothing is set up on start and each test
 * initializes what it needs.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class StorageAndWireTest {

    @Test
    fun savedGamesAreKeptPerUserAndType() {
        GamesStoreProvider.init(ApplicationProvider.getApplicationContext())
        val store = GamesStoreProvider.getGamesStore()
        store.addGame(1, 7, "1. e4 *", GamesType.Local)
        // Same user and game id as the line before, so this PGN replaces the first; user 1 then
        // holds one game.
        store.addGame(1, 7, "1. d4 *", GamesType.Local)
        // User 2's game with the same id is kept apart from user 1's.
        store.addGame(2, 7, "1. c4 *", GamesType.Local)
        assertEquals(listOf("1. d4 *"), store.getGames(1, GamesType.Local).map { it.pgn })
        // The type is part of the key: game 7 saved as Local is not found as Online.
        assertNull(store.getGame(1, 7, GamesType.Online))
        store.removeGame(1, 7, GamesType.Local)
        assertTrue(store.getGames(1, GamesType.Local).isEmpty())
        // Removing user 1's game leaves user 2's in place.
        assertEquals(1, store.getGames(2, GamesType.Local).size)
    }

    @Test
    fun sessionCookiesOfTheActiveAccountSurviveStorage() {
        val context: Application = ApplicationProvider.getApplicationContext()
        AccountManagerProvider.init(context)
        val accounts = AccountManagerProvider.accountManager
        val cookie = LocalCookie("sid", "abc", path = "/", domain = "api.example", expires = 1_900_000_000_000)
        AccountDataSourceImp(getAccountDatabase(context), context).run {
            // addAccount suspends, so runBlocking waits for the account with id 42, login "u" and
            // the cookie to be stored before it is made active.
            runBlocking { addAccount(42, "u", listOf(cookie), "") }
            setActiveUserId(42)
        }
        // The active user's cookies come back equal to the one stored, once converted to
        // LocalCookie.
        assertEquals(listOf(cookie), accounts.activeUserCookies.map { it.toLocalCookie() })
        assertEquals("u", accounts.activeUserLogin)
        assertTrue(accounts.activeUserCookieExpired)
        accounts.activeUserCookieExpired = false
        // The flag written through activeUserCookieExpired is read back through
        // isActiveUserCookieExpired.
        assertEquals(false, accounts.isActiveUserCookieExpired)
        // Converting to a Ktor cookie and back must lose no field.
        assertEquals(cookie, cookie.toKtorCookie().toLocalCookie())
    }

    @Test
    fun pushCallsWaitForThePageAndItsUpdatesReachTheSubscriber() {
        val context: Application = ApplicationProvider.getApplicationContext()
        AccountManagerProvider.init(context)
        LightstreamerManager.init(context)
        val added = mutableListOf<String>()
        // The subscription is made before the page is active, so it has to wait.
        LightstreamerManager.subscribe(SubscribeRequest("!personal:games", "COMMAND", callback = object : LightstreamerHandler {
            override fun addItem(item: String, data: String) { added += data }
        }))
        val page = shadowOf(LightstreamerManager.engine)
        // Nothing has been sent to the page yet.
        assertNull(page.lastEvaluatedJavascript)
        LightstreamerManager.commonJavaScriptHandler.onActivated()
        // Activation posts the queued subscription to the main looper, so it only runs once the
        // looper idles.
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(page.lastEvaluatedJavascript.startsWith("Lightstreamer.subscribe({\"items\":\"!personal:games\""))
        // An update for the subscribed item is handed to the callback.
        LightstreamerManager.subscribeJavaScriptHandler.addItem("!personal:games", "{\"command\":\"ADD\",\"key\":\"5\"}")
        // An update for an item with no subscription must not reach it, so the list below holds
        // one entry.
        LightstreamerManager.subscribeJavaScriptHandler.addItem("challenge:common", "{}")
        assertEquals(listOf("{\"command\":\"ADD\",\"key\":\"5\"}"), added)
    }

    @Test
    fun incomingGameMessagesAreToldApartByCmd() {
        val ws = WebSocketManager()
        // enter_game decodes to StartGameResponse; the first clock pair of 60000 becomes the white
        // clock.
        val start = ws.tryDecode("""{"cmd":"enter_game","gameid":5,"success":true,"role":0,"game":{"status":"0;-1",
            "chess960":false,"tournament":false,"countdown":0,"clock":[[60000,0],[60000,0]],
            "body":{"initial_pos":"a","current_pos":"a","moves":""}}}""")
        assertEquals(60000L, (start as StartGameResponse).game.whiteClock)
        // end_game decodes to EndGameResponse, with reason 4 kept.
        assertEquals(4, (ws.tryDecode("""{"cmd":"end_game","gameid":5,"score":0,"reason":4}""") as EndGameResponse).reason)
        // revoke decodes to an OfferResponse whose cmd is OfferType.Revoke.
        assertEquals(OfferType.Revoke, (ws.tryDecode("""{"cmd":"revoke","gameid":5,"kind":"draw"}""") as OfferResponse).cmd)
        // A ping is kept as lastPing, which encodes back with its cmd field.
        ws.tryDecode("""{"cmd":"ping","games":[]}""")
        assertTrue(ws.jsonConvertor.encodeToString(ws.lastPing).contains("\"cmd\":\"ping\""))
    }
}
