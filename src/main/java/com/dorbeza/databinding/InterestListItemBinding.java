/*
 * Binds one topic item in the interest list. A view holder sets the view model, the topic and the
 * position through setVariable, and each of these marks the binding dirty and requests a rebind.
 * The rebind writes the topic's title and selection styling onto the text view. The click listener
 * is registered once in the constructor and reads the fields when the tap happens, so it uses
 * whichever topic and position were set last.
 */
package com.dorbeza.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.dorbeza.BR;
import com.dorbeza.R;
import com.dorbeza.binding.NewsSubscriptionBindingKt;
import com.dorbeza.model.Topic;
import com.dorbeza.viewmodel.SubscriptionViewModel;

/**
 * What the data binding compiler would make of interest_list_item: the topic's name, shown
 * selected or not; a tap hands the topic and its position to the view model.
 */
public class InterestListItemBinding extends ViewDataBinding {

    @NonNull
    public final TextView interest;

    private SubscriptionViewModel viewModel;
    private Topic topic;
    private Integer position;
    private boolean dirty;

    public InterestListItemBinding(DataBindingComponent component, View root) {
        super(component, root, 0);
        interest = root.findViewById(R.id.interest);
        interest.setOnClickListener(v -> {
            // A tap that comes before all three variables are set is ignored, so the view model
            // never receives a null topic or position.
            if (viewModel != null && topic != null && position != null) {
                viewModel.clickListener(topic, position);
            }
        });
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        if (variableId == BR.viewModel) {
            viewModel = (SubscriptionViewModel) variable;
        } else if (variableId == BR.topic) {
            topic = (Topic) variable;
        } else if (variableId == BR.position) {
            position = (Integer) variable;
        } else {
            return false;
        }
        // Each accepted variable marks the binding dirty and requests a rebind, while an unknown
        // id returns false without invalidating.
        invalidateAll();
        return true;
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            dirty = true;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            return dirty;
        }
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            dirty = false;
        }
        // A missing topic counts as unselected and clears the text, so an item bound without a
        // topic shows the unselected styling.
        boolean selected = topic != null && topic.isSelected();
        interest.setText(topic != null ? topic.getTopicTitle() : null);
        NewsSubscriptionBindingKt.changeSelectionBackground(interest, selected);
        NewsSubscriptionBindingKt.changeTxtColor(interest, selected);
    }
}
