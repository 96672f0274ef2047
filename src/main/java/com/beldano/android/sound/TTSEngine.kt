package com.beldano.android.sound

import android.content.Context
import android.speech.tts.TextToSpeech
import android.speech.tts.UtteranceProgressListener
import android.speech.tts.Voice
import java.io.File

/**
 * A companion-only facade over the platform's TextToSpeech: init starts it, the TTSManager built
 * last gets its init status and the files it writes. Until init, every call fails.
 */
abstract class TTSEngine {
    companion object {
        private val lock = Object()
        private var tts: TextToSpeech? = null
        private lateinit var context: Context
        private var status = TextToSpeech.ERROR
        private var manager: TTSManager? = null

        /** Starts the platform's engine once for the application; it reports its status (0 = SUCCESS) later. */
        fun init(context: Context) {
            if (tts != null && this.context === context.applicationContext) return
            this.context = context.applicationContext
            status = TextToSpeech.ERROR
            tts = TextToSpeech(this.context) { synchronized(lock) { status = it }; manager?.onInit(it) }.apply {
                setOnUtteranceProgressListener(object : UtteranceProgressListener() {
                    override fun onStart(id: String) {}
                    override fun onDone(id: String) { manager?.onSynthesized(id.toInt(), file(id).path) }
                    override fun onError(id: String) { manager?.onSynthesized(id.toInt(), null) }
                })
            }
        }

        fun setManager(manager: TTSManager) {
            this.manager = manager
            manager.onInit(status)
        }

        private fun file(id: String) = File(context.cacheDir, "tts_$id.wav")

        private fun engine() = tts?.takeIf { status == TextToSpeech.SUCCESS } ?: throw Exception("No TTSEngine instance")

        @Synchronized
        fun synthesizeString(string: String, id: Int) {
            synchronized(lock) {
                engine().synthesizeToFile(string, null, file(id.toString()), id.toString())
            }
        }

        /**
         * The voices of the language the app shows, by name; none while the engine is not ready.
         */
        @Synchronized
        fun getVoices(): List<Voice> {
            synchronized(lock) {
                val engine = tts?.takeIf { status == TextToSpeech.SUCCESS } ?: return emptyList()
                @Suppress("DEPRECATION") val language = context.resources.configuration.locale.language
                return engine.voices.orEmpty().filter { it.locale.language == language }.sortedBy { it.name }
            }
        }

        @Synchronized
        fun setVoice(voice: String) {
            synchronized(lock) {
                engine().let { engine -> engine.voice = engine.voices.first { it.name == voice } }
            }
        }
    }
}
