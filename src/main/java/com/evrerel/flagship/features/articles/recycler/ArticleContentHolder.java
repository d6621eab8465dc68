package com.evrerel.flagship.features.articles.recycler;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class ArticleContentHolder extends RecyclerView.ViewHolder {

    private Object item;

    public ArticleContentHolder(View view) {
        super(view);
    }

    /**
     * Only stores the item for getItem; the position and helper arguments are left to subclasses.
     */
    public void bind(Object item, int position, AdapterHelper adapterHelper) {
        this.item = item;
    }

    public Object getItem() {
        return item;
    }

    public void unbind() {
    }
}
