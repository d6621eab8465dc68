/*
 * Lists the places in a RecyclerView and fetches them through ThirdPartyContentManager when a view
 * is created while the list is empty. The fetched places fill the fragment's own items list, which
 * the adapter reads. When a row is tapped, that whole list is handed to the host activity along
 * with the row's name. Each row's favourite mark comes from the default shared preferences at bind
 * time.
 */
package com.dorbeza.specialsection;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.toolbox.NetworkImageView;
import com.dorbeza.R;

import java.util.ArrayList;

/**
 * The special section's front: the list of its places, each with its image and a mark when the
 * reader keeps it as a favourite. Picking one tells the host (MainCallbacks), with the place's
 * name as the title.
 */
public class SpecialSectionPageFragment extends Fragment {

    private static final String TAG = "SpecialSectionPage";
    private static final String ARG_FRONT_PAGE_ITEM = "front_page_item";

    /**
     * Kept on the fragment rather than on the view, so a new view made while this fragment
     * instance lives reuses the loaded places instead of fetching them again.
     */
    private final ArrayList<SpecialSectionItem> items = new ArrayList<>();
    private final ItemsAdapter adapter = new ItemsAdapter();

    public static SpecialSectionPageFragment newInstance(FrontPageItem frontPageItem) {
        SpecialSectionPageFragment fragment = new SpecialSectionPageFragment();
        Bundle args = new Bundle();
        args.putParcelable(ARG_FRONT_PAGE_ITEM, frontPageItem);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        RecyclerView list = (RecyclerView) inflater.inflate(R.layout.fragment_special_section_page, container, false);
        list.setLayoutManager(new LinearLayoutManager(getContext()));
        list.setAdapter(adapter);
        // If the server returned no places, the list stays empty, so the next view creation
        // fetches again.
        if (items.isEmpty()) {
            ThirdPartyContentManager.getInstance(requireContext()).loadSpecialSectionItems(response -> {
                // Clearing first keeps the list equal to the latest response instead of adding
                // duplicates to it.
                items.clear();
                items.addAll(response);
                adapter.notifyDataSetChanged();
            }, error -> Log.e(TAG, "The special section's places could not be loaded", error));
        }
        return list;
    }

    private class ItemsAdapter extends RecyclerView.Adapter<ItemHolder> {

        @Override
        public ItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new ItemHolder(LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.special_section_list_item, parent, false));
        }

        @Override
        public void onBindViewHolder(ItemHolder holder, int position) {
            final SpecialSectionItem item = items.get(position);
            Context appContext = holder.itemView.getContext().getApplicationContext();
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(appContext);
            holder.name.setText(item.getName());
            holder.image.setImageUrl(item.getImage(), ThirdPartyContentManager.getInstance(appContext).getImageLoader());
            // Favourite state is read at each bind, so a row that is bound again after a change
            // made on the pager shows the new state.
            holder.favorite.setVisibility(UIUtilities.isItemFavorited(appContext, prefs, item) ? View.VISIBLE : View.GONE);
            holder.itemView.setOnClickListener(v -> {
                // With no activity, or one that is not MainCallbacks, a tap does nothing; the host
                // gets this fragment's items list itself.
                if (getActivity() instanceof MainCallbacks) {
                    ((MainCallbacks) getActivity()).onSpecialSectionItemSelected(items, item.getName());
                }
            });
        }

        @Override
        public int getItemCount() {
            return items.size();
        }
    }

    /**
     * Looks up the row's views once per holder, so binding does not search the layout again.
     */
    private static class ItemHolder extends RecyclerView.ViewHolder {
        final NetworkImageView image;
        final TextView name;
        final TextView favorite;

        ItemHolder(View view) {
            super(view);
            image = view.findViewById(R.id.special_section_item_image);
            name = view.findViewById(R.id.special_section_item_name);
            favorite = view.findViewById(R.id.special_section_item_favorite);
        }
    }
}
