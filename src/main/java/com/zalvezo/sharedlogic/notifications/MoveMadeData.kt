/*
 * Move payload holding fen and move; notificationId equals gameId.
 */
package com.zalvezo.sharedlogic.notifications

data class MoveMadeData(
    val gameId: Long,
    val fen: String,
    val move: String,
    override val type: NotificationType = NotificationType.MOVE
) : NotificationData(gameId)
