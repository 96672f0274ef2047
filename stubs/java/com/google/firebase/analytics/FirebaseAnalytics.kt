/*
 * Stand-in for Firebase Analytics (needs the google-services configuration and Google's servers). It
 * keeps the collection switch the app sets and sends nothing.
 */
package com.google.firebase.analytics

import android.content.Context

class FirebaseAnalytics private constructor() {
    var isCollectionEnabled = false
        private set

    fun setAnalyticsCollectionEnabled(enabled: Boolean) {
        isCollectionEnabled = enabled
    }

    companion object {
        private val instance = FirebaseAnalytics()

        @JvmStatic
        fun getInstance(context: Context) = instance
    }
}
