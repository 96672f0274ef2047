/*
 * Supplies an optional Context to message-handling callbacks.
 */
package com.beldano.android.ui

import android.content.Context

interface ContextHolder : StaticHandler.StaticHandlerCallback {
    val contextEx: Context?
}
