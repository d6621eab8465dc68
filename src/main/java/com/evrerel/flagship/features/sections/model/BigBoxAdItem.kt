package com.evrerel.flagship.features.sections.model

/**
 * A big box ad slot; its items hold the AdItem.
 */
class BigBoxAdItem(textAlignment: Alignment?, featureName: String) : Feature(textAlignment, featureName)
