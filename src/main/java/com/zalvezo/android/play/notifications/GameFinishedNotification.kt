/*
 * Builds the notification shown when a game ends. The init block sets the fixed parts. setData
 * then replaces the placeholder text with the reason the game ended, and makes a tap open the
 * finished game in the browse screen.
 */
package com.zalvezo.android.play.notifications

import android.app.Notification
import android.content.Context
import androidx.core.app.NotificationCompat
import com.zalvezo.android.play.R
import com.zalvezo.sharedlogic.MR
import com.zalvezo.sharedlogic.notifications.GameEndedData
import com.zalvezo.sharedlogic.notifications.NotificationData

class GameFinishedNotification
    @JvmOverloads
    constructor(
        context: Context,
        challengeChannelId: String,
    ) :
    CommonNotification(context, challengeChannelId) {
        init {
            setSmallIcon(R.drawable.ic_chess_king_logo)
            setContentTitle(context.getString(MR.strings.notification_game_finished_title.resourceId))
            // The text starts as the title string. setData overwrites it with the end reason, so
            // this text stays only when setData is never called.
            setContentText(context.getString(MR.strings.notification_game_finished_title.resourceId))
            setDefaults(Notification.DEFAULT_ALL)
            priority = NotificationCompat.PRIORITY_DEFAULT
            setAutoCancel(true)
        }

        override fun setData(data: NotificationData): NotificationCompat.Builder {
            // The cast requires GameEndedData; any other NotificationData throws
            // ClassCastException here.
            with(data as GameEndedData) {
                setBrowseGameIntent(context, gameId, pgn)
                setContentText(context.getString(reason.cause.resourceId))
            }
            return this
        }
    }
