/*
 * Serializable game header with home and away teams, a start time and a description.
 */
package com.evrerel.flagship.features.sections.model

import java.io.Serializable

/**
 * Because every parameter has a default, a no-argument constructor exists.
 */
data class Header(
    var home: HeaderTeam? = null,
    var away: HeaderTeam? = null,
    var startTime: Long? = null,
    var description: String? = null
) : Serializable {

}
