/*
 * Turns the configured topic tree into Topic and SubTopic models, with selection flags read from
 * the saved preference IDs. It also clears expansion state and flattens the chosen IDs back into
 * one list for saving. Topic and subtopic IDs share that one saved list.
 */
package com.dorbeza.binding

import android.content.Context

import com.dorbeza.model.SubTopic
import com.dorbeza.model.Topic
import com.dorbeza.settings.PrefUtils
import com.selrator.config.YourNewsTopicsConfig

class TopicUtil {
    companion object{
        /**
         * Each config topic becomes one Topic whose subtopics are marked selected when their ID is
         * in the saved list. The Topic starts collapsed.
         */
        fun getTopicList(context: Context,config:YourNewsTopicsConfig):ArrayList<Topic>{
            val savedTopicsList = PrefUtils.getPrefSelectedTopics(context)
            val itemList = ArrayList<Topic>()
            config.topics.forEach {
                val topic = it
                val subTopicList = ArrayList<SubTopic>()
                val selectedList = ArrayList<String>()
                topic.subTopics?.forEach {
                    val subTopic = it
                    subTopicList.add(
                        SubTopic(
                            subTopic.id,
                            subTopic.name,
                            savedTopicsList.contains(subTopic.id)
                        )
                    )
                    // Collects the names of the selected subtopics so the parent Topic carries
                    // them as selectedTopicList.
                    if (savedTopicsList.contains(subTopic.id))
                        selectedList.add(subTopic.name)
                }
                itemList.add(
                    Topic(
                        topic.id,
                        topic.name,
                        savedTopicsList.contains(topic.id),
                        false,
                        child = subTopicList,
                        selectedTopicList = selectedList
                    )
                )
            }
            return itemList
        }

        fun resetExpandIcon(topics : ArrayList<Topic>){
            topics.forEach {
                it.isExpanded = false
            }
        }

        /**
         * Parent IDs come first, then that parent's chosen child IDs. For example, selected topic
         * "a" with chosen children "a1" and "a3" gives [a, a1, a3]. A child can be listed even if
         * its parent is not selected.
         */
        fun getSelectedTopicsList(list : ArrayList<Topic>):ArrayList<String>{
            val topicsList = ArrayList<String>()
            list.forEach {
                if(it.isSelected)
                    topicsList.add(it.topicId)
                it.child?.forEach {
                    if(it.isSelected)
                            topicsList.add(it.subTopicId)
                }
            }
            return topicsList
        }
    }



}
