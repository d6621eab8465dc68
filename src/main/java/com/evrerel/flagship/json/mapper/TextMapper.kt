/*
 * Converts parsed title, kicker, sanitized-HTML and list entries into their article display models
 * by copying fields one to one, with no parsing or conversion. Each method builds a fresh model
 * per call. Only the title needs a second input: it takes the directory from the native content's
 * omniture data, which stays null when that data is absent.
 */
package com.evrerel.flagship.json.mapper

import com.evrerel.flagship.features.articles.models.KickerModel
import com.evrerel.flagship.features.articles.models.TextItem
import com.evrerel.flagship.features.articles.models.TextList
import com.evrerel.flagship.features.articles.models.TitleModel
import com.evrerel.flagship.json.KickerItem
import com.evrerel.flagship.json.ListItem
import com.evrerel.flagship.json.NativeContent
import com.evrerel.flagship.json.SanatizedHtmlItem
import com.evrerel.flagship.json.TitleItem

object TextMapper {

    @JvmStatic
    fun getTitleModel(entity: TitleItem, nativeContent: NativeContent): TitleModel {
        val model = TitleModel()
        model.header = entity.isHeader
        model.content = entity.content
        val omniture = nativeContent.omniture
        model.directory = omniture?.directory
        return model
    }

    @JvmStatic
    fun getKickerModel(entity: KickerItem): KickerModel {
        val model = KickerModel()
        model.header = entity.isHeader
        model.content = entity.content
        model.storyType = entity.storyType
        model.mime = entity.mime
        return model
    }

    @JvmStatic
    fun getText(entity: SanatizedHtmlItem): TextItem {
        val item = TextItem()
        item.header = entity.isHeader
        item.content = entity.content
        item.mime = entity.mime
        item.subType = entity.subType
        return item
    }

    @JvmStatic
    fun getTextList(entity: ListItem): TextList {
        val item = TextList()
        item.header = entity.isHeader
        item.content = entity.content
        item.subType = entity.subType
        item.mime = entity.mime
        return item
    }

}
