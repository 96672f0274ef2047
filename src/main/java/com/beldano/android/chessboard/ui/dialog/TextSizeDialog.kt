/*
 * Edits the notation text size with a slider limited to the preference's minimum and maximum in
 * whole steps. Every change re-renders a sample notation in a WebView, using the preference's CSS
 * with its size placeholder filled in. The starting value comes from ChessBoardPreferences. On a
 * positive close, the value goes through the change listeners and is saved only if they accept it.
 * The webView and notaStyles fields must be set before the slider value is assigned, because that
 * assignment already fires the preview refresh.
 */
package com.beldano.android.chessboard.ui.dialog

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.webkit.WebView
import androidx.core.os.bundleOf
import androidx.preference.PreferenceDialogFragmentCompat
import com.beldano.android.chessboard.ChessBoardPreferences
import com.beldano.android.chessboard.ui.preference.TextSizePreference
import com.beldano.android.chessboardlibrary.R
import com.beldano.android.utils.WebViewUtils
import com.google.android.material.slider.Slider

class TextSizeDialog : PreferenceDialogFragmentCompat() {

    private lateinit var notaStyles: String
    private lateinit var slider: Slider
    private lateinit var webView: WebView

    private var maxValue = 0f
    private var minValue = 0f

    override fun onCreateDialogView(context: Context): View {
        val inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        return inflater.inflate(R.layout.preference_text_size, null)
    }

    override fun onBindDialogView(view: View) {
        super.onBindDialogView(view)

        (preference as? TextSizePreference)?.let {
            maxValue = it.maxValue.toFloat()
            minValue = it.minValue.toFloat()
            notaStyles = it.notaStyles
        }

        // The webView field must be assigned before the slider listener can fire, because
        // refreshWebView loads into it.
        webView = view.findViewById(R.id.notation_size_preview)

        slider = view.findViewById<Slider>(R.id.notation_size_seek).apply {
            valueFrom = minValue
            valueTo = maxValue
            stepSize = 1f

            addOnChangeListener { _, _, _ -> refreshWebView() }
        }

        // Set after the field is assigned: the change listener reads the slider
        slider.value = ChessBoardPreferences.getNotationTextSize(context).toFloat()
    }

    override fun onDialogClosed(positiveResult: Boolean) {
        if (positiveResult) {
            (preference as? TextSizePreference)
                ?.takeIf { it.callChangeListener(currentValue()) }
                ?.updateSettings(currentValue())
        }
    }

    private fun refreshWebView() {
        // Every occurrence of %%NOTATION_TEXT_SIZE%% in the styles becomes the current slider
        // value, so a value of 14 inserts "14" into the CSS ahead of the fixed sample body.
        val html = "<style>${notaStyles.replace("%%NOTATION_TEXT_SIZE%%", currentValue().toString())}</style>" +
                "<body><span class=\"long_com\">White mates</span><br/><span id=\"start\">[...] </span><span class =\"level_0\">1. Ng5!+ Kh6 2. Rh8+ Bxh8 3. Kg8 Nd6 4. Kxh8 Nf5 5. Nf7#</span></body>"

        WebViewUtils.loadData(webView, html)
    }

    /**
     * With stepSize 1 the slider holds whole numbers, so this conversion does not lose a fraction.
     */
    private fun currentValue(): Int = slider.value.toInt()

    companion object {
        fun newInstance(key: String): TextSizeDialog {
            return TextSizeDialog().apply { arguments = bundleOf("key" to key) }
        }
    }
}
