/*
 * Lists the stat categories, each paired with the string used in JSON. The companion lookup finds
 * the entry by an exact match on that string.
 */
package com.evrerel.flagship.features.sections.model

import java.io.Serializable

enum class StatType(val statType: String) : Serializable {
    BASKETBALL("Basketball"),
    BATTING("Batting"),
    PITCHING("Pitching"),
    PASSING("Passing"),
    RUSHING("Rushing"),
    RECEIVING("Receiving"),
    EMPTY("emptyString");

    companion object {
        /**
         * Returns null when no entry matches, and the comparison is case-sensitive.
         */
        operator fun get(statType: String): StatType? {
            return StatType.values().filter { it.statType == statType }.firstOrNull()
        }
    }
}
