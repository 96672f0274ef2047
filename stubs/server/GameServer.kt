/*
 * Stand-in for the game server (not the real service): it serves the app's own network code on this
 * machine, on 127.0.0.1 only, with everything kept in memory while it runs.
 *
 * One HTTPS port (443 by default, since the app's URLs carry no port) answers every host name the app
 * uses: the two API bases https://api.example/api/v2 and https://app-server.example/api/v2, the game
 * WebSocket wss://socket.example (path "/") and the avatar host https://c1.zalvezo.com/s200/ab/c/<file>.
 * make-cert.sh (beside this file) makes the key store, a trust store and a hosts file; the app's JVM
 * gets -Djdk.net.hosts.file=target/hosts -Djavax.net.ssl.trustStore=target/truststore.jks.
 *
 * Start: java -cp target/classes:<deps> stubs.server.GameServer [keystore=target/server.jks] [port=443]
 * or GameServer.start(File("target/server.jks")) / GameServer.stop() inside a JVM.
 *
 * Every answer is HTTP 200 with a JSON "status" (0 = success; codes as in network/core/NetExceptions.kt).
 * The session is the cookie "sid" (Path=/). A call that needs a session and has none gets status -2
 * (session expired), unless the endpoint has its own code for that.
 *
 * Sign-in stand-ins' tokens (checked by /account/sn-login):
 *  - Facebook: token "test-facebook:<providerUserId>".
 *  - Google: an unsigned ID token "<header>.<payload>.test-google", payload = base64url of a JSON object
 *    with "iss":"test-google", "sub":"<providerUserId>" (and "email"); the app reads "sub" from it.
 *  An unknown account answers status 1 with snLoginData, which /account/signup takes back with provider.
 *
 * WebSocket messages from the server carry "cmd": "enter_game" (StartGameResponse), "get_game_info"
 * (SyncGameInfoResponse), "move_made" (MoveMadeMessage), "end_game" (EndGameResponse) and
 * "offer" / "revoke" / "decline" / "takeback" (OfferResponse). Clocks are milliseconds left; they run from
 * the first move on. An offer answered by the same offer of the opponent is accepted (draw, abort,
 * "takeback" = one half-move, "takeback2" = two). body.moves of a game is its PGN (tags and moves).
 *
 * Lightstreamer pushes are not sent (the page does not run here). The server keeps them in order:
 * GET /api/v2/stand-in/push?userId=N&since=S gives {"seq":last,"updates":[{"seq","item","method","data"}]},
 * where method is the SubscribesHandler call (addItem, updateItem, deleteItem) and data its JSON string.
 */
package stubs.server

import io.ktor.http.ContentType
import io.ktor.http.HttpMethod
import io.ktor.http.HttpStatusCode
import io.ktor.server.application.Application
import io.ktor.server.application.ApplicationCall
import io.ktor.server.application.install
import io.ktor.server.engine.EmbeddedServer
import io.ktor.server.engine.embeddedServer
import io.ktor.server.engine.sslConnector
import io.ktor.server.netty.Netty
import io.ktor.server.request.receiveText
import io.ktor.server.response.respondBytes
import io.ktor.server.response.respondText
import io.ktor.server.routing.Route
import io.ktor.server.routing.get
import io.ktor.server.routing.route
import io.ktor.server.routing.routing
import io.ktor.server.websocket.WebSockets
import io.ktor.server.websocket.webSocket
import io.ktor.websocket.Frame
import io.ktor.websocket.readText
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.launch
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonNull
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.jsonObject
import java.io.File
import java.security.KeyStore
import java.security.SecureRandom
import java.text.SimpleDateFormat
import java.util.Date

object GameServer {
    private var server: EmbeddedServer<*, *>? = null

    @JvmStatic
    fun main(args: Array<String>) {
        start(File(args.getOrElse(0) { "target/server.jks" }), args.getOrNull(1)?.toInt() ?: 443)
        Thread.currentThread().join()
    }

    fun start(keyStoreFile: File, port: Int = 443, password: String = "changeit") {
        val keyStore = KeyStore.getInstance(keyStoreFile, password.toCharArray())
        server = embeddedServer(Netty, configure = {
            enableHttp2 = false
            sslConnector(keyStore, "server", { password.toCharArray() }, { password.toCharArray() }) {
                host = "127.0.0.1"
                this.port = port
            }
        }) { module() }.start(wait = false)
        println("game server stand-in listening on 127.0.0.1:$port")
    }

    fun stop() {
        server?.stop(100, 1000)
        server = null
    }

