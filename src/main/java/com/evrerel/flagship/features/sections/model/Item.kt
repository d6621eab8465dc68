/*
 * Holds the fields that every section item shares, mapped from the snake_case keys in the JSON.
 */
package com.evrerel.flagship.features.sections.model

import com.google.gson.annotations.SerializedName

import java.io.Serializable

abstract class Item(@SerializedName("item_type") var itemType: String? = null,
                    @SerializedName("canonical_url") val canonicalURL: String = "",
                    val timestamp: String = "",
                    @SerializedName("border_bottom_style") open var borderBottomStyle: BorderStyle,
                    @SerializedName("include_vertical_rule") var includeVerticalRule: Boolean,
                    @SerializedName("caption_content") val captionContent: String,
                    @SerializedName("commercial_node") val commercialNode: String,
                    @SerializedName("type") val type: String,
                    @SerializedName("ad_delivery") val adDelivery: String,
                    @SerializedName("widths") var widths: Dimensions? = null,
                    @SerializedName("label") var label: Label? = null
) : Serializable {
    /**
     * Gives an item empty strings, a null item type, no bottom border, no vertical rule and no
     * widths or label, so subclasses can be built without arguments.
     */
    constructor() : this(null, "", "", BorderStyle.BORDER_BOTTOM_STYLE_NONE, false, "", "", "", "", null, null)
}
