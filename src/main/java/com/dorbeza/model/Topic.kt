/*
 * Topic with selection and expansion flags that acts as an expandable list group. topicTitle is
 * the group's title and child holds its subtopic items.
 */
package com.dorbeza.model

import com.thoughtbot.expandablerecyclerview.models.ExpandableGroup

data class Topic(var topicId: String, var topicTitle: String, var isSelected: Boolean,var isExpanded: Boolean,val child:List<SubTopic>, var selectedTopicList:ArrayList<String>): ExpandableGroup<SubTopic>(topicTitle,child)
