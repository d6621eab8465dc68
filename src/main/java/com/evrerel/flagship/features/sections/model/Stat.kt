/*
 * Box-score statistics, each keyed by a camelCase name that the companion get operator resolves
 * back to a constant.
 */
package com.evrerel.flagship.features.sections.model

import java.io.Serializable

enum class Stat(val statName: String) : Serializable {
    YARDS("yards"),
    TOUCHDOWNS("touchDowns"),
    LONGEST_GAIN("longestGain"),
    COMPLETIONS("completions"),
    ATTEMPTS("attempts"),
    INTERCEPTIONS("interceptions"),
    CARRIES("carries"),
    RECEPTIONS("receptions"),
    FIELD_GOALS("fieldGoals"),
    MINUTES("minutes"),
    POINTS("points"),
    REBOUNDS("rebounds"),
    ASSISTS("assists"),
    HITS("hits"),
    AT_BATS("atBats"),
    RUNS("runs"),
    HOME_RUN("homeRuns"),
    RUNS_BATTED_IN("runsBattedIn"),
    INNINGS_PITCHED("inningsPitched"),
    EARNED_RUNS("earnedRuns"),
    WALKS("walks"),
    STRIKEOUTS("strikeOuts"),
    /**
     * EMPTY has the key "emptyString", so looking up an actual empty string finds nothing.
     */
    EMPTY("emptyString");

    companion object {
        /**
         * Linear scan over values(): Stat["yards"] returns YARDS, while an unknown or differently
         * cased key such as "Yards" returns null.
         */
        operator fun get(statName: String) = values().find { it.statName == statName }
    }
}
