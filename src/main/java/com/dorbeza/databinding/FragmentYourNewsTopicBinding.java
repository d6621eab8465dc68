/*
 * Wraps the topic customization layout: it finds the topics list in the inflated root and keeps a
 * view model reference that can be read back. Setting the view model only stores it and notifies
 * the viewModel property. No rebind is requested, and the binding writes nothing to the views.
 */
package com.dorbeza.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.dorbeza.BR;
import com.dorbeza.R;
import com.dorbeza.viewmodel.TopicCustomizationViewModel;

/**
 * What the data binding compiler would make of fragment_your_news_topic: it holds the view model;
 * the fragment gives the list its adapter.
 */
public class FragmentYourNewsTopicBinding extends ViewDataBinding {

    @NonNull
    public final RecyclerView rvInterestList;

    private TopicCustomizationViewModel viewModel;

    public FragmentYourNewsTopicBinding(DataBindingComponent component, View root) {
        super(component, root, 0);
        rvInterestList = root.findViewById(R.id.rv_interest_list);
        setRootTag(root);
        invalidateAll();
    }

    public void setViewModel(@Nullable TopicCustomizationViewModel viewModel) {
        this.viewModel = viewModel;
        notifyPropertyChanged(BR.viewModel);
    }

    @Nullable
    public TopicCustomizationViewModel getViewModel() {
        return viewModel;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // Only the viewModel variable id is accepted. Any other id returns false and leaves the
        // stored view model unchanged.
        if (variableId != BR.viewModel) {
            return false;
        }
        setViewModel((TopicCustomizationViewModel) variable);
        return true;
    }

    @Override
    public void invalidateAll() {
    }

    @Override
    public boolean hasPendingBindings() {
        // Always false, because this binding never has view values waiting to be written.
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
    }
}
