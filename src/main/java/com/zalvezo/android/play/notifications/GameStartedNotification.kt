/*
 * Builds the high-priority notification for a newly started game. The init block sets the icon,
 * title and defaults. setData adds a message naming both players and a tap action that opens the
 * live game.
 */
package com.zalvezo.android.play.notifications

import android.app.Notification
import android.content.Context
import androidx.core.app.NotificationCompat
import com.zalvezo.android.play.R
import com.zalvezo.sharedlogic.MR
import com.zalvezo.sharedlogic.notifications.GameStartedData
import com.zalvezo.sharedlogic.notifications.NotificationData

class GameStartedNotification
    @JvmOverloads
    constructor(
        context: Context,
        challengeChannelId: String,
    ) :
    CommonNotification(context, challengeChannelId) {
        init {
            setSmallIcon(R.drawable.ic_chess_king_logo)
            setContentTitle(context.getString(MR.strings.notification_game_started_title.resourceId))
            setDefaults(Notification.DEFAULT_ALL)
            // This priority matters on devices below API 26; on newer ones the channel's
            // importance decides.
            priority = NotificationCompat.PRIORITY_HIGH
            setAutoCancel(true)
        }

        override fun setData(data: NotificationData): NotificationCompat.Builder {
            // The cast requires GameStartedData; any other NotificationData routed to this builder
            // throws ClassCastException here.
            with(data as GameStartedData) {
                setOnlineGameIntent(context, gameId)
                // The message format receives white's name first and black's second, in that
                // argument order.
                setContentText(
                    context.getString(
                        MR.strings.notification_game_started_message.resourceId,
                        whitePlayerName,
                        blackPlayerName,
                    ),
                )
            }
            return this
        }
    }
