/*
 * Sealed base fixing notificationId at construction; each subclass supplies a type.
 */
package com.zalvezo.sharedlogic.notifications

sealed class NotificationData(val notificationId: Long) {
    abstract val type: NotificationType
}
