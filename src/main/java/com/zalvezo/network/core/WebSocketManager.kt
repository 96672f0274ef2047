/*
 * Keeps one Ktor WebSocket session alive for game traffic. Outgoing requests are encoded to JSON
 * and sent once the session is valid, and incoming text frames are decoded and broadcast on
 * messageData. When a send or the read loop finds the session invalid, validateSession starts a
 * single reconnect under a mutex. That reconnect recreates the session, restarts the pinger,
 * reader and end-game listener, and resends every started game, while a watchdog ends the whole
 * session if the reconnect outlasts timeout. currentGames is the shared state: startGame adds to
 * it, each EndGameResponse removes from it, and emptying it ends the session.
 */
package com.zalvezo.network.core

import com.zalvezo.network.getCurrentThreadName
import com.zalvezo.network.isDebug
import com.zalvezo.network.data.websocket.EndGameResponse
import com.zalvezo.network.data.websocket.MakeMoveRequest
import com.zalvezo.network.data.websocket.MoveTimeStampRequest
import com.zalvezo.network.data.websocket.OfferRequest
import com.zalvezo.network.data.websocket.ResignRequest
import com.zalvezo.network.data.websocket.StartGameRequest
import com.zalvezo.network.data.websocket.SyncGameInfoRequest
import com.zalvezo.network.data.websocket.WebSocketResponse
import io.ktor.client.plugins.websocket.DefaultClientWebSocketSession
import io.ktor.websocket.Frame
import io.ktor.websocket.readText
import io.ktor.websocket.send
import kotlinx.coroutines.CoroutineName
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancelAndJoin
import kotlinx.coroutines.cancelChildren
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.serialization.encodeToString

class WebSocketManager : WebSocketCommon() {

    /**
     * Replaced on every reconnect; isValidSession checks isInitialized, so a send before any
     * connection starts a reconnect, and any later failure is caught by the sender's runCatching.
     */
    internal lateinit var webSocketSession: DefaultClientWebSocketSession
    // Buffered: a message already read reaches every collector, even when its own end_game ends the
    // session and endSession cancels the emits still pending.
    val messageData = MutableSharedFlow<WebSocketResponse>(extraBufferCapacity = 64)
    /**
     * True from the moment a reconnect is launched until it finishes or endSession clears it;
     * while true, validateSession returns at once, so the nested calls from the resend and the
     * pinger never start a second reconnect.
     */
    internal var validating = false
    /**
     * Makes the check-and-set of validating atomic across concurrent callers; it is held only
     * while launching the jobs, not for the reconnect itself.
     */
    private val validateMutex = Mutex()
    /**
     * Last reconnect launched; it is never cleared, and joining a finished job returns at once.
     */
    private var reconnectJob: Job? = null

    /**
     * Each send method follows the same path of encode, log, ensure a session, send; any failure,
     * including a closed session, is only logged and never reaches the caller.
     */
    suspend fun makeMove(request: MakeMoveRequest) {
        runCatching {
            jsonConvertor.encodeToString(request)
                .also { logMessage("[OUTGOING MESSAGE] $it") }
                .let {
                    // Suspends until a reconnect that is running or just started has finished, so
                    // the frame goes out on the new session.
                    awaitSession()
                    webSocketSession.send(it)
                }
        }.castExceptionOrNull()?.let {
            logMessage("[SENDING EXCEPTION] $it")
            logMessage(it.stackTraceToString())
        }
    }

    suspend fun makeOffer(request: OfferRequest) {
        runCatching {
            jsonConvertor.encodeToString(request)
                .also { logMessage("[OUTGOING MESSAGE] $it") }
                .let {
                    awaitSession()
                    webSocketSession.send(it)
                }
        }.castExceptionOrNull()?.let {
            logMessage("[SENDING EXCEPTION] $it")
            logMessage(it.stackTraceToString())
        }
    }

