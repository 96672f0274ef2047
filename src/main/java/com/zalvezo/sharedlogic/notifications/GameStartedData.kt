/*
 * New-game payload with both player names; gameId also becomes the base notificationId.
 */
package com.zalvezo.sharedlogic.notifications

data class GameStartedData(
    val gameId: Long,
    val whitePlayerName: String,
    val blackPlayerName: String,
    override val type: NotificationType = NotificationType.NEW_GAME
) : NotificationData(gameId)
