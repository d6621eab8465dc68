/*
 * Holds the single required Featured value of a thumbnail.
 */
package com.evrerel.flagship.features.sections.model

import java.io.Serializable

data class Thumbnail(var featured: Featured) : Serializable
