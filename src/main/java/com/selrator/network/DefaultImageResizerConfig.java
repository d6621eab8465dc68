/*
 * Supplies the image resizing proxy with its service host, key, user agent and target size,
 * reading them from the application's AppConfig. The target size comes from the screen
 * configuration closest to this device, which is looked up once and cached; 1000 by 1000 is used
 * while none is available.
 */
package com.selrator.network;

import android.content.Context;

import com.selrator.IMainApp;
import com.selrator.config.AppConfig;
import com.selrator.config.ImageConfig;
import com.evrerel.android.commons.config.BaseConfig;

public class DefaultImageResizerConfig implements ImageResizerProxy.ImageRewriterConfig {

    private final Context context;
    private ImageConfig closestScreenConfig;
    private static final int DEFAULT_SIZE = 1000;

    public DefaultImageResizerConfig(Context context) {
        // The application context is cast to IMainApp in getAppConfig, so the application object
        // must implement it.
        this.context = context.getApplicationContext();
    }

    @Override
    public int getWidth() {
        ImageConfig imageServiceConfig = getImageServiceConfig();
        return imageServiceConfig != null ? imageServiceConfig.imgWidth : DEFAULT_SIZE;
    }

    @Override
    public int getHeight() {
        ImageConfig imageServiceConfig = getImageServiceConfig();
        return imageServiceConfig != null ? imageServiceConfig.imgHeight : DEFAULT_SIZE;
    }

    @Override
    public String getHost() {
        return getAppConfig().getImageServiceUrl();
    }

    @Override
    public String getKey() {
        return getAppConfig().getImageServiceKey();
    }

    ImageConfig getImageServiceConfig() {
        // The lookup is cached only once it yields a non-null result; a missing config or a null
        // match is retried on the next call.
        if (closestScreenConfig == null) {
            AppConfig appConfig = getAppConfig();
            if (appConfig != null)
                closestScreenConfig = appConfig.getClosestScreenConfig(context);
        }
        return closestScreenConfig;
    }

    AppConfig getAppConfig() {
        BaseConfig baseConfig = ((IMainApp) context).getConfigManager().getAppConfig();
        if (baseConfig instanceof AppConfig)
            return (AppConfig) baseConfig;
        // Returned when the config manager holds some other kind of config, which makes the size
        // getters fall back to DEFAULT_SIZE.
        return null;
    }

    @Override
    public String getUserAgent() {
        return "Classic/4.0 CustomUserAgent";
    }
}
