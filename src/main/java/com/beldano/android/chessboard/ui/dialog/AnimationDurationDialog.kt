/*
 * Edits an animation duration with a reversed slider: the slider runs from 0 to max minus min, and
 * a slider position p stands for the duration max minus p. Bounds and the current value come from
 * AnimationDurationPreference when the view is bound. On a positive close, the mapped duration is
 * offered to the change listeners and saved only if they accept it.
 */
package com.beldano.android.chessboard.ui.dialog

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import androidx.core.os.bundleOf
import androidx.preference.PreferenceDialogFragmentCompat
import com.beldano.android.chessboard.ui.preference.AnimationDurationPreference
import com.beldano.android.chessboardlibrary.R
import com.google.android.material.slider.Slider

class AnimationDurationDialog : PreferenceDialogFragmentCompat() {

    private var maxValue = 0f
    private var minValue = 0f
    private var currentValue = 0f
    private lateinit var slider: Slider

    override fun onCreateDialogView(context: Context): View {
        val inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        return inflater.inflate(R.layout.preference_animation_duration, null)
    }

    /**
     * If the preference is not an AnimationDurationPreference, all three values stay 0 and the
     * slider range becomes 0 to 0.
     */
    override fun onBindDialogView(view: View) {
        (preference as? AnimationDurationPreference)?.let {
            currentValue = it.getCurrentValue().toFloat()
            maxValue = it.maxValue.toFloat()
            minValue = it.minValue.toFloat()
        }

        val slider = view.findViewById<Slider>(R.id.animation_speed_seek)
        slider.apply {
            valueFrom = 0f
            valueTo = (maxValue - minValue)
            // Example: min 100, max 500, current 400 gives a range of 0 to 400 with the slider at
            // 100; moving it to 300 maps back to a duration of 200.
            value = invertValue(currentValue)
        }
        this.slider = slider
    }

    override fun onDialogClosed(positiveResult: Boolean) {
        if (positiveResult) {
            (preference as? AnimationDurationPreference)?.apply {
                if (callChangeListener(invertValue(slider.value))) {
                    // The float is truncated to an int before saving.
                    updateSettings(invertValue(slider.value).toInt())
                }
            }
        }
    }

    private fun invertValue(value: Float) = maxValue - value

    companion object {
        fun newInstance(key: String): AnimationDurationDialog {
            return AnimationDurationDialog().apply { arguments = bundleOf("key" to key) }
        }
    }
}
