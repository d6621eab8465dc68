/*
 * Shows every Interest in the list given to setItems, with no cap. Each row is inflated from the
 * single layout id that getItemViewType returns, and TopicsViewHolder binds it with its position.
 */
package com.dorbeza.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding
import androidx.recyclerview.widget.RecyclerView
import com.dorbeza.model.Interest
import com.dorbeza.viewmodel.TopicCustomizationViewModel

class TopicsAdapter(val layout:Int, val viewModel:TopicCustomizationViewModel) : RecyclerView.Adapter<TopicsViewHolder>() {
    private var items:ArrayList<Interest>? = null

    override fun onCreateViewHolder(parent:ViewGroup, viewType:Int): TopicsViewHolder {
        val binding = DataBindingUtil.inflate<ViewDataBinding>(LayoutInflater.from(parent.context), viewType, parent, false)
        return TopicsViewHolder(binding!!)
    }

    private fun getObjForPosition(position:Int):Interest = items!![position]

    /**
     * A list that was never set counts as empty, so no row is bound before setItems.
     */
    override fun getItemCount(): Int = items?.size ?: 0

    fun setItems(items: ArrayList<Interest>) {
        this.items = items
    }

    override fun onBindViewHolder(holder:TopicsViewHolder, position:Int) = holder.bind(getObjForPosition(position), viewModel, position)

    override fun getItemViewType(position: Int): Int {
        return layout
    }

    fun updateItem(item:Interest, position: Int) {
        // This throws if no list was set or the position is out of range, and then the whole list
        // is redrawn.
        items!![position] = item
        notifyDataSetChanged()
    }
}
