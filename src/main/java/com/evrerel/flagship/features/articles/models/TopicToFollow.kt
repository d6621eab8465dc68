package com.evrerel.flagship.features.articles.models

/**
 * A Your News topic that a section or an article's directory belongs to, and whether the reader
 * follows it.
 */
class TopicToFollow(val id: String, val name: String, val isSelected: Boolean)
