/*
 * Immutable pair of a bundle name and a section name, compared by value.
 */
package com.evrerel.flagship.features.sections.model

data class Section(val bundleName: String, val name: String)
