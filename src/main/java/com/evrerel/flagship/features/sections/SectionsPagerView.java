/*
 * A ViewPager that shows one page per Section. setSections stores the fragment factory and a copy
 * of the list, then installs the inner FragmentStatePagerAdapter the first time or tells it the
 * data changed on later calls. The adapter reads the view's sections and factory on every call, so
 * both are set before it is attached or notified. Because getItemPosition returns POSITION_NONE, a
 * notifyDataSetChanged destroys and recreates each page, and setPrimaryItem keeps currentFragment
 * pointing at the page on screen.
 */
package com.evrerel.flagship.features.sections;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.evrerel.flagship.features.sections.model.Section;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Pager with one section front per section, made by a {@link SectionFragmentFactory}.
 */
public class SectionsPagerView extends ViewPager {

    /**
     * Starts as an empty list so getCount and getSectionTitle work before setSections is called.
     */
    private List<Section> sections = Collections.emptyList();
    private SectionFragmentFactory fragmentFactory;
    private BaseSectionFragment currentFragment;

    public SectionsPagerView(Context context) {
        super(context);
    }

    public SectionsPagerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Shows the given sections; the pages of a previous list are made anew.
     */
    public void setSections(FragmentManager fragmentManager, SectionFragmentFactory factory, List<Section> sections) {
        this.fragmentFactory = factory;
        // The copy keeps later edits to the caller's list from changing what the adapter counts
        // until setSections is called again.
        this.sections = new ArrayList<>(sections);
        // The fragmentManager is used only on the first call; later calls keep the adapter built
        // with that first manager.
        if (getAdapter() == null) {
            setAdapter(new SectionsAdapter(fragmentManager));
        } else {
            getAdapter().notifyDataSetChanged();
        }
    }

    public List<Section> getSections() {
        return sections;
    }

    /**
     * The front shown, or null before the pager has laid out a page.
     */
    public BaseSectionFragment getCurrentFragment() {
        return currentFragment;
    }

    /**
     * The name of the section shown, or null with no sections.
     */
    public String getSectionTitle() {
        int position = getCurrentItem();
        // Guards the empty list: getCurrentItem is 0 then, 0 < 0 fails, and null is returned.
        return position < sections.size() ? sections.get(position).getName() : null;
    }

    private class SectionsAdapter extends FragmentStatePagerAdapter {

        SectionsAdapter(FragmentManager fm) {
            // With this behavior only the primary page is resumed; pages kept off screen stop at
            // started.
            super(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        }

        @NonNull
        @Override
        public Fragment getItem(int position) {
            return fragmentFactory.createSectionFragment(sections.get(position));
        }

        @Override
        public int getCount() {
            return sections.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return sections.get(position).getName();
        }

        @Override
        public int getItemPosition(@NonNull Object object) {
            return POSITION_NONE;
        }

        @Override
        public void setPrimaryItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            super.setPrimaryItem(container, position, object);
            // Throws ClassCastException if the factory returns a fragment that is not a
            // BaseSectionFragment.
            currentFragment = (BaseSectionFragment) object;
        }
    }
}
