@file:JvmName("NotificationsFragmentKt")

package com.evrerel.flagship.features.notification

import com.lorvalor.android.notifications.R

/**
 * The key is prefixed with NotificationsFragment's simple class name.
 */
internal val PARAM_IS_NOTIFICATIONS_ENABLED = NotificationsFragment::class.java.simpleName + ".isNotifEnabled"

fun getTextColorRes(nightMode: Boolean): Int =
        if (nightMode) R.color.notification_text_night else R.color.notification_text

/**
 * Unread notifications stand out from the read ones, by day and by night.
 */
fun getNotificationItemBgColorRes(nightMode: Boolean, isRead: Boolean): Int = when {
    nightMode && isRead -> R.color.notification_read_background_night
    nightMode -> R.color.notification_background_night
    isRead -> R.color.notification_read_background
    else -> R.color.notification_background
}
