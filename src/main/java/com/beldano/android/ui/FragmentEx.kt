/*
 * Base fragment that passes dialog requests and lifecycle events to an ActivityExtensions helper
 * and inflates its view from the subclass's layoutResource. onCreateView keeps the container so
 * that reinflateView can later inflate the same layout again, feed it to onLoadView with freshly
 * saved state and swap it into the root. Messages arriving through handleServiceMessage go either
 * to onCustomGuiAction or to showDialogEx. Dialog tags resolve through onCreateDialogEx, which
 * returns null until a subclass overrides it.
 */
package com.beldano.android.ui

import android.content.Context
import android.os.Bundle
import android.os.Message
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.LayoutRes
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import com.beldano.android.ui.dialogs.CommonDialogFragment
import com.google.android.material.snackbar.Snackbar

abstract class FragmentEx : Fragment(), ExtensionsCallback {

    override val contextEx: Context? get() = context
    /**
     * The helper is created during construction, so shouldUseBroadcast runs before a subclass's
     * own properties are initialized; overrides must not depend on them.
     */
    private val extensionsHandler = ActivityExtensions(this, shouldUseBroadcast())
    private var viewContainer: ViewGroup? = null

    /**
     * The context check avoids calling getString while the fragment is detached; the String
     * overload then shows nothing if there is no view.
     */
    fun showMessage(messageId: Int) {
        context?.let {
            showMessage(getString(messageId))
        }
    }

    open fun showMessage(message: String) {
        view?.let {
            Snackbar.make(it, message, Snackbar.LENGTH_SHORT).show()
        }
    }

    fun showDialogEx(tag: String, data: Bundle? = null) {
        extensionsHandler.showDialogEx(tag, data)
    }

    protected fun showDialogEx(tag: String) {
        showDialogEx(tag, null)
    }

    open fun showExternalDialogEx(dialog: CommonDialogFragment, tag: String) {
        extensionsHandler.showExternalDialogEx(dialog, tag)
    }

    override fun onResume() {
        super.onResume()
        extensionsHandler.onResume()
        // Post-resume work is triggered straight after onResume, because a fragment has no
        // separate post-resume callback.
        extensionsHandler.onPostResume()
    }

    override fun onPause() {
        // The helper is paused before the superclass, which is the reverse of the order in
        // onResume.
        extensionsHandler.onPause()
        super.onPause()
    }

    /**
     * Returns false both when the activity is finishing and when the fragment has no activity.
     */
    override fun areDialogsAllowed() = activity?.isFinishing == false

    override val fragmentManagerEx: FragmentManager get() = parentFragmentManager

    override val currentLocale = ""

    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {
        // The container is kept so reinflateView can inflate with the same parent layout
        // parameters; onDestroyView clears it.
        viewContainer = container
        val view = inflater.inflate(layoutResource, viewContainer, false)
        onLoadView(view, savedInstanceState)
        return view
    }

    override fun onDestroyView() {
        super.onDestroyView()
        viewContainer = null
    }

    protected open fun onLoadView(view: View, savedInstanceState: Bundle?) {
    }

    override fun onCreateDialogEx(tag: String, data: Bundle?): DialogFragment? {
        return null
    }

    protected open fun onCustomGuiAction(action: Int, data: Bundle?) {
    }

    protected open fun shouldUseBroadcast() = true

    override fun handleServiceMessage(msg: Message) {
        val what = msg.what
        // 254: custom GUI action, 255: dialog request
        if (what == 254) {
            onCustomGuiAction(msg.arg1, msg.obj as Bundle?)
        } else if (what == 255) {
            showDialogEx(msg.obj as String, msg.data)
        }
    }

    protected fun reinflateView() {
        if (activity == null && view == null) {
            return
        }
        // The current UI state is saved into a fresh Bundle so onLoadView can restore it onto the
        // newly inflated view.
        val state = Bundle()
        onSaveInstanceState(state)
        // The old root is emptied and the new view is added inside it, so the fragment's root view
        // stays the same object.
        val root = view as ViewGroup?
        val view = requireActivity().layoutInflater.inflate(layoutResource, viewContainer, false)
        // Fragment may not have root view inflated yet
        root?.removeAllViews()
        onLoadView(view, state)
        root?.addView(view)
    }

    @get:LayoutRes
    protected abstract val layoutResource: Int

    companion object
}
