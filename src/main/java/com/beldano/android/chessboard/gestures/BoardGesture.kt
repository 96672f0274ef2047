package com.beldano.android.chessboard.gestures

/**
 * Gestures that can be recognized on the board
 */
enum class BoardGesture {
    /**
     * Each value is checked against BoardOptions to decide which detectors run.
     */
    ROTATE, SCALE_IN, SCALE_OUT
}
