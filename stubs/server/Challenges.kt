/*
 * Stand-in for the game server: searching (common) challenges matched against each other, personal
 * challenges, and the Lightstreamer updates that describe them.
 */
package stubs.server

import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonObject

/** Game options shared by both kinds of challenge: time in seconds, increment in seconds. */
internal class Terms(val time: Int, val increment: Int, val rated: Boolean, val chess960: Boolean, val color: String) {
    val ratingType = when {
        chess960 -> "chess960"
        time + 40 * increment < 180 -> "bullet"
        time + 40 * increment < 600 -> "blitz"
        else -> "standart"
    }
}

internal class Seek(val id: Long, val user: User, val terms: Terms, val computer: Boolean, val min: Int, val max: Int)

internal class Personal(val id: Long, val from: User, val to: User, val terms: Terms, val created: String = format("yyyy-MM-dd HH:mm"))

internal object Challenges {
    private val seeks = mutableMapOf<Long, Seek>()
    private val personals = mutableMapOf<Long, Personal>()
    private var lastId = 0L

    private fun rating(user: User, terms: Terms) = user.ratings.getValue(terms.ratingType).current

    private fun colorsFit(a: String, b: String) = a == "auto" || b == "auto" || a != b

    private fun fits(a: Seek, b: Seek) = a.user !== b.user && a.terms.time == b.terms.time &&
        a.terms.increment == b.terms.increment && a.terms.rated == b.terms.rated && a.terms.chess960 == b.terms.chess960 &&
        colorsFit(a.terms.color, b.terms.color) && rating(b.user, b.terms) in a.min..a.max && rating(a.user, a.terms) in b.min..b.max

    /** Starts the game of a challenge whose author asked for [color]; the other side gets the other color. */
    private fun play(author: User, other: User, terms: Terms) {
        val authorWhite = if (terms.color == "auto") Math.random() < 0.5 else terms.color == "white"
        Games.start(if (authorWhite) author else other, if (authorWhite) other else author, terms)
    }

    fun search(body: JsonObject, user: User?): JsonObject {
        if (user == null) return status(-2)
        val options = (body["challengesOptions"] as? JsonArray)?.mapNotNull { it as? JsonObject }
        if (options.isNullOrEmpty()) return status(2)
        val wanted = options.map {
            val time = it.int("time") ?: return status(1)
            val increment = it.int("increment") ?: return status(1)
            if (time !in 1..10800 || increment !in 0..180) return status(1)
            val terms = Terms(time, increment, it.bool("isRating") ?: false, it.bool("isChess960") ?: false, it.str("color") ?: "auto")
            Seek(++lastId, user, terms, it.bool("canPlayWithComputer") ?: false, it.int("minOpponentRating") ?: 0, it.int("maxOpponentRating") ?: 4100)
        }
        for (seek in wanted) {
            val match = seeks.values.firstOrNull { fits(it, seek) } ?: continue
            if (match.terms.color == "auto") play(user, match.user, seek.terms) else play(match.user, user, match.terms)
            return status(0)
        }
        wanted.forEach { seek ->
            seeks[seek.id] = seek
            val t = seek.terms
            Push.send(null, "challenge:common", "addItem", "command" to "ADD", "key" to seek.id.toString(), "value" to obj(
                "userId" to user.id, "userName" to user.login, "userAvatar" to user.avatar.orEmpty(), "challengeId" to seek.id.toString(),
                "time" to t.time, "increment" to t.increment, "userUsesComputer" to false, "canPlayWithComputer" to seek.computer,
                "userRating" to rating(user, t), "rating" to t.rated, "chess960" to t.chess960, "ratingType" to t.ratingType,
                "minOpponentRating" to seek.min, "maxOpponentRating" to seek.max, "userProfileAbility" to true, "color" to t.color,
            ))
            Push.send(user.id, "!personal:challenges:insearch", "addItem", "command" to "ADD", "key" to seek.id.toString(), "value" to obj(
                "controll" to "${t.time / 60}+${t.increment}", "canPlayWithComputer" to seek.computer, "rating" to t.rated,
                "freeStyle" to false, "chess960" to t.chess960, "ratingType" to t.ratingType,
            ))
        }
        return status(0)
    }

