/*
 * Converts a parsed NativeContent into an ArticleModel. It copies the header fields, turns each
 * body item into a model item by dispatching on its type to the other mappers, and builds the
 * attached image list. Body items of unmatched types are dropped. POSTTV-hosted videos become
 * inline players that carry an optional ad URL, and other videos become plain playable media
 * items. A gallery with exactly one image collapses to a single image item.
 */
package com.evrerel.flagship.json.mapper

import com.evrerel.flagship.features.articles.models.ArticleModel
import com.evrerel.flagship.features.articles.models.ArticleModelItem
import com.evrerel.flagship.features.articles.models.AttachedImageItem
import com.evrerel.flagship.features.articles.models.InlinePlayableMediaContentItem
import com.evrerel.flagship.features.articles.models.MediaItem
import com.evrerel.flagship.json.AttachedImage
import com.evrerel.flagship.json.BylineItem
import com.evrerel.flagship.json.DateItem
import com.evrerel.flagship.json.GalleryItem
import com.evrerel.flagship.json.GenericImage
import com.evrerel.flagship.json.ImageItem
import com.evrerel.flagship.json.InstagramItem
import com.evrerel.flagship.json.KickerItem
import com.evrerel.flagship.json.ListItem
import com.evrerel.flagship.json.NativeContent
import com.evrerel.flagship.json.PullQuote
import com.evrerel.flagship.json.Quote
import com.evrerel.flagship.json.SanatizedHtmlItem
import com.evrerel.flagship.json.TitleItem
import com.evrerel.flagship.json.TweetItem
import com.evrerel.flagship.json.VideoItem
import com.evrerel.flagship.json.VideoSource

object ArticleMapper {

    /**
     * JvmOverloads gives Java callers a two-argument form in which videoAdUrl is null. source
     * keeps the input content itself alongside the copied fields. items and images are built
     * independently from the same entity.
     */
    @JvmStatic
    @JvmOverloads
    fun getArticle(nativeContent: NativeContent, imageUrlResolver: UrlResolver, videoAdUrl: String? = null): ArticleModel {
        val articleModel = ArticleModel()
        articleModel.lmt = nativeContent.lmt
        articleModel.title = nativeContent.title
        articleModel.adKey = nativeContent.adKey
        articleModel.source = nativeContent
        articleModel.id = nativeContent.id
        articleModel.items = getItems(nativeContent, imageUrlResolver, videoAdUrl)
        articleModel.images = getImages(nativeContent)
        articleModel.accessLevel = nativeContent.accessLevel
        articleModel.sourceid = nativeContent.sourceid
        articleModel.sourceSection = nativeContent.sourceSection
        return articleModel
    }

    /**
     * Uses the entity's own images when present. Otherwise, gallery content takes the ImageItem
     * entries from its body items in order, and any other content gets an empty list.
     */
    private fun getImages(entity: NativeContent): List<AttachedImageItem?> {
        val images: Array<AttachedImage>? =
            if (null == entity.images) {
                val itemList = entity.items
                // The case-insensitive match lets "Gallery" count, and a null type counts as not
                // gallery.
                if (entity.type.equals("gallery", ignoreCase = true) && itemList != null) {
                    val attachedItemList: MutableList<AttachedImageItem?> = ArrayList<AttachedImageItem?>()
                    for (item in itemList) {
                        if (item is ImageItem) {
                            attachedItemList.add(MediaMapper.getAttachedItem(item))
                        }
                    }
                    return attachedItemList
                }
                return emptyList()
            } else {
                entity.images
            }
        // The !! cannot throw, because the null branch above always returns from the function.
        return images!!.map { MediaMapper.getAttachedItem(it) }
    }

    /**
     * Keeps the source order of items, and a null items list yields an empty list.
     */
    private fun getItems(entity: NativeContent, imageUrlResolver: UrlResolver, adUrl: String?): List<ArticleModelItem> {
        val items = entity.items
        return if (items != null) {
            val modelItems: MutableList<ArticleModelItem?> = ArrayList()
            for (item in items) {
                // Types with no branch map to null, as can getGalleryModel. Those nulls are
                // stripped below, so the result has no gaps.
                val articleModelItem = when (item) {
                    is TitleItem -> TextMapper.getTitleModel(item, entity)
                    is BylineItem -> BylineMapper.getByline(item)
                    is DateItem -> DateMapper.getDate(item)
                    is KickerItem -> TextMapper.getKickerModel(item)
                    is SanatizedHtmlItem -> TextMapper.getText(item)
                    is ListItem -> TextMapper.getTextList(item)
                    is GenericImage -> MediaMapper.getMediaItem(item, imageUrlResolver)
                    is VideoItem -> getPlayableMediaContentItem(
                        item,
                        item.bottomPadding,
                        item.topPadding,
                        "video",
                        adUrl
                    )
                    is GalleryItem -> getGalleryModel(item, imageUrlResolver)
                    is InstagramItem -> MediaMapper.getInstagramItem(item)
                    is TweetItem -> MediaMapper.getTweetItem(item)
                    is PullQuote -> PullQuoteMapper.getPullQuote(item)
                    is Quote -> QuoteMapper.getQuote(item)
                    else -> null
                }
                modelItems.add(articleModelItem)
            }
            return modelItems.filterNotNull()
        } else {
            emptyList()
        }
    }

    /**
     * Returns null for a null gallery, a null or empty image list, or a lone image entry that is
     * null. One image becomes a single media item, and two or more become a gallery item.
     */
    private fun getGalleryModel(existingGallery: GalleryItem?, imageUrlResolver: UrlResolver): MediaItem? {
        var mediaItem: MediaItem? = null
        existingGallery?.let { galleryItem ->
            if (!galleryItem.images.isNullOrEmpty()) {
                mediaItem = if (galleryItem.images!!.size == 1) {
                    galleryItem.images!![0]?.let {
                        MediaMapper.getMediaItem(it, imageUrlResolver)
                    }
                } else {
                    MediaMapper.getGalleryItem(galleryItem, imageUrlResolver)
                }
            }
        }
        return mediaItem
    }

    /**
     * The host is compared with the POSTTV constant's name ignoring case, so "posttv" matches, and
     * a null host takes the generic branch. The paddings and ad URL reach only the inline item.
     */
    private fun getPlayableMediaContentItem(
        item: VideoItem,
        paddingBottom: Int?,
        paddingTop: Int?,
        type: String,
        adUrl: String?
    ): ArticleModelItem =
        if (item.host?.equals(VideoSource.POSTTV.name, true) == true) {
            val videoData = MediaMapper.getVideoData(item, adUrl)
            InlinePlayableMediaContentItem(videoData, paddingBottom, paddingTop)
        } else {
            MediaMapper.getPlayableMediaItem(item)
        }
}
