/*
 * Forwards item callbacks from WebView JavaScript to Kotlin handlers: each call looks up the
 * handler registered under the item name and passes the data on, and calls for unregistered items
 * are dropped.
 */
package com.zalvezo.network.core

import android.webkit.JavascriptInterface

class SubscribeJavaScriptHandler {

    val lightstreamerHandlers = LightstreamerHandlers()

    @JavascriptInterface
    fun addItem(item: String, data: String) {
        lightstreamerHandlers.handlers[item]?.addItem(item, data)
    }

    @JavascriptInterface
    fun updateItem(item: String, data: String) {
        lightstreamerHandlers.handlers[item]?.updateItem(item, data)
    }

    @JavascriptInterface
    fun deleteItem(item: String, data: String) {
        lightstreamerHandlers.handlers[item]?.deleteItem(item, data)
    }

    companion object
}
