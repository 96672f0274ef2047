/*
 * Holds one shared WebSocketManager, created when this object is first accessed.
 */
package com.zalvezo.network.core

object WebSocketManagerProvider {
    val webSocketManager = WebSocketManager()
}
