/*
 * Stand-in for the Google Mobile Ads SDK (com.google.android.gms.ads; the SDK is not served by the
 * registries here). It serves no ad: every banner reports "no fill" to its AdListener, so the app's
 * own fallback (the in-house promotion) runs. Only the members the app calls are here.
 */
package com.google.android.gms.ads

import android.content.Context
import android.os.Bundle
import android.widget.FrameLayout

object MobileAds {
    private var configuration: RequestConfiguration? = null
    private var muted = false

    fun initialize(context: Context) = Unit

    fun setRequestConfiguration(configuration: RequestConfiguration) {
        this.configuration = configuration
    }

    fun setAppMuted(muted: Boolean) {
        this.muted = muted
    }
}

class RequestConfiguration private constructor(val testDeviceIds: List<String>) {
    class Builder {
        private var testDeviceIds: List<String> = emptyList()
        fun setTestDeviceIds(ids: List<String>) = apply { testDeviceIds = ids }
        fun build() = RequestConfiguration(testDeviceIds)
    }
}

class AdRequest private constructor(val networkExtras: Map<Class<*>, Bundle>) {
    class Builder {
        private val extras = mutableMapOf<Class<*>, Bundle>()
        fun addNetworkExtrasBundle(adapter: Class<*>, bundle: Bundle) = apply { extras[adapter] = bundle }
        fun build() = AdRequest(extras.toMap())
    }
}

class AdSize(val width: Int, val height: Int) {
    companion object {
        @JvmField
        val MEDIUM_RECTANGLE = AdSize(300, 250)
    }
}

class LoadAdError(val code: Int, val message: String, val domain: String)

abstract class AdListener {
    open fun onAdLoaded() {}
    open fun onAdFailedToLoad(adError: LoadAdError) {}
}

/** A banner that never gets an ad: each load ends in onAdFailedToLoad (code 3, no fill). */
class AdView(context: Context) : FrameLayout(context) {
    var adUnitId: String = ""
    var adListener: AdListener? = null
    private var adSize: AdSize? = null

    fun setAdSize(size: AdSize) {
        adSize = size
    }

    fun loadAd(request: AdRequest) {
        post { adListener?.onAdFailedToLoad(LoadAdError(3, "No fill: the ad stand-in serves no ads", "com.google.android.gms.ads")) }
    }
}
