/*
 * Gives every game notification builder a shared way to attach a tap action. Subclasses set the
 * icon, title and priority in their init blocks, then call one of the two protected helpers from
 * setData to point the notification at a game screen. Both helpers wrap an explicit activity
 * intent in an immutable PendingIntent keyed by the game id, and store it on the builder before
 * build is called.
 */
package com.zalvezo.android.play.notifications

import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import androidx.core.app.NotificationCompat
import com.zalvezo.android.play.ui.games.browsegame.BrowseGameActivity
import com.zalvezo.android.play.ui.games.onlinegame.OnlineGameActivity

sealed class CommonNotification
    @JvmOverloads
    constructor(
        protected val context: Context,
        challengeChannelId: String,
    ) : CustomNotification, NotificationCompat.Builder(context, challengeChannelId) {
        protected fun setOnlineGameIntent(
            context: Context,
            gameId: Long,
        ) {
            val intent =
                Intent(context, OnlineGameActivity::class.java).apply {
                    // If the target activity is already in the task, the activities above it are
                    // finished, so a tap returns to that screen rather than stacking another copy
                    // on top.
                    flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
                    putExtra("gameId", gameId)
                }
            // Intents that differ only in extras match, so the game id as request code keeps
            // FLAG_CANCEL_CURRENT from cancelling the tap intent of another game's notification.
            val pendingIntent =
                PendingIntent.getActivity(
                    context,
                    gameId.toInt(),
                    intent,
                    PendingIntent.FLAG_CANCEL_CURRENT or PendingIntent.FLAG_IMMUTABLE,
                )
            setContentIntent(pendingIntent)
        }

        // Unlike setOnlineGameIntent, this also passes the game's PGN text and turns off the save
        // dialog, so the browse screen can show the finished game.
        protected fun setBrowseGameIntent(
            context: Context,
            gameId: Long,
            gamePgn: String,
        ) {
            val intent =
                Intent(context, BrowseGameActivity::class.java).apply {
                    flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
                    putExtra("game_id", gameId)
                    putExtra("game_pgn", gamePgn)
                    putExtra("is_show_save_game_dialog", false)
                }
            // As above, toInt keeps only the low 32 bits of the id as the request code, and
            // FLAG_CANCEL_CURRENT replaces any earlier pending intent with that code.
            val pendingIntent =
                PendingIntent.getActivity(
                    context,
                    gameId.toInt(),
                    intent,
                    PendingIntent.FLAG_CANCEL_CURRENT or PendingIntent.FLAG_IMMUTABLE,
                )
            setContentIntent(pendingIntent)
        }
    }
