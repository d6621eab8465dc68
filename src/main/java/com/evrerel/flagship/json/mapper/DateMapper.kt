/*
 * Maps a DateItem to a DateModel by copying only its content text, nothing else.
 */
package com.evrerel.flagship.json.mapper

import com.evrerel.flagship.features.articles.models.DateModel
import com.evrerel.flagship.json.DateItem

object DateMapper {

    @JvmStatic
    fun getDate(entity: DateItem): DateModel {
        val model = DateModel()
        model.content = entity.content
        return model
    }
}
