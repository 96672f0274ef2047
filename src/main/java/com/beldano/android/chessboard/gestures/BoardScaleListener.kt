/*
 * Multiplies pinch factors from ScaleGestureDetector into a running scale that starts at 1, and
 * turns it into a 0 to 1 stage for whichever directions are enabled. When a pinch ends with a full
 * stage, onScaleFinished is called before the state resets, and the callback reads isScalingOut to
 * learn the direction.
 */
package com.beldano.android.chessboard.gestures

import android.view.ScaleGestureDetector

/**
 * Implements OnScaleGestureListener to handle scaling by pinch in/out
 *
 * @param gestureCallback will be called as soon as gesture was recognized by user
 */
class BoardScaleListener(
    private val gestureCallback: GestureCallback
) : ScaleGestureDetector.OnScaleGestureListener {

    private var scaling = false
    private var useScaleIn = false
    private var useScaleOut = false
    private var scale = 1f

    override fun onScale(detector: ScaleGestureDetector): Boolean {
        val delta = detector.scaleFactor
        // A NaN or infinite factor is skipped so it cannot corrupt the running product.
        if (delta.isNaN() || delta.isInfinite()) {
            return false
        }
        scale *= delta
        return true
    }

    override fun onScaleBegin(detector: ScaleGestureDetector): Boolean {
        scaling = true
        return true
    }

    override fun onScaleEnd(detector: ScaleGestureDetector) {
        // The stage must be read before stopScaling resets scale to 1.
        if (stage >= 1f) {
            gestureCallback.onScaleFinished()
        }
        stopScaling()
    }

    fun setSupportedDirections(useScaleIn: Boolean, useScaleOut: Boolean) {
        this.useScaleIn = useScaleIn
        this.useScaleOut = useScaleOut
    }

    fun stopScaling() {
        scale = 1f
        scaling = false
    }

    /**
     * Scale must leave the dead zone of 0.875 to 1.125 in an enabled direction to count as
     * scaling.
     */
    val isScaling: Boolean
        get() = scaling && (useScaleIn && scale < 1 - SCALE_STEP || useScaleOut && scale > 1 + SCALE_STEP)

    val isScalingOut: Boolean
        get() = scale > 1f

    /**
     * Returns stage of scale gesture
     */
    val stage: Float
        get() {
            if (!scaling) {
                return 0f
            }
            val delta: Float
            if (isScalingOut) {
                if (!useScaleOut || scale < 1 + SCALE_STEP) {
                    return 0f
                }
                // Scaling out, stage runs from 0 at 1.125 to 1 at 1.2; for example, scale 1.1625
                // gives 0.0375 / 0.075 = 0.5.
                if (scale > 1.2f) {
                    return 1f
                }
                delta = scale - (1 + SCALE_STEP)
                return delta / (1.2f - (1 + SCALE_STEP))
            }
            if (!useScaleIn || scale > 1 - SCALE_STEP) {
                return 0f
            }
            if (scale < 0.8f) {
                return 1f
            }
            delta = (scale - (1 - SCALE_STEP))
            // Scaling in, both terms are negative, so the stage is positive: scale 0.8375 gives
            // -0.0375 / -0.075 = 0.5, and 0.8 or less gives 1.
            return delta / (0.8f - (1 - SCALE_STEP))
        }

    companion object {
        private const val SCALE_STEP = 0.125f
    }
}
