/*
 * Queues text for speech synthesis through TTSEngine and routes each finished file back to the
 * caller's callbacks. Creating an instance registers it with the engine, which reports its init
 * status and later each written file or failure.
 */
package com.beldano.android.sound

open class TTSManager {
    private val speechRate = 1.0f
    /**
     * Starts at 1, so synthesize refuses work until the engine reports 0.
     */
    private var initResult = 1
    private val ttsRequests = LinkedHashMap<Int, Pair<(String) -> Unit, ((String) -> Unit)?>>()

    init {
        TTSEngine.setManager(this)
    }

    /** The engine's init status: TextToSpeech.SUCCESS (0) lets synthesize work. */
    fun onInit(status: Int) {
        initResult = status
    }

    /** The engine wrote the request's file, or failed (null): its callback gets the file's path. */
    fun onSynthesized(id: Int, file: String?) {
        // Unknown or already answered ids are ignored. On failure, the callback gets an empty
        // string.
        val (onSuccess, onFailure) = synchronized(ttsRequests) { ttsRequests.remove(id) } ?: return
        if (file != null) onSuccess(file) else onFailure?.invoke("")
    }

    fun synthesize(string: String, onSuccess: (String) -> Unit, onFailure: ((String) -> Unit)?): Boolean {
        if (initResult == 0) {
            val newString = preProcessString(string)
            // The id is the processed text's hash. Asking for the same text again replaces the
            // earlier callbacks, and only the newer pair is called.
            val id = newString.hashCode()
            synchronized(ttsRequests) { ttsRequests[id] = Pair(onSuccess, onFailure) }
            generateTTS(newString, id)
            return true
        }
        return false
    }

    private fun generateTTS(text: String, id: Int) {
        TTSEngine.synthesizeString(text, id)
    }

    open fun preProcessString(string: String): String {
        return string
    }

    companion object
}
