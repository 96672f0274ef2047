/*
 * Stand-in for the game server: games relayed over the WebSocket (rules checked by the chessgame
 * library), clocks, offers, the end of a game with its rating change, details, archive and PGN.
 * Chess960 games start from a random Chess960 rank without castling rights (the library castles only
 * from the standard squares).
 */
package stubs.server

import io.github.wolfraam.chessgame.ChessGame
import io.github.wolfraam.chessgame.board.Side
import io.github.wolfraam.chessgame.notation.NotationType
import io.github.wolfraam.chessgame.result.ChessGameResultType
import io.github.wolfraam.chessgame.result.DrawType
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.jsonObject
import kotlin.math.pow
import kotlin.math.roundToInt

/** One WebSocket connection and its role in each game it entered (0 white, 1 black, 3 observer). */
internal class Conn(val out: Channel<String>) {
    val roles = mutableMapOf<Long, Int>()
}

private const val LAG = 3000

internal class Game(val id: Long, val white: User, val black: User, val terms: Terms, val initialFen: String) {
    val created = now()
    val players = listOf(white, black)
    val ratingsAtStart = players.map { it.ratings.getValue(terms.ratingType).current }
    /** Tokens for enter_game: white, black, observers. */
    val tokens = List(3) { randomToken() }
    val conns = mutableSetOf<Conn>()
    var chess = ChessGame(initialFen)
    val moves = mutableListOf<String>()
    val san = mutableListOf<String>()
    val clock = longArrayOf(terms.time * 1000L, terms.time * 1000L)
    val lag = intArrayOf(LAG, LAG)
    /** When the side to move started thinking; 0 until the first move, so no clock runs before it. */
    var turnStart = 0L
    /** When the last move went out; the mover's opponent answers with move_timestamp. */
    var sentAt = 0L
    val offers = mutableSetOf<Pair<Int, String>>()
    var score = 0
    var reason = -1
    var flagJob: Job? = null

    /** Rating change of each side for a white win ("1"), a black win ("-1") and a draw ("0"). */
    val ratingChanges = run {
        val k = if (terms.rated) 20.0 else 0.0
        val white = 1 / (1 + 10.0.pow((ratingsAtStart[1] - ratingsAtStart[0]) / 400.0))
        mapOf(1 to 1.0, -1 to 0.0, 0 to 0.5).entries.associate { (score, points) ->
            score.toString() to mapOf("white" to (k * (points - white)).roundToInt(), "black" to (k * (white - points)).roundToInt())
        }
    }

    val inProgress get() = reason == -1
    val toMove get() = if (chess.sideToMove == Side.WHITE) 0 else 1
    fun left(side: Int) = clock[side] - if (side == toMove && turnStart > 0 && inProgress) now() - turnStart else 0

    fun send(message: JsonObject) = conns.forEach { it.out.trySend(message.toString()) }

    fun state() = obj(
        "status" to "$score;$reason", "chess960" to terms.chess960, "tournament" to false, "countdown" to 0,
        "clock" to listOf(listOf(left(0), lag[0]), listOf(left(1), lag[1])),
        "body" to obj("initial_pos" to initialFen, "current_pos" to chess.fen, "moves" to pgn()),
    )

    val result get() = if (inProgress) "*" else when (score) { 1 -> "1-0"; -1 -> "0-1"; else -> "1/2-1/2" }

    fun pgn() = buildString {
        val tags = mutableListOf("Event" to if (terms.rated) "Rated game" else "Casual game", "Site" to "app-server.example",
            "Date" to format("yyyy.MM.dd", created), "White" to white.login, "Black" to black.login, "Result" to result,
            "WhiteElo" to ratingsAtStart[0], "BlackElo" to ratingsAtStart[1], "TimeControl" to "${terms.time}+${terms.increment}")
        if (initialFen != ChessGame.STANDARD_INITIAL_FEN) tags += listOf("SetUp" to "1", "FEN" to initialFen)
        tags.forEach { (name, value) -> append("[$name \"$value\"]\n") }
        append('\n')
        san.chunked(2).forEachIndexed { i, pair -> append("${i + 1}. ${pair.joinToString(" ")} ") }
        append(result).append('\n')
    }
}

