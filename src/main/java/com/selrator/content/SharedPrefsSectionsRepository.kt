package com.selrator.content

import android.content.Context

import com.evrerel.view.menu.MenuItem
import com.evrerel.view.menu.RegularItem

class SharedPrefsSectionsRepository @JvmOverloads constructor(
        context: Context,
        var capacity: Int = 0,
        prefFile: String? = null) : RecentSectionsRepository {

    /**
     * The application context is kept so the repository does not hold on to an Activity.
     */
    private val context: Context = context.applicationContext
    private val prefFile = prefFile ?: "recent_sections"
    /**
     * Preferences are read once, on first access, and then served from memory.
     */
    private val items by lazy { readItems(context) }

    override fun getSections(): List<MenuItem> = items

    override fun addSection(section: MenuItem) {
        // A section already present moves to the end rather than being duplicated. Otherwise, when
        // the list is full, the oldest entry at index 0 is evicted; capacity 0 sets no limit.
        val removeIdx = items.indexOfFirst { it.id == section.id }
        if (removeIdx >= 0) {
            items.removeAt(removeIdx)
        } else if (capacity > 0 && items.size == capacity) {
            items.removeAt(0)
        }
        items.add(section)
        saveList(items)
    }

    private fun saveList(list: List<MenuItem>) {
        context.getSharedPreferences(prefFile, Context.MODE_PRIVATE)
                .edit()
                .apply {
                    // The whole list is rewritten, keyed by id, so stored entries always mirror
                    // the in-memory list; ORDER_KEY keeps its order, which the keys do not.
                    clear()
                    list.forEach { it -> putString(it.id, it.name.toString()) }
                    putString(ORDER_KEY, list.joinToString("\n") { it.id })
                }
                .apply()
    }

    private fun readItems(context: Context): MutableList<MenuItem> {
        val prefs = context.getSharedPreferences(prefFile, Context.MODE_PRIVATE)
        val order = prefs.getString(ORDER_KEY, "")!!.split("\n")
        return prefs
                .all.filterKeys { it != ORDER_KEY }.map { (k, v) -> k to v.toString() }
                .map { (k, v) -> RegularItem(k, v) }
                .sortedBy { order.indexOf(it.id) }
                .toMutableList()
    }

    private companion object {
        const val ORDER_KEY = "__order__"
    }
}
