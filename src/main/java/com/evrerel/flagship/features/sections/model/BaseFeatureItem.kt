package com.evrerel.flagship.features.sections.model

import com.google.gson.annotations.SerializedName

import java.io.Serializable

/**
 * Base of the items inside a Feature; BaseFeatureItemDeserializer picks the subclass.
 */
abstract class BaseFeatureItem(
    @SerializedName("sub_item_type") val subItemType: String?
) : Serializable
