package com.zalvezo.network.core

import com.zalvezo.network.data.websocket.EndGameResponse
import com.zalvezo.network.data.websocket.GetTurnResponse
import com.zalvezo.network.data.websocket.MakeMoveBroadcastResponse
import com.zalvezo.network.data.websocket.MoveMadeMessage
import com.zalvezo.network.data.websocket.OfferResponse
import com.zalvezo.network.data.websocket.PingMessage
import com.zalvezo.network.data.websocket.StartGameRequest
import com.zalvezo.network.data.websocket.StartGameResponse
import com.zalvezo.network.data.websocket.StartedGameResponse
import com.zalvezo.network.data.websocket.SyncGameInfoResponse
import com.zalvezo.network.data.websocket.WebSocketResponse
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import java.util.concurrent.CopyOnWriteArrayList

/**
 * State and wire format of the game WebSocket. Every message is a JSON object whose "cmd" tells what
 * it is; outgoing requests carry theirs as a default value, so defaults are encoded.
 */
abstract class WebSocketCommon {

    val coroutineScope = CoroutineScope(
        SupervisorJob() + Dispatchers.IO + CoroutineExceptionHandler { _, e -> println("[WEBSOCKET] $e") }
    )

    val jsonConvertor = Json {
        encodeDefaults = true
        ignoreUnknownKeys = true
        coerceInputValues = true
    }

    /** The games entered on this socket; each is entered again after a reconnect. */
    val currentGames: MutableList<StartGameRequest> = CopyOnWriteArrayList()

    /** The server's last ping, sent back to it every two seconds. */
    var lastPing: PingMessage? = null

    /** How long a reconnect may take before the session is ended (ms). */
    val timeout = 30_000L

    var pingerJob: Job? = null
    var listenJob: Job? = null
    var currentGamesListenerJob: Job? = null

    fun stopPing() {
        pingerJob?.cancel()
    }

    fun stopListening() {
        listenJob?.cancel()
        currentGamesListenerJob?.cancel()
    }

    fun tryDecode(message: String): WebSocketResponse {
        val cmd = jsonConvertor.parseToJsonElement(message).jsonObject["cmd"]?.jsonPrimitive?.content
        return when (cmd) {
            "enter_game" -> jsonConvertor.decodeFromString<StartGameResponse>(message)
            "game_started" -> jsonConvertor.decodeFromString<StartedGameResponse>(message)
            "get_game_info" -> jsonConvertor.decodeFromString<SyncGameInfoResponse>(message)
            "move_made" -> jsonConvertor.decodeFromString<MoveMadeMessage>(message)
            "make_move" -> jsonConvertor.decodeFromString<MakeMoveBroadcastResponse>(message)
            "get_turn" -> jsonConvertor.decodeFromString<GetTurnResponse>(message)
            "end_game" -> jsonConvertor.decodeFromString<EndGameResponse>(message)
            "offer", "revoke", "decline", "takeback" -> jsonConvertor.decodeFromString<OfferResponse>(message)
            "ping" -> jsonConvertor.decodeFromString<PingMessage>(message).also { lastPing = it }
            else -> throw IllegalArgumentException("Unknown message: $message")
        }
    }
}
