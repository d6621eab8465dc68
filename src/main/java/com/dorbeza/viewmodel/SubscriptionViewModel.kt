/*
 * Tracks selection in an interest list held by InterestAdapter and publishes a selected count and
 * a continue-button flag as LiveData. Both values are derived from the adapter's items rather than
 * stored, so setItems and clickListener each change the items first and then call selectedCount
 * and continueBtnEnablement. Every topic's child list must be non-null for those two to run.
 */
package com.dorbeza.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import com.dorbeza.R
import com.dorbeza.adapter.InterestAdapter
import com.dorbeza.model.Topic

class SubscriptionViewModel : ViewModel() {
    var count = MutableLiveData<Int>()
    var isContinueBtnEnabled = MutableLiveData<Boolean>()
    var adapter = InterestAdapter(R.layout.interest_list_item, this)

    init {
        count.value = 0
        isContinueBtnEnabled.value = false
    }

    fun getInterestAdapter(): InterestAdapter {
        return adapter
    }

    fun setItems(items: ArrayList<Topic>) {
        adapter.setItems(items)
        count.value = selectedCount()
        continueBtnEnablement()
        adapter.notifyDataSetChanged()
    }

    fun clickListener(
        topic: Topic,
        position: Int
    ) {
        topic.isSelected = !topic.isSelected
        adapter.updateItem(topic, position)
        count.value = selectedCount()
        continueBtnEnablement()
    }

    fun continueBtnEnablement() {
        val items: List<Topic> = adapter.getItems()
        isContinueBtnEnabled.value = false
        // The flag turns true at the first selected topic or selected sub topic and stays false
        // for an empty list; the inner break leaves only the sub topic loop, and the check below
        // ends the outer one.
        for (topic in items) {
            for (subTopic in topic.child!!) {
                if (subTopic.isSelected) {
                    isContinueBtnEnabled.value = true
                    break
                }
            }
            if (topic.isSelected || isContinueBtnEnabled.value!!) {
                isContinueBtnEnabled.value = true
                break
            }
        }
    }

    // Counts every selected sub topic, and selected topics only from the seventh one on
    fun selectedCount(): Int {
        var selectedCount = 0
        val items =
            adapter.getItems()
        for (index in items.indices) {
            for (subTopic in items[index].child!!) {
                if (subTopic.isSelected) {
                    selectedCount++
                }
            }
            // Index 6 is the seventh topic: with eight selected topics and no selected sub topics
            // the count is 2.
            if (items[index].isSelected && index > 5) {
                selectedCount++
            }
        }
        return selectedCount
    }
}