    /** Drops all searches of [user]: the app clears its whole list on any delete of its own. */
    fun cancelSearch(user: User?): JsonObject {
        if (user == null) return status(-2)
        seeks.values.filter { it.user === user }.forEach {
            seeks.remove(it.id)
            Push.send(null, "challenge:common", "deleteItem", "command" to "DELETE", "key" to it.id.toString())
            Push.send(user.id, "!personal:challenges:insearch", "deleteItem", "command" to "DELETE", "key" to it.id.toString())
        }
        return status(0)
    }

    fun acceptCommon(body: JsonObject, user: User?): JsonObject {
        if (user == null) return status(-2)
        val seek = body.long("challengeId")?.let { seeks[it] }?.takeIf { it.user !== user } ?: return status(1)
        if (rating(user, seek.terms) !in seek.min..seek.max) return status(2)
        play(seek.user, user, seek.terms)
        return status(0)
    }

    fun create(body: JsonObject, user: User?): JsonObject {
        if (user == null) return status(-2)
        val to = body.int("recipientId")?.let { Accounts.users[it] } ?: return status(4)
        val options = body["gameOptions"] as? JsonObject ?: return status(5)
        val time = options.int("time") ?: return status(5)
        val increment = options.int("increment") ?: return status(6)
        when {
            to === user -> return status(1)
            !Accounts.online(to) -> return status(4)
            Games.busy(to) -> return status(3)
            time !in 1..10800 -> return status(5)
            increment !in 0..180 -> return status(6)
        }
        val terms = Terms(time, increment, options.bool("rating") ?: false, options.bool("chess960") ?: false, options.str("color") ?: "auto")
        val challenge = Personal(++lastId, user, to, terms)
        personals[challenge.id] = challenge
        announce(challenge, "addItem", "ADD")
        return obj("status" to 0, "challengeId" to challenge.id)
    }

    private fun announce(c: Personal, method: String, command: String) {
        for ((user, item, opponent) in listOf(Triple(c.from, "outgoing", c.to), Triple(c.to, "incoming", c.from))) {
            if (command == "DELETE") {
                Push.send(user.id, "!personal:challenges:$item", method, "command" to command, "key" to c.id.toString())
                continue
            }
            Push.send(user.id, "!personal:challenges:$item", method, "command" to command, "key" to c.id.toString(),
                "value" to obj("id" to c.id, "cId" to c.from.id, "oId" to c.to.id, "cpId" to "", "c" to c.created, "g" to obj(
                    "t" to c.terms.time, "i" to c.terms.increment, "cf" to c.terms.chess960, "r" to c.terms.rated, "f" to false,
                    "c" to c.terms.color, "disableAutoOpening" to false,
                )),
                "gameType" to c.terms.ratingType, "rating" to rating(opponent, c.terms), "revengeOf" to 0,
                "opponent" to obj("id" to opponent.id, "n" to opponent.login, "rb" to 0, "a" to opponent.avatar.orEmpty(),
                    "gu" to opponent.temporary, "act" to Games.busy(opponent), "cpu" to false, "usec" to false),
            )
        }
    }

    /** Removes the personal challenge [body] names when [allowed]; [missing] and [stranger] are the refusals. */
    private fun close(body: JsonObject, missing: Int, stranger: Int, allowed: (Personal) -> Boolean): Personal {
        val challenge = body.long("challengeId")?.let { personals[it] } ?: throw Refusal(missing)
        if (!allowed(challenge)) throw Refusal(stranger)
        personals.remove(challenge.id)
        announce(challenge, "deleteItem", "DELETE")
        return challenge
    }

    private class Refusal(val code: Int) : Exception()

    private fun answer(user: User?, block: (User) -> Unit): JsonObject {
        if (user == null) return status(-2)
        return try {
            block(user)
            status(0)
        } catch (e: Refusal) {
            status(e.code)
        }
    }

    fun accept(body: JsonObject, user: User?) = answer(user) { me ->
        val c = close(body, 1, 2) { it.to === me }
        play(c.from, me, c.terms)
    }

    fun decline(body: JsonObject, user: User?) = answer(user) { me -> close(body, 1, 1) { it.to === me } }

    fun cancel(body: JsonObject, user: User?) = answer(user) { me -> close(body, 1, 2) { it.from === me } }

    /** Both players of a new game stop searching. */
    fun onGameStarted(white: User, black: User) {
        cancelSearch(white)
        cancelSearch(black)
    }
}
