/*
 * Shows an HTML raw resource in a WebView inside an alert dialog. newInstance stores the resource
 * id in the arguments, onCreate reads it back and sets the icon, title and OK button, and
 * getCustomView loads the file and tags its body for night mode.
 */
package com.beldano.android.ui.dialogs

import android.content.res.Configuration
import android.os.Bundle
import android.view.View
import android.webkit.WebView
import androidx.core.os.bundleOf
import com.beldano.android.utils.WebViewUtils
import com.beldano.commonsrc.R

open class PrivacyPolicyDialog : AlertDialogFragment() {

    private var resId: Int? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // getInt returns 0 when the key is missing, so resId is null only when there are no
        // arguments.
        resId = arguments?.getInt(KEY_ID)

        setIcon(requireActivity().application.applicationInfo.icon)
        setTitle(getString(R.string.about_policy_and_license))
        setNeutralButton(getString(R.string.button_ok), null)
    }

    override fun getCustomView(): View {
        val sb = StringBuilder()
        resId?.let {
            WebViewUtils.loadRawFile(context, sb, it)
        }

        val webView = WebView(requireContext())
        val nightMode = requireContext().resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK == Configuration.UI_MODE_NIGHT_YES
        // Only the first body tag is rewritten, and its attributes are dropped: <body style="x">
        // becomes <body class="night-mode"> in night mode and plain <body> otherwise.
        val data = sb.toString().replaceFirst(
            "<body[^>]*>".toRegex(),
            "<body${if (nightMode) " class=\"night-mode\"" else ""}" + ">"
        )
        WebViewUtils.loadData(webView, data)

        return webView
    }

    companion object {
        protected val KEY_ID = "id"

        fun newInstance(resId: Int) = PrivacyPolicyDialog().apply {
            arguments = bundleOf(
                KEY_ID to resId
            )
        }
    }
}
