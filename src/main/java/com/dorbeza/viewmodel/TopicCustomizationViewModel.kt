/*
 * Holds the topics for an expandable list in LiveData and hands that same ArrayList to
 * TopicsListAdapter, so changes made here through topicsList are what the adapter reads. The
 * selection and expansion handlers write the model; topic selection and expansion then notify the
 * changed row so its holder rebinds.
 */
package com.dorbeza.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import com.dorbeza.adapter.TopicsListAdapter
import com.dorbeza.model.Topic
import com.thoughtbot.expandablerecyclerview.models.ExpandableGroup

class TopicCustomizationViewModel(topicList: ArrayList<Topic>) :
    ViewModel() {
    var topicsList = MutableLiveData<ArrayList<Topic>>()
    var adapter: TopicsListAdapter

    init {
        topicsList.value = topicList
        adapter = TopicsListAdapter(topicsList.value, this)
    }

    fun getTopicsAdapter(): TopicsListAdapter {
        return adapter
    }

    /**
     * Copying items before clear keeps this working when items is that same list, which clear
     * would otherwise empty before addAll.
     */
    fun setItems(items: ArrayList<Topic>) {
        // The adapter keeps the list it was made with, so the new topics replace that list's items.
        topicsList.value = topicsList.value?.apply { val newItems = ArrayList(items); clear(); addAll(newItems) }
        adapter.notifyDataSetChanged()
    }

    /**
     * selectedTopicList grows in the order sub topics are checked, and the group row's summary
     * shows its first two names.
     */
    fun subTopicSelection(groupPosition: Int, childPosition: Int, isChecked: Boolean, subTopicName: String) {
        topicsList.value?.get(groupPosition)?.child?.get(childPosition)?.isSelected = isChecked

        if (isChecked) {
            topicsList.value?.get(groupPosition)?.selectedTopicList?.add(subTopicName)
        } else {
            if (topicsList.value?.get(groupPosition)?.selectedTopicList!!.contains(subTopicName)) {
                topicsList.value?.get(groupPosition)?.selectedTopicList?.remove(subTopicName)
            }
        }
    }

    fun topicSelection(position: Int, isChecked: Boolean) {
        topicsList.value?.get(position)?.isSelected = isChecked
        adapter.notifyItemChanged(position)
    }

    /**
     * The stored isExpanded drives the arrow image and whether the summary is shown when the row
     * rebinds.
     */
    fun expandCollapseListener(group: ExpandableGroup<*>, isExpanded: Boolean) {
        val groupPosition = adapter.calculateRealGroupPosition(group, 0)
        topicsList.value?.get(groupPosition)?.isExpanded = isExpanded
        adapter.notifyItemChanged(groupPosition)
    }
}
