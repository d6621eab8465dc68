/*
 * Gson model that pairs a name and an alignment with a list of feature items, and never hands that
 * list out as null.
 */
package com.evrerel.flagship.features.sections.model

import com.google.gson.annotations.SerializedName

open class Feature(
    @SerializedName("text_alignment") val textAlignment: Alignment?,
    @SerializedName("feature_name") val featureName: String) : Item() {

    /**
     * Gson writes straight into this backing field, so a missing or null "items" key leaves it
     * null.
     */
    @SerializedName("items") private var _items: List<BaseFeatureItem>? = null
    /**
     * The getter turns a null backing field into an empty list.
     */
    var items: List<BaseFeatureItem>
        get() = _items ?: listOf()
        set(value) { _items = value }

}
