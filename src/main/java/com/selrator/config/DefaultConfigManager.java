package com.selrator.config;

import android.content.Context;

import com.evrerel.android.commons.config.BaseConfig;
import com.selrator.maincontroller.R;

/**
 * Base of an app's config manager, which supplies the app config, the sections configs and the
 * topics config. There is no site service or settings config: callers fall back to the sections
 * configs.
 */
public abstract class DefaultConfigManager<Y extends BaseConfig> implements IConfigManager<Y> {

    @Override
    public abstract AppConfig getAppConfig();

    @Override
    public BaseConfig getSiteServiceConfig() {
        return null;
    }

    @Override
    public SettingsConfig getSettingsConfig() {
        return null;
    }

    /**
     * The sections that offline reading syncs by default, from the raw sync config.
     */
    public SyncConfig getSyncConfig(Context context) {
        return SyncConfig.Companion.parse(context, R.raw.sync_config);
    }
}
