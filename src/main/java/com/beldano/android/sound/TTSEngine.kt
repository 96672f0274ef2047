package com.beldano.android.sound

import android.speech.tts.Voice

/**
 * A companion-only facade: each method takes the class monitor and lock, then throws.
 */
abstract class TTSEngine {
    companion object {
        private val lock = Object()

        // No engine instance is ever available, so every call fails.
        @Synchronized
        fun synthesizeString(string: String, id: Int) {
            synchronized(lock) {
                throw Exception("No TTSEngine instance")
            }
        }

        /**
         * This never returns a list; callers must handle the Exception.
         */
        @Synchronized
        fun getVoices(): List<Voice> {
            synchronized(lock) {
                throw Exception("No TTSEngine instance")
            }
        }

        @Synchronized
        fun setVoice(voice: String) {
            synchronized(lock) {
                throw Exception("No TTSEngine instance")
            }
        }
    }
}
