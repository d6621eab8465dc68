/*
 * Holds optional home and away Leader lists, both null until they are set.
 */
package com.evrerel.flagship.features.sections.model

import java.io.Serializable

data class Scoring(var home: MutableList<Leader>? = null,
		var away: MutableList<Leader>? = null) : Serializable
