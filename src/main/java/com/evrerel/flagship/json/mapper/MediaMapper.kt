/*
 * Converts parsed article JSON entities (images, galleries, videos, Instagram posts and tweets)
 * into the display models the article screens use. Each public entry point builds a fresh model
 * per call and copies fields across. Image URLs are resolved only where a UrlResolver is passed,
 * some captions are stripped of HTML, and placement and width-factor strings become ints.
 * Video-like entries first get a VideoData from one of the getVideoData overloads, and its preview
 * size, caption and image are then copied into the playable item. Gallery parents use
 * getGalleryImages to build their children, and no state is kept between calls.
 */
package com.evrerel.flagship.json.mapper

import android.text.Html
import android.text.TextUtils

import com.evrerel.flagship.features.articles.Utils
import com.evrerel.flagship.features.articles.models.AttachedImageItem
import com.evrerel.flagship.features.articles.models.GalleryChildItem
import com.evrerel.flagship.features.articles.models.GalleryParentItem
import com.evrerel.flagship.features.articles.models.InstagramPlayableItem
import com.evrerel.flagship.features.articles.models.MediaItem
import com.evrerel.flagship.features.articles.models.PlayableMediaItem
import com.evrerel.flagship.features.articles.models.TwitterItem
import com.evrerel.flagship.features.articles.models.VideoData
import com.evrerel.flagship.json.AttachedImage
import com.evrerel.flagship.json.Content
import com.evrerel.flagship.json.GalleryItem
import com.evrerel.flagship.json.GenericImage
import com.evrerel.flagship.json.ImageItem
import com.evrerel.flagship.json.InstagramItem
import com.evrerel.flagship.json.TweetItem
import com.evrerel.flagship.json.VideoContent
import com.evrerel.flagship.json.VideoItem

object MediaMapper {

    /**
     * Both getWidthFactor and the video width-factor check compare against this
     * case-insensitively, so "Full-Bleed" also matches.
     */
    private const val FULL_BLEED = "full-bleed";

    @JvmStatic
    fun getMediaItem(entity: GenericImage, imageUrlResolver: UrlResolver): MediaItem {
        val item = MediaItem()
        item.floatPosition = Utils.floatPositionToIntValue(entity.placement)
        item.widthFactor = getWidthFactor(entity.widthFactor)
        item.type = null
        item.surfaceUrl = imageUrlResolver.resolveUrl(entity.imageURL)
        item.imageWidth = entity.imageWidth
        item.imageHeight = entity.imageHeight
        item.imageCaption = entity.blurb
        item.photographercredit = entity.photoGrapherCredit
        item.source = entity
        return item
    }

    @JvmStatic
    fun getAttachedItem(entity: AttachedImage): AttachedImageItem {
        val item = AttachedImageItem()
        item.surfaceUrl = entity.imageURL
        item.imageWidth = entity.imageWidth
        item.imageHeight = entity.imageHeight
        item.blurb = if (entity.blurb != null) Html.fromHtml(entity.blurb!!).toString() else null
        // todo: clarify that title has html content.
        item.title = entity.title
        item.imageCaption = if (entity.fullCaption != null) Html.fromHtml(entity.fullCaption).toString() else null
        return item
    }

    @JvmStatic
    fun getAttachedItem(entity: ImageItem): AttachedImageItem {
        val item = AttachedImageItem()
        item.surfaceUrl = entity.imageURL
        item.imageWidth = entity.imageWidth!!.toInt()
        item.imageHeight = entity.imageHeight!!.toInt()
        item.blurb = if (entity.blurb != null) Html.fromHtml(entity.blurb).toString() else null
        // todo: clarify that title has html content.
        item.title = entity.title
        item.imageCaption = if (entity.fullCaption != null) Html.fromHtml(entity.fullCaption).toString() else null
        item.photographercredit = entity.photoGrapherCredit
        return item
    }

    @JvmStatic
    fun getGalleryItem(entity: GalleryItem, imageUrlResolver: UrlResolver): GalleryParentItem {
        val item = GalleryParentItem()
        item.header = entity.isHeader
        val generic = entity.topImage
        item.floatPosition = Utils.floatPositionToIntValue(generic.placement)
        item.widthFactor = getWidthFactor(generic.widthFactor)
        item.type = null
        item.surfaceUrl = imageUrlResolver.resolveUrl(generic.imageURL)
        item.imageWidth = generic.imageWidth
        item.imageHeight = generic.imageHeight
        item.images = getGalleryImages(entity)
        item.title = entity.title
        item.source = entity
        item.title = entity.title
        // The parent shows the credit of the first gallery image, not the credit of the top image.
        item.photographercredit = entity.images!![0].photographercredit
        item.imageCaption = generic.blurb
        return item
    }

