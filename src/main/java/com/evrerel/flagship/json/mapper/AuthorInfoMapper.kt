/*
 * Builds an AuthorInfoModel, copying the header flag and using the bio, or the name when the bio
 * is blank or null.
 */
package com.evrerel.flagship.json.mapper

import com.evrerel.flagship.features.articles.models.AuthorInfoModel
import com.evrerel.flagship.json.AuthorInfoItem

object AuthorInfoMapper {

    @JvmStatic
    fun getAuthorInfo(entity: AuthorInfoItem): AuthorInfoModel {
        val model = AuthorInfoModel()
        model.isHeader = entity.isHeader
        model.bio = if (entity.bio.isNullOrBlank()) entity.name else entity.bio
        return model
    }
}
