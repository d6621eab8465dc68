package com.evrerel.view.menu

/**
 * A section of the menu.
 */
data class RegularItem(override val id: String, override val name: CharSequence) : MenuItem {
    var isLastItem = false
}
