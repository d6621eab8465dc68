/*
 * An empty Serializable class; reading JSON into it keeps no data.
 */
package com.evrerel.flagship.features.sections.model

import java.io.Serializable

class RelatedLinksInfo : Serializable
