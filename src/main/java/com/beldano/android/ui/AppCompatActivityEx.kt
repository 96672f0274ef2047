/*
 * Base activity that hands dialog deferral, broadcast toasts and locale setup to an
 * ActivityExtensions, forwarding the matching lifecycle calls to it. It serves as that helper's
 * callback, supplying itself, its fragment manager and an empty locale by default. isStateSaved
 * tracks the span between onCreate or onStart and onStop, and dialogs may be shown only within it.
 */
package com.beldano.android.ui

import android.os.Bundle
import android.os.Message
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager

abstract class AppCompatActivityEx : AppCompatActivity(), ContextHolder, ExtensionsCallback {

    private val extensionsHandler = ActivityExtensions(this, shouldUseBroadcast())
    /**
     * True until onCreate, and true again from onStop, so a dialog shown outside that span is
     * dropped, not queued.
     */
    private var isStateSaved: Boolean = true

    override val contextEx: AppCompatActivityEx get() {
        return this;
    }

    override val fragmentManagerEx: FragmentManager get() {
        return supportFragmentManager;
    }

    override val currentLocale: String get() {
        return ""
    }

    override fun areDialogsAllowed(): Boolean {
        return !isFinishing && !isStateSaved
    }

    /**
     * Code 255 shows the dialog tagged by obj, with data as its arguments. Code 254 passes arg1
     * and a Bundle in obj to onCustomGuiAction. Other codes are ignored.
     */
    override fun handleServiceMessage(msg: Message) {
        when (msg.what) {
            255 -> showDialogEx(msg.obj as String, msg.data)
            254 -> onCustomGuiAction(msg.arg1,
                msg.obj as Bundle?)
        }
    }

    protected open fun shouldUseBroadcast(): Boolean {
        return true;
    }

    protected open fun onCustomGuiAction(action: Int, args: Bundle?) { }

    protected fun showDialogEx(tag: String, bundle: Bundle? = null) {
        extensionsHandler.showDialogEx(tag, bundle)
    }

    override fun onCreateDialogEx(tag: String, bundle: Bundle?): DialogFragment? { return null }

    override fun onAttachFragment(fragment: Fragment) {
        super.onAttachFragment(fragment)
        extensionsHandler.onAttachFragment(fragment)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Applies the locale before super.onCreate runs.
        extensionsHandler.onCreate()
        super.onCreate(savedInstanceState)
        isStateSaved = false
    }

    override fun onPause() {
        // Marks the helper paused before super, so later dialog requests are queued.
        extensionsHandler.onPause()
        super.onPause()
    }

    override fun onResume() {
        super.onResume()
        extensionsHandler.onResume()
    }

    override fun onPostResume() {
        super.onPostResume()
        // Queued dialogs are replayed only after super.onPostResume has run.
        extensionsHandler.onPostResume()
    }

    override fun onStart() {
        super.onStart()
        isStateSaved = false
    }

    override fun onStop() {
        isStateSaved = true
        super.onStop()
    }

    companion object
}
