/*
 * Shows Topic rows from the list given to setItems, at most six of them, all with the one layout
 * passed in. getItemViewType returns that layout id, onCreateViewHolder inflates it through data
 * binding, and onBindViewHolder hands ViewHolder the topic, the SubscriptionViewModel and the
 * position.
 */
package com.dorbeza.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding
import androidx.recyclerview.widget.RecyclerView
import com.dorbeza.model.Topic
import com.dorbeza.viewmodel.SubscriptionViewModel

class InterestAdapter(val layout:Int,  val viewModel: SubscriptionViewModel) : RecyclerView.Adapter<ViewHolder>() {
    private var items:ArrayList<Topic>? = null

    override fun onCreateViewHolder(parent:ViewGroup, viewType:Int): ViewHolder {
        // viewType here is the layout id from getItemViewType, and binding!! throws if that layout
        // has no data binding.
        val binding = DataBindingUtil.inflate<ViewDataBinding>(LayoutInflater.from(parent.context), viewType, parent, false)
        return ViewHolder(binding!!)
    }

    override fun getItemCount(): Int {
        return getSize(items?.size ?: 0)
    }

    fun setItems(items: ArrayList<Topic>?) {
        this.items = items
    }

    fun getItems(): ArrayList<Topic> = items!!

    fun updateItem(item:Topic, position: Int) {
        items!![position] = item
        notifyDataSetChanged()
    }

    override fun getItemViewType(position: Int): Int {
        return layout
    }

    // Shows at most six items
    private fun getSize(length:Int):Int {
        // Example: 3 items give 3, 10 items give 6, and no items or a null list give 0.
        var len = length
        if(len == 0) {
            len = 0
        } else if (1  <= len && 6 >= len) {
            len = len
        } else {
            len = 6
        }
        return len
    }

    private fun getObjForPosition(position: Int):Topic = items!![position]

    override fun onBindViewHolder(holder:ViewHolder, position: Int) {
        holder.bind(getObjForPosition(position) ,viewModel,position)
    }
}
