/*
 * Singleton that runs the Lightstreamer client inside a hidden WebView. init must run first: it
 * builds the engine with JavaScript enabled, exposes two Java bridges to the page, and loads a
 * bundled HTML controller. After that, every script goes through runJavaScript.
 */
package com.zalvezo.network.core

import android.annotation.SuppressLint
import android.app.Application
import android.webkit.CookieManager
import android.webkit.WebView
import com.zalvezo.network.MR
import com.zalvezo.network.isDebug

object LightstreamerManager : LightstreamerClient() {

    @SuppressLint("SetJavaScriptEnabled")
    fun init(application: Application) {
        engine = WebView(application).apply {
            settings.javaScriptEnabled = true
            // These bridge names must match the identifiers the page script calls, such as
            // CommonHandler in onDisconnected below.
            addJavascriptInterface(subscribeJavaScriptHandler, "SubscribesHandler")
            addJavascriptInterface(commonJavaScriptHandler, "CommonHandler")
        }
        CookieManager.getInstance().setAcceptThirdPartyCookies(engine, true)
        loadTemplateFile()
    }

    override fun onDisconnected() {
        // This does not change state directly; it registers a page callback, and the CommonHandler
        // bridge clears the connected flag when the callback fires.
        runJavaScript("Lightstreamer.onDisconnected(() => { \n    CommonHandler.onDisconnected(); \n});")
    }

    private fun loadTemplateFile() {
        // The asset base URL lets relative references in the template resolve against bundled
        // assets.
        engine.loadDataWithBaseURL(
            "file:///android_asset/",
            MR.assets.lightstreamerController.readText(engine.context),
            "text/html",
            "UTF-8",
            null
        )
    }

    override fun runJavaScript(script: String) {
        try {
            engine.evaluateJavascript(script, null)
        } catch (e: IllegalStateException) {
            // This fallback gives no result back; it runs the same script as a javascript: URL.
            engine.loadUrl("javascript:$script")
        }
    }

    override fun logMessage(message: String) {
        if (isDebug()) println(message)
    }
}
