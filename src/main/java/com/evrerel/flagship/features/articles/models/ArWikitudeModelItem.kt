/*
 * An article block kind with nothing beyond the base header flag.
 */
package com.evrerel.flagship.features.articles.models

class ArWikitudeModelItem : ArticleModelItem()
