/*
 * Preference dialog for choosing a text-to-speech voice. onAttach takes the TTSManager from the
 * host, which must implement Callback. onCreate reads the voices from TTSEngine, takes the locale
 * of the first one, loads the stored choice for that locale and builds the spinner labels. Picking
 * a spinner item applies the voice to TTSEngine at once, and the play button synthesizes a sample
 * with it. onDialogClosed saves the choice on a positive result and reapplies the stored voice
 * otherwise, while the voice names, selection and locale are kept in saved state.
 */
package com.beldano.android.ui.dialogs

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.graphics.Typeface
import android.os.Bundle
import android.text.SpannableString
import android.text.style.StyleSpan
import android.text.style.UnderlineSpan
import android.view.View
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.Spinner
import android.widget.TextView
import android.widget.Toast
import androidx.core.os.bundleOf
import androidx.preference.PreferenceDialogFragmentCompat
import com.beldano.android.sound.AudioPlayer
import com.beldano.android.sound.TTSEngine
import com.beldano.android.sound.TTSManager
import com.beldano.android.ui.preference.VoicePreference
import com.beldano.commonsrc.R
import java.util.Locale

class VoicePreferenceDialog : PreferenceDialogFragmentCompat() {
    private lateinit var manager: TTSManager
    private lateinit var callback: Callback
    private lateinit var adapter: ArrayAdapter<String>

    private lateinit var availableVoices: List<String>
    /**
     * Stays empty when no voice is stored for the locale, and the spinner then falls back to its
     * first item.
     */
    private var selectedVoice = ""

    /**
     * Three-letter language code under which the voice is stored; it holds English's code until
     * onCreate replaces it.
     */
    private var locale = Locale.ENGLISH.isO3Language
    private val player = AudioPlayer()

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // availableVoices is lateinit and is assigned in onCreate, so saving requires onCreate to
        // have run.
        outState.putStringArray(KEY_VOICES, availableVoices.toTypedArray())
        outState.putString(KEY_SELECTED_VOICE, selectedVoice)
        outState.putString(KEY_LOCALE, locale)

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val voices = TTSEngine.getVoices()
        // Only the first voice's locale is used, so the chosen voice is stored under that language
        // whatever language the chosen voice itself has.
        locale = voices.firstOrNull()?.locale?.isO3Language ?: Locale.ENGLISH.isO3Language
        availableVoices = voices.map { it.name }
        selectedVoice = VoicePreference.getVoice(requireContext(), locale) ?: ""

        val context = requireContext()
        // Each label combines the list index with a gender word taken from the name; for example,
        // a third voice named "x#female" is formatted with 2 and the female label. "#female" does
        // not contain "#male", so the order of the two checks does not matter.
        val texts = voices.mapIndexed { i, voice ->
            val name = voice.name
            val gender = when {
                name.contains("#male") -> getString(R.string.dialog_voice_male)
                name.contains("#female") -> getString(R.string.dialog_voice_female)
                else -> ""
            }
            getString(R.string.dialog_voice_voice, i, gender)
        }
        adapter = ArrayAdapter(context, R.layout.spinner_item, texts)
        adapter.setDropDownViewResource(R.layout.spinner_dropdown_item)

        // Restoring after the adapter is built replaces the names, selection and locale just read,
        // while the labels still come from the engine's current list.
        savedInstanceState?.let {
            restoreInstanceState(it)
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The cast throws if the host context does not implement Callback.
        callback = context as Callback
        manager = callback.getTtsManager()
    }

    override fun onBindDialogView(view: View) {
        super.onBindDialogView(view)

        with(view.findViewById<TextView>(R.id.dialog_voices_system)) {
            val text = SpannableString(text)
            text.setSpan(UnderlineSpan(), 0, text.length, 0)
            text.setSpan(StyleSpan(Typeface.ITALIC), 0, text.length, 0)
            this.text = text
            setOnClickListener {
                openTtsSettings()
            }
        }

        // With no voices, the spinner and play button are left unbound, but the system-settings
        // link still works.
        if (availableVoices.isEmpty()) {
            Toast.makeText(context, R.string.dialog_voice_no_voices, Toast.LENGTH_LONG).show()
            return
        }

        with(view.findViewById<Spinner>(R.id.dialog_voices_list)) {
            this.adapter = this@VoicePreferenceDialog.adapter
            onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
                override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                    // The voice is applied immediately so the play button previews it; cancelling
                    // the dialog reverts it in onDialogClosed.
                    selectedVoice = availableVoices[position]
                    TTSEngine.setVoice(selectedVoice)
                }

                override fun onNothingSelected(parent: AdapterView<*>?) {
                }
            }
        }

        view.findViewById<View>(R.id.dialog_voices_play).also { button ->
            button?.setOnClickListener {
                // A fixed string is synthesized with the current voice, and the resulting file is
                // played through the dialog's own AudioPlayer.
                manager.synthesize(
                        getString(R.string.dialog_export_empty),
                        { file -> player.playAudio(AudioPlayer.AudioInfo(file)) },
                        null
                )
            }
        }

        with(view.findViewById<Spinner>(R.id.dialog_voices_list)) {
            val position = availableVoices.indexOf(selectedVoice)
            // A stored voice that is not in the list gives -1, so the first voice is selected
            // instead.
            setSelection(if (position < 0) 0 else position)
        }
    }

    override fun onDialogClosed(positiveResult: Boolean) {
        // The cast requires this dialog to belong to a VoicePreference.
        if (positiveResult) {
            (preference as VoicePreference).setVoice(requireContext(), locale, selectedVoice)
        } else {
            // Undoes the live preview by reapplying the stored voice; if none is stored, TTSEngine
            // keeps the last previewed voice.
            VoicePreference.getVoice(requireContext(), locale)?.let { TTSEngine.setVoice(it) }
        }
    }

    private fun restoreInstanceState(outState: Bundle) {
        // A missing array yields an empty list, which makes onBindDialogView show the no-voices
        // toast.
        availableVoices = outState.getStringArray(KEY_VOICES)?.toList() ?: listOf()
        selectedVoice = outState.getString(KEY_SELECTED_VOICE, "")
        locale = outState.getString(KEY_LOCALE) ?: Locale.ENGLISH.isO3Language
    }

    private fun openTtsSettings() {
        if (activity == null) {
            return
        }
        try {
            val intent = Intent()
            // If no activity handles this settings action, the exception is swallowed and the
            // click does nothing.
            intent.action = "com.android.settings.TTS_SETTINGS"
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            startActivity(intent)
        } catch (ignored: ActivityNotFoundException) {
        }
    }

    companion object {
        private const val KEY_VOICES = "key_voices"
        private const val KEY_SELECTED_VOICE = "key__selected_voice"
        private const val KEY_LOCALE = "key_locale"

        fun newInstance(key: String) = VoicePreferenceDialog().apply {
            arguments = bundleOf("key" to key)
        }
    }

    /**
     * Must be implemented by the context this dialog attaches to, since onAttach casts it.
     */
    interface Callback {
        fun getTtsManager(): TTSManager
    }
}
