/*
 * Dialog-backed preference that stores one integer under its key, with bounds read from the
 * SeekPreference styleable attributes. updateSettings writes the value and then calls
 * notifyChanged so the preference's displayed state refreshes.
 */
package com.beldano.android.chessboard.ui.preference

import android.content.Context
import android.util.AttributeSet
import androidx.preference.DialogPreference
import com.beldano.android.Preferences
import com.beldano.android.chessboardlibrary.R

class AnimationDurationPreference(
    context: Context, attrs: AttributeSet?

) : DialogPreference(context, attrs) {

    val minValue: Int
    val maxValue: Int

    init {
        val ta = context.obtainStyledAttributes(attrs, R.styleable.SeekPreference)

        minValue = ta.getInteger(R.styleable.SeekPreference_minValue, 100)
        maxValue = ta.getInteger(R.styleable.SeekPreference_maxValue, 1500)

        ta.recycle()
    }

    /**
     * With no stored value, this returns the midpoint of the bounds, e.g. (100 + 1500) / 2 = 800
     * with the default bounds.
     */
    fun getCurrentValue(): Int =
        Preferences.getPreferences(context).getInt(key, (maxValue + minValue) / 2)

    fun updateSettings(progress: Int) {
        val prefsEditor = Preferences.getPreferences(context).edit()
        prefsEditor.putInt(key, progress)
        prefsEditor.apply()
        notifyChanged()
    }
}
