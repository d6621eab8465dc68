package com.evrerel.plugins;

import android.os.Bundle;

/**
 * A part of a {@link CompositeActivity}, told when the activity's views are made.
 */
public class ActivityPlugin {

    /**
     * Called after the activity's onCreate, once its content view is set.
     */
    public void onPostCreate(Bundle savedInstanceState) {
    }
}
