package com.selrator.config;

import com.evrerel.android.commons.config.BaseConfig;

/**
 * The configs the screens read. Y is the type of the Your News topics config, so that callers of an
 * app's manager get it without a cast.
 */
public interface IConfigManager<Y extends BaseConfig> {

    BaseConfig getAppConfig();

    BaseConfig getSectionsBarConfig();

    BaseConfig getSectionsMenuConfig();

    BaseConfig getSiteServiceConfig();

    Y getYourNewsTopicsConfig();

    SettingsConfig getSettingsConfig();

    SettingsConfig getOfflineSettingsConfig();
}
