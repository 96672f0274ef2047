/*
 * Sets up process-wide services when the app starts and exposes the AdManager and
 * NotificationWrapper it creates through read-only properties. onCreate runs in a fixed order.
 * Debug info comes first because the analytics and crash-reporting switches read it. It is
 * followed by the network and storage providers, night mode and locale, chess settings and trees,
 * ads, the rating prompt and notifications. The MainScope field is handed to NotificationWrapper.
 * On low memory, the scope's child jobs are cancelled and a new wrapper takes over the old one's
 * current game id.
 */
package com.zalvezo.android.play

import android.app.Application
import com.zalvezo.android.play.notifications.NotificationWrapper
import com.zalvezo.android.play.ui.dialogs.PlayRater
import com.zalvezo.network.core.LightstreamerManager
import com.zalvezo.network.database.accountmanager.AccountManagerProvider
import com.zalvezo.sharedlogic.database.store.GamesStoreProvider
import com.beldano.android.DebugInfo
import com.beldano.android.chessboard.tree.BaseTreeManager
import com.beldano.android.chessboard.tree.NamesTreeManager
import com.beldano.android.chessboard.tree.OpeningsTreeManager
import com.beldano.android.chessboard.utils.ChessSettings
import com.beldano.android.chessboard.utils.ChessSettingsManager
import com.beldano.android.chessboard.utils.ChessUtils
import com.beldano.android.utils.LocaleUtils
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.crashlytics.FirebaseCrashlytics
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancelChildren

class ApplicationEx : Application() {

    init {
        // This runs at construction, before onCreate, so the native library is loaded before any
        // of the startup code below.
        System.loadLibrary("Gamer")
    }

    /**
     * Assigned in onCreate, and reading it earlier throws UninitializedPropertyAccessException.
     */
    lateinit var adManager: AdManager
        private set

    lateinit var notificationWrapper: NotificationWrapper
        private set

    private val coroutineScope = MainScope()

    override fun onCreate() {
        super.onCreate()

        DebugInfo.init(this)

        // Both analytics and crash collection are on only when DebugInfo reports a non-debug
        // build.
        FirebaseAnalytics.getInstance(this).setAnalyticsCollectionEnabled(!DebugInfo.isDebug())
        FirebaseCrashlytics.getInstance().setCrashlyticsCollectionEnabled(!DebugInfo.isDebug())

        LightstreamerManager.init(this)
        AccountManagerProvider.init(this)
        GamesStoreProvider.init(this)

        ChessUtils.apply {
            applyNightMode(this@ApplicationEx)
            LocaleUtils.setLocale(
                applicationContext,
                detectLanguage(this@ApplicationEx, resources.getStringArray(R.array.preference_common_language_codes))
            )
        }

        ChessSettingsManager.init(this, ChessSettings())
        OpeningsTreeManager.init(this)
        NamesTreeManager.init(this)

        adManager = AdManager(this)

        PlayRater.appLaunched(this)

        notificationWrapper = NotificationWrapper(this, coroutineScope)

        BaseTreeManager.copyTreeFiles(this, this, 2)
    }

    override fun onLowMemory() {
        super.onLowMemory()

        // Only child jobs are cancelled; the scope stays active, so later launches in it still
        // run. The notification listeners were among them: they start again.
        coroutineScope.coroutineContext.cancelChildren()
        // The old wrapper is read inside also before the property is replaced, so the tracked game
        // id carries over to the new instance.
        notificationWrapper = NotificationWrapper(this, coroutineScope).also { it.currentGameId = notificationWrapper.currentGameId }
    }
}