    private fun Application.module() {
        install(WebSockets)
        routing {
            webSocket("/") {
                val conn = Conn(Channel(Channel.UNLIMITED))
                val writer = launch { for (text in conn.out) send(Frame.Text(text)) }
                try {
                    for (frame in incoming) if (frame is Frame.Text) Games.onMessage(conn, frame.readText())
                } finally {
                    synchronized(GameServer) { Games.games.values.forEach { it.conns.remove(conn) } }
                    conn.out.close()
                    writer.join()
                }
            }
            api("/account/login") { b, _ -> Accounts.login(this, b) }
            api("/account/sn-login") { b, _ -> Accounts.socialLogin(this, b) }
            api("/account/signup") { b, _ -> Accounts.signup(this, b) }
            api("/account/simplified-signup") { _, _ -> Accounts.temporarySignup(this) }
            api("/account/activate") { b, u -> Accounts.activate(this, b, u) }
            api("/account/reset-password") { b, _ -> Accounts.resetPassword(b) }
            api("/account/logout") { _, _ -> Accounts.logout(this) }
            api("/user/create-notifications-session") { _, u -> Accounts.notificationsToken(u) }
            api("/user/details", HttpMethod.Get) { _, u -> Accounts.details(request.queryParameters["id"], u) }
            api("/user/online") { b, u -> Accounts.online(b, u) }
            api("/user/games-archive") { b, u -> Games.archive(b, u) }
            api("/game/details") { b, u -> Games.details(b, u, false) }
            api("/game/details/ff") { b, u -> Games.details(b, u, true) }
            api("/challenge/create") { b, u -> Challenges.create(b, u) }
            api("/challenge/accept") { b, u -> Challenges.accept(b, u) }
            api("/challenge/decline") { b, u -> Challenges.decline(b, u) }
            api("/challenge/cancel") { b, u -> Challenges.cancel(b, u) }
            api("/challenge/accept-common") { b, u -> Challenges.acceptCommon(b, u) }
            api("/challenge/search") { b, u -> Challenges.search(b, u) }
            api("/challenge/cancel-search") { _, u -> Challenges.cancelSearch(u) }
            api("/stand-in/push", HttpMethod.Get) { _, _ ->
                Push.since(request.queryParameters["userId"]?.toIntOrNull(), request.queryParameters["since"]?.toLongOrNull() ?: 0)
            }
            route("/api/v2/user/update-avatar", HttpMethod.Post) {
                handle { call.reply(Accounts.uploadAvatar(call)) }
            }
            get("/api/v2/game/pgn/{id}") {
                val pgn = synchronized(GameServer) { call.parameters["id"]?.toLongOrNull()?.let { Games.games[it]?.pgn() } }
                if (pgn == null) call.respondText("", status = HttpStatusCode.NotFound)
                else call.respondText(pgn, ContentType("application", "x-chess-pgn"))
            }
            get("/s200/{a}/{b}/{file}") {
                val bytes = synchronized(GameServer) { Accounts.avatars[call.parameters["file"]] }
                if (bytes == null) call.respondText("", status = HttpStatusCode.NotFound)
                else call.respondBytes(bytes, if (bytes[0] == 0x89.toByte()) ContentType.Image.PNG else ContentType.Image.JPEG)
            }
        }
    }

    /** A JSON endpoint under /api/v2: the body is read, then the handler runs under the one state lock. */
    private fun Route.api(path: String, method: HttpMethod = HttpMethod.Post, handler: ApplicationCall.(JsonObject, User?) -> JsonObject) =
        route("/api/v2$path", method) {
            handle {
                val body = runCatching { Json.parseToJsonElement(call.receiveText()).jsonObject }.getOrElse { JsonObject(emptyMap()) }
                call.reply(synchronized(GameServer) { call.handler(body, Accounts.sessionUser(call)).also { Accounts.renewSession(call) } })
            }
        }

    private suspend fun ApplicationCall.reply(answer: JsonObject) = respondText(answer.toString(), ContentType.Application.Json)
}

private val random = SecureRandom()

internal fun randomToken(length: Int = 24) =
    (1..length).map { "abcdefghijkmnopqrstuvwxyzABCDEFGHJKLMNPQRSTUVWXYZ23456789"[random.nextInt(57)] }.joinToString("")

internal fun now() = System.currentTimeMillis()

internal fun format(pattern: String, time: Long = now()): String = SimpleDateFormat(pattern).format(Date(time))

internal fun status(code: Int) = obj("status" to code)

internal fun obj(vararg pairs: Pair<String, Any?>) = JsonObject(pairs.associate { it.first to json(it.second) })

internal fun json(value: Any?): JsonElement = when (value) {
    null -> JsonNull
    is JsonElement -> value
    is Number -> JsonPrimitive(value)
    is Boolean -> JsonPrimitive(value)
    is Map<*, *> -> JsonObject(value.entries.associate { it.key.toString() to json(it.value) })
    is Iterable<*> -> JsonArray(value.map(::json))
    else -> JsonPrimitive(value.toString())
}

internal fun JsonObject.str(key: String) = (this[key] as? JsonPrimitive)?.takeIf { it !is JsonNull }?.content
internal fun JsonObject.int(key: String) = str(key)?.toIntOrNull()
internal fun JsonObject.long(key: String) = str(key)?.toLongOrNull()
internal fun JsonObject.bool(key: String) = str(key)?.toBooleanStrictOrNull()

/** The Lightstreamer updates that the real server would push, kept in order for a test playing the page. */
internal object Push {
    private class Update(val seq: Long, val userId: Int?, val item: String, val method: String, val data: JsonObject)
    private val updates = mutableListOf<Update>()

    /** userId null: an update for every subscriber (challenge:common). */
    fun send(userId: Int?, item: String, method: String, vararg data: Pair<String, Any?>) {
        updates += Update(updates.size + 1L, userId, item, method, obj(*data))
    }

    fun since(userId: Int?, seq: Long) = obj(
        "seq" to updates.size,
        "updates" to updates.filter { it.seq > seq && (it.userId == null || it.userId == userId) }
            .map { obj("seq" to it.seq, "item" to it.item, "method" to it.method, "data" to it.data.toString()) },
    )
}
