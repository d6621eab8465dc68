/*
 * A list of blurb lines and one BlurbInfo for the whole group.
 */
package com.evrerel.flagship.features.sections.model

import java.io.Serializable

data class Blurbs(
        val items: List<BlurbItem>?,
        val info: BlurbInfo?
) : Serializable
