/*
 * Enum of a game's phase, read from camelCase JSON strings.
 */
package com.evrerel.flagship.features.sections.model

import com.google.gson.annotations.SerializedName

import java.io.Serializable

/**
 * A string that matches none of these deserializes to null under Gson.
 */
enum class GameStatus: Serializable {
    @SerializedName("preGame") PRE_GAME,
    @SerializedName("live") LIVE,
    @SerializedName("postGame") POST_GAME;
}
