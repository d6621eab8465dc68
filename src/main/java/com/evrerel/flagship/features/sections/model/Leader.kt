/*
 * Three nullable strings held as one serializable record, each defaulting to null.
 */
package com.evrerel.flagship.features.sections.model

import java.io.Serializable

data class Leader(
    var type: String? = null,
    var player: String? = null,
    var value: String? = null
) : Serializable
