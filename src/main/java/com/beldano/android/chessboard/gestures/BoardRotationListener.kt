package com.beldano.android.chessboard.gestures

import kotlin.math.abs

/**
 * Implements OnRotationGestureListener to handle rotating of the board by rotating two fingers
 *
 * @param gestureCallback will be called as soon as gesture is recognized by user
 */
class BoardRotationListener(
    private val gestureCallback: GestureCallback
) : RotationGestureDetector.OnRotationGestureListener {
    private var angle = 0f
    private var rotating = false

    override fun onRotate(rotationDetector: RotationGestureDetector) {
        angle = rotationDetector.angle
        rotating = true
    }

    override fun onRotateFinished() {
        // Only a rotation past 30 degrees (stage 1) counts; shorter ones are dropped.
        if (stage >= 1f) {
            gestureCallback.onRotateFinished()
        }
        stopRotating()
    }

    private fun stopRotating() {
        rotating = false
        angle = 0f
    }

    /**
     * Check if rotating gesture is in progress
     */
    val isRotating: Boolean
        get() = rotating && abs(angle) > 20f

    /**
     * Returns stage of rotation gesture
     */
    val stage: Float
        get() {
            // Ramps from 20 to 30 degrees, e.g. 25 degrees gives 0.5.
            return when {
                !rotating -> 0f
                abs(angle) < 20f -> 0f
                abs(angle) > 30f -> 1f
                else -> {
                    (abs(angle) - 20f) / 10f
                }
            }
        }

    companion object
}
