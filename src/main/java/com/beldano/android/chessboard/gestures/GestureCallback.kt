/*
 * Lets the board listeners report a completed rotation or pinch.
 */
package com.beldano.android.chessboard.gestures

interface GestureCallback {
    fun onRotateFinished()
    fun onScaleFinished()
}
