/*
 * Per-team stats lists for home and away, both mutable and null by default.
 */
package com.evrerel.flagship.features.sections.model

import java.io.Serializable

data class BoxScore(var home: List<Stats>? = null,
                    var away: List<Stats>? = null) : Serializable
