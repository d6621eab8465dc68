package com.evrerel.flagship.json.mapper

/**
 * Turns an image path of the content into the URL the app loads.
 */
interface UrlResolver {
    fun resolveUrl(url: String?): String?
}
