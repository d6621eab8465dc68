package com.evrerel.flagship.features.sections.model

import java.text.DateFormat

/**
 * checks if page was modified since
 * @param anotherPage page with last modified
 * @return true if page was modified
 */
fun PageBuilderAPIResponse?.isModifiedSince(anotherPage : PageBuilderAPIResponse?, dateFormat: DateFormat): Boolean {
    // A missing other page or date counts as modified; a missing own date then counts as
    // unmodified.
    anotherPage?.lastModified?: return true
    this?.lastModified?: return false
    // parse throws ParseException when either date does not match dateFormat.
    val pageModifiedDate = dateFormat.parse(anotherPage?.lastModified)
    val newPageModifiedDate = dateFormat.parse(this?.lastModified)
    // Equal dates give false; only a strictly later receiver date counts.
    return newPageModifiedDate.after(pageModifiedDate)
}

/**
 * checks if by comparing old and new PageBuilder has changed
 * @param anotherPage page with check sum
 * @return true if checkSum was changed or one of the pages is missing
 */
fun PageBuilderAPIResponse?.checkSumWasChanged(anotherPage : PageBuilderAPIResponse?): Boolean {
    return (anotherPage == null || this == null) || !anotherPage.checksum.equals(this.checksum)
}

/**
 * checks if page was updated
 * @return true if page was modified or check sum was changed
 */
fun PageBuilderAPIResponse?.isUpdated(anotherPage : PageBuilderAPIResponse?, dateFormat: DateFormat): Boolean {
    // Short-circuits: checksums are compared only when the dates show no change.
    return this.isModifiedSince(anotherPage, dateFormat) || this.checkSumWasChanged(anotherPage)
}

/**
 * find popup features to show it on section front
 * @return list of Features
 */
fun PageBuilderAPIResponse.findPopup() : List<Feature> {
    val popup = ArrayList<Feature>()
    findPopup(popup, regionsContainer.regions)
    return popup
}

private fun findPopup(popup : ArrayList<Feature>, regions : List<Item>?) {
    if (regions != null) {
        for (item in regions) {
            // Depth-first, so popups inside nested containers are added in document order.
            if (item is Container) {
                findPopup(popup, item.items)
            } else if (item is Feature) {
                if (item is PopupItem) {
                    popup.add(item)
                }
            }
        }
    }
}


/**
 * compare current api layout with another by calculating different articles/videos
 * @param anotherLayout API layout that should query against itself
 * @return count of different articles
 */
fun PageBuilderAPIResponse?.hasChanges(anotherLayout : PageBuilderAPIResponse?) : Int {
    // Either layout missing yields 0, not a change count.
    anotherLayout?: return 0
    this?: return 0

    val uniqueExistingArticles = ArrayList<String>()
    extractFeatures(this.regionsContainer.regions, uniqueExistingArticles)

    val uniqueNewArticles = ArrayList<String>()
    extractFeatures(anotherLayout.regionsContainer.regions, uniqueNewArticles)
    // Each new article counts once: existing [a, b] and new [a, c, c] give 1.
    return (uniqueNewArticles - uniqueExistingArticles).distinct().size
}

/**
 * extract all URLs from features (only from articles, blogs and videos)
 */
fun extractFeatures(items: List<Item>?, features : MutableList<String>) {
    // Appends to features without clearing it; only FeatureItems inside a Feature are read.
    items?.forEach {
        when(it) {
            is Container -> extractFeatures(it.items, features)
            is Feature -> it.items?.forEach {
                feature -> if (feature is FeatureItem && isValidArticlesListType(feature.link?.type)) {
                    val featureUrl = feature.link?.url
                    if (!featureUrl.isNullOrEmpty()) {
                        features.add(featureUrl)
                    }
                }
            }
        }
    }
}

/**
 * extract all image URLs from features (only from articles, blogs and videos)
 */
fun MutableList<String>.extractImages(items: List<Item>?) {
    items?.forEach {
        when(it) {
            is Container -> extractImages(it.items)
            is Feature -> it.items?.forEach {
                feature -> if (feature is FeatureItem && isValidArticlesListType(feature.link?.type)) {
                    // The image comes from media, but the link type still decides inclusion.
                    val imageUrl = feature.media?.url
                    if (!imageUrl.isNullOrEmpty()) {
                        add(imageUrl)
                    }
                }
            }
        }
    }
}

fun isValidArticlesListType(type: LinkType?) : Boolean {
    return when(type) {
        LinkType.ARTICLE, LinkType.BLOG, LinkType.VIDEO -> true
        else -> false
    }
}
