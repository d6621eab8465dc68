package com.evrerel.view.menu

/**
 * Told of a tap on a section of the menu.
 */
interface SectionClickListener {
    fun onSectionClick(item: MenuItem, position: Int)
}
