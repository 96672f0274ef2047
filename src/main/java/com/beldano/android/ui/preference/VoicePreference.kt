package com.beldano.android.ui.preference

import android.content.Context
import android.util.AttributeSet
import androidx.preference.DialogPreference
import androidx.preference.PreferenceManager
import com.beldano.commonsrc.R

/**
 * The TTS voice chosen for each language (VoicePreferenceDialog), stored under the preference key
 * pref_key_voice followed by the three-letter language code.
 */
class VoicePreference(context: Context, attrs: AttributeSet?) : DialogPreference(context, attrs) {

    init {
        dialogLayoutResource = R.layout.dialog_voice_preference
    }

    fun setVoice(context: Context, iso3: String, voice: String) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString(voiceKey(context, iso3), voice).apply()
    }

    companion object {
        private fun voiceKey(context: Context, iso3: String) = context.getString(R.string.pref_key_voice) + "_" + iso3

        fun getVoice(context: Context, iso3: String): String? =
            PreferenceManager.getDefaultSharedPreferences(context).getString(voiceKey(context, iso3), null)
    }
}
