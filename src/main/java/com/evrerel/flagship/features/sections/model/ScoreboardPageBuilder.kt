/*
 * Adds no members; it forwards the nullable alignment and the feature name to Feature.
 */
package com.evrerel.flagship.features.sections.model

class ScoreboardPageBuilder(textAlignment: Alignment?, featureName: String) : Feature(textAlignment, featureName)
