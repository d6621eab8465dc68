package com.evrerel.android.commons.config;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.util.Log;

import com.google.gson.Gson;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.EnumMap;
import java.util.Map;

/**
 * Holds one config per ConfigType. Each type is registered with a ConfigModel: its Gson class, the
 * raw resource shipped with the app and the URL of its remote copy. The local copy stands until a
 * remote one has loaded; a failed remote load leaves the loaded config as it is.
 */
public class ConfigManager {

    private static final String TAG = "ConfigManager";
    private static final int TIMEOUT_MS = 10000;
    private static ConfigManager instance;

    private final Gson gson = new Gson();
    private final Map<Constants.ConfigType, ConfigModel> models = new EnumMap<>(Constants.ConfigType.class);
    private final Map<Constants.ConfigType, BaseConfig> configs = new EnumMap<>(Constants.ConfigType.class);

    public static synchronized ConfigManager instance() {
        if (instance == null) {
            instance = new ConfigManager();
        }
        return instance;
    }

    ConfigManager() {
    }

    public void addConfigModel(Constants.ConfigType type, ConfigModel model) {
        models.put(type, model);
    }

    public BaseConfig getConfigOfType(Constants.ConfigType type) {
        return configs.get(type);
    }

    /**
     * Reads the raw resource of the type, unless a config of that type is already loaded.
     */
    public void loadLocalConfig(Context context, Constants.ConfigType type) {
        ConfigModel model = models.get(type);
        if (model == null || configs.get(type) != null) {
            return;
        }
        try (Reader reader = new InputStreamReader(context.getResources().openRawResource(model.localResId), StandardCharsets.UTF_8)) {
            configs.put(type, gson.fromJson(reader, model.configClass));
        } catch (IOException e) {
            Log.w(TAG, "Local config not read: " + type, e);
        }
    }

    /**
     * Fetches the remote copy of the type and puts it in place of the loaded config. With async,
     * the fetch runs in the background and the config is put in place on the main thread.
     */
    public void loadRemoteConfig(Context context, final Constants.ConfigType type, boolean async) {
        final ConfigModel model = models.get(type);
        if (model == null || model.remoteUrl == null) {
            return;
        }
        final Context appContext = context.getApplicationContext();
        if (!async) {
            onRemoteConfig(appContext, type, fetch(model));
            return;
        }
        new AsyncTask<Void, Void, BaseConfig>() {
            @Override
            protected BaseConfig doInBackground(Void... params) {
                return fetch(model);
            }

            @Override
            protected void onPostExecute(BaseConfig config) {
                onRemoteConfig(appContext, type, config);
            }
        }.execute();
    }

    private void onRemoteConfig(Context context, Constants.ConfigType type, BaseConfig config) {
        if (config == null) {
            return;
        }
        configs.put(type, config);
        if (type == Constants.ConfigType.SECTIONS_BAR_CONFIG) {
            context.sendBroadcast(new Intent(Constants.INTENT_SECTIONS_UPDATED).setPackage(context.getPackageName()));
        }
    }

    private BaseConfig fetch(ConfigModel model) {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(model.remoteUrl).openConnection();
            connection.setConnectTimeout(TIMEOUT_MS);
            connection.setReadTimeout(TIMEOUT_MS);
            try (Reader reader = new InputStreamReader(connection.getInputStream(), StandardCharsets.UTF_8)) {
                return gson.fromJson(reader, model.configClass);
            } finally {
                connection.disconnect();
            }
        } catch (IOException | RuntimeException e) {
            Log.w(TAG, "Remote config not loaded: " + model.remoteUrl, e);
            return null;
        }
    }

    /**
     * One config: the Gson class it is read into, its raw resource and the URL of its remote copy.
     */
    public static class ConfigModel {
        final Class<? extends BaseConfig> configClass;
        final int localResId;
        final String remoteUrl;

        public ConfigModel(Class<? extends BaseConfig> configClass, int localResId, String remoteUrl) {
            this.configClass = configClass;
            this.localResId = localResId;
            this.remoteUrl = remoteUrl;
        }
    }
}
