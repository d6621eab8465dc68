package com.dorbeza.settings;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.dorbeza.R;
import com.dorbeza.config.AppConfig;
import com.dorbeza.config.SettingsConfig;
import com.lorvalor.android.volley.Response;
import com.selrator.IMainApp;
import com.selrator.config.DefaultConfigManager;

/**
 * The reader's consent to the sale of their personal information (do not sell my info). The
 * consent service that would show its banner and tell the reader's region can't be had, so there
 * is no banner to set up, and the do-not-sell choice is offered only where the app config enables
 * consent (settings.oneTrustEnabled); it opens the config's do-not-sell page.
 */
public class OneTrustHelper {

    private static SettingsConfig settings(Context context) {
        return ((AppConfig) ((DefaultConfigManager) ((IMainApp) context.getApplicationContext()).getConfigManager()).getAppConfig()).getSettings();
    }

    /**
     * The consent banner on start: none without the consent service.
     */
    public void setupOnTrust(Activity activity) {
    }

    /**
     * The consent banner from the settings screen: none without the consent service.
     */
    public void setupFromSettings(Activity activity) {
    }

    /**
     * Whether the reader must be offered the do-not-sell choice: where the config enables consent.
     */
    public void determineIfInCA(Context context, Response.Listener<Boolean> listener) {
        SettingsConfig settings = settings(context);
        listener.onResponse(settings != null && settings.getOneTrustEnabled());
    }

    /**
     * Nothing listens for the consent service's changes, so there is nothing to unregister.
     */
    public void unregisterBroadCastReceiver(Activity activity) {
    }

    /**
     * Opens the do-not-sell page.
     */
    public void loadOneTrustScreen(Activity activity, boolean fromSettings) {
        SettingsConfig settings = settings(activity);
        String url = settings != null && !TextUtils.isEmpty(settings.getDoNotSellMyInfoURL())
                ? settings.getDoNotSellMyInfoURL() : activity.getString(R.string.pref_do_not_sell_my_info_url);
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        if (intent.resolveActivity(activity.getPackageManager()) != null) {
            activity.startActivity(intent);
        }
    }
}
