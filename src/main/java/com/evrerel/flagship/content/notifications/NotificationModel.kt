package com.evrerel.flagship.content.notifications

import java.util.Date

/**
 * A received push notification as the notifications list shows it: its data, its title, when it
 * came and the content it links to, which marks it read once read.
 */
class NotificationModel(val notificationData: NotificationData, val title: String?, val time: Date, val contentId: String?) {
    val imageUrl: String?
        get() = notificationData.imageUrl
}
