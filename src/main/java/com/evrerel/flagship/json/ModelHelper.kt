/*
 * Two standalone helpers. getMediaUrls walks a NativeContent's items in order and collects image
 * URLs from image, gallery, video and Instagram items. It skips null URLs and every other item
 * type. capitalizeWords title-cases the first character after each space. JvmName exposes both to
 * Java as static methods of ModelHelper.
 */
@file:JvmName("ModelHelper")

package com.evrerel.flagship.json

fun NativeContent.getMediaUrls(): List<String> {
    val urlList = mutableListOf<String>()
    this.items?.forEach { item ->
        when (item) {
            is BaseImageItem -> {
                item.imageURL?.let {
                    urlList.add(it)
                }
            }
            is GalleryItem -> {
                // Null gallery entries are dropped, and a null images list adds nothing.
                urlList.addAll(item.images?.filterNotNull()?.map { it.imageURL } ?: emptyList())
            }
            is VideoContent -> {
                item.imageURL?.let {
                    urlList.add(it)
                }
            }
            is InstagramItem -> {
                item.imageURL?.let {
                    urlList.add(it)
                }
            }

        }
    }
    return urlList
}

fun capitalizeWords(str: String?): String? {
    if (str == null) {
        return null
    }
    val sb = StringBuffer(str.length)
    var capitalize = true
    for (element in str) {
        var c = element
        // Only a space starts a new word, and later letters are left as they are. For example,
        // "new  york-city" becomes "New  York-city" and "NEW" stays "NEW".
        if (c == ' ') {
            capitalize = true
        } else if (capitalize) {
            c = Character.toTitleCase(c)
            capitalize = false
        }
        sb.append(c)
    }
    return sb.toString()
}
