package com.beldano.android.ui

import android.os.Bundle
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager

/**
 * Host contract for dialog handling. onCreateDialogEx returns null for tags the host does not
 * handle.
 */
interface ExtensionsCallback : ContextHolder {
    val fragmentManagerEx: FragmentManager
    val currentLocale: String
    fun onCreateDialogEx(tag: String, data: Bundle?): DialogFragment?

    /**  Indicate whether we can show dialogs in given moment of time */
    fun areDialogsAllowed(): Boolean
}
