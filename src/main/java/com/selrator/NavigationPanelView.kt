/*
 * Horizontal bottom-navigation bar that builds one child view per Tab and keeps a badge count and
 * selected or deselected tint on each. The tabs list and the child views stay parallel by index,
 * which setBadge, onTabChanged and the click listener all rely on. addTab inflates the tab layout,
 * then setupTab wraps the icon in a two-layer drawable (icon, badge), and bindTab later looks
 * those layers up by id to update the badge and tint. Setting activeTabId re-tints every tab and
 * notifies onTabSelectedListener. Only the active id survives state saving, so tabs must be added
 * again before restoring.
 */
package com.selrator

import android.content.Context
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.graphics.drawable.Drawable
import android.graphics.drawable.LayerDrawable
import android.os.Parcel
import android.os.Parcelable
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.TextUtils
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.selrator.maincontroller.R
import com.selrator.views.BadgeDrawable
import com.evrerel.text.WpTextAppearanceSpan

class NavigationPanelView : LinearLayout {

    constructor(context: Context) : this(context, null)
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)
    constructor(context: Context,
                attrs: AttributeSet?,
                defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    constructor(context: Context,
                attrs: AttributeSet?,
                defStyleAttr: Int,
                defStyleRes: Int) : super(context, attrs, defStyleAttr, defStyleRes)

    /**
     * Position i corresponds to child view i; reordering or removing entries without matching the
     * children breaks every index-based lookup.
     */
    val tabs: MutableList<Tab> = mutableListOf()

    /**
     * -1 marks no active tab; onTabChanged finds no tab for it and does nothing.
     */
    private var _activeTabId: Int = -1
    var activeTabId: Int
        get() = _activeTabId
        set(value) {
            _activeTabId = value
            onTabChanged(_activeTabId, true)
        }

    var onTabSelectedListener: OnTabSelectedListener? = null
    var tabClickListener: TabClickListener? = null

    /**
     * mutate() gives this drawable its own state, so the color filter does not spread to other
     * users of the same resource.
     */
    private fun tint(icon: Drawable?, color: Int) {
        icon?.mutate()
        val tint = PorterDuffColorFilter(color, PorterDuff.Mode.SRC_IN)
        icon?.colorFilter = tint
    }

    fun addTab(tab: Tab) {
        tabs.add(tab)
        View.inflate(context, tab.layoutResId, this).let {
            // Searches the whole panel, so it only proves that some tab so far has the required
            // ids, not necessarily the one just inflated.
            assertTabViewIds()
            // View.inflate attaches to this panel, and the new tab is assumed to be the last
            // child, matching its position in tabs.
            val tabView: View = getChildAt(childCount - 1)
            tabView.setOnClickListener(tabClickListenerInternal)
            setupTab(tabView, tab)
            bindTab(tabView, tab, false)
        }
    }

    private fun assertTabViewIds() {

        findViewById<View>(R.id.mc_tab_icon).let {
            if (it == null || it !is ImageView) {
                throw IllegalStateException("NavigationPanelView.Tab layout must have ImageView " +
                        "for tabs with id=\"@id/tab_icon\"")
            }
        }

        findViewById<View>(R.id.mc_tab_text).let {
            if (it == null || it !is TextView) {
                throw IllegalStateException("NavigationPanelView.Tab layout must have TextView " +
                        "for tabs with id=\"@id/tab_text\"")
            }
        }

    }

    /**
     * An unknown tabId is ignored; passing no selection state keeps the current tint and only
     * refreshes text and badge.
     */
    fun setBadge(badgeCount: Int, tabId: Int) {
        tabs.find { it.tabId == tabId }?.let {
            it.count = badgeCount
            bindTab(getChildAt(tabs.indexOf(it)), it)
        }
    }

    /**
     * Example: ids [10, 20, 30] with activeId 20 give index 1, so child 1 is tinted as selected
     * and children 0 and 2 as deselected. A non-selectable tab leaves the tints unchanged, but the
     * listener is still notified when notify is true.
     */
    private fun onTabChanged(activeId: Int, notify: Boolean = false) {
        val tab = tabs.find { it.tabId == activeId }
        val index = tabs.indexOf(tab)

        if (tab != null && tab.isSelectable) {
            (0 until childCount).forEach { bindTab(getChildAt(it), tabs[it], it == index) }
        }

        if (notify && tab != null) onTabSelectedListener?.onTabSelected(tab)
    }

    /**
     * indexOfFirst returns -1, never null, when no tab has this id.
     */
    fun indexOf(tabId: Int): Int? = tabs.indexOfFirst { it.tabId == tabId }

    private fun setupTab(tabView: View, tab: Tab) {

        tabView.findViewById<TextView>(R.id.mc_tab_text).also {
            setText(tab, it)
        }

        val tabIcon = tabView.findViewById<ImageView>(R.id.mc_tab_icon)
        val icon = ContextCompat.getDrawable(context, tab.imageResId)
        // Placeholder count; bindTab replaces it with tab.count straight away in addTab.
        val badge = BadgeDrawable(context).apply { setCount(1) }

        LayerDrawable(arrayOf(icon, badge)).apply {
            // Layer ids 0 (icon) and 1 (badge) are the keys bindTab uses with
            // findDrawableByLayerId.
            setId(0, 0)
            setId(1, 1)
        }.let {
            tabIcon.setImageDrawable(it)
        }

    }

    private fun setText(tab: Tab, textView: TextView) {
        textView.text = if (!TextUtils.isEmpty(tab.text)) {
            SpannableStringBuilder(tab.text).apply {
                setSpan(WpTextAppearanceSpan(context, tab.textStyleResId),
                        0,
                        this.length,
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            }
        } else {
            null
        }
    }

    /**
     * selected == null means leave colors alone; true or false re-tints the icon and text.
     */
    private fun bindTab(tabView: View, tab: Tab, selected: Boolean? = null) {

        val tabText = tabView.findViewById<TextView>(R.id.mc_tab_text).also {
            setText(tab, it)
        }
        val tabIcon = tabView.findViewById<ImageView>(R.id.mc_tab_icon)
        tabView.contentDescription = tab.text

        // The cast holds only for views built by setupTab.
        val layerDrawable = tabIcon.drawable as LayerDrawable
        val icon = layerDrawable.findDrawableByLayerId(0)
        val badge = layerDrawable.findDrawableByLayerId(1) as BadgeDrawable
        badge.setCount(tab.count)

        if (selected != null) {
            if (selected) {
                tint(icon, ContextCompat.getColor(context, tab.activeTintColorResId))
                tabText.setTextColor(ContextCompat.getColor(context, R.color.bottom_nav_selected_text_color))
            } else if (tab.defaultTintColorResId != 0) {
                tint(icon, ContextCompat.getColor(context, tab.defaultTintColorResId))
                tabText.setTextColor(ContextCompat.getColor(context, R.color.bottom_nav_deselected_text_color))
            }
            tabIcon.setImageDrawable(layerDrawable)
        }
    }

    /**
     * Finds the clicked view's position among the children and reports the tab at that same index
     * in tabs.
     */
    private val tabClickListenerInternal = View.OnClickListener { v ->
        tabs.forEachIndexed { i, tab ->
            if (getChildAt(i) == v) {
                tabClickListener?.onTabClicked(tab)
                return@forEachIndexed
            }
        }
    }

    /**
     * Only the active id is saved; tabs and badge counts are not.
     */
    override fun onSaveInstanceState() = SavedState(_activeTabId, super.onSaveInstanceState())

    override fun onRestoreInstanceState(state: Parcelable?) = state.let {
        if (it is SavedState) {
            val superState = it.superState
            super.onRestoreInstanceState(superState)
            val activeTabId = it.getActiveTabId()
            // Writes the backing field rather than the property so restoring re-tints tabs without
            // notifying onTabSelectedListener.
            _activeTabId = activeTabId
            onTabChanged(activeTabId)
        }
    }

    /**
     * Represents the state of a [NavigationPanelView].
     */
    class SavedState : BaseSavedState {

        private val activeTabId: Int

        /**
         * Reads in the same order writeToParcel writes: the superclass state first, then the id.
         */
        private constructor(parcel: Parcel) : super(parcel) {
            activeTabId = parcel.readInt()
        }

        constructor(activeTabId: Int, superState: Parcelable?) : super(superState) {
            this.activeTabId = activeTabId
        }

        fun getActiveTabId(): Int {
            return this.activeTabId
        }

        override fun writeToParcel(dest: Parcel, flags: Int) {
            super.writeToParcel(dest, flags)
            dest.writeInt(this.activeTabId)
        }

        companion object CREATOR : Parcelable.Creator<SavedState> {
            override fun createFromParcel(parcel: Parcel) = SavedState(parcel)

            override fun newArray(size: Int): Array<SavedState?> {
                return arrayOfNulls(size)
            }
        }
    }

    class Tab(
            val tabId: Int,
            var text: String?,
            var imageResId: Int,
            var layoutResId: Int,
            var textStyleResId: Int,
            var activeTintColorResId: Int,
            var defaultTintColorResId: Int = 0,
            var isSelectable: Boolean = true) {
        /**
         * Passed to the badge drawable on every bind; -1 until setBadge assigns a value.
         */
        var count = -1
    }

    interface OnTabSelectedListener {
        fun onTabSelected(tab: Tab)
    }

    interface TabClickListener {
        fun onTabClicked(tab: Tab)
    }

}
