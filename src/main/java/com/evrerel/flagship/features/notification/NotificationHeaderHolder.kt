/*
 * Wraps a header row view; nothing is bound to it here.
 */
package com.evrerel.flagship.features.notification

import android.view.View

import androidx.recyclerview.widget.RecyclerView

class NotificationHeaderHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {


}
