package com.evrerel.view.nested;

import android.view.View;

/**
 * Told of a tap on a row of a NestedListView.
 */
public abstract class OnItemClickListener {

    /**
     * @param position the row's adapter position
     */
    public abstract void onItemClick(NestedListView parent, View v, int position);
}
