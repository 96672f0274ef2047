/*
 * Keeps one shared WebSocket session and reconnects on demand: getWebSocketSession reuses the
 * stored session while both its channels are open and opens a new one otherwise, and close shuts
 * it and clears the slot so the next call reconnects.
 */
package com.zalvezo.network.core

import io.ktor.client.plugins.websocket.DefaultClientWebSocketSession
import io.ktor.client.plugins.websocket.webSocketSession
import io.ktor.http.Url
import io.ktor.http.takeFrom
import io.ktor.websocket.close
import kotlinx.atomicfu.atomic

object WebSocketClient {

    /**
     * The session is held in an atomic so reads and writes from different threads see the latest
     * value.
     */
    private val container = atomic<DefaultClientWebSocketSession?>(null)

    private var session: DefaultClientWebSocketSession?
        get() = container.value
        set(value) {
            container.value = value
        }

    suspend fun getWebSocketSession(): DefaultClientWebSocketSession {
        if (!isValidSession()) {
            session = netClient().webSocketSession {
                this.url {
                    takeFrom(Url("wss://socket.example"))
                }
            }
        }
        return session ?: throw NullPointerException("Something went wrong!")
    }

    suspend fun close() {
        session?.close()
        session = null
    }

    fun isValidSession(): Boolean {
        if (session == null) return false
        if (session?.incoming?.isClosedForReceive == true) return false
        if (session?.outgoing?.isClosedForSend == true) return false

        return true
    }
}
