package com.beldano.android.utils

import android.graphics.Color
import com.google.android.material.progressindicator.CircularProgressIndicator

/**
 * Shows [value] (0 to the indicator's max) on the indicator, green while it is under a third of
 * the max, amber under two thirds, red above.
 */
fun setColoredProgress(indicator: CircularProgressIndicator, value: Int) {
    val progress = value.coerceIn(0, indicator.max)
    indicator.progress = progress
    indicator.setIndicatorColor(
        when {
            progress * 3 < indicator.max -> Color.rgb(0x43, 0xA0, 0x47)
            progress * 3 < indicator.max * 2 -> Color.rgb(0xFF, 0xA0, 0x00)
            else -> Color.rgb(0xE5, 0x39, 0x35)
        }
    )
}
