/*
 * Shows the places in a ViewPager, one page per place, starting on the page whose name equals the
 * given title. newInstance stores the list and the title in the arguments, and onCreateView reads
 * them back. When the permission check passes, it takes a last known location once and builds an
 * adapter whose pages all use that location. Each page reads its favourite state from the default
 * shared preferences and sets its button label again after each tap.
 */
package com.dorbeza.specialsection;

import android.content.Context;
import android.content.SharedPreferences;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.android.volley.toolbox.NetworkImageView;
import com.dorbeza.R;

import java.util.ArrayList;

/**
 * The places of the special section, one a page, opened at the one named by the title: its
 * image, name, distance from the reader (with the location permission) and text, and a button
 * that keeps it as a favourite or lets it go.
 */
public class SpecialSectionItemPagerFragment extends Fragment {

    private static final String ARG_ITEMS = "items";
    private static final String ARG_TITLE = "title";

    /**
     * Null until a location is found; it stays null without permission or when no provider has a
     * fix, and then the pages show no distance.
     */
    private Location location;

    /**
     * The list goes into the arguments as parcelables, so the fragment can be rebuilt from its
     * arguments after being recreated.
     */
    public static SpecialSectionItemPagerFragment newInstance(ArrayList<SpecialSectionItem> items, String title) {
        SpecialSectionItemPagerFragment fragment = new SpecialSectionItemPagerFragment();
        Bundle args = new Bundle();
        args.putParcelableArrayList(ARG_ITEMS, items);
        args.putString(ARG_TITLE, title);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ArrayList<SpecialSectionItem> items = requireArguments().getParcelableArrayList(ARG_ITEMS);
        String title = requireArguments().getString(ARG_TITLE);
        ViewPager pager = (ViewPager) inflater.inflate(R.layout.fragment_special_section_pager, container, false);
        // The location is read only once, when the view is created; pages built later reuse this
        // same value.
        if (UIUtilities.checkLocationPermission(getActivity(), pager)) {
            location = lastKnownLocation();
        }
        pager.setAdapter(new ItemsPagerAdapter(items));
        // Every item is compared, so with duplicate names the last match is the page shown; with
        // no match the pager stays on page 0.
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i).getName().equals(title)) {
                pager.setCurrentItem(i, false);
            }
        }
        return pager;
    }

    private Location lastKnownLocation() {
        LocationManager locationManager = (LocationManager) requireContext().getSystemService(Context.LOCATION_SERVICE);
        // GPS is preferred; the network provider's fix is used only when GPS has none, and both
        // may be null.
        Location gps = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
        return gps != null ? gps : locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
    }

    private class ItemsPagerAdapter extends PagerAdapter {

        private final ArrayList<SpecialSectionItem> items;

        ItemsPagerAdapter(ArrayList<SpecialSectionItem> items) {
            this.items = items;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            final SpecialSectionItem item = items.get(position);
            final Context appContext = container.getContext().getApplicationContext();
            final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(appContext);
            View page = LayoutInflater.from(container.getContext()).inflate(R.layout.special_section_item_page, container, false);
            ((NetworkImageView) page.findViewById(R.id.special_section_item_image))
                    .setImageUrl(item.getImage(), ThirdPartyContentManager.getInstance(appContext).getImageLoader());
            ((TextView) page.findViewById(R.id.special_section_item_name)).setText(item.getName());
            ((TextView) page.findViewById(R.id.special_section_item_text)).setText(item.getText());
            if (location != null) {
                // distanceBetween writes the distance in meters into the first slot, which
                // UIUtilities.convertMetersToMiles then converts for the label.
                float[] meters = new float[1];
                Location.distanceBetween(location.getLatitude(), location.getLongitude(), item.getLatitude(), item.getLongitude(), meters);
                ((TextView) page.findViewById(R.id.special_section_item_distance))
                        .setText(getString(R.string.special_section_distance, UIUtilities.convertMetersToMiles(meters[0])));
            }
            final Button favorite = page.findViewById(R.id.special_section_item_favorite);
            favorite.setText(UIUtilities.isItemFavorited(appContext, prefs, item) ? R.string.special_section_saved : R.string.special_section_save);
            // After a tap, the label follows the collection that syncSpecialSectionFavItems
            // returns: saved when it contains this name, save otherwise.
            favorite.setOnClickListener(v -> favorite.setText(UIUtilities.syncSpecialSectionFavItems(appContext, prefs, item.getName())
                    .contains(item.getName()) ? R.string.special_section_saved : R.string.special_section_save));
            // The page is added to the container before it is returned, as PagerAdapter needs;
            // destroyItem removes the same view.
            container.addView(page);
            UIUtilities.applyLargerTouchDeligateToButton(favorite);
            return page;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the page view itself as its key, so a comparison by identity
            // is enough.
            return view == object;
        }
    }
}
