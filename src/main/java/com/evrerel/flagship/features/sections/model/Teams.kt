/*
 * Holds the home and away teams, both optional.
 */
package com.evrerel.flagship.features.sections.model

import java.io.Serializable

data class Teams(var home: GameTeam? = null, var away: GameTeam? = null) : Serializable
