/*
 * Builds BylineModel objects from a byline item, from a content's authors, or from raw names. The
 * last two paths share formatByLine.
 */
package com.evrerel.flagship.json.mapper

import com.evrerel.flagship.features.articles.models.BylineModel
import com.evrerel.flagship.json.BylineItem
import com.evrerel.flagship.json.NativeContent

object BylineMapper {

    @JvmStatic
    fun getByline(entity: BylineItem): BylineModel {
        val model = BylineModel()
        model.isHeader = entity.isHeader
        model.content = entity.content
        return model
    }

    /**
     * Returns null when authors is null or empty, and otherwise formats the names as a non-header
     * byline.
     */
    @JvmStatic
    fun getByline(entity: NativeContent): BylineModel? {
        return entity.authors?.map {
            it.name
        }?.takeIf { it.isNotEmpty() }?.run(::getByline)
    }

    @JvmStatic
    fun getByline(names: List<String>): BylineModel {
        return BylineModel().apply {
            content = formatByLine(names)
            isHeader = false
        }
    }

    /**
     * For example, [A, B, C] gives "By A, B and C", [A] gives "By A", and an empty list gives ""
     * with no prefix.
     */
    fun formatByLine(names: List<String>): String {
        val sb = StringBuilder()

        if (names.size == 1) {
            sb.append(names.first())
        } else {
            for ((i, author) in names.withIndex()) {
                sb.append(author)
                if (i == names.size.minus(2)) {
                    sb.append(" and ")
                } else if (i < names.size.minus(2)) {
                    sb.append(", ")
                }
            }
        }

        // A single name already starting with "By " is not prefixed twice.
        if (sb.isNotEmpty() && !sb.startsWith("By ")) {
            sb.insert(0, "By ")
        }

        return sb.toString()
    }
}
