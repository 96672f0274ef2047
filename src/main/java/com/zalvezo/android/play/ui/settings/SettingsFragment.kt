/*
 * Adapts the shared chess preference screen to this app. loadCustomPreferences adds the app's own
 * preference XML. After the base onCreate has built the screen, four board preferences are hidden
 * and a feedback entry is appended to the about category, which opens CommonUtils.sendFeedback
 * when tapped.
 */
package com.zalvezo.android.play.ui.settings

import android.os.Bundle

import androidx.preference.Preference
import androidx.preference.PreferenceCategory

import com.zalvezo.android.play.CommonUtils
import com.zalvezo.android.play.R
import com.zalvezo.play.sharedlogic.R as SharedR
import com.beldano.android.chessboard.ui.preference.ChessPreferenceFragment
import com.beldano.android.chessboardlibrary.R as BoardR

class SettingsFragment : ChessPreferenceFragment() {

    override fun loadCustomPreferences() {
        addPreferencesFromResource(R.xml.prefs_main)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Lookups must come after super.onCreate, which builds the preference hierarchy. Each safe
        // call makes a key that is not found a no-op rather than a crash.
        super.onCreate(savedInstanceState)

        // Hide unused preferences
        findPreference<Preference>(getString(BoardR.string.pref_board_show_captured_key))?.isVisible = false
        findPreference<Preference>(getString(BoardR.string.pref_board_big_key))?.isVisible = false
        findPreference<Preference>(getString(BoardR.string.pref_common_notifications_key))?.isVisible = false
        findPreference<Preference>(getString(BoardR.string.pref_common_faq_key))?.isVisible = false

        // Add feedback preference
        findPreference<PreferenceCategory>(getString(BoardR.string.pref_common_cat_about_key))?.addPreference(
            Preference(requireContext()).apply {
                title = getString(SharedR.string.preference_feedback)
                onPreferenceClickListener = Preference.OnPreferenceClickListener {
                    CommonUtils.sendFeedback(requireContext())
                    // Returning true marks the click as handled.
                    true
                }
            }
        )
    }
}
