/*
 * Binds the news subscription layout. The constructor looks up the continue button, the selection
 * count text and the topics list in the inflated root. Setting a view model marks the binding
 * dirty and asks for a rebind, and executeBindings then clears the flag and attaches the view
 * model's adapter to the topics list through NewsSubscriptionBindingKt. The dirty flag is read and
 * written under the binding's own lock.
 */
package com.dorbeza.databinding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.dorbeza.BR;
import com.dorbeza.R;
import com.dorbeza.binding.NewsSubscriptionBindingKt;
import com.dorbeza.viewmodel.SubscriptionViewModel;

/**
 * What the data binding compiler would make of fragment_news_subscription: the topics grid gets
 * the view model's adapter.
 */
public class FragmentNewsSubscriptionBinding extends ViewDataBinding {

    @NonNull
    public final LinearLayout btnContinue;
    @NonNull
    public final TextView topicSelectionCount;
    @NonNull
    public final RecyclerView rvInterestList;

    private SubscriptionViewModel viewModel;
    /**
     * True from a change (construction, setViewModel or invalidateAll) until the next
     * executeBindings, and hasPendingBindings reports it.
     */
    private boolean dirty;

    public FragmentNewsSubscriptionBinding(DataBindingComponent component, View root) {
        super(component, root, 0);
        btnContinue = root.findViewById(R.id.btnContinue);
        topicSelectionCount = root.findViewById(R.id.topicSelectionCount);
        rvInterestList = root.findViewById(R.id.rv_interest_list);
        setRootTag(root);
        // Marks the new binding dirty so that the first rebind pass can attach the adapter once a
        // view model is present.
        invalidateAll();
    }

    public void setViewModel(@Nullable SubscriptionViewModel viewModel) {
        this.viewModel = viewModel;
        synchronized (this) {
            dirty = true;
        }
        notifyPropertyChanged(BR.viewModel);
        requestRebind();
    }

    @Nullable
    public SubscriptionViewModel getViewModel() {
        return viewModel;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // This layout accepts only the viewModel variable id, and false tells the caller that any
        // other id was not taken.
        if (variableId != BR.viewModel) {
            return false;
        }
        setViewModel((SubscriptionViewModel) variable);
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
        // With no view model set, the rebind pass clears the flag but leaves the list's adapter as
        // it was.
        if (viewModel != null) {
            NewsSubscriptionBindingKt.setInterestAdapter(rvInterestList, viewModel.getAdapter());
        }
    }
}
