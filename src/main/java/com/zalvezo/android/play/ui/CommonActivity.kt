package com.zalvezo.android.play.ui

import android.net.ConnectivityManager
import android.net.Network
import android.os.Bundle
import android.widget.ImageView
import com.zalvezo.android.play.setAvatarImage
import com.beldano.android.chessboard.ChessBoardPreferences
import com.beldano.android.ui.AppCompatActivityEx
import com.beldano.android.utils.LocaleUtils

/**
 * Base of the app's screens: the dialog plumbing of AppCompatActivityEx, the chosen language (a change
 * made in the settings is reported by onLanguageChanged when the screen is resumed) and the state of
 * the network connection, reported by onConnectionChanged once registerNetworkListener was called.
 */
abstract class CommonActivity : AppCompatActivityEx() {

    private var language = ""
    private var networkCallback: ConnectivityManager.NetworkCallback? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        language = ChessBoardPreferences.getLanguage(this)
        if (language.isNotEmpty()) LocaleUtils.setLocale(this, language)
        super.onCreate(savedInstanceState)
    }

    override fun onResume() {
        super.onResume()
        val current = ChessBoardPreferences.getLanguage(this)
        if (current != language) {
            language = current
            LocaleUtils.setLocale(this, current)
            onLanguageChanged()
        }
    }

    override fun onDestroy() {
        networkCallback?.let { getSystemService(ConnectivityManager::class.java).unregisterNetworkCallback(it) }
        networkCallback = null
        super.onDestroy()
    }

    /** Called on resume after the language was changed in the settings; the locale is already applied. */
    open fun onLanguageChanged() {
    }

    /** Called on the main thread when the connection comes or goes. */
    open fun onConnectionChanged(connected: Boolean) {
    }

    fun registerNetworkListener() {
        if (networkCallback != null) return
        val callback = object : ConnectivityManager.NetworkCallback() {
            override fun onAvailable(network: Network) = runOnUiThread { onConnectionChanged(true) }
            override fun onLost(network: Network) = runOnUiThread { onConnectionChanged(isNetworkAvailable()) }
        }
        getSystemService(ConnectivityManager::class.java).registerDefaultNetworkCallback(callback)
        networkCallback = callback
    }

    @Suppress("DEPRECATION")
    fun isNetworkAvailable(): Boolean =
        getSystemService(ConnectivityManager::class.java).activeNetworkInfo?.isConnected == true

    fun setAvatarImage(view: ImageView?, avatarUrl: String?) {
        view?.setAvatarImage(avatarUrl.orEmpty())
    }
}
