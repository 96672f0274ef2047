/*
 * Hosts the settings screens. It applies the saved board language before inflating, places
 * SettingsFragment in its container, and answers the callbacks from that fragment and from the
 * voice dialog. Night mode changes take effect in place, while a language change restarts the
 * activity. Every fragment goes onto the back stack, so the first screen counts as one entry, and
 * the back handler finishes the activity when only that entry remains.
 */
package com.zalvezo.android.play.ui.settings

import android.content.Intent
import android.os.Bundle
import android.view.MenuItem

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.app.AppCompatDelegate

import com.zalvezo.android.play.R
import com.zalvezo.android.play.databinding.ActivitySettingsBinding
import com.zalvezo.play.sharedlogic.R as SharedR
import com.beldano.android.chessboard.ChessBoardPreferences
import com.beldano.android.chessboard.ui.preference.ChessPreferenceFragment
import com.beldano.android.chessboardlibrary.R as BoardR
import com.beldano.android.sound.TTSEngine
import com.beldano.android.sound.TTSManager
import com.beldano.android.ui.dialogs.VoicePreferenceDialog
import com.beldano.android.utils.LocaleUtils

class SettingsActivity : AppCompatActivity(), ChessPreferenceFragment.Callback, VoicePreferenceDialog.Callback {

    private lateinit var binding: ActivitySettingsBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        // Force application locale
        LocaleUtils.setLocale(this, ChessBoardPreferences.getLanguage(this))
        // The locale is set before super.onCreate so that resources loaded during creation and
        // inflation use the chosen language.
        super.onCreate(savedInstanceState)
        binding = ActivitySettingsBinding.inflate(layoutInflater)
        setContentView(binding.root)
        // The voice picker lists the engine's voices: it is ready by the time the picker opens.
        TTSEngine.init(this)
        // Set the support action bar
        setSupportActionBar(binding.mainToolbar.toolbar)
        // Hide back button and set toolbar title
        supportActionBar?.apply {
            setDisplayHomeAsUpEnabled(false)
            title = getString(SharedR.string.common_settings)
        }
        // Add Settings fragment if this is first creation
        if (savedInstanceState == null) {
            // On recreation the fragment manager restores the existing fragment, and adding it
            // again would create a duplicate. The first screen is also put on the back stack,
            // which the count check in onBackPressed relies on.
            supportFragmentManager
                .beginTransaction()
                .replace(R.id.fragment_container, SettingsFragment())
                .addToBackStack(null)
                .commit()
        }
    }

    /**
     * Each call builds a new TTSManager; the activity keeps no reference to it.
     */
    override fun getTtsManager(): TTSManager = TTSManager()

    override fun applyNightMode(mode: Int) {
        AppCompatDelegate.setDefaultNightMode(mode)
        // The mode is set app-wide and on this activity's delegate, then applied, so this screen
        // switches without being recreated by hand.
        delegate.localNightMode = mode
        delegate.applyDayNight()
    }

    override fun applyLanguage(language: String) {
        // Views that are already inflated keep their old strings, so the activity is restarted
        // after the application locale changes.
        LocaleUtils.setLocale(applicationContext, language)
        restartActivity()
    }

    override fun startAboutActivity() {
        startActivity(Intent(this, AboutActivity::class.java))
    }

    override fun startFaqActivity() {
    }

    private fun restartActivity() {
        // Restart current activity for locale settings to take effect
        finish()
        // Zero animations on both sides of startActivity, together with
        // FLAG_ACTIVITY_NO_ANIMATION, let the restart happen without a visible transition.
        overridePendingTransition(0, 0)
        val intent = Intent(this, SettingsActivity::class.java)
        intent.flags = Intent.FLAG_ACTIVITY_NO_ANIMATION
        startActivity(intent)
        overridePendingTransition(0, 0)
    }

    override fun startNotificationsFragment() {
        // The title changes here and is reset to the settings title in onBackPressed when this
        // screen is popped.
        supportActionBar?.setTitle(BoardR.string.preference_common_notifications)
        supportFragmentManager
            .beginTransaction()
            .replace(R.id.fragment_container, NotificationsPreferenceFragment())
            .addToBackStack(null)
            .commit()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // The toolbar home button is routed through onBackPressed so that it follows the same
        // back-stack rule.
        if (item.itemId == android.R.id.home) {
            onBackPressed()
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onBackPressed() {
        // With SettingsFragment and NotificationsPreferenceFragment stacked, the count is 2, so
        // the title resets and the top screen pops. With only SettingsFragment the count is 1, and
        // the activity finishes rather than popping to an empty container.
        if (supportFragmentManager.backStackEntryCount > 1) {
            supportActionBar?.title = getString(SharedR.string.common_settings)
            super.onBackPressed()
        } else {
            finish()
        }
    }
}
