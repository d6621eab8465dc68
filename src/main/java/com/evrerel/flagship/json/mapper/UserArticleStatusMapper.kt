/*
 * Builds a UserArticleStatus from an article URL and its ArticleModel by scanning the model's item
 * list by item type. getUserArticleStatus runs the other helpers in turn. The summary is the first
 * plain TextItem, the byline joins all BylineModel texts, the timestamp comes from the first
 * DateModel and the image is the first MediaItem. The status type then depends on whether an image
 * URL was found.
 */
package com.evrerel.flagship.json.mapper

import android.text.Html
import android.text.TextUtils
import com.evrerel.flagship.features.articles.models.ArticleModel
import com.evrerel.flagship.features.articles.models.ArticleModelItem
import com.evrerel.flagship.features.articles.models.BylineModel
import com.evrerel.flagship.features.articles.models.DateModel
import com.evrerel.flagship.features.articles.models.KickerModel
import com.evrerel.flagship.features.articles.models.MediaItem
import com.evrerel.flagship.features.articles.models.TextItem
import com.evrerel.flagship.features.articles.models.UserArticleStatus
import java.text.DateFormatSymbols
import java.util.Calendar

object UserArticleStatusMapper {

    @JvmStatic
    fun getUserArticleStatus(url: String, articleModel: ArticleModel): UserArticleStatus {
        return UserArticleStatus().apply {
            articleUrl = url
            headline = articleModel.title
            byLine = getByline(articleModel)
            timeStamp = getTimestamp(articleModel)
            summary = getSummary(articleModel.items)
            imageUrl = getImageUrl(articleModel)
            timeStamp = getTimestamp(articleModel)
            // 1 when there is no image, 0 otherwise
            type = if (TextUtils.isEmpty(imageUrl)) 1 else 0
        }
    }

    @JvmStatic
    fun getSummary(items: List<ArticleModelItem>?): String {
        if (items == null) return ""
        items.forEach {
            // KickerModel items are skipped even though they match TextItem, so the first other
            // text item gives the summary.
            if (it is TextItem && it !is KickerModel) {
                return it.content
            }
        }
        return ""

    }

    @JvmStatic
    fun getByline(articleModel: ArticleModel): String {
        val bylineString = StringBuilder()
        val bylines = articleModel.items.filterIsInstance<BylineModel>().map { it.content }.filterNot { TextUtils.isEmpty(it) }

        val iterator = bylines.iterator()
        while(iterator.hasNext()) {
            bylineString.append(Html.fromHtml(iterator.next()).toString() + "\n")
        }
        // Each byline was appended with a trailing newline, so the last one is removed: "A" and
        // "B" become "A\nB\n", then "A\nB".
        return if (bylineString.isNotEmpty()) {
            bylineString.deleteCharAt(bylineString.length - 1)
            bylineString.toString()
        } else ""
    }

    @JvmStatic
    fun getTimestamp(articleModel: ArticleModel): String {
        val date = StringBuilder()
        articleModel.items.filterIsInstance<DateModel>().firstOrNull()?.let {
            // Zero or negative millis leave the builder empty, so the timestamp is "".
            if (it.content > 0) dateToString(it.content,date)
        }
        return date.toString()
    }

    /**
     * Appends to sb and returns the whole buffer, including any text already in it.
     */
    fun dateToString(dateMillis: Long, sb: StringBuilder): String {
        val calendar = Calendar.getInstance()
        calendar.timeInMillis = dateMillis
        val monthNumber = calendar.get(Calendar.MONTH)
        val symbols = DateFormatSymbols()

        // Calendar.MONTH is zero-based, matching the months array, and uses the default locale and
        // time zone; the day is not zero-padded.
        val date = symbols.months[monthNumber] + " " + calendar.get(Calendar.DAY_OF_MONTH) + ", " + calendar.get(Calendar.YEAR)
        sb.append(date)
        return sb.toString()
    }

    @JvmStatic
    fun getImageUrl(articleModel: ArticleModel): String {
        return articleModel.items.filterIsInstance<MediaItem>().let {
            if (it.isEmpty()) {
                return ""
            } else {
                // Only the first MediaItem is used; if its surfaceUrl is null the result is ""
                // even when later items have one.
                it.first().surfaceUrl?:""
            }
        }
    }
}
