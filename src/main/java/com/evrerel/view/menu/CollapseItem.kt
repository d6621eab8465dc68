package com.evrerel.view.menu

/**
 * The "less" row under shown subsections, which hides them again.
 */
data class CollapseItem(val items: List<MenuItem>) : MenuItem {
    override val id: String
        get() = ""
    override val name: CharSequence
        get() = ""
}
