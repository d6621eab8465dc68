package com.selrator.content;

import android.content.Context;

import com.evrerel.android.commons.util.ReachabilityUtil;
import com.selrator.sync.SyncSettings;

/**
 * The environment as the reader's offline settings set it: downloads off Wi-Fi only when
 * "download on Wi-Fi only" is off.
 */
public class SettingsBasedContentManagerEnvironment implements ContentManagerEnvironment {

    private final Context context;
    private final SyncSettings syncSettings;

    public SettingsBasedContentManagerEnvironment(Context context, SyncSettings syncSettings) {
        this.context = context.getApplicationContext();
        this.syncSettings = syncSettings;
    }

    @Override
    public boolean isOnWiFi() {
        return ReachabilityUtil.isOnWiFi(context);
    }

    @Override
    public boolean canSyncOnCellular() {
        return !syncSettings.isDownloadOnlyOnWifiEnabled(context);
    }
}
