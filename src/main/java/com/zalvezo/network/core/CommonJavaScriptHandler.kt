/*
 * Receives callbacks from the page JavaScript in the WebView and mirrors them into
 * LightstreamerManager's loaded and connected flags.
 */
package com.zalvezo.network.core

import android.webkit.JavascriptInterface
import com.zalvezo.network.app.GlobalHandler

class CommonJavaScriptHandler {

    companion object

    @JavascriptInterface
    fun onActivated() {
        LightstreamerManager.loaded = true
    }

    @JavascriptInterface
    fun onConnected() {
        LightstreamerManager.connected = true
        // The flag is set before the notification, so anything reacting to it already sees
        // connected as true.
        GlobalHandler.notifyLightstreamerConnected()
    }

    @JavascriptInterface
    fun onDisconnected() {
        LightstreamerManager.connected = false
    }
}
