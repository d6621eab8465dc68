/*
 * Binds the list's footer row: it sets the settings prompt text, colors it for night mode and
 * passes taps on the whole row to the listener.
 */
package com.evrerel.flagship.features.notification

import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.lorvalor.android.notifications.R

class NotificationFooterHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    fun bind(notificationFooterClickListener: NotificationFooterClickListener?, nightMode: Boolean) {
        val textView = itemView.findViewById<TextView>(R.id.notification_footer_text)

        textView.text = itemView.context.resources.getText(R.string.edit_your_settings)
        textView.setTextColor(itemView.context.resources.getColor(getTextColorRes(nightMode)))
        // With a null listener the row still takes taps, but nothing happens.
        itemView.setOnClickListener {
            notificationFooterClickListener?.onNotificationFooterClicked()
        }
    }
}
