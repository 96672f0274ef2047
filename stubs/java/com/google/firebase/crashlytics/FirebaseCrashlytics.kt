/*
 * Stand-in for Firebase Crashlytics (needs the google-services configuration and Google's servers). It
 * keeps the collection switch the app sets and reports nothing.
 */
package com.google.firebase.crashlytics

class FirebaseCrashlytics private constructor() {
    var isCollectionEnabled = false
        private set

    fun setCrashlyticsCollectionEnabled(enabled: Boolean) {
        isCollectionEnabled = enabled
    }

    companion object {
        private val instance = FirebaseCrashlytics()

        @JvmStatic
        fun getInstance() = instance
    }
}
