/*
 * Sub-item kinds whose toString gives the serialized name, so PRIMARY prints "primary".
 */
package com.evrerel.flagship.features.sections.model

enum class SubItemType(private val serializedName: String) {
    PRIMARY("primary"),
    SECONDARY("secondary");

    override fun toString(): String {
        return serializedName
    }
}
