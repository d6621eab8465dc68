/*
 * Gives callers the section tabs without them having to find the tab view themselves. The first
 * MainTabLayout found among its descendants is looked up on first use and cached, and every public
 * method forwards to it. At least one MainTabLayout must sit inside this layout before any method
 * is called.
 */
package com.evrerel.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.tabs.TabLayout;

import java.util.Collection;

/**
 * The app bar with the section tabs (the {@link MainTabLayout} inside it), which it shows, hides
 * and fills with section names.
 */
public class AppBarLayoutWithTabs extends AppBarLayout {

    /**
     * Null until tabs() first runs; after that it keeps the view found then, even if the hierarchy
     * changes later.
     */
    private MainTabLayout tabLayout;

    public AppBarLayoutWithTabs(Context context) {
        super(context);
    }

    public AppBarLayoutWithTabs(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Searches only while nothing is cached, so a failed search (null) is repeated on the next
     * call, and the method after it then fails on null.
     */
    private MainTabLayout tabs() {
        if (tabLayout == null) {
            tabLayout = find(this);
        }
        return tabLayout;
    }

    /**
     * Depth-first in child order: each child is checked itself before its own children, and the
     * first match wins. An empty group returns null.
     */
    private static MainTabLayout find(ViewGroup group) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (child instanceof MainTabLayout) {
                return (MainTabLayout) child;
            }
            if (child instanceof ViewGroup) {
                MainTabLayout found = find((ViewGroup) child);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    public void addOnTabSelectedListener(TabLayout.OnTabSelectedListener listener) {
        tabs().addOnTabSelectedListener(listener);
    }

    public void removeOnTabSelectedListener(TabLayout.OnTabSelectedListener listener) {
        tabs().removeOnTabSelectedListener(listener);
    }

    public int getTabCount() {
        return tabs().getTabCount();
    }

    public TabLayout.Tab getTabAt(int index) {
        return tabs().getTabAt(index);
    }

    public int getSelectedTabPosition() {
        return tabs().getSelectedTabPosition();
    }

    /**
     * One tab per name, in order, in place of the tabs there were.
     */
    public void setTabs(Collection<String> names) {
        // Removes all old tabs first, so the row then holds exactly the given names in the
        // collection's order; an empty collection leaves no tabs.
        MainTabLayout tabs = tabs();
        tabs.removeAllTabs();
        for (String name : names) {
            tabs.addTab(tabs.newTab().setText(name));
        }
    }

    /**
     * Moves the indicator and scroll to a fractional position, e.g. 1 with 0.5 between tabs 1 and
     * 2, without changing the selected tab.
     */
    public void setTabScrollPosition(int position, float positionOffset, boolean updateSelectedText) {
        tabs().setScrollPosition(position, positionOffset, updateSelectedText);
    }

    /**
     * GONE rather than INVISIBLE, so the hidden tabs take no height in the app bar.
     */
    public void hideTabLayout() {
        tabs().setVisibility(GONE);
    }

    public void showTabLayout() {
        tabs().setVisibility(VISIBLE);
    }
}
