package com.zalvezo.android.play.online

import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.zalvezo.android.play.AppDriver
import com.zalvezo.android.play.AppDriver.idleUntil
import com.zalvezo.android.play.R
import com.zalvezo.android.play.ui.MainActivity
import com.zalvezo.features.android.authorization.R as AuthR
import com.zalvezo.network.core.LightstreamerManager
import com.zalvezo.network.database.accountmanager.AccountManagerProvider
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.cancel
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.jsonArray
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import kotlinx.serialization.json.long
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.Response
import okhttp3.WebSocket
import okhttp3.WebSocketListener
import org.junit.Assert.assertTrue
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import com.zalvezo.android.play.ApplicationEx
import org.robolectric.android.controller.ActivityController
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.TimeUnit

private val http = OkHttpClient()
private const val API = "https://api.example/api/v2"

private fun String.json() = Json.parseToJsonElement(this).jsonObject

/** The app, logged in as a new server account, with the Lightstreamer page's part played by [page]. */
class LoggedIn(val main: ActivityController<MainActivity>, val login: String) {
    val activity: MainActivity get() = main.get()
    val userId = AccountManagerProvider.accountManager.getActiveUserId()
    private var seq = 0L

    /** The page loads and connects; the app then subscribes. */
    fun connectPage() {
        LightstreamerManager.commonJavaScriptHandler.onActivated()
        LightstreamerManager.commonJavaScriptHandler.onConnected()
        idleUntil { "!personal:games" in LightstreamerManager.subscribeJavaScriptHandler.lightstreamerHandlers.handlers }
    }

    /** Hands the server's new push updates for this user to SubscribesHandler, as the page would. */
    fun push() {
        val answer = http.newCall(Request.Builder().url("$API/stand-in/push?userId=$userId&since=$seq").build()).execute().use { it.body!!.string().json() }
        for (update in answer["updates"]!!.jsonArray.map { it.jsonObject }) {
            val item = update["item"]!!.jsonPrimitive.content
            val data = update["data"]!!.jsonPrimitive.content
            val handler = LightstreamerManager.subscribeJavaScriptHandler
            when (update["method"]!!.jsonPrimitive.content) {
                "addItem" -> handler.addItem(item, data)
                "updateItem" -> handler.updateItem(item, data)
                "deleteItem" -> handler.deleteItem(item, data)
            }
            seq = update["seq"]!!.jsonPrimitive.long
        }
        idleUntil(2) { false }
    }

    /** Pushes until [done] holds. */
    fun pushUntil(seconds: Int = 15, done: () -> Boolean) = idleUntil(seconds) { push(); done() }

    /** [other] challenges this user with [gameOptions], who accepts on the Play tab; [other] enters the game: the game screen's intent. */
    fun acceptChallenge(other: Opponent, gameOptions: String): Intent {
        other.post("/challenge/create", """{"recipientId":$userId,"gameOptions":$gameOptions}""")
        val incoming = activity.findViewById<RecyclerView>(R.id.incoming_challenges_recycler_view)
        pushUntil { row(incoming, other.login) != null }
        row(incoming, other.login)!!.findViewById<View>(R.id.button_positive).performClick()
        pushUntil { shadowOf(activity).peekNextStartedActivityForResult() != null }
        return shadowOf(activity).nextStartedActivityForResult.intent.also { other.enter(it.getLongExtra("gameId", 0)) }
    }

    companion object {
        /** From the program's start: the login screen, a new account, the four tabs. */
        fun start(): LoggedIn {
            AppDriver.prepare()
            // A new process: the page has no subscriptions yet (the object outlives a test).
            LightstreamerManager.subscribeJavaScriptHandler.lightstreamerHandlers.handlers.clear()
            val login = AppDriver.newServerAccount()
            val (main, authController) = AppDriver.startMain()
            opened += main
            val auth = authController!!.get()
            auth.findViewById<EditText>(AuthR.id.login_name).setText(login)
            auth.findViewById<EditText>(AuthR.id.login_password).setText("secret1")
            auth.findViewById<Button>(AuthR.id.login_button_login).performClick()
            idleUntil { auth.isFinishing }
            assertTrue("logged in", auth.isFinishing)
            AppDriver.returnResult(main.get(), auth)
            return LoggedIn(main, login).apply { connectPage() }
        }
    }
}

