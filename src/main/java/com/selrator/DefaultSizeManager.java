package com.selrator;

import android.content.Context;

import com.selrator.config.AppConfig;
import com.evrerel.flagship.features.sections.model.ScreenSize;

/**
 * The size class that the app config's screen sizes give for this screen.
 */
public class DefaultSizeManager implements ScreenSizeManager {

    @Override
    public ScreenSize getScreenSize(Context context) {
        AppConfig appConfig = (AppConfig) ((IMainApp) context.getApplicationContext()).getConfigManager().getAppConfig();
        return appConfig.getScreenSize(context);
    }
}
