/*
 * Stores game state and user options as key-value preferences obtained through
 * Preferences.getPreferences for the given context. Byte arrays, such as the last game body and
 * the online game options, are kept as Base64 strings and decoded on read. Game types, flags and
 * notification options use plain string and boolean entries.
 */
package com.zalvezo.android.play

import android.content.Context
import android.util.Base64
import com.beldano.android.Preferences

object AppPreferences : Preferences() {

    /**
     * The game body and its type are written by separate calls, so nothing here ties one entry to
     * the other.
     */
    private const val LAST_GAME = "saved_game"
    private const val LAST_GAME_TYPE = "saved_game_type"

    fun putLastGameBody(context: Context?, value: ByteArray?) {
        Preferences.getPreferences(context).edit()
            .putString(LAST_GAME, Base64.encodeToString(value, Base64.DEFAULT))
            .apply()
    }

    /**
     * A missing entry falls back to an empty string before decoding, and stored text that is not
     * valid Base64 makes Base64.decode throw IllegalArgumentException.
     */
    fun getLastGameBody(context: Context?): ByteArray {
        return Base64.decode(Preferences.getPreferences(context).getString(LAST_GAME, ""), Base64.DEFAULT)
    }

    fun putLastGameType(context: Context?, value: String?) {
        Preferences.getPreferences(context).edit().putString(LAST_GAME_TYPE, value).apply()
    }

    /**
     * The elvis operator turns a null lookup into an empty string, which keeps the return type
     * non-null.
     */
    fun getLastGameType(context: Context?): String {
        return Preferences.getPreferences(context).getString(LAST_GAME_TYPE, "") ?: ""
    }

    /* play */

    private const val AUTO_INVERT = "auto_invert"
    private const val ONLINE_GAME_OPTIONS = "online_game_options"

    /**
     * Saves/gets auto board inversion.
     * Default value is false.
     */
    fun putAutoInvert(context: Context?, value: Boolean) {
        Preferences.getPreferences(context).edit().putBoolean(AUTO_INVERT, value).apply()
    }

    fun getAutoInvert(context: Context?): Boolean {
        return Preferences.getPreferences(context).getBoolean(AUTO_INVERT, false)
    }

    /**
     * Saves online game options.
     * Default value is an empty array.
     */
    fun putOnlineGameOptions(context: Context?, data: ByteArray) {
        Preferences.getPreferences(context).edit()
            .putString(ONLINE_GAME_OPTIONS, Base64.encodeToString(data, Base64.DEFAULT))
            .apply()
    }

    fun getOnlineGameOptions(context: Context?): ByteArray {
        return Base64.decode(Preferences.getPreferences(context).getString(ONLINE_GAME_OPTIONS, ""), Base64.DEFAULT)
    }

    /* notifications */

    private const val ALL_NOTIFICATIONS_HIDDEN = "all_notifications_hidden"
    private const val ALL_NOTIFICATIONS_SILENT = "all_notifications_silent"

    /**
     * Both global switches read as false until an entry has been stored under their key.
     */
    fun getHideAllNotificationsOption(context: Context?): Boolean {
        return Preferences.getPreferences(context).getBoolean(ALL_NOTIFICATIONS_HIDDEN, false)
    }

    fun getSilentAllNotificationsOption(context: Context?): Boolean {
        return Preferences.getPreferences(context).getBoolean(ALL_NOTIFICATIONS_SILENT, false)
    }

    /**
     * The key is used exactly as given, so it must match the entry the option was stored under,
     * and an absent key reads as false.
     */
    fun getHideNotificationOption(context: Context?, key: String?): Boolean {
        return Preferences.getPreferences(context).getBoolean(key, false)
    }

    fun getSilentNotificationOption(context: Context?, key: String?): Boolean {
        return Preferences.getPreferences(context).getBoolean(key, false)
    }
}
