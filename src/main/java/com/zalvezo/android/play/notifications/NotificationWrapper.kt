/*
 * Receives notification data from the shared repository and decides whether and how to show it.
 * Construction creates the repository with this object as its callback and registers the
 * high-importance channel. For each event, raiseNotification drops it if its id matches
 * currentGameId, if the user hid all notifications or that type, or if posting permission is
 * missing. Otherwise it picks a builder by type, fills it, sets silence from preferences and posts
 * it under a fixed tag. Callers must keep currentGameId up to date for suppression to work.
 */
package com.zalvezo.android.play.notifications

import android.Manifest
import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Build
import androidx.core.app.NotificationManagerCompat
import androidx.core.content.ContextCompat
import com.zalvezo.android.play.AppPreferences
import com.zalvezo.android.play.R
import com.zalvezo.sharedlogic.notifications.NotificationCallback
import com.zalvezo.sharedlogic.notifications.NotificationData
import com.zalvezo.sharedlogic.notifications.NotificationRepository
import com.zalvezo.sharedlogic.notifications.NotificationType
import kotlinx.coroutines.CoroutineScope
import com.zalvezo.play.sharedlogic.R as SharedR

class NotificationWrapper(private val context: Context, coroutineScope: CoroutineScope) : NotificationCallback {
    /**
     * Property initializers run in declaration order, so the repository receives this before the
     * init block below creates the channel.
     */
    private val notificationRepository = NotificationRepository(coroutineScope, this)
    private val mIntents = HashMap<Any, Intent>()

    // currently played game ID is used to not show any notification while playing the same game
    // -1 is used when no game to play or browse
    var currentGameId: Long = -1

    init {
        createNotificationChannel()
    }

    private fun createNotificationChannel() {
        // Create the NotificationChannel, but only on API 26+ because
        // the NotificationChannel class is new and not in the support library
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val notificationManager = NotificationManagerCompat.from(context)
            val channelId = CHALLENGE_CHANNEL_ID
            val name = context.getString(SharedR.string.notification_manager_challenge_channel_name)
            val importance = NotificationManager.IMPORTANCE_HIGH
            val channel = NotificationChannel(channelId, name, importance)
            channel.description = context.getString(SharedR.string.notification_manager_challenge_channel_description)
            // Creating a channel whose id already exists creates no duplicate; it only updates the
            // name and description, so running this on every construction is fine.
            notificationManager.createNotificationChannel(channel)
        }
    }

    /**
     * NEW_INCOMING_CHALLENGE shares the observer game-started key, so one hide switch controls
     * both types.
     */
    private fun getNotificationPreferenceKey(notificationType: NotificationType): String =
        when (notificationType) {
            NotificationType.DRAW -> context.getString(R.string.pref_notification_draw_key)
            NotificationType.MY_MOVE -> context.getString(R.string.pref_notification_my_move_key)
            NotificationType.NEW_GAME -> context.getString(R.string.pref_notification_game_started_key)
            NotificationType.OP_MOVE -> context.getString(R.string.pref_notification_opp_move_key)
            NotificationType.MOVE -> context.getString(R.string.pref_notification_observer_move_made_key)
            NotificationType.GAME_ENDED -> context.getString(R.string.pref_notification_observer_game_ended_key)
            NotificationType.OB_NEW_GAME -> context.getString(R.string.pref_notification_observer_game_started_key)
            NotificationType.NEW_INCOMING_CHALLENGE -> context.getString(R.string.pref_notification_observer_game_started_key)
        }

    /**
     * The else branch catches any type not listed, such as NEW_INCOMING_CHALLENGE, and uses the
     * observer game-started sound key.
     */
    private fun getSoundPreferenceKey(notificationType: NotificationType): String =
        when (notificationType) {
            NotificationType.DRAW -> context.getString(R.string.pref_ringtones_draw_key)
            NotificationType.MY_MOVE -> context.getString(R.string.pref_ringtones_my_move_key)
            NotificationType.NEW_GAME -> context.getString(R.string.pref_ringtones_game_started_key)
            NotificationType.OP_MOVE -> context.getString(R.string.pref_ringtones_opp_move_key)
            NotificationType.MOVE -> context.getString(R.string.pref_ringtones_observer_move_made_key)
            NotificationType.GAME_ENDED -> context.getString(R.string.pref_ringtones_observer_game_ended_key)
            NotificationType.OB_NEW_GAME -> context.getString(R.string.pref_ringtones_observer_game_started_key)
            else -> context.getString(R.string.pref_ringtones_observer_game_started_key)
        }

    override fun raiseNotification(game: NotificationData) {
        // do not show any notification for the currently playing game
        if (game.notificationId == currentGameId) {
            return
        }

        // check if hide all notifications is set
        if (AppPreferences.getHideAllNotificationsOption(context) ||
            AppPreferences.getHideNotificationOption(context, getNotificationPreferenceKey(game.type))
        ) {
            return
        }

        if (ContextCompat.checkSelfPermission(
                context,
                Manifest.permission.POST_NOTIFICATIONS,
            ) != PackageManager.PERMISSION_GRANTED
        ) {
            return
        }
        // setSilent is applied after setData on the returned base builder. setSilent(true) turns
        // off sound and vibration for this notification even though the builders set DEFAULT_ALL.
        val notificationBuilder = getNotificationBuilder(game.type)
            .setData(game)
            .setSilent(
                AppPreferences.getSilentAllNotificationsOption(context) ||
                        AppPreferences.getSilentNotificationOption(context, getSoundPreferenceKey(game.type)),
            ).build()
        // Posting again with the same tag and id replaces the earlier notification, so there is at
        // most one visible notification per notificationId under this tag.
        NotificationManagerCompat.from(context)
            .notify(NOTIFICATION_TAG, game.notificationId.toInt(), notificationBuilder)
    }

    @Suppress("ktlint:standard:class-signature")
    companion object {
        /**
         * A posted notification is identified by this tag together with its id, so ids only need
         * to be unique within the tag.
         */
        const val NOTIFICATION_TAG = "game"
        const val CHALLENGE_CHANNEL_ID = "challenge_channel_id"
    }

    /**
     * NEW_GAME, MOVE and GAME_ENDED get their own builders. Every other type, such as MY_MOVE or
     * DRAW, gets a GameStartedNotification, whose setData expects GameStartedData.
     */
    private fun getNotificationBuilder(notificationType: NotificationType): CommonNotification =
        when (notificationType) {
            NotificationType.NEW_GAME -> {
                GameStartedNotification(context, CHALLENGE_CHANNEL_ID)
            }

            NotificationType.MOVE -> {
                MoveMadeNotification(context, CHALLENGE_CHANNEL_ID)
            }

            NotificationType.GAME_ENDED -> {
                GameFinishedNotification(context, CHALLENGE_CHANNEL_ID)
            }

            else -> GameStartedNotification(context, CHALLENGE_CHANNEL_ID)
        }
}
