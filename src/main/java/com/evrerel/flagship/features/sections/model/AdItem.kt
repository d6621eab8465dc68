/*
 * An ad entry that Gson fills through the serialized names; subItemType passes up to
 * BaseFeatureItem, and every field here is nullable.
 */
package com.evrerel.flagship.features.sections.model

import com.google.gson.annotations.SerializedName

import java.io.Serializable

class AdItem(
    ad: String?,
    commercialNode: String?,
    subItemType: String?,
    properties: AdProperties?,
    pageUrl: String?
) : BaseFeatureItem(subItemType), Serializable {

    @SerializedName("ad")
    val ad: String? = ad

    /**
     * The JSON key is commercial_path, not commercial_node.
     */
    @SerializedName("commercial_path")
    val commercialNode: String? = commercialNode

    @SerializedName("ad_properties")
    val properties: AdProperties? = properties

    @SerializedName("page_url")
    val pageUrl: String? = pageUrl
}