internal object Games {
    val games = mutableMapOf<Long, Game>()
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Default)

    fun busy(user: User) = games.values.any { it.inProgress && user in it.players }

    fun start(white: User, black: User, terms: Terms): Game {
        Challenges.onGameStarted(white, black)
        val game = Game(games.size + 1L, white, black, terms, if (terms.chess960) chess960() else ChessGame.STANDARD_INITIAL_FEN)
        games[game.id] = game
        for (user in game.players) {
            Push.send(user.id, "!personal:games", "addItem", "command" to "ADD", "key" to game.id.toString())
            Push.send(user.id, "!personal:channel", "updateItem", "command" to "game:started", "args" to obj(
                "gameId" to game.id, "whitePlayerName" to white.login, "blackPlayerName" to black.login, "oneSide" to false,
                "isTournament" to false, "disableAutoOpening" to false,
            ))
        }
        return game
    }

    private fun chess960(): String {
        val rank = CharArray(8) { ' ' }
        rank[(0..3).random() * 2] = 'b'
        rank[(0..3).random() * 2 + 1] = 'b'
        "qnn".forEach { piece -> rank[(0..7).filter { rank[it] == ' ' }.random()] = piece }
        (0..7).filter { rank[it] == ' ' }.zip("rkr".toList()).forEach { (square, piece) -> rank[square] = piece }
        return "${String(rank)}/pppppppp/8/8/8/8/PPPPPPPP/${String(rank).uppercase()} w - - 0 1"
    }

    fun onMessage(conn: Conn, text: String): Unit = synchronized(GameServer) {
        val message = runCatching { Json.parseToJsonElement(text).jsonObject }.getOrNull() ?: return
        val game = message.long("gameid")?.let { games[it] } ?: return
        if (message.str("cmd") == "enter_game") return enter(conn, game, message.str("token"))
        val role = conn.roles[game.id] ?: return
        val kind = message.str("kind").orEmpty()
        when (message.str("cmd")) {
            "get_game_info" -> conn.send(obj("cmd" to "get_game_info", "gameid" to game.id, "role" to role, "game" to game.state()))
            "leave_game" -> {
                game.conns.remove(conn)
                conn.roles.remove(game.id)
            }
            else -> if (role < 2 && game.inProgress) when (message.str("cmd")) {
                "make_move" -> move(conn, game, role, message.str("move").orEmpty())
                "move_timestamp" -> if (role == game.toMove && game.sentAt > 0) {
                    val credit = minOf(now() - game.sentAt, game.lag[role].toLong())
                    game.lag[role] -= credit.toInt()
                    game.turnStart += credit
                    game.sentAt = 0
                }
                "resign" -> end(game, if (role == 0) -1 else 1, role)
                "offer" -> if (game.offers.remove(1 - role to kind)) accepted(game, kind) else if (game.offers.add(role to kind)) {
                    game.send(obj("cmd" to "offer", "gameid" to game.id, "kind" to kind, "players" to role + 1))
                }
                "revoke" -> if (game.offers.remove(role to kind)) {
                    game.send(obj("cmd" to "revoke", "gameid" to game.id, "kind" to kind, "players" to role + 1))
                }
                "decline" -> if (game.offers.remove(1 - role to kind)) {
                    game.send(obj("cmd" to "decline", "gameid" to game.id, "kind" to kind, "player" to role))
                }
            }
        }
    }

    private fun Conn.send(message: JsonObject) = out.trySend(message.toString())

    private fun enter(conn: Conn, game: Game, token: String?) {
        val index = game.tokens.indexOf(token)
        if (index < 0) {
            conn.send(obj("cmd" to "enter_game", "gameid" to game.id, "success" to false, "reason" to "token", "errmsg" to "invalid token"))
            return
        }
        val role = if (index == 2) 3 else index
        conn.roles[game.id] = role
        game.conns += conn
        conn.send(obj("cmd" to "enter_game", "gameid" to game.id, "success" to true, "role" to role, "game" to game.state()))
    }

    private fun move(conn: Conn, game: Game, role: Int, text: String) {
        val uci = text.replace("=", "").lowercase()
        val move = runCatching { game.chess.getMove(NotationType.UCI, uci).takeIf { game.chess.isLegalMove(it) } }.getOrNull()
        if (role != game.toMove || move == null) {
            conn.send(obj("cmd" to "get_game_info", "gameid" to game.id, "role" to role, "game" to game.state()))
            return
        }
        val time = now()
        if (game.turnStart > 0) {
            game.clock[role] -= time - game.turnStart
            if (game.clock[role] <= 0) return flag(game)
        }
        game.clock[role] += game.terms.increment * 1000L
        game.san += game.chess.getNotation(NotationType.SAN, move)
        game.chess.playMove(move)
        game.moves += uci
        game.turnStart = time
        game.sentAt = time
        game.offers.clear()
        game.send(obj("cmd" to "move_made", "gameid" to game.id, "move" to uci, "clock" to game.clock[role], "lagleft" to game.lag[role]))
        val result = game.chess.gameResult ?: return armClock(game)
        end(game, when (result.chessGameResultType) { ChessGameResultType.WHITE_WINS -> 1; ChessGameResultType.BLACK_WINS -> -1; else -> 0 },
            when (result.drawType) {
                null -> if (result.chessGameResultType == ChessGameResultType.WHITE_WINS) 2 else 3
                DrawType.STALE_MATE -> 5
                DrawType.THREEFOLD_REPETITION -> 6
                DrawType.FIFTY_MOVE_RULE -> 7
                DrawType.INSUFFICIENT_MATERIAL -> 16
            })
    }

    private fun flag(game: Game) = end(game, if (game.toMove == 0) -1 else 1, 8 + game.toMove)

    /** Ends the game when the side to move runs out of time, unless a move comes first. */
    private fun armClock(game: Game) {
        game.flagJob?.cancel()
        game.flagJob = scope.launch {
            while (true) {
                delay(maxOf(1, synchronized(GameServer) { game.left(game.toMove) }))
                synchronized(GameServer) {
                    if (!game.inProgress) return@launch
                    if (game.left(game.toMove) <= 0) return@launch flag(game)
                }
            }
        }
    }

    private fun accepted(game: Game, kind: String) {
        when (kind) {
            "draw" -> end(game, 0, 4)
            "abort" -> end(game, 0, 15)
            "takeback", "takeback2" -> {
                val count = minOf(if (kind == "takeback") 1 else 2, game.moves.size)
                repeat(count) {
                    game.moves.removeLast()
                    game.san.removeLast()
                }
                game.chess = ChessGame(game.initialFen).apply { game.moves.forEach { playMove(NotationType.UCI, it) } }
                game.turnStart = if (game.moves.isEmpty()) 0 else now()
                game.sentAt = 0
                game.offers.clear()
                game.send(obj("cmd" to "takeback", "gameid" to game.id, "kind" to kind, "moves" to count))
                if (game.moves.isEmpty()) game.flagJob?.cancel() else armClock(game)
            }
        }
    }

    /** score: 1 white wins, -1 black wins, 0 draw; reason: a GameStopReason number. */
    private fun end(game: Game, score: Int, reason: Int) {
        if (!game.inProgress) return
        game.clock[game.toMove] = game.left(game.toMove)
        game.score = score
        game.reason = reason
        game.flagJob?.cancel()
        if (game.terms.rated && reason != 15) {
            game.players.forEachIndexed { side, user ->
                val rating = user.ratings.getValue(game.terms.ratingType)
                rating.current += game.ratingChanges.getValue(score.toString()).getValue(if (side == 0) "white" else "black")
                rating.max = maxOf(rating.max, rating.current)
                rating.min = minOf(rating.min, rating.current)
                when (if (side == 0) score else -score) { 1 -> rating.wins++; 0 -> rating.draws++; else -> rating.loses++ }
            }
        }
        game.send(obj("cmd" to "end_game", "gameid" to game.id, "score" to score, "reason" to reason))
        game.players.forEach { Push.send(it.id, "!personal:games", "deleteItem", "command" to "DELETE", "key" to game.id.toString()) }
    }

    fun details(body: JsonObject, viewer: User?, ff: Boolean): JsonObject {
        val game = body.long("id")?.let { games[it] } ?: return status(1)
        val side = game.players.indexOfFirst { it === viewer }
        val opponent = if (side < 0) null else game.players[1 - side]
        val type = game.terms.ratingType.replaceFirstChar { it.uppercase() }.replace("Standart", "Standard")
        fun player(side: Int) = game.players[side].let {
            obj("avatar" to it.avatar, "gameRating" to game.ratingsAtStart[side], "id" to it.id, "isGuest" to it.temporary, "name" to it.login,
                "usingComputerAssistance" to false, "active" to Accounts.online(it), "isCpu" to false, "url" to "")
        }
        return obj(
            "whitePlayer" to player(0), "blackPlayer" to player(1),
            "whiteVsBlackWinsCount" to wins(game.white, game.black).toFloat(), "blackVsWhiteWinsCount" to wins(game.black, game.white).toFloat(),
            "connectionUrl" to "wss://socket.example", "fallbackConnectionUrl" to "wss://socket.example",
            "creationDate" to format("yyyy-MM-dd HH:mm", game.created), "createdAtDate" to format("yyyy-MM-dd", game.created),
            "createdAtTime" to format("HH:mm", game.created), "cpuRating" to 0, "cpuLevel" to 0, "gameId" to game.id,
            "gameRatingType" to type, "gameRatingTypeLocalized" to type, "initialPos" to game.initialFen, "isChatAvailable" to false,
            "isChess960" to game.terms.chess960, "isCpu" to false, "isInProgress" to game.inProgress, "isRatingCounted" to game.terms.rated,
            "isTournamentGame" to false, "isff" to ff, "isOneSide" to false, "isOpponentHasRatingChallengesAbility" to true,
            "moves" to game.pgn(), "movesCount" to (game.moves.size + 1) / 2, "opponentId" to (opponent?.id ?: 0), "opponentName" to opponent?.login,
            "pgnUrl" to "https://app-server.example/api/v2/game/pgn/${game.id}",
            "playingColor" to when (side) { 0 -> "white"; 1 -> "black"; else -> "none" },
            "ratingChanges" to game.ratingChanges, "score" to game.score, "stopReason" to game.reason,
            "timeControl" to "${game.terms.time / 60}+${game.terms.increment}", "timeControlSource" to listOf(game.terms.time, game.terms.increment),
            "title" to "${game.white.login} - ${game.black.login}", "token" to game.tokens[if (side < 0) 2 else side], "tournamentId" to 0,
            "showComputerAssistanceState" to false,
        )
    }

    private fun finished(a: User, b: User) = games.values.filter { !it.inProgress && it.reason != 15 && a in it.players && b in it.players }

    private fun points(game: Game, user: User) = (1 + game.score * if (user === game.white) 1 else -1) / 2f

    private fun wins(a: User, b: User) = finished(a, b).count { points(it, a) == 1f }

    /** Points of [viewer] and of [other] in their games: with the viewer as white, as black, and in all. */
    fun statistics(viewer: User, other: User): JsonObject {
        val games = finished(viewer, other)
        fun points(list: List<Game>) = obj("currentUser" to list.sumOf { points(it, viewer).toDouble() }, "opponent" to list.sumOf { points(it, other).toDouble() })
        return obj("white" to points(games.filter { it.white === viewer }), "black" to points(games.filter { it.black === viewer }), "total" to points(games))
    }

    fun archive(body: JsonObject, viewer: User?): JsonObject {
        val user = body.int("userId")?.let { Accounts.users[it] } ?: viewer ?: return status(-2)
        val list = games.values.filter { !it.inProgress && user in it.players }.sortedByDescending { it.id }
        val pages = maxOf(1, (list.size + 19) / 20)
        val page = (body.int("page") ?: 1).coerceIn(1, pages)
        return obj("status" to 0, "pages" to pages, "games" to list.drop((page - 1) * 20).take(20).map {
            obj("id" to it.id, "whitePlayerId" to it.white.id, "blackPlayerId" to it.black.id, "whitePlayerRating" to it.ratingsAtStart[0],
                "blackPlayerRating" to it.ratingsAtStart[1], "result" to it.result, "time" to it.terms.time.toString(),
                "increment" to it.terms.increment.toString(), "movesCount" to (it.moves.size + 1) / 2, "date" to format("yyyy-MM-dd HH:mm", it.created),
                "ratingType" to it.terms.ratingType, "gameType" to if (it.terms.rated) "rated" else "unrated", "isCpu" to false,
                "isOneSideGame" to false, "opponentLogin" to it.players.first { p -> p !== user }.login)
        })
    }
}
