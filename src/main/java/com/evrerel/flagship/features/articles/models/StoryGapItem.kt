/*
 * Article block type that adds no fields to ArticleModelItem.
 */
package com.evrerel.flagship.features.articles.models

class StoryGapItem : ArticleModelItem()
