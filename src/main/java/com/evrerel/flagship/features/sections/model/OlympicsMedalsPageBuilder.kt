/*
 * A Feature subtype that adds nothing beyond alignment and feature name.
 */
package com.evrerel.flagship.features.sections.model

class OlympicsMedalsPageBuilder(textAlignment: Alignment?, featureName: String) : Feature(textAlignment, featureName)
