/*
 * Displays a page of symbol conventions loaded from a raw HTML resource in a WebView. The body tag
 * is rewritten to add a night-mode class when the device is in night mode. Nothing is stored when
 * the dialog closes.
 */
package com.beldano.android.chessboard.ui.dialog

import android.content.Context
import android.os.Bundle
import android.view.View
import android.webkit.WebView
import androidx.appcompat.app.AlertDialog
import androidx.preference.PreferenceDialogFragmentCompat
import com.beldano.android.chessboard.utils.ChessUtils
import com.beldano.android.chessboardlibrary.R
import com.beldano.android.utils.WebViewUtils

class ConventionDialog : PreferenceDialogFragmentCompat() {

    override fun onCreateDialogView(context: Context): View {
        return layoutInflater.inflate(R.layout.dialog_convention, null)
    }

    override fun onBindDialogView(view: View) {
        // Load convention data to Web View
        val html = buildString {
            WebViewUtils.loadRawFile(activity, this, R.raw.symbols_convention)
        }

        // Change colors according to the night mode
        val nightMode = context?.let { ChessUtils.isNightModeOn(it) } ?: false
        // Only the first body tag is replaced, and any attributes it had are dropped; if no body
        // tag matches, the HTML is loaded unchanged.
        val bodyTag = Regex("<body[^>]*>")
            .replaceFirst(html, "<body${if (nightMode) " class=\"night-mode\"" else ""}>")

        WebViewUtils.loadData(view.findViewById<WebView>(R.id.convention_web_view), bodyTag)
    }

    override fun onPrepareDialogBuilder(builder: AlertDialog.Builder) {
        super.onPrepareDialogBuilder(builder)
        // This overrides the negative button set by super with an empty label and no listener, and
        // AlertDialog does not show a button with an empty label.
        builder.setNegativeButton("", null)
    }

    override fun onDialogClosed(positiveResult: Boolean) {
        // Do nothing
    }

    companion object {
        fun newInstance(key: String): ConventionDialog {
            return ConventionDialog().apply {
                arguments = Bundle(1).apply {
                    putString("key", key)
                }
            }
        }
    }
}
