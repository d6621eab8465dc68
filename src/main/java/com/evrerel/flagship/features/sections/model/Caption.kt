/*
 * Serializable holder for a caption's text, which is typed non-null.
 */
package com.evrerel.flagship.features.sections.model

import java.io.Serializable

data class Caption(
        val text: String) : Serializable
