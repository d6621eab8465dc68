/*
 * Holds home and away leader lists; either may be null rather than empty.
 */
package com.evrerel.flagship.features.sections.model

import java.io.Serializable

data class Leaders(
    var home: List<Leader>? = null,
    var away: List<Leader>? = null
) : Serializable