    @JvmStatic
    fun getGalleryChildItem(entity: AttachedImage): GalleryChildItem {
        val item = GalleryChildItem()
        item.surfaceUrl = entity.imageURL
        item.imageWidth = entity.imageWidth
        item.imageHeight = entity.imageHeight
        item.blurb = if (entity.blurb != null) Html.fromHtml(entity.blurb!!).toString() else null
        item.title = entity.title
        // the caption keeps the raw blurb, while the blurb field gets the html-stripped text
        item.imageCaption = entity.blurb
        item.photographercredit = entity.photographercredit
        return item
    }


    @JvmStatic
    fun getPlayableMediaItem(entity: VideoItem): PlayableMediaItem {
        val data = getVideoData(entity)
        val item = PlayableMediaItem()
        item.floatPosition = Utils.floatPositionToIntValue(entity.placement)
        item.widthFactor = getWidthFactor(entity.widthFactor)
        item.previewHeight = data.previewHeight
        item.previewWidth = data.previewWidth
        item.videoCaption = data.videoCaption
        item.videoImage = data.videoImage
        item.type = "video"
        item.source = data
        item.header = entity.isHeader
        return item
    }

    @JvmStatic
    @JvmOverloads
    fun getVideoData(entity: VideoItem?, videoAdUrl: String? = null): VideoData {
        return if (entity == null) VideoData()
        else extractVideoContentItem(entity as VideoContent, videoAdUrl)
    }

    /**
     * Fills video data from an Instagram post's embedded content. With no entity or no content the
     * result is left untouched, and missing sizes become 0.
     */
    private fun getVideoData(entity: InstagramItem?): VideoData {
        val data = VideoData()
        if (entity != null && entity.content != null) {
            val content = entity.content!!
            data.videoCaption = content.title
            data.videoImage = entity.imageURL
            data.videoHost = content.providerName
            data.videoUrl = content.url
            data.previewWidth = content.width ?: 0
            data.previewHeight = content.height ?: 0
        }
        return data
    }

    /**
     * Fills video data for a tweet. The preview image comes from the first photo entry, if there
     * is one, and no preview size is set here.
     */
    private fun getVideoData(item: TweetItem?): VideoData {
        val data = VideoData()
        if (item != null && item.content != null) {
            val content = item.content!!
            data.videoCaption = content.title
            data.videoImage = getMediaUrlIfAvailable(item.content)
            data.videoHost = content.providerName
            data.videoUrl = item.videoUrl
        }
        return data
    }

    private fun extractVideoContentItem(item: VideoContent, videoAdUrl: String?): VideoData {
        val data = VideoData()
        val videoCaption = item.videoCaption
        val blurb = item.blurb
        // The caption is videoCaption when that is non-empty, otherwise blurb when that is
        // non-empty, otherwise null. It is stored as the Html.fromHtml result, without toString.
        data.videoCaption = if (videoCaption != null && videoCaption.isNotEmpty()) Html.fromHtml(videoCaption)
        else (if (blurb != null && blurb.isNotEmpty()) Html.fromHtml(blurb) else null)
        data.videoImage = item.imageURL
        data.upScale = item.isUpscale
        data.subtitlesUrl = item.subtitlesURL
        data.videoHost = item.host
        data.videoUrl = item.mediaURL
        data.videoShareUrl = item.shareUrl
        data.videoClassification = item.videoClassification
        data.videoOwner = item.videoOwner
        data.videoSlug = item.videoSlug
        data.videoSource = item.videoSource
        data.videoSourceId = item.videoSourceid
        // Unlike getWidthFactor, only full-bleed gives 1 here, so "mug" gives 0 instead of 2.
        data.widthFactor = if (item.widthFactor != null &&
            item.widthFactor!!.equals(FULL_BLEED, ignoreCase = true)) 1 else 0
        data.previewHeight = item.imageHeight ?: 0
        data.previewWidth = item.imageWidth ?: 0
        data.videoTitle = item.title
        data.placement = Utils.floatPositionToIntValue(item.placement)
        data.vertical = item.isVertical
        val adConfig = item.adConfig
        // An ad config wins over the ad URL. With a config, playAds is on if either play flag is
        // set, and autoPlay mirrors autoPlayPreRoll. With neither a config nor a URL, the flags
        // are not touched.
        if (adConfig != null) {
            data.preRollOnly = item.isPreRollOnly
            data.playAdForEachVideo = adConfig.isForceAd
            data.autoPlayPreRoll = adConfig.isAutoPlayPreroll
            data.autoPlay = adConfig.isAutoPlayPreroll
            data.isPlayAds = adConfig.isPlayAds || adConfig.isPlayVideoAds
        } else if (!TextUtils.isEmpty(videoAdUrl)) {
            // without an ad config, a given ad url turns on pre-roll ads
            data.preRollOnly = true
            data.playAdForEachVideo = true
            data.autoPlayPreRoll = true
            data.autoPlay = data.autoPlayPreRoll
            data.isPlayAds = true
        }
        // The ad URL is stored even when an ad config decided the flags.
        data.adTagUrl = videoAdUrl
        if (item.content != null) {
            val content = item.content
            data.videoId = content!!.id
        }
        data.duration = item.duration
        data.source = item
        data.fallbackURL = item.fallbackURL
        // The four analytics fields stay null when the item has no omniture block.
        val omniture = item.omniture
        data.pageName = omniture?.pageName
        data.contentSource = omniture?.contentSource
        data.contentSubSection = omniture?.contentSubsection
        data.contentId = omniture?.contentId
        return data
    }

