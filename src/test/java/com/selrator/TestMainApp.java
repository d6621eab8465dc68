package com.selrator;

import android.app.Application;

import com.dorbeza.content.LatConfigManager;
import com.selrator.content.ContentManager;

/**
 * An application that hands the app's config manager to the code under test, as the app's own
 * does; it has no controller or content manager.
 */
public class TestMainApp extends Application implements IMainApp {

    private LatConfigManager configManager;

    @Override
    public void onCreate() {
        super.onCreate();
        configManager = new LatConfigManager(this);
    }

    @Override
    public MainAppController getMainAppController() {
        return null;
    }

    @Override
    public ContentManager getContentManager() {
        return null;
    }

    @Override
    public LatConfigManager getConfigManager() {
        return configManager;
    }
}
