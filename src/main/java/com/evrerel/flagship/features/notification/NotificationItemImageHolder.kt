/*
 * Binds an image notification into a reused list row. It sets the panel's headline, blurb,
 * day-relative time and section type, loads the image through the shared loader, and tints the
 * background by read state and night mode.
 */
package com.evrerel.flagship.features.notification

import android.util.Log
import android.view.View

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import com.evrerel.flagship.content.notifications.NotificationModel
import com.evrerel.view.ImageStreamModule
import com.lorvalor.android.notifications.R
import com.lorvalor.android.volley.toolbox.AnimatedImageLoader

import java.text.SimpleDateFormat

/**
 * The loader passed in here is reused by each bind to fetch the row's image.
 */
class NotificationItemImageHolder(itemView: View, private val imageLoader: AnimatedImageLoader) : RecyclerView.ViewHolder(itemView) {

    var panel = itemView.findViewById<ImageStreamModule>(R.id.sf_module_phone_panel)
    val DEFAULT_ASPECT_RATIO = 1.6000106f

    fun bind(notification: NotificationModel, itemClickListener: NotificationClickListener?, format: SimpleDateFormat, nightMode: Boolean) {
        panel.setNightMode(nightMode)
        Log.i("zl9", "set text notification.notificationData.headline " + notification.notificationData.headline)
        panel.setHeadline(notification.notificationData.headline)
        panel.setBlurb(notification.title)

        val time = notification.time.time

        // A null result, before the day before yesterday, hides the time a reused holder showed.
        var timeToBeDisplayed = getTimeToBeDisplayed(time, format, itemView.context)
        panel.setTime(timeToBeDisplayed)
        panel.setSectionType(notification.notificationData.type)
        panel.disableAnimatedSpinner()

        panel.setImageUrl(notification.imageUrl, imageLoader, false)
        // The background color resource depends on night mode and read state, and is resolved
        // against the row's context.
        val notificationBgColor = getNotificationItemBgColorRes(nightMode, notification.notificationData.isRead)
        itemView.setBackgroundColor(ContextCompat.getColor(itemView.context, notificationBgColor))


        // Each bind replaces the click listener, so a tap reports the notification bound last; a
        // null listener makes the tap do nothing.
        itemView.setOnClickListener {
            itemClickListener?.onNotificationClick(notification)
        }
    }
}