    @JvmStatic
    fun getInstagramItem(entity: InstagramItem): InstagramPlayableItem {
        val item = InstagramPlayableItem()
        item.header = entity.isHeader
        val instagramVideo = isInstagramVideo(entity)
        if (instagramVideo) {
            item.hasVideo = true
            val videoData = getVideoData(entity)
            item.floatPosition = Utils.floatPositionToIntValue(null)
            item.widthFactor = getWidthFactor(null)
            item.previewHeight = videoData.previewHeight
            item.previewWidth = videoData.previewWidth
            item.videoCaption = videoData.videoCaption
            item.videoImage = videoData.videoImage
            item.type = null
            item.surfaceUrl = entity.imageURL
            item.source = videoData
        } else {
            item.hasVideo = false
            item.floatPosition = Utils.floatPositionToIntValue(null)
            item.widthFactor = getWidthFactor(null)
            item.type = null
            item.surfaceUrl = entity.imageURL
            item.imageWidth = entity.imageWidth
            item.imageHeight = entity.imageHeight
            item.imageCaption = entity.content?.title
        }
        return item
    }

    @JvmStatic
    fun getTweetItem(entity: TweetItem): TwitterItem {
        val item = TwitterItem()
        item.header = entity.isHeader
        val content = entity.content
        if (content != null && entity.isTweetVideo) {
            val videoData = getVideoData(entity)
            item.source = videoData
            item.floatPosition = Utils.floatPositionToIntValue(null)
            item.widthFactor = getWidthFactor(null)
            item.previewHeight = videoData.previewHeight
            item.previewWidth = videoData.previewWidth
            item.videoCaption = videoData.videoCaption
            item.videoImage = videoData.videoImage
            item.type = null
        } else {
            item.floatPosition = Utils.floatPositionToIntValue(null)
            item.widthFactor = getWidthFactor(null)
            item.type = null
            item.surfaceUrl = null
            item.imageWidth = 0
            item.imageHeight = 0
            item.imageCaption = null
            item.source = entity
        }
        item.createdAt = content?.createdAt
        item.favoriteCount = content?.favoriteCount ?: 0
        item.idStr = content?.idStr
        item.mediaUrl = getMediaUrlIfAvailable(content)
        item.retweetCount = content?.retweetCount ?: 0
        item.text = content?.text
        item.userId = content?.user?.idStr
        item.profileImageUrl = content?.user?.profileImageUrl
        item.userName = content?.user?.name
        item.userScreenName = content?.user?.screenName
        return item
    }

    private fun isInstagramVideo(item: InstagramItem): Boolean {
        return InstagramItem.ContentType.VIDEO == item.contentType
    }

    // full-bleed maps to 1, mug to 2, anything else to 0
    private fun getWidthFactor(widthFactor: String?): Int {
        // For example "MUG" gives 2, while null or "Default" gives 0 without any further checks.
        return if (widthFactor != null && !widthFactor.equals("default", ignoreCase = true)) {
            if (widthFactor.equals(FULL_BLEED, ignoreCase = true)) 1
            else if (widthFactor.equals("mug", ignoreCase = true)) 2
            else 0
        } else 0
    }

    /**
     * Only the first media entry is looked at, and only a "photo" type returns its URL. For
     * example, a video first and a photo second gives null.
     */
    private fun getMediaUrlIfAvailable(content: Content?): String? {
        if (content == null) return null
        val entries = content.entries
        if (entries != null) {
            val media = entries.media
            if (media != null && media.isNotEmpty()) {
                val item = media[0]
                if (item != null && item.type != null) {
                    return when (item.type) {
                        "photo" -> item.mediaUrl
                        else -> null
                    }
                }
            }
        }
        return null
    }

    /**
     * Maps each attached image in order; a null array gives an empty list.
     */
    fun getImages(images: Array<AttachedImage>?): List<AttachedImageItem> {
        if (images == null) return emptyList()
        val list = ArrayList<AttachedImageItem>(images.size)
        images.mapTo(list) { getAttachedItem(it) }
        return list
    }

    /**
     * Maps every gallery image in order and stamps each child with the gallery's content URL. A
     * null gallery or a null image array gives an empty list.
     */
    fun getGalleryImages(entity: GalleryItem?): List<GalleryChildItem> {
        if (entity == null || entity.images == null) return emptyList()
        val list = ArrayList<GalleryChildItem>(entity.images!!.size)
        entity.images!!.mapTo(list) { getGalleryChildItem(it) }
        for (item in list) {
            item.parentContentUrl = entity.contenturl
        }
        return list
    }
}
