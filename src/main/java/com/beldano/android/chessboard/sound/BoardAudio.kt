/*
 * Plays short board sounds. Construction builds a SoundPool for media use and loads one raw
 * resource for each Type. playSound looks up the loaded id and plays that sound once.
 */
package com.beldano.android.chessboard.sound

import android.content.Context
import android.media.AudioAttributes
import android.media.SoundPool
import com.beldano.android.chessboardlibrary.R

class BoardAudio(context: Context) {

    /**
     * This must be declared before soundIds, because properties are initialized from top to bottom
     * and soundIds calls load on this pool.
     */
    private val soundPool: SoundPool = createSoundPool()
    private val soundIds = mapOf(
        Type.MOVE_OWN to soundPool.load(context, R.raw.move_own, 0),
        Type.MOVE_OPPONENT to soundPool.load(context, R.raw.move_opponent, 0),
        Type.MOVE_OBSERVER to soundPool.load(context, R.raw.move_observer, 0),
        Type.MOVE_MATE to soundPool.load(context, R.raw.move_mate, 0),
        Type.MOVE_DRAW to soundPool.load(context, R.raw.move_draw, 0)
    )

    fun playSound(id: Type) {
        // getValue cannot throw here, because soundIds maps all five Type values.
        playPoolSound(soundIds.getValue(id))
    }

    private fun playPoolSound(soundId: Int) {
        // Plays at full left and right volume, priority 0, no loop and normal rate.
        soundPool.play(soundId, 1f, 1f, 0, 0, 1f)
    }

    private fun createSoundPool(): SoundPool {
        val audioAttributes = AudioAttributes.Builder()
            .setUsage(AudioAttributes.USAGE_MEDIA)
            .build()

        return SoundPool.Builder().setAudioAttributes(audioAttributes).build()
    }

    enum class Type {
        MOVE_OWN,
        MOVE_OPPONENT,
        MOVE_OBSERVER,
        MOVE_MATE,
        MOVE_DRAW
    }
}
