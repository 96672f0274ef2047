/*
 * Stand-in for the game server: accounts, sessions, profiles with ratings, avatars and the online list.
 */
package stubs.server

import io.ktor.http.content.PartData
import io.ktor.http.content.forEachPart
import io.ktor.server.application.ApplicationCall
import io.ktor.server.request.receiveMultipart
import io.ktor.utils.io.readRemaining
import kotlinx.io.readByteArray
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.jsonObject
import java.util.Base64

internal val RATING_TYPES = listOf("standart", "blitz", "bullet", "chess960", "cpu", "live")

internal class Rating(var current: Int) {
    var max = current
    var min = current
    var wins = 0
    var draws = 0
    var loses = 0
}

internal class User(val id: Int, var login: String, var email: String, var password: String, rating: Int, var temporary: Boolean) {
    val registered = format("yyyy-MM-dd")
    var avatar: String? = null
    val ratings = RATING_TYPES.associateWith { Rating(rating) }
}

internal object Accounts {
    val users = mutableMapOf<Int, User>()
    private val sessions = mutableMapOf<String, Int>()
    /** "google:<sub>" or "facebook:<id>" → user id, and snLoginData handed out for a social sign-up. */
    private val socials = mutableMapOf<String, Int>()
    private val pendingSocials = mutableMapOf<String, String>()
    val avatars = mutableMapOf<String, ByteArray>()
    private var avatarCount = 0

    private val loginPattern = Regex("^\\p{L}[\\p{L}0-9._-]{1,29}$")
    private val emailPattern = Regex("^[^@\\s]+@[^@\\s]+\\.[a-zA-Z]{2,}$")

    fun sessionUser(call: ApplicationCall) = call.request.cookies["sid"]?.let { sessions[it] }?.let { users[it] }

    fun online(user: User) = user.id in sessions.values

    private fun startSession(call: ApplicationCall, user: User): JsonObject {
        val sid = randomToken()
        sessions[sid] = user.id
        call.response.cookies.append("sid", sid, path = "/", httpOnly = true)
        return obj("status" to 0, "login" to user.login, "id" to user.id)
    }

    /** A live session's cookie is sent again with each answer (the app re-reads it after some calls). */
    fun renewSession(call: ApplicationCall) {
        val sid = call.request.cookies["sid"]?.takeIf { it in sessions } ?: return
        if (call.response.headers.values("Set-Cookie").isEmpty()) call.response.cookies.append("sid", sid, path = "/", httpOnly = true)
    }

    private fun newUser(login: String, email: String, password: String, rating: Int, temporary: Boolean) =
        User(users.size + 1, login, email, password, rating, temporary).also { users[it.id] = it }

    /** The signup checks, in the order of their status codes; null when all pass. */
    private fun refusal(login: String?, email: String?, password: String?, needPassword: Boolean, self: User? = null) = when {
        login == null || !loginPattern.matches(login) -> 2
        users.values.any { it !== self && it.login.equals(login, true) } -> 1
        email == null || !emailPattern.matches(email) -> 4
        users.values.any { it !== self && it.email.equals(email, true) } -> 3
        needPassword && (password == null || password.length < 6) -> 5
        else -> null
    }

    fun login(call: ApplicationCall, body: JsonObject): JsonObject {
        val name = body.str("login")
        val user = users.values.find {
            (it.login.equals(name, true) || it.email.equals(name, true)) && it.password.isNotEmpty() && it.password == body.str("password")
        } ?: return status(1)
        return startSession(call, user)
    }

    fun socialLogin(call: ApplicationCall, body: JsonObject): JsonObject {
        val provider = body.str("providerName")
        val id = body.str("providerUserId").orEmpty()
        if (provider != "google" && provider != "facebook") return status(2)
        if (id.isEmpty() || !tokenValid(provider, id, body.str("token").orEmpty())) return status(3)
        socials["$provider:$id"]?.let { return startSession(call, users.getValue(it)) }
        val snLoginData = randomToken()
        pendingSocials[snLoginData] = "$provider:$id"
        return obj("status" to 1, "snLoginData" to snLoginData)
    }

    private fun tokenValid(provider: String, id: String, token: String) = if (provider == "facebook") {
        token == "test-facebook:$id"
    } else {
        val parts = token.split('.')
        parts.size == 3 && parts[2] == "test-google" && runCatching {
            val payload = Json.parseToJsonElement(String(Base64.getUrlDecoder().decode(parts[1]))).jsonObject
            payload.str("iss") == "test-google" && payload.str("sub") == id
        }.getOrDefault(false)
    }

    fun signup(call: ApplicationCall, body: JsonObject): JsonObject {
        val social = body.str("snLoginData")?.let { pendingSocials[it] ?: return status(6) }
        if (social == null && !body.str("provider").isNullOrEmpty()) return status(6)
        if (social != null && social in socials) return status(7)
        val login = body.str("login")
        val email = body.str("email")
        refusal(login, email, body.str("password"), social == null)?.let { return status(it) }
        val user = newUser(login!!, email!!, body.str("password").orEmpty(), (body.int("rating") ?: 1200).coerceIn(0, 3000), false)
        if (social != null) {
            socials[social] = user.id
            pendingSocials.values.remove(social)
        }
        return startSession(call, user)
    }

