/*
 * Builds the chess settings screen from three XML resources in onCreate, with a subclass hook
 * between the notation and common groups. Clicks and changes on the common preferences are
 * forwarded to the hosting Context through the Callback interface. onDisplayPreferenceDialog maps
 * each custom preference type to its own dialog fragment and passes every other type to the
 * superclass. Each dialog gets this fragment as its target before it is shown, which is how it
 * finds its preference by key.
 */
package com.beldano.android.chessboard.ui.preference

import android.content.Context
import android.os.Bundle
import androidx.preference.ListPreference
import androidx.preference.Preference
import androidx.preference.PreferenceDialogFragmentCompat
import androidx.preference.PreferenceFragmentCompat
import com.beldano.android.chessboard.ui.dialog.AnimationDurationDialog
import com.beldano.android.chessboard.ui.dialog.ConventionDialog
import com.beldano.android.chessboard.ui.dialog.TextSizeDialog
import com.beldano.android.chessboard.utils.ChessUtils
import com.beldano.android.chessboardlibrary.R
import com.beldano.android.ui.dialogs.PreviewListDialog
import com.beldano.android.ui.dialogs.VoicePreferenceDialog
import com.beldano.android.ui.preference.PreviewListPreference
import com.beldano.android.ui.preference.VoicePreference

open class ChessPreferenceFragment : PreferenceFragmentCompat() {

    interface Callback {
        fun startNotificationsFragment()
        fun startFaqActivity()
        fun startAboutActivity()
        fun applyNightMode(mode: Int)
        fun applyLanguage(value: String)
    }

    /**
     * This is null when the host does not implement Callback. Every use goes through ?., so the
     * listeners then do nothing but still report the click or change as handled.
     */
    private var callback: Callback? = null

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // A host that is not a Callback leaves callback null instead of throwing
        // ClassCastException.
        callback = context as? Callback
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Order matters because preferences appear in the order they are added. Whatever
        // loadCustomPreferences adds lands between the notation group and the common group.
        addPreferencesFromResource(R.xml.boardprefs_board)
        addPreferencesFromResource(R.xml.boardprefs_nota)
        loadCustomPreferences()
        addPreferencesFromResource(R.xml.boardprefs_common)


        // handle callbacks
        findPreference<Preference>(getString(R.string.pref_common_notifications_key))?.setOnPreferenceClickListener {
            callback?.startNotificationsFragment()
            true
        }
        // Each lookup tolerates a missing key, so a resource set without that preference simply
        // skips its setup.
        findPreference<ListPreference>(getString(R.string.pref_common_night_mode_key))?.let {
            setupNightModePreference(it)
        }
        findPreference<ListPreference>(getString(R.string.pref_common_language_key))?.let {
            setupLanguagePreference(it)
        }
        findPreference<Preference>(getString(R.string.pref_common_faq_key))?.setOnPreferenceClickListener {
            callback?.startFaqActivity()
            true
        }
        findPreference<Preference>(getString(R.string.pref_common_about_key))?.setOnPreferenceClickListener {
            callback?.startAboutActivity()
            true
        }
    }

    private fun setupNightModePreference(nightModePreference: ListPreference) {

        // Titles and values come from ChessUtils instead of XML, and they must line up by index
        // for the list to map a chosen title to its value.
        nightModePreference.entries = ChessUtils.getNightModePreferenceTitles(requireContext())
        nightModePreference.entryValues = ChessUtils.getNightModePreferenceValues()

        // The entry value arrives as a String and is converted to Int for the host, so every
        // night-mode value must parse as an integer. Returning true lets the new value be saved.
        nightModePreference.setOnPreferenceChangeListener { _, value ->
            callback?.applyNightMode((value as String).toInt())
            true
        }
    }

    /**
     * This is open so subclasses can change the language handling. The base version only forwards
     * the chosen value string to the host.
     */
    protected open fun setupLanguagePreference(preference: ListPreference) {

        preference.setOnPreferenceChangeListener { _, value ->
            callback?.applyLanguage(value as String)
            true
        }
    }


    // this can be overridden by subclasses if they have any new preferences to add
    open fun loadCustomPreferences() { }

    /**
     * We don't need to load any preferences here - we do that in onCreate
     *
     * @param savedInstanceState the bundle with saved parameters
     * @param rootKey the root key
     */
    override fun onCreatePreferences(savedInstanceState: Bundle?, rootKey: String?) {}

    /**
     * Branches are tried top to bottom, so a preference matching several types gets the first
     * matching dialog and tag.
     */
    @Suppress("DEPRECATION")
    override fun onDisplayPreferenceDialog(preference: Preference) {

        // Try if the preference is one of our custom Preferences
        val (dialogFragment, tag) = when (preference) {
            is BoardThemePreference -> PreviewListDialog.newInstance(preference.key) to "BoardPreferenceDialog"
            is MoveMarkerPreference -> PreviewListDialog.newInstance(preference.key) to "MarkerPreferenceDialog"
            is PieceThemePreference -> PreviewListDialog.newInstance(preference.key) to  "PiecePreferenceDialog"
            is PreviewListPreference -> PreviewListDialog.newInstance(preference.key) to "PreviewListDialog"
            is AnimationDurationPreference -> AnimationDurationDialog.newInstance(preference.key) to "AnimationDurationDialog"
            is TextSizePreference -> TextSizeDialog.newInstance(preference.key) to "TextSizeDialog"
            is ConventionPreference -> ConventionDialog.newInstance(preference.key) to "ConventionSymbolsDialog"
            is VoicePreference -> VoicePreferenceDialog.newInstance(preference.key) to "VoicePreferenceDialog"
            else -> null
        } ?: run {
            // Could not be handled here. Try with the super method.
            super.onDisplayPreferenceDialog(preference)
            // Returning here keeps the showing step below for the handled types only.
            return
        }

        // Show the dialog.
        (dialogFragment as PreferenceDialogFragmentCompat).apply {
            // PreferenceDialogFragmentCompat uses its target fragment to look up the preference
            // named by the key passed to newInstance.
            @Suppress("DEPRECATION")
            setTargetFragment(this@ChessPreferenceFragment, 0)
            show(this@ChessPreferenceFragment.parentFragmentManager, tag)
        }
    }

    companion object
}
