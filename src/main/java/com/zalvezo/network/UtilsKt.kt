/*
 * Small platform helpers: fixed build and platform values, localized string lookup, per-read
 * coroutine scopes, and Long values kept in the app's private SharedPreferences file for the
 * active user and the last game ids.
 */
package com.zalvezo.network

import android.content.Context
import android.content.SharedPreferences

import androidx.core.content.edit

import dev.icerock.moko.resources.StringResource
import dev.icerock.moko.resources.desc.Resource
import dev.icerock.moko.resources.desc.StringDesc

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers

fun isDebug(): Boolean = false

val platform: String = "ANDROID"

fun getCurrentThreadName(): String = Thread.currentThread().name

/**
 * Resolves the resource to text only when a context is given; without one it returns the literal
 * "NoN" rather than throwing.
 */
fun getMRString(id: StringResource, context: Context? = null): String =
    context?.let { StringDesc.Resource(id).toString(it) } ?: "NoN"

@JvmName("getMRStringOf")
fun StringResource.getMRString(context: Context?): String = getMRString(this, context)

/**
 * Every read returns a new scope; cancelling one leaves the others running.
 */
val basePlatformCoroutineScope: CoroutineScope get() = CoroutineScope(Dispatchers.Default)

/**
 * Builds a new scope on each read, like the scope above, but backed by Dispatchers.IO; keep the
 * returned instance to cancel work launched on it.
 */
val IOPlatformCoroutineScope: CoroutineScope get() = CoroutineScope(Dispatchers.IO)

private val Context.prefs: SharedPreferences
    get() = getSharedPreferences(packageName + "_preferences", Context.MODE_PRIVATE)

/**
 * Returns -1 until an id has been stored, while both game ids below default to 0.
 */
fun getActiveUserId(context: Context) = context.prefs.getLong("active_user_id_key", -1L)

fun setActiveUserId(userId: Long, context: Context) {
    context.prefs.edit { putLong("active_user_id_key", userId) }
}

fun setLastEngineGameId(gameId: Long, context: Context) {
    context.prefs.edit { putLong("last_engine_game_id_key", gameId) }
}

fun getLastEngineGameId(context: Context) = context.prefs.getLong("last_engine_game_id_key", 0L)

fun setLastLocalGameId(gameId: Long, context: Context) {
    context.prefs.edit { putLong("last_local_game_id_key", gameId) }
}

fun getLastLocalGameId(context: Context) = context.prefs.getLong("last_local_game_id_key", 0L)
