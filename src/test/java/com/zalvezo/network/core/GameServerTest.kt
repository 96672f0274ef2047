/*
 * Runs the app's network layer end to end under Robolectric against the local game server that
 * GameServerProcess starts: sign-up, login and profile reads go through NetworkDataSourceImp,
 * challenges and game details through NetManager, and a whole game through WebSocketManager, with
 * a raw Ktor WebSocket session playing the opponent. register() stores each account with its
 * session cookies, and activate() picks which stored account later NetManager calls act as, so
 * every NetManager call depends on the last activate(). Challenge and game ids are not taken from
 * call answers but read back from the push updates that pushed() fetches.
 */
package com.zalvezo.network.core

import android.app.Application
import com.zalvezo.network.core.database.getAccountDatabase
import com.zalvezo.network.core.datasource.account.AccountDataSourceImp
import com.zalvezo.network.core.datasource.network.NetworkDataSourceImp
import com.zalvezo.network.data.lightstreamer.Challenge
import com.zalvezo.network.data.lightstreamer.LightstreamerResponse
import com.zalvezo.network.data.send.AcceptPersonalChallengeRequest
import com.zalvezo.network.data.send.GetGameInfoRequest
import com.zalvezo.network.data.send.GetProfileRequest
import com.zalvezo.network.data.send.LoginRequest
import com.zalvezo.network.data.send.RegistrationRequest
import com.zalvezo.network.data.send.SendPersonalChallengeRequest
import com.zalvezo.network.data.websocket.EndGameResponse
import com.zalvezo.network.data.websocket.MakeMoveRequest
import com.zalvezo.network.data.websocket.MoveMadeMessage
import com.zalvezo.network.data.websocket.ResignRequest
import com.zalvezo.network.data.websocket.StartGameRequest
import com.zalvezo.network.data.websocket.StartGameResponse
import com.zalvezo.network.data.websocket.WebSocketResponse
import com.zalvezo.network.database.accountmanager.AccountManagerProvider
import io.ktor.client.plugins.websocket.DefaultClientWebSocketSession
import io.ktor.client.plugins.websocket.webSocketSession
import io.ktor.websocket.Frame
import io.ktor.websocket.close
import io.ktor.websocket.readText
import io.ktor.websocket.send
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.jsonArray
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import stubs.server.GameServerProcess
import java.net.URL

