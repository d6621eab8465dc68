/*
 * Maps a layout resource id to the binding class for an inflated view of that layout, so the data
 * binding runtime can build the binding for each of the three data-bound layouts. Multi-root view
 * arrays and tag lookups yield null or 0, so only the single-view overload produces bindings.
 */
package androidx.databinding;

import android.view.View;

import com.dorbeza.R;
import com.dorbeza.databinding.FragmentNewsSubscriptionBinding;
import com.dorbeza.databinding.FragmentYourNewsTopicBinding;
import com.dorbeza.databinding.InterestListItemBinding;

/**
 * What the data binding compiler would make: the binding class of each data-bound layout.
 */
public class DataBinderMapperImpl extends DataBinderMapper {

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
        if (layoutId == R.layout.fragment_news_subscription) {
            return new FragmentNewsSubscriptionBinding(component, view);
        } else if (layoutId == R.layout.fragment_your_news_topic) {
            return new FragmentYourNewsTopicBinding(component, view);
        } else if (layoutId == R.layout.interest_list_item) {
            return new InterestListItemBinding(component, view);
        }
        // Any layout id other than the three above, including 0, gets no binding.
        return null;
    }

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
        return null;
    }

    @Override
    public int getLayoutId(String tag) {
        return 0;
    }

    @Override
    public String convertBrIdToString(int id) {
        return null;
    }
}
