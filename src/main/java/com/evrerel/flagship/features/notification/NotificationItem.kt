/*
 * Wraps a notification model as a list item whose id is the notification's id.
 */
package com.evrerel.flagship.features.notification

import com.evrerel.flagship.content.notifications.NotificationModel

class NotificationItem(val model: NotificationModel) : NotificationAdapterItem {

    override fun getId(): Long {
        return model.notificationData.id.toLong()
    }
}
