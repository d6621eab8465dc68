/*
 * Supplies a TopicCustomizationViewModel built on the given topic list; a requested class that
 * TopicCustomizationViewModel cannot be assigned to throws IllegalArgumentException.
 */
package com.dorbeza.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

import com.dorbeza.model.Topic

class TopicCustomiztionViewModelFactory(private val topicList: ArrayList<Topic>) : ViewModelProvider.Factory {
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        if(!modelClass.isAssignableFrom(TopicCustomizationViewModel::class.java)){
            throw IllegalArgumentException("UnKnown ViewModel Class")
        }
        return TopicCustomizationViewModel(topicList) as T
    }
}
