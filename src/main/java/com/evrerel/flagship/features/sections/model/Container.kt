package com.evrerel.flagship.features.sections.model

import com.google.gson.annotations.SerializedName

/**
 * An Item that groups other items (regions, chains, columns).
 */
abstract class Container : Item() {
    @SerializedName("items")
    var items: List<Item>? = null
}
