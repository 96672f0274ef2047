/*
 * Preference screen that SettingsActivity swaps into its fragment container when the notifications
 * entry is opened.
 */
package com.zalvezo.android.play.ui.settings

import android.os.Bundle

import androidx.preference.PreferenceFragmentCompat

class NotificationsPreferenceFragment : PreferenceFragmentCompat() {

    override fun onCreatePreferences(savedInstanceState: Bundle?, rootKey: String?) {
    }
}
