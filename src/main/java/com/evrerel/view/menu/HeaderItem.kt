package com.evrerel.view.menu

/**
 * A top section with its subsections; the first expandedItemsCount of them show while it is
 * collapsed.
 */
data class HeaderItem(override val id: String, override val name: CharSequence, val expandedItemsCount: Int,
                      val items: List<MenuItem>) : MenuItem {
    var expanded = false

    val hasChildren: Boolean
        get() = items.isNotEmpty()
}
