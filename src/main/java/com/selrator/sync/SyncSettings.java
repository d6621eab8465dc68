/*
 * Reads and writes sync state and user sync choices, behind one process-wide instance that
 * setDefaultInstance must install before getDefaultInstance is called. Runtime state (live
 * activity count, background period, last download time) lives in a private preferences file named
 * at construction. User choices (offline reading, Wi-Fi only, image prefetch, per-section flags)
 * live in the default shared preferences. getSyncCycle combines both to pick an interval.
 * canSyncSection is the hook subclasses override to grant per-section sync, and here it grants
 * nothing.
 */
package com.selrator.sync;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.selrator.content.ContentManagerEnvironment;
import com.evrerel.android.commons.util.ReachabilityUtil;

public class SyncSettings {
    public static final String PREF_LAST_DOWNLOADED_TIME = "LAST_DOWNLOADED_TIME";
    public static final String PREF_ACTIVITY_COUNT = "LIVE_ACTIVITY_COUNT";
    public static final String PREF_SYNC_PERIOD = "SYNC_PERIOD";

    /**
     * These keys are read from the default shared preferences, not from the private file, so any
     * code using the default preferences sees the same values.
     */
    public static final String PREF_PREFETCH_IMAGES = "prefDownloadImages";
    public static final String PREF_OFFLINE_CACHE_SECTIONS = "prefCatOfflineSections";
    public static final String PREF_OFFLINE_DOWNLOAD_ON_WIFI = "prefDownloadOnWifi";
    public static final String PREF_ENABLE_OFFLINE_READING = "prefOfflineReading";

    /**
     * Stored in the default preferences and false until setDefaultsConfigured(context, true) is
     * called.
     */
    private static final String PREF_DEFAULTS_SYNC_CONFIGURED = "prefDefaultsSyncConfigured";

    /**
     * A plain static field: each setDefaultInstance call replaces the instance for every later
     * caller.
     */
    private static SyncSettings instance;

    public static SyncSettings getDefaultInstance() {
        if (instance == null) {
            // Failing here, instead of returning null, makes a missing setup call show up at the
            // first use.
            throw new IllegalStateException("You must set the default instance first");
        }
        return instance;
    }

    public static void setDefaultInstance(SyncSettings instance) {
        SyncSettings.instance = instance;
    }

    private final String prefFileName;

    public SyncSettings(String prefFileName) {
        this.prefFileName = prefFileName;
    }

    public int getLiveActivityCount(Context context) {
        // Returns 0 when nothing was stored, which getSyncCycle and OfflineModeSyncSettings read
        // as background.
        return context.getSharedPreferences(prefFileName, Context.MODE_PRIVATE).getInt(PREF_ACTIVITY_COUNT, 0);
    }

    public void setLiveActivityCount(Context context, int value) {
        SharedPreferences.Editor editor = context.getSharedPreferences(prefFileName, Context.MODE_PRIVATE).edit();
        editor.putInt(PREF_ACTIVITY_COUNT, value);
        // apply updates the in-memory value at once and writes to disk later, so a get that
        // follows in the same process already sees the new count.
        editor.apply();
    }

    public long getBackgroundSyncPeriod(Context context) {
        // The value is in milliseconds. -1 means no period was stored, so callers use their
        // default. 0 means background sync is off.
        return context.getSharedPreferences(prefFileName, Context.MODE_PRIVATE).getLong(PREF_SYNC_PERIOD, -1);
    }

    public void putBackgroundSyncPeriod(Context context, int intervalSeconds) {
        context.getSharedPreferences(prefFileName, Context.MODE_PRIVATE)
                .edit()
                .putLong(PREF_SYNC_PERIOD, intervalSeconds >= 0 ? 1000L * intervalSeconds : -1)
                .apply();
    }

