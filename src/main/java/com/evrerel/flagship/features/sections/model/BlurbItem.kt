/*
 * One blurb line; type defaults to NORMAL when it is built in Kotlin without one.
 */
package com.evrerel.flagship.features.sections.model

import java.io.Serializable

data class BlurbItem(
        val text: String?,
        val type: BulletType = BulletType.NORMAL
) : Serializable
