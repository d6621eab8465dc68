/*
 * Loads the app's four configuration documents through ConfigManager and returns each one by type.
 * The constructor loads the main config first, because the bar, menu and topics entries take their
 * remote URLs from the AppConfig that is already loaded. Each entry is registered with a bundled
 * raw resource and a remote URL, and then a remote load and a local load are requested in that
 * order. The getters cast whatever ConfigManager holds for each type.
 */
package com.dorbeza.content;

import android.content.Context;

import com.dorbeza.R;
import com.dorbeza.config.AppConfig;
import com.selrator.config.DefaultConfigManager;
import com.selrator.config.SettingsConfig;
import com.selrator.config.SiteServiceConfig;
import com.selrator.config.YourNewsTopicsConfig;
import com.evrerel.android.commons.config.BaseConfig;
import com.evrerel.android.commons.config.ConfigManager;
import com.evrerel.android.commons.config.Constants;

public class LatConfigManager extends DefaultConfigManager {

    /**
     * Set from ConfigManager.instance() in the constructor and used by every load and getter here.
     */
    private ConfigManager configManager;

    public LatConfigManager(Context context) {
        configManager = ConfigManager.instance();
        loadConfigs(context);
    }

    public void loadConfigs(Context context) {
        // CONFIG must load first, because the other three branches call getAppConfig(), which
        // reads the config stored under this type.
        loadConfig(context, Constants.ConfigType.CONFIG);
        loadConfig(context, Constants.ConfigType.SECTIONS_BAR_CONFIG);
        loadConfig(context, Constants.ConfigType.SECTIONS_MENU_CONFIG);
        loadConfig(context, Constants.ConfigType.YOUR_NEWS_TOPICS_CONFIG);
    }

    private void loadConfig(Context context, Constants.ConfigType configType) {
        ConfigManager.ConfigModel configModel = null;
        if (configType == Constants.ConfigType.CONFIG) {
            configModel = new ConfigManager.ConfigModel(AppConfig.class, R.raw.config, context.getString(R.string.configRemoteLocation));
        } else if (configType == Constants.ConfigType.SECTIONS_BAR_CONFIG) {
            // The V2 bar URL is used only when it is non-null and contains 'v2' in any letter
            // case, so a path with 'V2' qualifies; otherwise the original bar URL is used.
            if (getAppConfig().getSiteServiceV2BarUrl() == null || !getAppConfig().getSiteServiceV2BarUrl().toLowerCase().contains("v2")) {
                configModel = new ConfigManager.ConfigModel(SiteServiceConfig.class,
                        R.raw.section_bar_config,
                        getAppConfig().getSiteServiceBarUrl());
            } else {
                configModel = new ConfigManager.ConfigModel(SiteServiceConfig.class,
                        R.raw.section_bar_config,
                        getAppConfig().getSiteServiceV2BarUrl());
            }
        } else if (configType == Constants.ConfigType.SECTIONS_MENU_CONFIG) {
            // The menu follows the same rule, but its fallback is the hosted menu URL.
            if (getAppConfig().getSiteServiceV2MenuUrl() == null || !getAppConfig().getSiteServiceV2MenuUrl().toLowerCase().contains("v2")) {
                configModel = new ConfigManager.ConfigModel(SiteServiceConfig.class,
                        R.raw.section_menu_config,
                        getAppConfig().getHostedSiteServiceMenuUrl());
            } else {
                configModel = new ConfigManager.ConfigModel(SiteServiceConfig.class,
                        R.raw.section_menu_config,
                        getAppConfig().getSiteServiceV2MenuUrl());
            }
        } else if (configType == Constants.ConfigType.YOUR_NEWS_TOPICS_CONFIG) {
            // Without a topics URL, configModel stays null, and that null model is still
            // registered and loaded below.
            if (getAppConfig().getYourNewsTopicsUrl() != null) {
                configModel = new ConfigManager.ConfigModel(YourNewsTopicsConfig.class, R.raw.your_news_topics_config, getAppConfig().getYourNewsTopicsUrl());
            }
        } else {
            // Any other type returns before anything is registered or loaded.
            return;
        }

        configManager.addConfigModel(configType, configModel);
        configManager.loadRemoteConfig(context, configType, true);
        configManager.loadLocalConfig(context, configType);
    }

    @Override
    public AppConfig getAppConfig() {
        return (AppConfig) configManager.getConfigOfType(Constants.ConfigType.CONFIG);
    }

    @Override
    public SiteServiceConfig getSectionsBarConfig() {
        return (SiteServiceConfig) configManager.getConfigOfType(Constants.ConfigType.SECTIONS_BAR_CONFIG);
    }

    @Override
    public SiteServiceConfig getSectionsMenuConfig() {
        return (SiteServiceConfig) configManager.getConfigOfType(Constants.ConfigType.SECTIONS_MENU_CONFIG);
    }

    @Override
    public BaseConfig getYourNewsTopicsConfig() {
        // The cast narrows to YourNewsTopicsConfig, so a config of another class stored under this
        // type would throw ClassCastException.
        return (YourNewsTopicsConfig) configManager.getConfigOfType(Constants.ConfigType.YOUR_NEWS_TOPICS_CONFIG);
    }

    @Override
    public SettingsConfig getOfflineSettingsConfig() {
        // No offline settings config is supplied; callers always receive null.
        return null;
    }
}
