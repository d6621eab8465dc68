package com.evrerel.plugins;

import android.app.Activity;

/**
 * An add-on that the main activity installs on itself when the application ships one (found through
 * ServiceLoader).
 */
public interface ActivityHook {

    void install(Activity activity);
}