/** The app's NetworkDataSourceImp, NetManager and WebSocketManager against the game-server stand-in. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class GameServerTest {
    /**
     * A getter, so each use asks Robolectric for the Application of the test that is running now.
     */
    private val app get() = RuntimeEnvironment.getApplication()
    /**
     * Lets pushed JSON decode into LightstreamerResponse even when it carries fields those classes
     * don't declare.
     */
    private val json = Json { ignoreUnknownKeys = true }

    @Before
    fun setUp() {
        // Every test talks to this server, so it has to be up before any request below.
        GameServerProcess.ensureStarted()
        // Must run before register() or activate() touch the account manager.
        AccountManagerProvider.init(app)
    }

    /**
     * The nanosecond clock in base 36 gives a fresh login on each call, a letter followed by
     * digits and lowercase letters, so tests sharing one server never collide on a login already
     * taken.
     */
    private fun newLogin() = "u" + System.nanoTime().toString(36)

    /** Registers a user and keeps the account with its session cookie, as the app does. */
    private suspend fun register(login: String): Long {
        val source = NetworkDataSourceImp()
        // "secret1" and the rating 1500 are what logInAndReadProfile later checks.
        val answer = source.register(RegistrationRequest(login, "$login@mail.example", "secret1", 1500, null, null, false))
        assertEquals(0, answer.status)
        // Keeps the cookies this source received, so a later activate(id) lets NetManager reuse
        // this session.
        AccountDataSourceImp(getAccountDatabase(app), app).addAccount(answer.id, login, source.getCookies(), "")
        return answer.id
    }

    private fun activate(userId: Long) = AccountManagerProvider.accountManager.setActiveUserId(userId)

    /** What the Lightstreamer page would hand to SubscribesHandler for [item]: the data of each update. */
    private fun pushed(userId: Long, item: String) =
        json.parseToJsonElement(URL("https://api.example/api/v2/stand-in/push?userId=$userId").readText()).jsonObject["updates"]!!
            .jsonArray.map { it.jsonObject }.filter { it["item"]!!.jsonPrimitive.content == item }.map { it["data"]!!.jsonPrimitive.content }

    /** White challenges black, black accepts; returns the game's id. */
    private suspend fun startGame(white: Long, black: Long): Long {
        activate(white)
        val options = SendPersonalChallengeRequest.GameOptions("300", "0", "white", true, false)
        assertEquals(0, NetManager().sendPersonalChallenge(SendPersonalChallengeRequest(black.toInt(), options)).status)
        // The newest incoming challenge pushed to black; last() skips any earlier updates for that
        // item.
        val challenge = json.decodeFromString<LightstreamerResponse<Challenge>>(pushed(black, "!personal:challenges:incoming").last())
        val request = AcceptPersonalChallengeRequest(challenge.value!!.id)
        // While white is still active, accepting white's own challenge is refused with status 2;
        // it succeeds only once black is active.
        assertEquals(2, NetManager().acceptPersonalChallenge(request).status)
        activate(black)
        assertEquals(0, NetManager().acceptPersonalChallenge(request).status)
        // The game's id is the key of black's newest "!personal:games" update.
        return json.decodeFromString<LightstreamerResponse<String>>(pushed(black, "!personal:games").last()).key.toLong()
    }

    @Test
    fun logInAndReadProfile() = runBlocking {
        val login = newLogin()
        register(login)
        val source = NetworkDataSourceImp()
        // A wrong password gives status 1, and the same source then logs in with status 0.
        assertEquals(1, source.login(LoginRequest(login, "wrong")).status)
        assertEquals(0, source.login(LoginRequest(login, "secret1")).status)
        assertTrue(source.getToken().token!!.isNotEmpty())
        // No user id in the request, so the profile of the logged-in user comes back.
        val profile = source.getUserProfile(GetProfileRequest()).data!!
        assertEquals(login, profile.login)
        assertEquals(1500, profile.ratings!![0].current)
    }

    @Test
    fun createAndAcceptChallenge() = runBlocking {
        val white = register(newLogin())
        val game = startGame(white, register(newLogin()))
        // startGame leaves black active, so black's colour is checked first.
        assertEquals("black", NetManager().getGameInfo(GetGameInfoRequest(game), false).playingColor)
        activate(white)
        val details = NetManager().getGameInfo(GetGameInfoRequest(game), false)
        assertEquals("white", details.playingColor)
        assertTrue(details.isInProgress && details.isRatingCounted)
    }

    @Test
    fun movesRelayedAndGameEndedByResignation() = runBlocking {
        val white = register(newLogin())
        val black = register(newLogin())
        val game = startGame(white, black)
        // Each player's game token is fetched while that player is the active account.
        val blackToken = NetManager().getGameInfo(GetGameInfoRequest(game), false).token!!
        activate(white)
        val whiteToken = NetManager().getGameInfo(GetGameInfoRequest(game), false).token!!

        val manager = WebSocketManager()
        val received = Channel<WebSocketResponse>(Channel.UNLIMITED)
        // Copies every message into an unbounded channel, so next() reads them in order and none
        // is lost between reads.
        val collector = launch(Dispatchers.IO) { manager.messageData.collect { received.send(it) } }
        // Waits for the collector to subscribe before any request, so the replies to startGame
        // have someone to reach.
        manager.messageData.subscriptionCount.first { it > 0 }
        suspend fun next() = withTimeout(20_000) { received.receive() }
        manager.startGame(StartGameRequest(gameid = game, player = 0, token = whiteToken))
        // Player 0 gets role 0 (white).
        assertEquals(0, (next() as StartGameResponse).role)

        val opponent: DefaultClientWebSocketSession = netClient().webSocketSession("wss://socket.example")
        suspend fun opponentReads() = withTimeout(20_000) {
            json.parseToJsonElement((opponent.incoming.receive() as Frame.Text).readText()).jsonObject
        }
        // Enters the same game as player 1 with black's token; the server answers with role "1".
        opponent.send("""{"cmd":"enter_game","gameid":$game,"player":1,"token":"$blackToken"}""")
        assertEquals("1", opponentReads()["role"]!!.jsonPrimitive.content)

        // White's move is relayed to the opponent and echoed back to white's own manager.
        manager.makeMove(MakeMoveRequest(gameid = game, move = "e2e4", stamp = 1))
        assertEquals("e2e4", opponentReads()["move"]!!.jsonPrimitive.content)
        assertEquals("e2e4", (next() as MoveMadeMessage).move)
        // Black replies with stamp 2, following white's stamp 1.
        opponent.send("""{"cmd":"make_move","gameid":$game,"move":"e7e5","stamp":2}""")
        assertEquals("e7e5", (next() as MoveMadeMessage).move)
        assertEquals("e7e5", opponentReads()["move"]!!.jsonPrimitive.content)

        // White resigns: the end message gives score -1 and reason 0, and the opponent also gets
        // end_game.
        manager.resign(ResignRequest(gameid = game))
        val end = next() as EndGameResponse
        assertEquals(-1, end.score)
        assertEquals(0, end.reason)
        assertEquals("end_game", opponentReads()["cmd"]!!.jsonPrimitive.content)

        val details = NetManager().getGameInfo(GetGameInfoRequest(game), false)
        assertFalse(details.isInProgress)
        // The stored PGN holds both moves and black's win: "1. e4 e5 0-1".
        assertTrue(NetManager().downloadPgn(details.pgnUrl!!).contains("1. e4 e5 0-1"))
        opponent.close()
        collector.cancel()
        manager.endSession()
    }
}
