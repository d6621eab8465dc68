package com.evrerel.view.menu

/**
 * An entry of the sections menu; entries are equal when their kind and values are.
 */
interface MenuItem {
    val id: String
    val name: CharSequence
}