    suspend fun resign(request: ResignRequest) {
        runCatching {
            jsonConvertor.encodeToString(request)
                .also { logMessage("[OUTGOING MESSAGE] $it") }
                .let {
                    awaitSession()
                    webSocketSession.send(it)
                }
        }.castExceptionOrNull()?.let {
            logMessage("[SENDING EXCEPTION] $it")
            logMessage(it.stackTraceToString())
        }
    }

    suspend fun sendTurnAlert(request: MoveTimeStampRequest) {
        runCatching {
            jsonConvertor.encodeToString(request)
                .also { logMessage("[OUTGOING MESSAGE] $it") }
                .let {
                    awaitSession()
                    webSocketSession.send(it)
                }
        }.castExceptionOrNull()?.let {
            logMessage("[SENDING EXCEPTION] $it")
            logMessage(it.stackTraceToString())
        }
    }

    suspend fun startGame(request: StartGameRequest) {
        // Recorded before sending, so even if this send fails, the next reconnect resends it in
        // onConnected.
        currentGames.add(request)
        runCatching {
            jsonConvertor.encodeToString(request)
                .also { logMessage("[OUTGOING MESSAGE] $it") }
                .let {
                    // Only starts a reconnect without waiting for it; if one begins, this send can
                    // hit the old session and fail, and the request is then delivered by the
                    // resend in onConnected.
                    validateSession()
                    webSocketSession.send(it)
                }
        }.castExceptionOrNull()?.let {
            logMessage("[SENDING EXCEPTION] $it")
            logMessage(it.stackTraceToString())
        }
    }

    suspend fun syncGame(request: SyncGameInfoRequest) {
        runCatching {
            jsonConvertor.encodeToString(request)
                .also { logMessage("[OUTGOING MESSAGE] $it") }
                .let {
                    awaitSession()
                    webSocketSession.send(it)
                }
        }.castExceptionOrNull()?.let {
            logMessage("[SENDING EXCEPTION] $it")
            logMessage(it.stackTraceToString())
        }
    }

    /**
     * Reads until the incoming channel closes, then asks for a reconnect and reads again from
     * whatever session is current; while the old one stays closed the inner loop ends at once, so
     * this polls every 500 ms until the new session is assigned.
     */
    internal suspend fun listenIncoming() {
        while (true) {
            for (frame in webSocketSession.incoming) {
                when (frame) {
                    is Frame.Text -> {
                        val msg = frame.readText()
                        logMessage("[INCOMING MESSAGE] $msg")
                        tryDecode(msg)
                            .let {
                                // Emitting in its own coroutine keeps the reader from waiting on
                                // slow collectors; these emits belong to coroutineScope and are
                                // cancelled by endSession.
                                coroutineScope.launch {
                                    messageData.emit(it)
                                }
                            }
                    }
                    else -> {}
                }
            }
            // The incoming channel closed: make sure the connection is restored
            validateSession()
            delay(500)
        }
    }

    /**
     * Valid only if a session was assigned and WebSocketClient also reports a valid session.
     */
    private fun isValidSession(): Boolean {
        return ::webSocketSession.isInitialized && WebSocketClient.isValidSession()
    }

    /**
     * Waits for the reconnect that validateSession starts or finds running, so a request is sent on
     * the restored session instead of failing on the old one.
     */
    private suspend fun awaitSession() {
        validateSession()
        reconnectJob?.join()
    }

