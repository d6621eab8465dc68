package com.evrerel.flagship.features.sections.model

import java.io.Serializable

/**
 * One row of a scoreboard cell: a label with the away and home values.
 */
open class Score(val label: String?, val away: String?, val home: String?) : Serializable
