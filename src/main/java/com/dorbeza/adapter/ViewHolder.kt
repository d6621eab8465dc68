/*
 * Binds one Topic row by setting the view model, topic and position variables of its data-binding
 * layout through their generated BR ids. It then applies them at once so the row is current before
 * it is drawn.
 */
package com.dorbeza.adapter

import androidx.databinding.ViewDataBinding
import androidx.recyclerview.widget.RecyclerView
import com.dorbeza.BR
import com.dorbeza.model.Topic
import com.dorbeza.viewmodel.SubscriptionViewModel

class ViewHolder(val binding:ViewDataBinding) : RecyclerView.ViewHolder(binding.root) {

    fun bind(topic:Topic?, viewModel: SubscriptionViewModel, position: Int?) {
        binding.setVariable(BR.viewModel, viewModel)
        binding.setVariable(BR.topic, topic)
        binding.setVariable(BR.position, position)
        binding.executePendingBindings()
    }
}
