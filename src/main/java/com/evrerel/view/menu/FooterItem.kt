package com.evrerel.view.menu

/**
 * The row that ends the menu.
 */
class FooterItem : MenuItem {
    override val id: String
        get() = ""
    override val name: CharSequence
        get() = ""
}
