/*
 * A TabLayout with no behaviour of its own; its type is what lets AppBarLayoutWithTabs find it
 * among its descendants.
 */
package com.evrerel.view;

import android.content.Context;
import android.util.AttributeSet;

import com.google.android.material.tabs.TabLayout;

/**
 * The main screen's section tabs.
 */
public class MainTabLayout extends TabLayout {

    public MainTabLayout(Context context) {
        super(context);
    }

    public MainTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
