/*
 * Ended-game payload with stop reason and pgn; gameId is passed up as notificationId.
 */
package com.zalvezo.sharedlogic.notifications

import com.zalvezo.network.data.GameStopReason

data class GameEndedData(
    val gameId: Long,
    val reason: GameStopReason,
    val pgn: String,
    override val type: NotificationType = NotificationType.GAME_ENDED
) : NotificationData(gameId)