    fun temporarySignup(call: ApplicationCall): JsonObject {
        // Temporary logins are longer than the 8 characters the app shows of them.
        var login = "Guest" + randomToken(6)
        while (users.values.any { it.login.equals(login, true) }) login = "Guest" + randomToken(6)
        val user = newUser(login, "", randomToken(8), 1200, true)
        return JsonObject(startSession(call, user) + ("password" to json(user.password)))
    }

    fun activate(call: ApplicationCall, body: JsonObject, user: User?): JsonObject {
        if (user == null) return status(8)
        if (!user.temporary) return status(6)
        refusal(body.str("login"), body.str("email"), body.str("password"), true, user)?.let { return status(it) }
        user.login = body.str("login")!!
        user.email = body.str("email")!!
        user.password = body.str("password")!!
        user.temporary = false
        return obj("status" to 0, "login" to user.login, "id" to user.id)
    }

    fun resetPassword(body: JsonObject): JsonObject {
        val user = users.values.find { it.email.isNotEmpty() && it.email.equals(body.str("email"), true) } ?: return status(1)
        return status(if (user.temporary) 2 else 0)
    }

    fun logout(call: ApplicationCall): JsonObject {
        call.request.cookies["sid"]?.let { sessions.remove(it) }
        return status(0)
    }

    fun notificationsToken(user: User?) = if (user == null) status(1) else obj("status" to 0, "token" to randomToken())

    fun details(id: String?, viewer: User?): JsonObject {
        val user = (if (id == null) viewer else id.toIntOrNull()?.let { users[it] }) ?: return status(1)
        return obj("status" to 0, "data" to profile(user, viewer))
    }

    private fun profile(user: User, viewer: User?) = obj(
        "login" to user.login,
        "avatar" to user.avatar,
        "privateEmail" to user.email.takeIf { viewer === user && it.isNotEmpty() },
        "registrationDate" to user.registered,
        "usingComputerAssistance" to false,
        "ratings" to user.ratings.map { (type, r) ->
            obj("current" to r.current, "max" to r.max, "min" to r.min, "type" to type, "wins" to r.wins,
                "draws" to r.draws, "loses" to r.loses, "userId" to user.id)
        },
        "vsStatistics" to viewer?.takeIf { it !== user }?.let { Games.statistics(it, user) },
    )

    /** Multipart with one file part (PNG or JPEG); its bytes are kept and served from the avatar host. */
    suspend fun uploadAvatar(call: ApplicationCall): JsonObject {
        var bytes: ByteArray? = null
        runCatching {
            call.receiveMultipart(formFieldLimit = 20L shl 20).forEachPart { part ->
                if (part is PartData.FileItem) bytes = part.provider().readRemaining().readByteArray()
                part.dispose()
            }
        }
        synchronized(GameServer) {
            val user = sessionUser(call) ?: return status(-2)
            val file = bytes?.takeIf { it.isNotEmpty() } ?: return status(1)
            if (file.size > 5 shl 20) return status(2)
            val ext = when {
                file.size > 4 && file[0] == 0x89.toByte() && String(file, 1, 3) == "PNG" -> "png"
                file.size > 2 && file[0] == 0xFF.toByte() && file[1] == 0xD8.toByte() -> "jpg"
                else -> return status(3)
            }
            val name = "av${user.id}x${++avatarCount}.$ext"
            avatars[name] = file
            user.avatar = name
            return status(0)
        }
    }

    /** Users with a session, filtered, sorted and cut into pages of 20. */
    fun online(body: JsonObject, viewer: User?): JsonObject {
        if (viewer == null) return status(1)
        val name = body.str("name").orEmpty()
        val free = body.bool("showFree") ?: true
        val busy = body.bool("showBusy") ?: true
        var list = users.values.filter { online(it) && it.login.contains(name, true) && if (Games.busy(it)) busy else free }
        val rating = { type: String -> { u: User -> u.ratings.getValue(type).current } }
        list = when (body.str("sortBy")) {
            "Standart" -> list.sortedBy(rating("standart"))
            "Bullet" -> list.sortedBy(rating("bullet"))
            "Blitz" -> list.sortedBy(rating("blitz"))
            else -> list.sortedBy { it.login.lowercase() }
        }
        if (body.bool("sortDesc") == true) list = list.reversed()
        val pages = maxOf(1, (list.size + 19) / 20)
        val page = (body.int("page") ?: 1).coerceIn(1, pages)
        return obj(
            "status" to 0, "pages" to pages, "totalUsers" to list.size, "page" to page, "imCount" to 0, "gmCount" to 0,
            "users" to list.drop((page - 1) * 20).take(20).map {
                obj("id" to it.id, "n" to it.login, "s" to it.ratings.getValue("standart").current, "bu" to it.ratings.getValue("bullet").current,
                    "bz" to it.ratings.getValue("blitz").current, "gu" to it.temporary, "act" to Games.busy(it), "ca" to false, "rb" to 0)
            },
        )
    }
}
