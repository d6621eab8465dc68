/*
 * Serializable team identity made of location, name and abbreviation.
 */
package com.evrerel.flagship.features.sections.model

import java.io.Serializable

/**
 * Because every parameter has a default, Kotlin also emits a no-argument constructor.
 */
data class GameTeam(var location: String? = null, var name: String? = null, var abbrev: String? = null) : Serializable {

}
