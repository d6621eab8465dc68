/*
 * A BaseFeatureItem that carries only its sub item type.
 */
package com.evrerel.flagship.features.sections.model

import java.io.Serializable

class OlympicsMedalsFeatureItem(subItemType: String?) : BaseFeatureItem(subItemType), Serializable
