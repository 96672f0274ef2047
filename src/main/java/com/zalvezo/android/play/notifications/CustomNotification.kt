/*
 * Lets a builder fill itself from notification data and return itself for chaining.
 */
package com.zalvezo.android.play.notifications

import androidx.core.app.NotificationCompat
import com.zalvezo.sharedlogic.notifications.NotificationData

interface CustomNotification {
    fun setData(data: NotificationData): NotificationCompat.Builder
}
