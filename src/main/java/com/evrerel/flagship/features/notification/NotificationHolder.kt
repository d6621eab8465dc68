package com.evrerel.flagship.features.notification

import android.view.View

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import com.evrerel.flagship.content.notifications.NotificationModel
import com.evrerel.view.StreamModuleView
import com.lorvalor.android.notifications.R

import java.text.SimpleDateFormat

class NotificationHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    var panel = itemView.findViewById<StreamModuleView>(R.id.sf_module_text_panel)

    fun bind(notification: NotificationModel, itemClickListener: NotificationClickListener?, format: SimpleDateFormat, nightMode: Boolean) {
        panel.setNightMode(nightMode)
        panel.setHeadline(notification.notificationData.headline)
        panel.setBlurb(notification.title)

        val time = notification.time.time
        val timeToBeDisplayed = getTimeToBeDisplayed(time, format, itemView.context)
        // A null time means the notification came before the day before yesterday; setTime then
        // hides the time a reused holder showed.
        panel.setTime(timeToBeDisplayed)
        panel.setSectionType(notification.notificationData.type)
        // The background depends on both night mode and read state, so it is recomputed on every
        // bind.
        val notificationBgColor = getNotificationItemBgColorRes(nightMode, notification.notificationData.isRead)
        itemView.setBackgroundColor(ContextCompat.getColor(itemView.context, notificationBgColor))

        itemView.setOnClickListener {
            itemClickListener?.onNotificationClick(notification)
        }
    }
}
