/*
 * Article block type with nothing beyond what ArticleModelItem holds.
 */
package com.evrerel.flagship.features.articles.models

class OlympicsMedalsModel : ArticleModelItem()
