package com.evrerel.flagship.features.sections.model

/**
 * A story inside a story list, shown as a story cell.
 */
class StoryListStory : HomepageStory(Alignment.LEFT, ItemType.STORY_LIST_STORY.toString())
