/*
 * Binds one Interest row by putting the interest and its position into the inflated data-binding
 * layout and applying them at once.
 */
package com.dorbeza.adapter

import androidx.databinding.ViewDataBinding
import androidx.recyclerview.widget.RecyclerView
import com.dorbeza.model.Interest
import com.dorbeza.viewmodel.TopicCustomizationViewModel

class TopicsViewHolder(val binding:ViewDataBinding) : RecyclerView.ViewHolder(binding.root) { fun bind (interest:Interest?, viewModel:TopicCustomizationViewModel, position:Int?) {

        // Data binding variable ids
        binding.setVariable(5, interest)
        binding.setVariable(7, position)
        // Applying now keeps a recycled row from drawing its old values.
        binding.executePendingBindings()
    }
}
