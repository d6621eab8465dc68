/*
 * A vertical RecyclerView whose whole content comes from one MenuAdapter, built with the layout
 * for each row kind and the two group titles. The view itself only forwards: setItems and
 * setSectionClickListener hand their arguments straight to the adapter, which does the listing and
 * the tap handling.
 */
package com.evrerel.view.menu

import android.content.Context
import android.util.AttributeSet
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.evrerel.view.R

/**
 * The sections menu: the recent sections, then the sections, each top section with its
 * subsections to show and hide.
 */
class HierarchyMenuView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyle: Int = 0) :
        RecyclerView(context, attrs, defStyle) {

    /**
     * The title strings are read from resources once, when the view is built.
     */
    private val menuAdapter = MenuAdapter(context, R.layout.menu_header_item, R.layout.menu_category_item,
            R.layout.menu_collapse_item, R.layout.menu_expand_item, R.layout.menu_regular_item, R.layout.menu_footer_item,
            context.getString(R.string.menu_recent_title), context.getString(R.string.menu_sections_title))

    init {
        layoutManager = LinearLayoutManager(context)
        adapter = menuAdapter
    }

    fun setItems(items: List<MenuItem>, recentItems: List<MenuItem>) {
        menuAdapter.setItems(items, recentItems)
    }

    fun setSectionClickListener(listener: SectionClickListener) {
        menuAdapter.setSectionClickListener(listener)
    }
}
