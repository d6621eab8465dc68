package com.evrerel.flagship.features.sections.model

/**
 * A native ad slot; its items hold the AdItem.
 */
class NativeBrandConnectAdItem(textAlignment: Alignment?, featureName: String) : Feature(textAlignment, featureName)
