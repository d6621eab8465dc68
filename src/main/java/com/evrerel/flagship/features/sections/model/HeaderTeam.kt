/*
 * Serializable per-team header data, with score and record kept as strings plus a starter.
 */
package com.evrerel.flagship.features.sections.model

import java.io.Serializable

/**
 * The defaults let it be built empty and filled in field by field afterwards.
 */
data class HeaderTeam (var score:String? = null,
                       var record: String? = null,
                       var starter: Starter? = null) : Serializable {
}
