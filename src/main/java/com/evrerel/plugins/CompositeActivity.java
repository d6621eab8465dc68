package com.evrerel.plugins;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * An activity made of plugins: its callers reach them by type.
 */
public abstract class CompositeActivity extends AppCompatActivity {

    private final List<ActivityPlugin> plugins = new ArrayList<>();

    public void registerPlugin(ActivityPlugin plugin) {
        plugins.add(plugin);
    }

    /**
     * The registered plugins of the given type, in the order they were registered.
     */
    public <T> List<T> getPlugins(Class<T> type) {
        List<T> result = new ArrayList<>();
        for (ActivityPlugin plugin : plugins) {
            if (type.isInstance(plugin)) {
                result.add(type.cast(plugin));
            }
        }
        return result;
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        for (ActivityPlugin plugin : plugins) {
            plugin.onPostCreate(savedInstanceState);
        }
    }
}
