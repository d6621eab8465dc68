package com.evrerel.view.menu

/**
 * A title row over a group of the menu (the recent sections, all sections).
 */
data class CategoryItem(override val name: CharSequence) : MenuItem {
    override val id: String
        get() = ""
}
