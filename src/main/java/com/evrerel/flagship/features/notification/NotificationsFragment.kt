/*
 * Shows the alerts in a RecyclerView made in onCreateView and fed by one inner adapter kept for
 * the fragment's life. On each resume it takes the alert manager from the activity, follows its
 * notifications stream, and on the main thread rebuilds the row list and hands it, with the
 * night-mode flag, to the adapter. Rows mix layout ids (header, settings row, empty row) with
 * wrapped notification models, and the adapter maps each to a view type and holder. Clicks come
 * back through the two listener interfaces: a notification click marks it read through the manager
 * captured during the load and asks the activity to open it.
 */
package com.evrerel.flagship.features.notification

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.evrerel.flagship.content.notifications.NotificationModel
import com.evrerel.flagship.features.nightmode.NightModeProvider
import com.lorvalor.android.notifications.R
import com.lorvalor.android.volley.toolbox.ImageLoaderProvider

import rx.Subscription
import rx.android.schedulers.AndroidSchedulers

import java.text.SimpleDateFormat
import java.util.Locale

/**
 * The alerts received, newest first, read ones set apart, and a row that opens the alert settings
 * below them, or above them when [showSettingsOnTop] is set. Its activity is an AlertsActivity, an
 * AlertManagerProvider, an ImageLoaderProvider and a NightModeProvider.
 */
class NotificationsFragment : Fragment(), NotificationClickListener, NotificationFooterClickListener {

    /**
     * Read only in rowsOf, so a change shows at the next load, which happens on resume.
     */
    private var showHeader = true
    private var settingsOnTop = false
    private val adapter = NotificationsAdapter()
    /**
     * Set only inside the flatMap of onResume, once the activity's manager has emitted;
     * onNotificationClick reads it, so a click needs that load to have started.
     */
    private lateinit var alertManager: AlertManager
    /**
     * The running load, cancelled in onPause; a new one is made on each resume, so at most one is
     * live.
     */
    private var subscription: Subscription? = null

    fun showHeader(show: Boolean) {
        showHeader = show
    }

    fun showSettingsOnTop(onTop: Boolean) {
        settingsOnTop = onTop
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val list = RecyclerView(inflater.context)
        list.layoutManager = LinearLayoutManager(inflater.context)
        list.adapter = adapter
        return list
    }

    /**
     * Loads the alerts on every resume, so that one read meanwhile shows as read.
     */
    override fun onResume() {
        super.onResume()
        // Night mode is read once per resume; a change while resumed shows only after the next
        // resume.
        val nightMode = (activity as NightModeProvider).nightModeManager.immediateNightModeStatus
        // cast turns each emission into an AlertManager, and flatMap keeps it for clicks and
        // switches to its notifications stream.
        subscription = (activity as AlertManagerProvider).alertManager
                .cast(AlertManager::class.java)
                .flatMap { manager ->
                    alertManager = manager
                    manager.notifications
                }
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe { notifications -> adapter.setRows(rowsOf(notifications), nightMode) }
    }

    override fun onPause() {
        super.onPause()
        subscription?.unsubscribe()
    }

    /**
     * Order example: header on, settings not on top, no alerts gives [header, nothing, footer];
     * two alerts, the second with an image, give [header, NotificationItem, NotificationItemImage,
     * footer].
     */
    private fun rowsOf(notifications: List<NotificationModel>): List<Any> {
        val rows = ArrayList<Any>()
        if (showHeader) rows.add(R.layout.notification_header)
        if (settingsOnTop) rows.add(R.layout.notification_footer)
        if (notifications.isEmpty()) rows.add(R.layout.notification_nothing)
        // The image URL alone picks the row kind: null gives the plain row, anything else the
        // image row.
        notifications.mapTo(rows) { if (it.imageUrl == null) NotificationItem(it) else NotificationItemImage(it) }
        if (!settingsOnTop) rows.add(R.layout.notification_footer)
        return rows
    }

    override fun onNotificationClick(notification: NotificationModel) {
        // With a null contentId nothing is marked read, but the story still opens.
        notification.contentId?.let { alertManager.readNotification(it) }
        val data = notification.notificationData
        (activity as AlertsActivity).openNotification(data.storyUrl, data.type, notification.title)
    }

    override fun onNotificationFooterClicked() {
        (activity as AlertsActivity).openAlertsSettings()
    }

    /**
     * A notification row is a NotificationAdapterItem; the header, the settings row and the row
     * shown when there is no alert are their layouts, which are also the view types.
     */
    private inner class NotificationsAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

        /**
         * One formatter for all rows, e.g. "3:05 PM"; the US locale keeps the AM/PM text fixed.
         */
        private val format = SimpleDateFormat("h:mm a", Locale.US)
        private var rows: List<Any> = emptyList()
        private var nightMode = false

        /**
         * Replaces the whole list and redraws every row, as no per-row diff is made.
         */
        fun setRows(rows: List<Any>, nightMode: Boolean) {
            this.rows = rows
            this.nightMode = nightMode
            notifyDataSetChanged()
        }

        override fun getItemCount(): Int = rows.size

        /**
         * The view type is the layout id; any row that is not one of the two item kinds must be an
         * Int layout id.
         */
        override fun getItemViewType(position: Int): Int = when (val row = rows[position]) {
            is NotificationItem -> R.layout.notification_item
            is NotificationItemImage -> R.layout.notification_item_image
            else -> row as Int
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            // The view type is inflated directly as a layout, which is why it must be a layout id.
            val view = LayoutInflater.from(parent.context).inflate(viewType, parent, false)
            return when (viewType) {
                R.layout.notification_item -> NotificationHolder(view)
                // The activity must be an ImageLoaderProvider to build image rows.
                R.layout.notification_item_image -> NotificationItemImageHolder(view, (activity as ImageLoaderProvider).imageLoader)
                R.layout.notification_footer -> NotificationFooterHolder(view)
                R.layout.notification_nothing -> NotificationNothingHolder(view)
                else -> NotificationHeaderHolder(view)
            }
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            val fragment = this@NotificationsFragment
            // The header holder takes no bind; its layout is shown as inflated.
            when (holder) {
                is NotificationHolder -> holder.bind((rows[position] as NotificationItem).model, fragment, format, nightMode)
                is NotificationItemImageHolder -> holder.bind((rows[position] as NotificationItemImage).model, fragment, format, nightMode)
                is NotificationFooterHolder -> holder.bind(fragment, nightMode)
                is NotificationNothingHolder -> holder.bind(nightMode)
            }
        }
    }
}

/**
 * The key is prefixed with NotificationsFragment's simple class name.
 */
internal val PARAM_IS_NOTIFICATIONS_ENABLED = NotificationsFragment::class.java.simpleName + ".isNotifEnabled"

/**
 * Text color for notification rows by night mode.
 */
fun getTextColorRes(nightMode: Boolean): Int =
        if (nightMode) R.color.notification_text_night else R.color.notification_text

/**
 * Unread notifications stand out from the read ones, by day and by night.
 */
fun getNotificationItemBgColorRes(nightMode: Boolean, isRead: Boolean): Int = when {
    // Night mode is checked first, so e.g. day and read gives notification_read_background, night
    // and unread gives notification_background_night.
    nightMode && isRead -> R.color.notification_read_background_night
    nightMode -> R.color.notification_background_night
    isRead -> R.color.notification_read_background
    else -> R.color.notification_background
}
