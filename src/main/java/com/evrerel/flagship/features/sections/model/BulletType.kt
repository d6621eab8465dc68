/*
 * Whether a blurb line is plain or bulleted, read from JSON strings.
 */
package com.evrerel.flagship.features.sections.model

import com.google.gson.annotations.SerializedName

enum class BulletType {
    @SerializedName("normal")
    NORMAL,
    @SerializedName("bullet")
    BULLET
}
