/*
 * Dialog-backed preference holding an integer text size under its key. Its bounds come from the
 * SeekPreference styleable, defaulting to 8 and 40. The raw notation styles are captured once at
 * construction. updateSettings saves a value and calls notifyChanged.
 */
package com.beldano.android.chessboard.ui.preference

import android.content.Context
import android.util.AttributeSet
import androidx.preference.DialogPreference
import com.beldano.android.Preferences
import com.beldano.android.chessboard.utils.ChessSettingsManager
import com.beldano.android.chessboardlibrary.R

class TextSizePreference(
    context: Context, attrs: AttributeSet?

) : DialogPreference(context, attrs) {

    val minValue: Int
    val maxValue: Int
    val notaStyles: String

    init {
        val ta = context.obtainStyledAttributes(attrs, R.styleable.SeekPreference)

        minValue = ta.getInteger(R.styleable.SeekPreference_minValue, 8)
        maxValue = ta.getInteger(R.styleable.SeekPreference_maxValue, 40)

        ta.recycle()

        // This is read only here, so later changes to the notation styles are not seen by an
        // existing instance.
        notaStyles = ChessSettingsManager.boardSettings.getRawNotationStyles(context)
    }

    fun updateSettings(progress: Int) {
        val prefsEditor = Preferences.getPreferences(context).edit()
        prefsEditor.putInt(key, progress)
        prefsEditor.apply()
        notifyChanged()
    }
}
