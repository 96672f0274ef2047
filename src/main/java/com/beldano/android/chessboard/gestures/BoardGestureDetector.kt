package com.beldano.android.chessboard.gestures

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.Rect
import android.view.MotionEvent
import android.view.ScaleGestureDetector
import android.view.animation.AccelerateInterpolator
import androidx.vectordrawable.graphics.drawable.VectorDrawableCompat
import com.beldano.android.chessboard.structures.BoardOptions
import com.beldano.android.chessboardlibrary.R

/**
 * Incapsulates detection of the board gestures and draws images that are shown during gesture
 * recognition
 *
 * @param context android context, required to load images
 * @param options gesture detector will be enabled only if there's at least one gesture that was
 * enabled in the options
 * @param callback will be called as soon as gesture is recognized by user
 */
class BoardGestureDetector(context: Context,
                           options: BoardOptions,
                           private val callback: GesturesCallback): GestureCallback {

    /**
     * Listeners get this detector as GestureCallback and report finished gestures back to it.
     */
    private val rotateListener: BoardRotationListener = BoardRotationListener(this)
    private val scaleListener: BoardScaleListener = BoardScaleListener(this)

    /**
     * Keys are used by render: 0 scale in, 1 scale out, 2 rotate.
     */
    private val images: Map<Int, VectorDrawableCompat> = mapOf(
            Pair(0, requireNotNull(VectorDrawableCompat.create(context.resources, R.drawable.ic_gesture_scale_in, null))),
            Pair(1, requireNotNull(VectorDrawableCompat.create(context.resources, R.drawable.ic_gesture_scale_out, null))),
            Pair(2, requireNotNull(VectorDrawableCompat.create(context.resources, R.drawable.ic_gesture_rorate, null)))
    )

    private val useRotate: Boolean
    private val useScale: Boolean

    private val scaleGestureDetector: ScaleGestureDetector = ScaleGestureDetector(context, scaleListener)
    private val rotationGestureDetector: RotationGestureDetector = RotationGestureDetector(rotateListener)

    /**
     * Runs from 1 to 0 during the fade animation; above 0 it keeps isInProgress true.
     */
    private var fadeRotation: Float = 0f
    private val drawRegion = Rect()

    init {
        useRotate = options.gestureAvailable(BoardGesture.ROTATE)
        useScale = options.gestureAvailable(BoardGesture.SCALE_IN) ||
                options.gestureAvailable(BoardGesture.SCALE_OUT)
        scaleListener.setSupportedDirections(
                options.gestureAvailable(BoardGesture.SCALE_IN),
                options.gestureAvailable(BoardGesture.SCALE_OUT)
        )
    }

    /**
     * Notifies gesture detectors that new touch event arrived
     */
    fun onTouchEvent(event: MotionEvent) {
        // Disabled detectors get no events, so their gestures never report.
        if (useRotate) {
            rotationGestureDetector.onTouchEvent(event)
        }

        if (useScale) {
            scaleGestureDetector.onTouchEvent(event)
        }
    }

    /**
     * Return true if a gesture is recognized
     */
    fun isInProgress() = isScaling || isRotating || fadeRotation > 0f

    /**
     * Draws appropriate image utilizing detectors state
     */
    fun render(canvas: Canvas) {
        val image: VectorDrawableCompat? = when {
            // Rotation wins over scaling, which wins over the fade; stage 0.5 gives alpha 127.
            isRotating -> images[2]?.apply { alpha = (rotateListener.stage * 255).toInt() }
            isScaling -> images[if (scaleListener.isScalingOut) 1 else 0]?.apply { alpha = (scaleListener.stage * 255).toInt() }
            fadeRotation > 0f -> images[2]?.apply { alpha = (fadeRotation * 255).toInt() }
            else -> null
        }
        image?.draw(canvas)
    }

    /**
     * Sets bounds for the gestures images
     */
    fun setBounds(boardRegion: Rect) {
        drawRegion.set(boardRegion)
        // Insets a quarter on each side, so an 800 px board gets a centred 400 px image.
        drawRegion.inset(boardRegion.width() / 4, boardRegion.height() / 4)

        images.values.forEach { it.bounds = drawRegion }
    }

    /**
     * Plays rotation animation from visible to invisible
     */
    fun animateInversion() {
        animateRotationFading()
    }

    private val isRotating: Boolean
        get() = useRotate && rotateListener.isRotating

    private val isScaling: Boolean
        get() = useScale && scaleListener.isScaling

    /**
     * Indicates that invert was performed
     */
    override fun onRotateFinished() {
        // Resets scaling so a pinch made during the rotation doesn't fire as well.
        scaleListener.stopScaling()
        callback.onGesture(BoardGesture.ROTATE)
    }

    /**
     * Indicates that scale was performed
     */
    override fun onScaleFinished() {
        // Scale is ignored while a rotation is past its threshold.
        if (isRotating) {
            return
        }

        if (scaleListener.isScalingOut) {
            callback.onGesture(BoardGesture.SCALE_OUT)
        } else {
            callback.onGesture(BoardGesture.SCALE_IN)
        }
    }

    /**
     * Fades rotation image
     */
    private fun animateRotationFading() {
        // Fades from 1 to 0 over 250 ms, asking for a redraw on every frame.
        val animation = ValueAnimator.ofFloat(1f, 0f).apply {
            duration = 250
            interpolator = AccelerateInterpolator()
        }

        animation.addUpdateListener {
            fadeRotation = it.animatedValue as Float
            callback.requestRedraw()
        }
        animation.start()
    }

    interface GesturesCallback {
        fun requestRedraw()

        fun onGesture(gesture: BoardGesture)
    }

    companion object
}
