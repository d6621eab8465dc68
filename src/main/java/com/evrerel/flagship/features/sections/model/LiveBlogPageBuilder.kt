/*
 * Adds nothing to Feature, only forwarding alignment and feature name.
 */
package com.evrerel.flagship.features.sections.model

class LiveBlogPageBuilder(textAlignment: Alignment?, featureName: String) : Feature(textAlignment, featureName)
