package com.evrerel.flagship.features.articles.models

/**
 * The line closing an article, shown when the reader has a tag-line layout.
 */
class TagLine
