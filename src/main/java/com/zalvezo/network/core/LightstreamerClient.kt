package com.zalvezo.network.core

import android.os.Handler
import android.os.Looper
import android.webkit.WebView
import com.zalvezo.network.data.lightstreamer.ConnectRequest
import com.zalvezo.network.data.lightstreamer.SubscribeRequest
import com.zalvezo.network.database.accountmanager.AccountManagerProvider
import com.zalvezo.network.platform
import kotlinx.serialization.json.Json

/**
 * The Lightstreamer push channel: the page lightstreamerController.html runs the Lightstreamer web
 * client in the WebView [engine] and talks to the global object `Lightstreamer` of
 * lightstreamerWrapper.js. The page reports back through the JavaScript interfaces CommonHandler
 * ([commonJavaScriptHandler]) and SubscribesHandler ([subscribeJavaScriptHandler]).
 * Calls made before the page has loaded wait and run, in order, once it has.
 */
abstract class LightstreamerClient {

    lateinit var engine: WebView

    val subscribeJavaScriptHandler = SubscribeJavaScriptHandler()
    val commonJavaScriptHandler = CommonJavaScriptHandler()

    val jsonConvertor = Json {
        encodeDefaults = true
        ignoreUnknownKeys = true
        coerceInputValues = true
    }

    private val pending = mutableListOf<String>()

    @Volatile
    var loaded = false
        set(value) = synchronized(pending) {
            field = value
            if (value) {
                Handler(Looper.getMainLooper()).post { onDisconnected() }
                pending.forEach(::execute)
                pending.clear()
            }
        }

    @Volatile
    var connected = false

    /**
     * Connects as the active account (its id and the token of /user/create-notifications-session);
     * without a stored token there is nothing to connect with.
     */
    fun connect() {
        val accountManager = AccountManagerProvider.accountManager
        val token = accountManager.activeUserLSToken
        if (token.isEmpty()) {
            logMessage("[LS] no token, not connecting")
            return
        }
        call("Lightstreamer.connect(${jsonConvertor.encodeToString(ConnectRequest(platform, accountManager.getActiveUserId(), token))});")
    }

    fun disconnect() {
        connected = false
        call("Lightstreamer.disconnect();")
    }

    internal fun subscribe(request: SubscribeRequest) {
        subscribeJavaScriptHandler.lightstreamerHandlers.putHandler(request.items, request.callback)
        call("Lightstreamer.subscribe(${jsonConvertor.encodeToString(request)});")
    }

    fun unsubscribe(items: String) {
        subscribeJavaScriptHandler.lightstreamerHandlers.removeHandler(items)
        call("Lightstreamer.unsubscribe(${jsonConvertor.encodeToString(items)});")
    }

    private fun call(script: String) {
        logMessage("[LS] $script")
        synchronized(pending) {
            if (!loaded) {
                pending.add(script)
                return
            }
        }
        execute(script)
    }

    // WebView is driven from the main thread only
    private fun execute(script: String) {
        Handler(Looper.getMainLooper()).post { runJavaScript(script) }
    }

    abstract fun runJavaScript(script: String)

    abstract fun logMessage(message: String)

    /**
     * Registers, once the page has loaded, what the page calls when the connection drops.
     */
    abstract fun onDisconnected()
}
