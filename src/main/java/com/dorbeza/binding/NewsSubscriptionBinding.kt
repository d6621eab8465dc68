/*
 * Data binding adapters that let layout attributes set up a RecyclerView and restyle buttons and
 * text from a boolean or a count. The two list adapters set a layout manager before attaching the
 * adapter. The styling adapters choose between the selected and default looks.
 */
package com.dorbeza.binding

import android.widget.Button
import android.widget.TextView

import androidx.appcompat.content.res.AppCompatResources
import androidx.databinding.BindingAdapter
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.dorbeza.R
import com.dorbeza.adapter.TopicsViewHolder
import com.dorbeza.adapter.ViewHolder
import com.evrerel.text.TypefaceCache

/**
 * Shows the interest items in a two-column grid.
 */
@BindingAdapter(value = ["setadapter"])
    fun setInterestAdapter(recyclerView: RecyclerView, adapter: RecyclerView.Adapter<ViewHolder>) {
        recyclerView.layoutManager = GridLayoutManager(recyclerView.context, 2)
        recyclerView.adapter  = adapter
}

/**
 * Shows the topic rows in a single vertical list, one per row.
 */
@BindingAdapter(value = ["setcustomizeadapter"])
    fun setCustomizeAdapter(recyclerView: RecyclerView, adapter: RecyclerView.Adapter<TopicsViewHolder>) {
        recyclerView.layoutManager = LinearLayoutManager(recyclerView.context)
        recyclerView.adapter  = adapter
    }

    @BindingAdapter(value = ["changebg"])
    fun changeSelectionBackground(view: TextView, isselected: Boolean) =
        view.run {
            if (isselected)
                view.background =  AppCompatResources.getDrawable(view.context,R.drawable.selected_btn_state)
            else
                view.background =  AppCompatResources.getDrawable(view.context,R.drawable.default_btn_state)

        }

/**
 * The button gets the selected background only from three picks up; for example, a count of 2
 * keeps the default background and 3 switches it.
 */
@BindingAdapter(value = ["changebtnbg12"])
    fun setBg(view: Button, count: Int) =
        view.run {
            if (count >= 3)
                view.background = AppCompatResources.getDrawable(view.context,R.drawable.selected_btn_state)
            else
                view.background = AppCompatResources.getDrawable(view.context,R.drawable.default_btn_state)

        }

@BindingAdapter(value = ["changetxtcolor"])
    fun changeTxtColor(view: TextView, isselected: Boolean) =
        view.run {
            // Both branches set colour and typeface, so a view that is rebound from selected to
            // unselected gets both values reset.
            if (isselected) {
                view.setTextColor(context.resources.getColor(R.color.white))
                view.typeface = TypefaceCache.getTypeface(view.context, "OpenSans-SemiBold.ttf")
            }

                else {
                view.setTextColor(context.resources.getColor(R.color.btn_txt_selector))
                view.typeface = TypefaceCache.getTypeface(view.context, "OpenSans-Regular.ttf")
            }

        }
