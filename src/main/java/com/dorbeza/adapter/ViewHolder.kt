package com.dorbeza.adapter

import androidx.databinding.ViewDataBinding
import androidx.recyclerview.widget.RecyclerView
import com.dorbeza.model.Topic
import com.dorbeza.viewmodel.SubscriptionViewModel

class ViewHolder(val binding:ViewDataBinding) : RecyclerView.ViewHolder(binding.root) {

    /**
     * The position may be null and is passed to the layout as is.
     */
    fun bind(obj:Topic?, viewModel: SubscriptionViewModel, position: Int?) {
        // Data binding variable ids
        binding.setVariable(9, viewModel)
        binding.setVariable(4, obj)
        binding.setVariable(6, position)
        // Applies bindings immediately so a recycled row shows its new topic at once.
        binding.executePendingBindings()
    }
}
