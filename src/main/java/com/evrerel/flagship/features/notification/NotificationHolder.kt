package com.evrerel.flagship.features.notification

import android.content.Context
import android.view.View

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import com.evrerel.flagship.content.notifications.NotificationModel
import com.evrerel.view.StreamModuleView
import com.lorvalor.android.notifications.R

import java.text.SimpleDateFormat
import java.util.Calendar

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

/**
 * A time from today, yesterday or the day before gets its label; an earlier one returns null.
 */
fun getTimeToBeDisplayed(time: Long, format: SimpleDateFormat, context: Context): String? {
    val weekDays = arrayOf("Sunday", "Monday", "Tuesday", "Wednesday", "Thursday", "Friday", "Saturday")
    val calToday = Calendar.getInstance()
    val calNotificationDay = Calendar.getInstance()
    calNotificationDay.timeInMillis = time
    // Only the day of week is compared below, so a time three or more days back (e.g. seven days,
    // on today's weekday) is left out first.
    val calEarliest = Calendar.getInstance()
    calEarliest.add(Calendar.DATE, -3)
    if (!calNotificationDay.after(calEarliest)) {
        return null
    }
    val today = calToday.get(Calendar.DAY_OF_WEEK)
    val notificationDay = calNotificationDay.get(Calendar.DAY_OF_WEEK)
    // Adding 7 handles the day difference wrapping around the start of the week
    if (today == notificationDay) {
        return context.getString(R.string.notification_sent_at) + " " + format.format(calNotificationDay.time)
    } else if (today - notificationDay == 1 || (today - notificationDay + 7) == 1) {
        return context.getString(R.string.notification_sent_yesterday) + " " + format.format(calNotificationDay.time)
    } else if (today - notificationDay == 2 || (today - notificationDay + 7) == 2) {
        // DAY_OF_WEEK runs from 1 (Sunday) to 7, so subtracting 1 indexes weekDays. For example,
        // with today Monday (2) and the notification on Saturday (7), 2 - 7 + 7 = 2.
        return context.getString(R.string.notification_sent) + " " + weekDays[notificationDay - 1] + " at " + format.format(calNotificationDay.time)
    } else {
        return null
    }
}
