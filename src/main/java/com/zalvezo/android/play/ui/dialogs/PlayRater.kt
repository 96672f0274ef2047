/*
 * Keeps one rater per process that counts app launches and played games in shared preferences.
 * appLaunched creates the instance on first use. gamePlayed, needToShow and getRateUsDialog act
 * only on an instance that already exists: before one exists they skip the count, return false or
 * return null.
 */
package com.zalvezo.android.play.ui.dialogs

import android.app.Application
import android.content.Context
import android.content.SharedPreferences
import com.zalvezo.play.sharedlogic.R.string
import com.beldano.android.DebugLog
import com.beldano.android.ui.dialogs.AlertDialogFragment
import com.beldano.android.ui.dialogs.AppRater

/**
 * [Singleton] Shows rate dialog based on launches and games played
 */
class PlayRater private constructor(application: Application) : AppRater(application) {

    override fun getApplicationTitle(): String {
        return mContext.getString(string.app_name)
    }

    override fun doClearCounters(editor: SharedPreferences.Editor) {
        // A reset sets both counters back to zero.
        editor.putLong("launch_count", 0L)
        editor.putLong("games_count", 0L)
    }

    override fun doCheckForPrompt(prefs: SharedPreferences): Boolean {
        // Both thresholds must be met. For example, 12 launches and 4 games does not prompt, while
        // 10 launches and 5 games does.
        return (prefs.getLong("launch_count", 0) >= 10L)
                && (prefs.getLong("games_count", 0) >= 5L)
    }

    companion object {

        /**
         * Double-checked locking: the volatile read skips the lock once the instance is set, and
         * the second read inside the lock stops two threads from each creating an instance.
         */
        @Volatile
        private var instance: PlayRater? = null

        fun getInstance(application: Application): PlayRater {
            var rater = instance
            if (rater == null) {
                synchronized(this) {
                    rater = instance
                    if (rater == null) {
                        rater = PlayRater(application)
                        instance = rater
                    }
                }
            }
            // Never null here, because each branch has assigned rater by this point.
            return rater!!
        }

        fun appLaunched(application: Application) {
            getInstance(application).incCounter("launch_count")
            DebugLog.Debug("AppRater", "app launched")
        }

        fun gamePlayed() {
            // A game played before any launch has been counted does not increment the counter.
            instance?.incCounter("games_count")
            DebugLog.Debug("AppRater", "game played")
        }

        fun needToShow() = instance?.let { it.isNeedToShow() } ?: false

        fun getRateUsDialog(context: Context): AlertDialogFragment? = instance?.getRateDialog(context)

    }
}
