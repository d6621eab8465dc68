package com.evrerel.flagship.features.articles.models

import com.evrerel.flagship.features.articles.AdViewInfo

/**
 * An ad placed between an article's blocks.
 */
class InlineAdItem(val adViewInfo: AdViewInfo)
