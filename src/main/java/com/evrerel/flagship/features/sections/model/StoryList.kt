/*
 * A Feature for story lists that adds the item display template read from "item_display_template",
 * initially DEFAULT.
 */
package com.evrerel.flagship.features.sections.model

import com.google.gson.annotations.SerializedName

class StoryList(textAlignment: Alignment, featureName: String) : Feature(textAlignment, featureName) {

    @SerializedName("item_display_template")
    val displayTemplate: ItemDisplayTemplate = ItemDisplayTemplate.DEFAULT

}
