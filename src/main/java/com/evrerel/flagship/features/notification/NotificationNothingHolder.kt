/*
 * Holds a text-only row; bind only sets its text color for night mode and keeps the text from the
 * layout.
 */
package com.evrerel.flagship.features.notification

import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.lorvalor.android.notifications.R

class NotificationNothingHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    /**
     * The view is looked up once, when the holder is built, and not on each bind.
     */
    private val textView: TextView = itemView.findViewById(R.id.text)

    fun bind(nightMode: Boolean) {
        textView.setTextColor(itemView.context.resources.getColor(getTextColorRes(nightMode)))
    }
}
