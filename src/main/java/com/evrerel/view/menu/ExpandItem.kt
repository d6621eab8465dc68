package com.evrerel.view.menu

/**
 * The "more" row that shows the subsections past a header's first ones.
 */
data class ExpandItem(val items: List<MenuItem>) : MenuItem {
    override val id: String
        get() = ""
    override val name: CharSequence
        get() = ""
}
