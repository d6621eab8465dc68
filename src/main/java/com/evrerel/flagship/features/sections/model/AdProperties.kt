package com.evrerel.flagship.features.sections.model

import java.io.Serializable

/**
 * pos is the slot's position name, looked up in the ads config's position mappings.
 */
data class AdProperties(val pos: String?) : Serializable