    internal suspend fun validateSession() {
        validateMutex.withLock {
            // A reconnect already running is left to finish rather than restarted.
            if (isValidSession() || validating) return
            validating = true
            val job = coroutineScope.launch {
                logMessage("[RECONNECT]")

                stopPing()
                stopListening()
                WebSocketClient.close()
                // createSession retries until it connects, so this job can run until the watchdog
                // below ends it.
                createSession(
                    onConnected = {
                        // Re-announce every running game on the new connection
                        currentGames.forEach { request ->
                            runCatching {
                                jsonConvertor.encodeToString(request)
                                    .also { logMessage("[OUTGOING MESSAGE] $it") }
                                    .let {
                                        // Runs while validating is still true, so it returns at
                                        // once instead of starting another reconnect.
                                        validateSession()
                                        webSocketSession.send(it)
                                    }
                            }.castExceptionOrNull()?.let {
                                logMessage("[SENDING EXCEPTION] $it")
                                logMessage(it.stackTraceToString())
                            }
                        }
                    },
                )
                logMessage("[RECONNECTED] ${getCurrentThreadName()}")

                // Cleared only on success; a reconnect cancelled by the watchdog leaves this to
                // endSession.
                validating = false
            }
            reconnectJob = job

            // Watchdog: if the reconnect is still active once timeout has passed, endSession tears
            // everything down, and its cancelChildren also cancels the reconnect job.
            coroutineScope.launch {
                delay(timeout)
                if (job.isActive) {
                    endSession()
                    logMessage("[TIMEOUT]")
                }
            }
        }
    }

    /**
     * Loops until a valid session exists, then starts the pinger, reader and end-game listener on
     * coroutineScope, and calls onConnected only after all three are running.
     */
    internal suspend fun createSession(onConnected: (suspend () -> Unit)?) {
        while (true) {
            runCatching {
                logMessage("[TRYING CONNECT]")
                webSocketSession = WebSocketClient.getWebSocketSession()
            }.castExceptionOrNull()?.let {
                logMessage("[CONNECT EXCEPTION] ${it.message}")
                // The pause follows only an exception; a session that is created but reported
                // invalid is retried immediately.
                delay(500)
            }
            if (isValidSession()) break
        }

        pingerJob = coroutineScope.launch(CoroutineName("pinger")) {
            while (this.isActive) {
                logMessage("[SEND PING]")
                // Nothing is sent until lastPing is set, but the loop still ticks every 2 s; its
                // validateSession can itself trigger a reconnect.
                if (lastPing != null) {
                    runCatching {
                        jsonConvertor.encodeToString(lastPing)
                            .also { logMessage("[OUTGOING MESSAGE] $it") }
                            .let {
                                validateSession()
                                webSocketSession.send(it)
                            }
                    }.castExceptionOrNull()?.let {
                        logMessage("[SENDING EXCEPTION] $it")
                        logMessage(it.stackTraceToString())
                    }
                }
                delay(2000)
            }
        }

        listenJob = coroutineScope.launch { listenIncoming() }

        currentGamesListenerJob = coroutineScope.launch {
            messageData.collect {
                when (it) {
                    is EndGameResponse -> {
                        currentGames
                            .find { startGameRequest -> it.gameid == startGameRequest.gameid }
                            .let {
                                currentGames.remove(it)
                            }

                        // Ended from outside this listener, which endSession cancels and joins.
                        if (currentGames.isEmpty()) {
                            CoroutineScope(Dispatchers.IO).launch { endSession() }
                        }
                    }

                    else -> {}
                }
            }
        }

        // Called last, so resent start requests go out while the reader and the end-game listener
        // are already collecting their replies.
        onConnected?.invoke()
    }

    /**
     * Own jobs are cancelled and joined first, then everything else in coroutineScope, such as a
     * running reconnect, its watchdog and pending emits.
     */
    suspend fun endSession() {
        pingerJob?.cancelAndJoin()
        listenJob?.cancelAndJoin()
        currentGamesListenerJob?.cancelAndJoin()

        coroutineScope.coroutineContext.cancelChildren()
        // A reconnect cancelled above never clears the flag itself
        validating = false

        // The client is closed only after every job that could send or reconnect has been
        // cancelled.
        WebSocketClient.close()
    }

    /**
     * Prints only when isDebug() returns true; otherwise messages are dropped.
     */
    internal fun logMessage(message: String) {
        if (isDebug()) {
            println(message)
        }
    }
}
