/*
 * Decides, per section, how much an offline-reading sync may fetch, adding rules on top of the
 * preferences read by the parent class. canSyncSection treats the app as in the background when
 * the stored live-activity count is zero. In that case a section gets a full sync only if offline
 * reading is on, the section is enabled and the Wi-Fi rule allows the current network. In the
 * foreground, offline reading switched on falls through to those same background rules, while an
 * enabled section without offline reading still gets text only.
 */
package com.selrator.sync;

import android.content.Context;

import com.selrator.content.ContentManagerEnvironment;

public class OfflineModeSyncSettings extends SyncSettings {
    public static final boolean D = false;

    private static final String TAG = "OfflineModeSyncSettings";

    public OfflineModeSyncSettings(String prefFile) {
        super(prefFile);
    }


    @Override
    public SyncSectionParams canSyncSection(String section, Context context, ContentManagerEnvironment env) {
        // Any positive stored count means foreground; the value is whatever setLiveActivityCount
        // last wrote, 0 if never written.
        boolean background = getLiveActivityCount(context) == 0;
        return background ? syncInBackground(context, section, env) : syncInForeground(context, section, env);
    }

    private SyncSectionParams syncInForeground(Context context, String section, ContentManagerEnvironment env) {
        // With offline reading on, being in front grants nothing extra. For example, offline on
        // with the section off still yields nothing.
        if (isOfflineReadingEnabled(context)) {
            return syncInBackground(context, section, env);
        } else if (isSectionEnabled(context, section)) {
            return SyncSectionParams.sectionTextOnly();
        } else {
            return SyncSectionParams.nothing();
        }
    }

    private SyncSectionParams syncInBackground(Context context, String section, ContentManagerEnvironment env) {
        if (isOfflineReadingEnabled(context)
                && isSectionEnabled(context, section)
                && canRunAccordingToSettings(env, context)) {
            return SyncSectionParams.full(isPrefetchImagesAllowed(context));
        }

        return SyncSectionParams.nothing();
    }

    private boolean canRunAccordingToSettings(ContentManagerEnvironment env, Context context) {
        // The Wi-Fi-only preference defaults to true, so with nothing saved a mobile connection
        // blocks the sync.
        return env.isOnWiFi() || !isDownloadOnlyOnWifiEnabled(context);
    }
}
