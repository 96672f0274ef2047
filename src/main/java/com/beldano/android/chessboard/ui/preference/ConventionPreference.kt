package com.beldano.android.chessboard.ui.preference

import android.content.Context
import android.util.AttributeSet
import androidx.preference.DialogPreference

/**
 * Opens the legend of the annotation symbols (ConventionDialog); it stores nothing.
 */
class ConventionPreference(context: Context, attrs: AttributeSet?) : DialogPreference(context, attrs)