    /**
     * Returns the interval in milliseconds, or 0 for no sync. In the foreground both early returns
     * are skipped and defaultForegroundMillis is returned.
     */
    public long getSyncCycle(Context context, long defaultForegroundMillis, long defaultBackgroundMillis,
                             boolean isDownloadOnlyOnWifiEnabled, boolean isPrefetchImagesAllowed) {
        int liveActivities = getLiveActivityCount(context);

        final boolean isInForeground = liveActivities > 0;

        final long backgroundSyncPeriodSettings = getBackgroundSyncPeriod(context);

        if (!isInForeground && backgroundSyncPeriodSettings == 0) {
            return 0;
        }

        // This is true only when Wi-Fi-only and image prefetch are both set.
        boolean prefImagesAllowed = isDownloadOnlyOnWifiEnabled && isPrefetchImagesAllowed;

        // Trace in the background: Wi-Fi-only off gives 0; Wi-Fi-only on and on Wi-Fi continues;
        // Wi-Fi-only on and off Wi-Fi gives 0 unless image prefetch is allowed.
        if (!isInForeground && (!isDownloadOnlyOnWifiEnabled || !ReachabilityUtil.isOnWiFi(context)) && !prefImagesAllowed) {
            return 0;
        }


        // A background result uses the stored period when set, for example 900000, and the
        // caller's default when the stored period is -1.
        return liveActivities > 0 ? defaultForegroundMillis
                : (backgroundSyncPeriodSettings != -1 ? backgroundSyncPeriodSettings : defaultBackgroundMillis);
    }

    public boolean isOfflineReadingEnabled(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(PREF_ENABLE_OFFLINE_READING, false);
    }

    public boolean isDownloadOnlyOnWifiEnabled(Context context) {
        // This defaults to true: with no saved choice, downloads are limited to Wi-Fi.
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(PREF_OFFLINE_DOWNLOAD_ON_WIFI, true);
    }

    public boolean isSectionEnabled(Context context, String section) {
        // The section name itself is the preference key, and a section never written counts as
        // disabled.
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(section, false);
    }

    public void setSectionEnabled(Context context, String section, boolean enabled) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean(section, enabled).apply();
    }

    public Long getLastDownloadedTime(Context context) {
        // Returns -1 when no download time was ever stored.
        return context.getSharedPreferences(prefFileName, Context.MODE_PRIVATE).getLong(PREF_LAST_DOWNLOADED_TIME, -1L);
    }

    public void updateLastDownloadedTime(Context context, Long time) {
        // time must not be null, because unboxing it for putLong throws NullPointerException.
        context.getSharedPreferences(prefFileName, Context.MODE_PRIVATE).edit().putLong(PREF_LAST_DOWNLOADED_TIME, time).apply();
    }

    public SyncSectionParams canSyncSection(String section, Context context, ContentManagerEnvironment env) {
        return SyncSectionParams.nothing();
    }

    public boolean isDefaultsConfigured(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(PREF_DEFAULTS_SYNC_CONFIGURED, false);
    }

    public void setDefaultsConfigured(Context context, boolean configured) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean(PREF_DEFAULTS_SYNC_CONFIGURED, configured).apply();
    }

    public boolean isPrefetchImagesAllowed(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(PREF_PREFETCH_IMAGES, false);
    }
	
    /**
     * Immutable result of canSyncSection. The factories give the three combinations in use:
     * nothing, text only, and full with image prefetch optional.
     */
    public static class SyncSectionParams {
        public final boolean canSyncSection;
        public final boolean canPrefetchImages;
        public final boolean canPrefetchArticles;

        public SyncSectionParams(boolean canSyncSection, boolean canPrefetchImages, boolean canPrefetchArticles) {
            this.canSyncSection = canSyncSection;
            this.canPrefetchImages = canPrefetchImages;
            this.canPrefetchArticles = canPrefetchArticles;
        }

        public static SyncSectionParams nothing() {
            return new SyncSectionParams(false, false, false);
        }

        public static SyncSectionParams full(boolean canPrefetchImages) {
            return new SyncSectionParams(true, canPrefetchImages, true);
        }

        public static SyncSectionParams sectionTextOnly() {
            return new SyncSectionParams(true, false, false);
        }
    }
}
