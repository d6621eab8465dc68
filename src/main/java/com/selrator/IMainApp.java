package com.selrator;

import com.selrator.config.IConfigManager;
import com.selrator.config.YourNewsTopicsConfig;
import com.selrator.content.ContentManager;

/**
 * The application contract: the screens reach the app's managers and configs through it.
 */
public interface IMainApp {

    MainAppController getMainAppController();

    ContentManager getContentManager();

    IConfigManager<? extends YourNewsTopicsConfig> getConfigManager();
}
