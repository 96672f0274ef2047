/*
 * Implementers receive raised notifications of any NotificationData subtype through one method.
 */
package com.zalvezo.sharedlogic.notifications

interface NotificationCallback {
    fun raiseNotification(notificationData: NotificationData)
}
