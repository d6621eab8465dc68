/*
 * Stand-in for thoughtbot expandablerecyclerview 1.x (its served build is made for the old support
 * RecyclerView), on androidx RecyclerView: the groups as rows, each followed by its children while
 * it is expanded. A click on a group row expands or collapses it. All groups start collapsed.
 */
package com.thoughtbot.expandablerecyclerview;

import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.thoughtbot.expandablerecyclerview.listeners.GroupExpandCollapseListener;
import com.thoughtbot.expandablerecyclerview.models.ExpandableGroup;
import com.thoughtbot.expandablerecyclerview.viewholders.ChildViewHolder;
import com.thoughtbot.expandablerecyclerview.viewholders.GroupViewHolder;

import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Set;

public abstract class ExpandableRecyclerViewAdapter<GVH extends GroupViewHolder, CVH extends ChildViewHolder>
        extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements GroupViewHolder.OnGroupClickListener {

    private static final int CHILD = 1;
    private static final int GROUP = 2;

    private final List<? extends ExpandableGroup> groups;
    /**
     * Expanded groups are kept only in this set. Unlike the library's adapter, this stub has no
     * onSaveInstanceState or onRestoreInstanceState, so every group is collapsed again when the
     * adapter is made anew.
     */
    private final Set<ExpandableGroup> expanded = Collections.newSetFromMap(new IdentityHashMap<>());
    private GroupExpandCollapseListener expandCollapseListener;

    public ExpandableRecyclerViewAdapter(List<? extends ExpandableGroup> groups) {
        this.groups = groups;
    }

    public abstract GVH onCreateGroupViewHolder(ViewGroup parent, int viewType);

    public abstract CVH onCreateChildViewHolder(ViewGroup parent, int viewType);

    public abstract void onBindChildViewHolder(CVH holder, int flatPosition, ExpandableGroup group, int childIndex);

    public abstract void onBindGroupViewHolder(GVH holder, int flatPosition, ExpandableGroup group);

    public List<? extends ExpandableGroup> getGroups() {
        return groups;
    }

    public boolean isGroupExpanded(ExpandableGroup group) {
        return expanded.contains(group);
    }

    public void setOnGroupExpandCollapseListener(GroupExpandCollapseListener listener) {
        expandCollapseListener = listener;
    }

    @Override
    public int getItemCount() {
        int count = 0;
        for (ExpandableGroup group : groups) {
            count += 1 + (isGroupExpanded(group) ? group.getItemCount() : 0);
        }
        return count;
    }

    @Override
    public int getItemViewType(int position) {
        return childIndex(position) < 0 ? GROUP : CHILD;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == GROUP) {
            GVH holder = onCreateGroupViewHolder(parent, viewType);
            holder.setOnGroupClickListener(this);
            return holder;
        }
        return onCreateChildViewHolder(parent, viewType);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        int childIndex = childIndex(position);
        if (childIndex < 0) {
            onBindGroupViewHolder((GVH) holder, position, groupAt(position));
        } else {
            onBindChildViewHolder((CVH) holder, position, groupAt(position), childIndex);
        }
    }

    /**
     * In the library, onGroupClick returns whether the group ended up expanded, and toggleGroup
     * lets code expand or collapse a group. This stub returns nothing and has no toggleGroup.
     */
    @Override
    public void onGroupClick(int flatPosition) {
        ExpandableGroup group = groupAt(flatPosition);
        notifyItemChanged(flatPosition);
        if (expanded.remove(group)) {
            notifyItemRangeRemoved(flatPosition + 1, group.getItemCount());
            if (expandCollapseListener != null) {
                expandCollapseListener.onGroupCollapsed(group);
            }
        } else {
            expanded.add(group);
            notifyItemRangeInserted(flatPosition + 1, group.getItemCount());
            if (expandCollapseListener != null) {
                expandCollapseListener.onGroupExpanded(group);
            }
        }
    }

    /** The group whose row or child row is at the flat position. */
    private ExpandableGroup groupAt(int flatPosition) {
        int start = 0;
        for (ExpandableGroup group : groups) {
            int size = 1 + (isGroupExpanded(group) ? group.getItemCount() : 0);
            if (flatPosition < start + size) {
                return group;
            }
            start += size;
        }
        throw new IndexOutOfBoundsException("No row at " + flatPosition);
    }

    /** The index of the child at the flat position in its group, or -1 for a group row. */
    private int childIndex(int flatPosition) {
        int start = 0;
        for (ExpandableGroup group : groups) {
            int size = 1 + (isGroupExpanded(group) ? group.getItemCount() : 0);
            if (flatPosition < start + size) {
                return flatPosition - start - 1;
            }
            start += size;
        }
        throw new IndexOutOfBoundsException("No row at " + flatPosition);
    }
}
