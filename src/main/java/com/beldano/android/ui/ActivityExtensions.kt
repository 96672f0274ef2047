/*
 * Holds back dialog requests while the activity is paused and replays them after resume. It also
 * listens for "action_broadcast" intents between onResume and onPause and shows their text as
 * toasts. The callback supplies the context, the fragment manager, the dialog factory and the
 * locale. showDialogEx and showExternalDialogEx depend on paused, which only onPause and
 * onPostResume change.
 */
package com.beldano.android.ui

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.widget.Toast
import androidx.core.content.ContextCompat
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import com.beldano.android.ui.dialogs.CommonDialogFragment
import com.beldano.android.utils.LocaleUtils
import java.util.concurrent.ConcurrentLinkedQueue

class ActivityExtensions(private val callback: ExtensionsCallback, private val useBroadcast: Boolean) {
    private var broadcastType = 0
    private var muteAllUnimportant = false
    private var showDuplicateDialogs = false
    /**
     * Starts true, so dialogs requested before the first onPostResume are queued, not shown.
     */
    private var paused = true
    private val context: Context? = callback.contextEx
    private val dialogsQueue = ConcurrentLinkedQueue<DelayedDialogData>()
    private val externalDialogsQueue = ConcurrentLinkedQueue<ExternalDelayedDialogData>()
    private val removeQueue = ArrayList<String?>()

    private class DelayedDialogData(val id: String, val args: Bundle?)

    private class ExternalDelayedDialogData(val dialog: CommonDialogFragment, val tag: String)

    fun getBroadcastType(): Int {
        return broadcastType
    }

    private fun showCommonFragmentDialog(fragment: DialogFragment, tag: String) {
        if (callback.areDialogsAllowed()) {
            fragment.show(callback.fragmentManagerEx, tag)
        }
    }

    /**
     * While paused, the request is stored. Otherwise a dialog whose tag is already present is
     * skipped unless showDuplicateDialogs is set, and a null from onCreateDialogEx shows nothing.
     */
    fun showDialogEx(tag: String, bundle: Bundle?) {
        removeQueue.clear()
        if (paused) {
            dialogsQueue.add(DelayedDialogData(tag, bundle))
        } else if (callback.fragmentManagerEx.findFragmentByTag(tag) == null || showDuplicateDialogs) {
            callback.onCreateDialogEx(tag, bundle)?.let { showCommonFragmentDialog(it, tag) }
        }
    }

    /**
     * Same deferral as showDialogEx, but the caller passes a ready-made dialog, so no factory call
     * is made.
     */
    fun showExternalDialogEx(dialog : CommonDialogFragment, tag: String) {
        if (paused) {
            externalDialogsQueue.add(ExternalDelayedDialogData(dialog, tag))
        } else if (callback.fragmentManagerEx.findFragmentByTag(tag) == null || showDuplicateDialogs) {
            showCommonFragmentDialog(dialog, tag)
        }
    }

    fun onCreate() {
        setLocale()
    }

    fun onAttachFragment(fragment: Fragment) {
        // Removes an attached dialog fragment whose tag is listed in removeQueue, then takes the
        // tag off the list.
        if (removeQueue.contains(fragment.tag) && fragment is DialogFragment) {
            val manager = callback.fragmentManagerEx
            manager.beginTransaction()
                .remove(fragment)
                .commit()
            removeQueue.remove(fragment.tag)
        }
    }

    fun onPause() {
        paused = true
        if (useBroadcast) {
            // unregisterReceiver throws IllegalArgumentException if the receiver is not
            // registered, for example when onResume has not run.
            try {
                context?.unregisterReceiver(broadcastReceiver)
            } catch (e: IllegalArgumentException) {
                // do nothing
            }
        }
    }

    fun onResume() {
        setLocale()
        if (useBroadcast) {
            context?.let { ContextCompat.registerReceiver(it, broadcastReceiver,
                IntentFilter("action_broadcast"), ContextCompat.RECEIVER_NOT_EXPORTED) }
        }
    }

    fun onPostResume() {
        paused = false
        // The replayed requests go back through showDialogEx, which now sees paused false, so tag
        // duplicates are still filtered. External dialogs go straight to showCommonFragmentDialog
        // and skip that check.
        while (!dialogsQueue.isEmpty()) {
            dialogsQueue.poll()?.let { showDialogEx(it.id, it.args) }
        }
        while (!externalDialogsQueue.isEmpty()) {
            externalDialogsQueue.poll()?.let { showCommonFragmentDialog(it.dialog, it.tag) }
        }
    }

    private fun setLocale() {
        val lang = callback.currentLocale
        // An empty locale leaves the current locale as it is.
        if (lang != "") {
            LocaleUtils.setLocale(context, lang)
        }
    }

    private fun onReceiveBroadcast(intent: Intent) {
        val important = intent.getBooleanExtra("key_broadcast_important", false)
        // A broadcast is muted only when muteAllUnimportant is set and the intent is not marked
        // important.
        if (!muteAllUnimportant || important) {
            val duration = if (intent.getBooleanExtra("key_broadcast_long", false))
                Toast.LENGTH_LONG else Toast.LENGTH_SHORT
            val text =
                intent.getStringExtra("key_broadcast_text")
            if (text != null) {
                Toast.makeText(context, text, duration).show()
            }
        }
    }

    private val broadcastReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            if (intent.action == "action_broadcast") {
                val receiverType = intent.getIntExtra("key_broadcast_type", 0)
                val broadcastForAll = intent.getBooleanExtra("key_broadcast_for_all", false)
                // The type is a bit mask: type 0 reaches every listener, and type 6 matches
                // broadcastType 2 because 6 and 2 is 2. With broadcastType at 0, only type 0 or
                // for-all broadcasts pass.
                if (receiverType == 0 || receiverType and getBroadcastType() != 0 || broadcastForAll) {
                    onReceiveBroadcast(intent)
                }
            }
        }
    }

    companion object
}
