/*
 * Builds the notification for a move made in a watched game. setData tries to turn the raw move
 * into notation by loading a game from the position string and replaying the move on it. If that
 * fails, it falls back to the raw move. The result goes into the title, and a tap opens the live
 * game.
 */
package com.zalvezo.android.play.notifications

import android.app.Notification
import android.content.Context
import androidx.core.app.NotificationCompat
import com.zalvezo.android.play.R
import com.zalvezo.features.common.onlinegame.core.GameUtils
import com.zalvezo.sharedlogic.notifications.MoveMadeData
import com.zalvezo.sharedlogic.notifications.NotificationData
import com.beldano.android.chessboard.utils.ChessUtils
import com.beldano.gamer.Game
import com.zalvezo.play.sharedlogic.R as SharedR

class MoveMadeNotification
    @JvmOverloads
    constructor(
        context: Context,
        challengeChannelId: String,
    ) :
    CommonNotification(context, challengeChannelId) {
        init {
            setSmallIcon(R.drawable.ic_chess_king_logo)
            setDefaults(Notification.DEFAULT_ALL)
            priority = NotificationCompat.PRIORITY_DEFAULT
            setAutoCancel(true)
        }

        override fun setData(data: NotificationData): NotificationCompat.Builder {
            with(data as MoveMadeData) {
                // runCatching catches any exception from loading the position, adding the move or
                // forming the text, so a bad position or move still gives a title built from the
                // raw move string.
                val move =
                    runCatching {
                        val game =
                            Game().apply {
                                // this@with makes fen and move refer to the MoveMadeData's
                                // properties rather than to anything on the Game receiver of
                                // apply.
                                loadFen(this@with.fen)
                                addMovesInMainLine(this@with.move)
                            }
                        // Forms the main-line text from the loaded position onward; with a single
                        // added move this is that move's notation.
                        game.formPgnMainLine(0, false)
                    }.getOrElse { move }
                // GameUtils.getUnicodePiece receives the move text and the current night-mode
                // state, and its output fills the title template.
                setContentTitle(
                    context.getString(
                        SharedR.string.notification_game_made_move,
                        GameUtils.getUnicodePiece(
                            move,
                            ChessUtils.isNightModeOn(context),
                        ),
                    ),
                )
                setOnlineGameIntent(context, gameId)
            }
            return this
        }
    }
