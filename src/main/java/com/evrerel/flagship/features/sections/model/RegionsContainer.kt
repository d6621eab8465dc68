/*
 * Holds the page's regions, mapped from hyphenated JSON keys, and exposes the ones that are walked
 * as an ordered list.
 */
package com.evrerel.flagship.features.sections.model

import com.google.gson.annotations.SerializedName

import java.io.Serializable

class RegionsContainer (
        @SerializedName("top-content") val topRegion: Region,
        @SerializedName("main-content") val mainRegion: Region,
        @SerializedName("right-rail") private val rightRailInt: Region,
        @SerializedName("bottom-content") val bottomRegion: Region,
        @SerializedName("top-furniture") val topFurniture: Region?,
        @SerializedName("bottom-furniture") val bottomFurniture: Region?
) : Serializable {

    /**
     * A new list is built on each access in top, main and bottom order, leaving out the right rail
     * and both furniture regions.
     */
    val regions : MutableList<Region>
        get() = mutableListOf(topRegion, mainRegion, bottomRegion)

    val rightRail : Region?
        get() {
            return null
        }
}
