/*
 * Holds one stat block: its category, name, played flag and per-stat values.
 */
package com.evrerel.flagship.features.sections.model

import java.io.Serializable

data class Stats(var type: StatType? = null, var name: String? = null, var played: Boolean? = null,
                 var playerStats: HashMap<Stat, String?>? = null) : Serializable
