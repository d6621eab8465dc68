/*
 * Drives a two-level expandable list in which each group is a Topic shown with topic_layout and
 * each child is a SubTopic shown with subtopic_layout. Clicks on a checkbox or on a name go to
 * TopicCustomizationViewModel as a topic or subtopic selection. Each selection carries the group's
 * index from calculateRealGroupPosition. Name clicks work out the flipped state by hand and call
 * notifyDataSetChanged so that the rows are bound again.
 */
package com.dorbeza.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import com.dorbeza.R
import com.dorbeza.model.SubTopic
import com.dorbeza.model.Topic
import com.dorbeza.topicList.TopicItemHolderView.SubTopicViewHolder
import com.dorbeza.topicList.TopicItemHolderView.TopicViewHolder
import com.dorbeza.viewmodel.TopicCustomizationViewModel
import com.thoughtbot.expandablerecyclerview.ExpandableRecyclerViewAdapter
import com.thoughtbot.expandablerecyclerview.models.ExpandableGroup

class TopicsListAdapter(groups:List<ExpandableGroup<*>>?, val viewModel: TopicCustomizationViewModel) : ExpandableRecyclerViewAdapter<TopicViewHolder, SubTopicViewHolder>(groups)  {

    override fun onCreateGroupViewHolder(parent:ViewGroup?, viewType:Int):TopicViewHolder =
            TopicViewHolder(LayoutInflater.from(parent?.context).inflate(R.layout.topic_layout, parent, false))

    override fun onCreateChildViewHolder(parent:ViewGroup?, viewType:Int):SubTopicViewHolder =
            SubTopicViewHolder(LayoutInflater.from(parent?.context).inflate(R.layout.subtopic_layout, parent, false))

    override fun onBindChildViewHolder(holder:SubTopicViewHolder?, flatPosition: Int, group: ExpandableGroup<*>?, childIndex: Int) {
        // This throws if the group is null or the child is not a SubTopic.
        val topic:SubTopic = group?.getItems()?.get(childIndex) as SubTopic
        if (holder != null) {
            // A CheckBox toggles itself before its click listener runs, so isChecked already holds
            // the new state. Listeners set here replace those left from a recycled holder's
            // earlier bind.
            holder.cbSubTopic?.setOnClickListener { v -> viewModel.subTopicSelection(calculateRealGroupPosition(group, flatPosition), childIndex, holder.cbSubTopic.isChecked, topic.subTopic) }

            // Tapping the name does not toggle the checkbox, so the new state is the negation of
            // isChecked.
            holder.subTopicName?.setOnClickListener { view ->
                viewModel.subTopicSelection(calculateRealGroupPosition(group, flatPosition), childIndex, !holder.cbSubTopic.isChecked,topic.subTopic)

                topic.isSelected = !holder.cbSubTopic.isChecked

                notifyDataSetChanged()
            }


            holder.bind(topic)
        }
    }

    override fun onBindGroupViewHolder(holder:TopicViewHolder?, flatPosition:Int, group: ExpandableGroup<*>?) {
        val topic = group as Topic
        if (holder != null) {
            holder.topicName?.setOnClickListener { view ->
                viewModel.topicSelection(calculateRealGroupPosition(group, flatPosition), !holder.cbTopic.isChecked)
                notifyDataSetChanged()
            }

            holder.cbTopic?.setOnClickListener { view -> viewModel.topicSelection(calculateRealGroupPosition(group, flatPosition), holder.cbTopic.isChecked) }
            holder.bind(topic)
        }
    }

    // Returns the number of groups listed before the given one
    fun calculateRealGroupPosition(group:ExpandableGroup<*>?, flatPosition:Int):Int {
        // Example: with groups A, B and C, group C gives previous A and B and a result of 2. A
        // group that is not found gives groups.size.
        val previous = arrayListOf<ExpandableGroup<*>>()
        for (_group in groups) {
            if (_group == group) {
                break;
            }
            previous.add(_group)
        }
        for (_group in previous) {
            if (isGroupExpanded(_group)) {
                _group.getItemCount()
            }
        }
        return previous.size
    }
}
