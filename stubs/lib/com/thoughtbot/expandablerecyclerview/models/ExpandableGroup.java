/*
 * Stand-in for thoughtbot expandablerecyclerview 1.x (its served build is made for the old support
 * RecyclerView): a group row with a title and its child items.
 */
package com.thoughtbot.expandablerecyclerview.models;

import android.os.Parcelable;

import java.util.List;

public class ExpandableGroup<T extends Parcelable> {

    private final String title;
    private final List<T> items;

    public ExpandableGroup(String title, List<T> items) {
        this.title = title;
        this.items = items;
    }

    public String getTitle() {
        return title;
    }

    public List<T> getItems() {
        return items;
    }

    public int getItemCount() {
        return items == null ? 0 : items.size();
    }
}
