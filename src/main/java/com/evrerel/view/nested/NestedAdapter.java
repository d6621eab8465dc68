/*
 * Adapts a BaseAdapter to RecyclerView by forwarding the count, the view types and the binding to
 * it. Any change or invalidation the base adapter reports leads to a full notifyDataSetChanged. A
 * new holder's view is a fresh view from the base adapter. Binding calls getView again with that
 * view as the convert view, and the return value is ignored.
 */
package com.evrerel.view.nested;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Shows a list adapter's rows in a NestedListView. The base adapter's getView must bind into the
 * convert view it is handed (one of its own views of the same view type) and return it.
 */
public class NestedAdapter extends RecyclerView.Adapter<NestedAdapter.Holder> {

    private final BaseAdapter baseAdapter;

    public NestedAdapter(BaseAdapter baseAdapter) {
        this.baseAdapter = baseAdapter;
        baseAdapter.registerDataSetObserver(new DataSetObserver() {
            @Override
            public void onChanged() {
                notifyDataSetChanged();
            }

            @Override
            public void onInvalidated() {
                notifyDataSetChanged();
            }
        });
    }

    public BaseAdapter getBaseAdapter() {
        return baseAdapter;
    }

    @Override
    public int getItemCount() {
        return baseAdapter.getCount();
    }

    @Override
    public int getItemViewType(int position) {
        return baseAdapter.getItemViewType(position);
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        int position = 0;
        // Scans from position 0 for the first row of the requested type, relying on RecyclerView
        // asking only for types that getItemViewType has returned. For example, with types 0, 1, 0
        // and viewType 1, the view is made for position 1.
        while (baseAdapter.getItemViewType(position) != viewType) {
            position++;
        }
        return new Holder(baseAdapter.getView(position, null, parent), parent);
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        baseAdapter.getView(position, holder.itemView, holder.parent);
    }

    public static class Holder extends RecyclerView.ViewHolder {
        private final ViewGroup parent;

        Holder(View itemView, ViewGroup parent) {
            super(itemView);
            this.parent = parent;
        }
    }
}