/** The activities a test opened; [closeAll] ends them. */
val opened = mutableListOf<ActivityController<*>>()

/**
 * Ends the test as the user leaving would: the screens close and the app's process ends with its background work (its
 * scope; onLowMemory would start the notification listeners again, to outlive the test). The app's objects outlive a
 * Robolectric test, and a collector of their shared flows that is left halfway when Robolectric drops the main looper's
 * queue would hold up every later message.
 */
fun closeAll() {
    idleUntil(3) { false }
    opened.forEach { runCatching { it.pause().stop().destroy() } }
    opened.clear()
    (ApplicationEx::class.java.getDeclaredField("coroutineScope").apply { isAccessible = true }.get(RuntimeEnvironment.getApplication()) as CoroutineScope).cancel()
    idleUntil(1) { false }
}

/** A second player on another phone: the server's HTTP API and a raw WebSocket. */
class Opponent(val login: String = "o" + System.nanoTime().toString(36).takeLast(7)) {
    private val sid: String
    val id: Int
    val moves = LinkedBlockingQueue<JsonObject>()
    private var socket: WebSocket? = null

    init {
        val response = call("/account/signup", """{"login":"$login","email":"$login@mail.example","password":"secret1","rating":1500,"subscribeToMailing":false}""")
        sid = response.headers("Set-Cookie").first { it.startsWith("sid=") }.substringAfter("sid=").substringBefore(';')
        id = response.use { it.body!!.string().json() }["id"]!!.jsonPrimitive.content.toInt()
    }

    private fun call(path: String, body: String): Response = http.newCall(
        Request.Builder().url(API + path).post(body.toRequestBody("application/json".toMediaType()))
            .apply { if (path != "/account/signup") header("Cookie", "sid=$sid") }.build()
    ).execute()

    fun post(path: String, body: String = "{}"): JsonObject = call(path, body).use { it.body!!.string().json() }

    /** Enters [gameId] on its own WebSocket; the server's messages queue up in [moves]. */
    fun enter(gameId: Long) {
        val token = post("/game/details", """{"id":$gameId}""")["token"]!!.jsonPrimitive.content
        socket = http.newWebSocket(Request.Builder().url("https://socket.example/").build(), object : WebSocketListener() {
            override fun onMessage(webSocket: WebSocket, text: String) {
                moves.add(text.json())
            }
        })
        send("""{"cmd":"enter_game","gameid":$gameId,"player":-1,"token":"$token"}""")
        next("enter_game")
    }

    fun send(text: String) = socket!!.send(text)

    /** The next server message with [cmd], skipping others. */
    fun next(cmd: String): JsonObject {
        while (true) {
            val message = moves.poll(20, TimeUnit.SECONDS) ?: error("no $cmd from the server")
            if (message["cmd"]!!.jsonPrimitive.content == cmd) return message
        }
    }

    /** The data of the push updates for this player on [item]. */
    fun pushed(item: String) = http.newCall(Request.Builder().url("$API/stand-in/push?userId=$id").build()).execute()
        .use { it.body!!.string().json() }["updates"]!!.jsonArray.map { it.jsonObject }
        .filter { it["item"]!!.jsonPrimitive.content == item }.map { it["data"]!!.jsonPrimitive.content }
}

/** The rows that [list] shows, laid out. */
fun rows(list: RecyclerView): List<View> {
    list.measure(View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.AT_MOST), View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.AT_MOST))
    list.layout(0, 0, list.measuredWidth, list.measuredHeight)
    return (0 until list.childCount).map { list.getChildAt(it) }
}

/** The row of [list] that shows [text]. */
fun row(list: RecyclerView, text: String): View? = rows(list).firstOrNull { AppDriver.texts(it).any { t -> text in t } || allTexts(it).any { t -> text in t } }

private fun allTexts(view: View): List<String> = when (view) {
    is TextView -> listOf(view.text.toString())
    is ViewGroup -> (0 until view.childCount).flatMap { allTexts(view.getChildAt(it)) }
    else -> emptyList()
}
