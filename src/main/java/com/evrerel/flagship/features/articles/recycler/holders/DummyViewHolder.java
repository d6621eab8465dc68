package com.evrerel.flagship.features.articles.recycler.holders;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * A page that only shows its layout (the article that could not load).
 */
public class DummyViewHolder extends RecyclerView.ViewHolder {

    public DummyViewHolder(View view) {
        super(view);
    }
}
