/*
 * Plays local files or packaged assets through one shared MediaPlayer, with an optional queue of
 * waiting requests. playAudio starts a clip at once, queues it while another plays, or aborts the
 * current clip and starts the new one. When a clip ends, the completion listener pulls the next
 * queued request through skip; it runs the stored completion callback only once the queue is
 * empty.
 */
package com.beldano.android.sound

import android.content.Context
import android.media.MediaPlayer
import java.io.File
import java.io.IOException
import java.util.concurrent.ConcurrentLinkedQueue

open class AudioPlayer(private val context: Context? = null) {
    private val mediaPlayer = MediaPlayer()
    private val mediaQueue = ConcurrentLinkedQueue<AudioInfo>()
    /**
     * Holds the onComplete of the latest request passed to playAudio, even a queued one, and is
     * cleared after it runs.
     */
    private var mediaComplete: (() -> Unit)? = null

    init {
        mediaPlayer.setOnCompletionListener {
            if (!skip()) {
                mediaComplete?.invoke()
                mediaComplete = null
            }
        }
    }

    data class AudioInfo(
        val filename: String,
        val type: Type = Type.FILE,
        val ms: Int = 0,
        val queue: Boolean = false,
        val onComplete: (() -> Unit)? = null,
        val onError: (() -> Unit)? = null) {
        enum class Type {
            FILE,
            ASSET
        }
    }

    fun playAudio(info: AudioInfo) {
        // A missing file counts as finished: onComplete runs at once, nothing plays and the queue
        // is left alone.
        if (info.type == AudioInfo.Type.FILE && !File(info.filename).exists()) {
            info.onComplete?.invoke()
            return
        }

        mediaComplete = info.onComplete
        if (mediaPlayer.isPlaying) {
            if (info.queue) {
                mediaQueue.add(info)
            } else {
                // abort empties the queue and stops playback, so the recursive call takes the
                // start branch below.
                abort()
                playAudio(info)
            }
        } else {
            try {
                mediaPlayer.reset()
                when (info.type) {
                    AudioInfo.Type.FILE -> mediaPlayer.setDataSource(info.filename)
                    AudioInfo.Type.ASSET -> {
                        val afd = context?.assets?.openFd(info.filename)
                        afd?.let {
                            mediaPlayer.setDataSource(it.fileDescriptor, it.startOffset, it.length)
                            it.close()
                        }
                    }
                }
                mediaPlayer.prepare()
                // Playback begins ms milliseconds in, so 1500 skips the first one and a half
                // seconds.
                mediaPlayer.seekTo(info.ms)
                mediaPlayer.start()
            } catch (e: IOException) {
                info.onError?.invoke()
            }
        }
    }

    private fun skip(): Boolean {
        mediaPlayer.reset()
        // After reset the player is idle, so the next queued request is polled and played.
        // Returning true tells the listener to hold back the completion callback.
        return if (!mediaPlayer.isPlaying) {
            val info = mediaQueue.poll()
            info?.let { playAudio(it) }
            info != null
        } else false
    }

    fun abort() {
        mediaQueue.clear()
        mediaPlayer.stop()
    }
}
