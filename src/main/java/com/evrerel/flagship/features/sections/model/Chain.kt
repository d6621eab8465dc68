/*
 * Gson-mapped Container subclass whose snake_case JSON keys become camelCase properties.
 */
package com.evrerel.flagship.features.sections.model

import com.google.gson.annotations.SerializedName

/**
 * The defaults apply when the class is constructed from Kotlin code.
 */
class Chain(
    @SerializedName("chain_type") val chainType: String,
    @SerializedName("chain_name") val chainName: String,
    @SerializedName("is_left_column_mobile_first") val isLeftColumnMobileFirst: Boolean = false,
    @SerializedName("column_arrangement") val columnArrangement: String? = null
) : Container()
