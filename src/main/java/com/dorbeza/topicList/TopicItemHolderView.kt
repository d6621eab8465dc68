/*
 * View holders for an expandable topic list: a group row shows a topic's title, checkbox, an arrow
 * and, while collapsed, a summary of its chosen sub topic names, and a child row shows one sub
 * topic's name and checkbox. Each bind reads only its Topic or SubTopic model and sets every view
 * it uses from it, so a reused holder keeps nothing from an earlier item. The outer class holds no
 * state and only groups the two holder types.
 */
package com.dorbeza.topicList

import android.content.Context
import android.view.View
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.TextView

import com.dorbeza.R
import com.dorbeza.model.SubTopic
import com.dorbeza.model.Topic
import com.thoughtbot.expandablerecyclerview.viewholders.ChildViewHolder
import com.thoughtbot.expandablerecyclerview.viewholders.GroupViewHolder

class TopicItemHolderView {
    class TopicViewHolder(itemView: View) : GroupViewHolder(itemView) {
        val topicName = itemView.findViewById<TextView>(R.id.topicName)
        val cbTopic: CheckBox = itemView.findViewById(R.id.topic_checkbox)
        val expandCollapse: ImageView = itemView.findViewById(R.id.expand_collapse)
        val selectedTopicName = itemView.findViewById<TextView>(R.id.selectedTopicName)

        /**
         * The arrow and the summary both follow topic.isExpanded, so that flag must be updated
         * before the row is rebound for either to show the new state.
         */
        fun bind(topic: Topic) {
            topicName.text = topic.topicTitle
            cbTopic.isChecked = topic.isSelected
            val imageResource = getImageResource(topic)
            // A zero resource id means the topic has no sub topics, so the arrow is hidden rather
            // than given an empty image.
            if (imageResource == 0) {
                expandCollapse.visibility = View.GONE
            } else {
                expandCollapse.visibility = View.VISIBLE
                expandCollapse.setImageResource(imageResource)
            }
            val context = itemView.context
            setSelectedTopicView(topic, context)
            // The arrow toggles the group the same way a click on the whole row does
            expandCollapse.setOnClickListener { super.onClick(itemView) }
        }

        private fun setSelectedTopicView(
            topic: Topic,
            context: Context
        ) {
            // Only a collapsed group gets a summary; an expanded one hides it, so a recycled row
            // shows no other topic's summary.
            if (!topic.isExpanded) {
                if (topic.selectedTopicList.size > 0) {
                    selectedTopicName.visibility = View.VISIBLE
                    if (topic.selectedTopicList.size == 1) {
                        selectedTopicName.text = context.getString(R.string.following_one_topic, topic.selectedTopicList[0])
                    } else if (topic.selectedTopicList.size == 2) {
                        selectedTopicName.text = context.getString(R.string.following_two_topic, topic.selectedTopicList[0], topic.selectedTopicList[1])
                    } else if (topic.selectedTopicList.size > 2) {
                        // With three or more names only the first two are passed, e.g. [A, B, C]
                        // fills the more-topics string with A and B.
                        selectedTopicName.text = context.getString(R.string.following_more_topic, topic.selectedTopicList[0], topic.selectedTopicList[1])
                    }
                } else {
                    selectedTopicName.visibility = View.GONE
                }
            } else {
                selectedTopicName.visibility = View.GONE
            }
        }

        /**
         * A child list that exists but is empty gives 0, while a null child list still shows an
         * arrow; otherwise up means expanded and down collapsed.
         */
        private fun getImageResource(topic: Topic): Int {
            return if (topic.child != null && topic.child!!.size == 0) {
                0
            } else if (topic.isExpanded) {
                R.drawable.icon_uparrow
            } else {
                R.drawable.icon_downarrow
            }
        }
    }

    class SubTopicViewHolder(itemView: View) : ChildViewHolder(itemView) {

        val subTopicName = itemView.findViewById<TextView>(R.id.subTopicName)
        val cbSubTopic = itemView.findViewById<CheckBox>(R.id.cb_child)

        fun bind(subTopic: SubTopic) {
            subTopicName.text = subTopic.subTopic
            cbSubTopic.isChecked = subTopic.isSelected
        }
    }
}
