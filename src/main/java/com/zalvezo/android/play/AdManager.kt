/*
 * Supplies the banner shown when an online game finishes and prepares the AdMob SDK for it. The
 * constructor reads the ad unit id from resources and queues SDK initialization, test-device
 * configuration and muting on the main dispatcher. Each call to getGameFinishedBanner builds a
 * fresh medium-rectangle AdView and loads a request that carries the same extras.
 */
package com.zalvezo.android.play

import android.app.Application
import android.content.Context
import android.os.Bundle
import com.zalvezo.features.android.onlinegame.api.OnlineGameFragmentCallback
import com.google.ads.mediation.admob.AdMobAdapter
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.MobileAds
import com.google.android.gms.ads.RequestConfiguration
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch

class AdManager(application: Application) : OnlineGameFragmentCallback.AdManager {

    private val gameFinishedBannerId: String

    init {
        gameFinishedBannerId = application.getString(R.string.admob_banner_game_finished)

        // launch queues this block on the main dispatcher, so it runs after the constructor
        // returns rather than during it.
        MainScope().launch {
            MobileAds.initialize(application)
            MobileAds.setRequestConfiguration(buildRequestConfiguration())
            MobileAds.setAppMuted(true)
        }
    }

    override fun getGameFinishedBanner(context: Context): AdView {
        return AdView(context).apply {
            adUnitId = gameFinishedBannerId
            setAdSize(AdSize.MEDIUM_RECTANGLE)
            loadAd(createRequest())
        }
    }

    internal fun buildRequestConfiguration(): RequestConfiguration {
        val testDevices = listOf(
            "00C65774BF18D815119C45A998E943F8",
            "21F94835943B242E85A68F0F73A8B7C4",
            "8F36A63F098EA4315C20BB30941CB054",
            "2BF458399797BE06C480E6EA58276385",
            "402E70FDA4DB0D96DCA4FF2DECF03816"
        )

        return RequestConfiguration.Builder().setTestDeviceIds(testDevices).build()
    }

    /**
     * Every request carries an "npa" extra set to "1" for the AdMob adapter, which AdMob reads as
     * a request for non-personalized ads.
     */
    private fun createRequest(): AdRequest {
        return Bundle().let { extras ->
            extras.putString("npa", "1")
            AdRequest.Builder()
                .addNetworkExtrasBundle(AdMobAdapter::class.java, extras)
                .build()
        }
    }
}
