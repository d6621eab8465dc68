package com.selrator;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import com.evrerel.flagship.features.posttv.VideoManager;
import com.evrerel.flagship.features.sections.SectionApplication;
import com.selrator.notifications.AlertsManager;
import com.selrator.sync.SyncSettings;

/**
 * The application base: it sets up the alerts before the subclass's onCreate uses them, owns the one video
 * manager, and follows the app going to the foreground and the background through its activities.
 */
public abstract class BaseApplication extends Application implements IMainApp, SectionApplication {

    private VideoManager videoManager;

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // The subclass's onCreate reaches the alerts manager before it calls super.onCreate().
        AlertsManager.init(this);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        registerActivityLifecycleCallbacks(createAppStateListener());
    }

    public abstract BaseAppStateListener createAppStateListener();

    @Override
    public VideoManager getVideoManager() {
        if (videoManager == null) {
            videoManager = new VideoManager(this);
        }
        return videoManager;
    }

    /**
     * No consent service can be had, so the reader's consent is not required and ad targeting stays on.
     */
    public boolean isTargetingDisabled() {
        return false;
    }

    /**
     * Counts the started activities in the sync settings: the app resumes when the first one starts and pauses
     * when the last one stops.
     */
    public static class BaseAppStateListener implements ActivityLifecycleCallbacks {

        private final SyncSettings syncSettings;
        private final Context context;

        public BaseAppStateListener(SyncSettings syncSettings, Context context) {
            this.syncSettings = syncSettings;
            this.context = context;
            syncSettings.setLiveActivityCount(context, 0);
        }

        protected void onApplicationResume(Activity activity) {
        }

        protected void onApplicationPause(Activity activity) {
        }

        @Override
        public void onActivityStarted(Activity activity) {
            int count = syncSettings.getLiveActivityCount(context) + 1;
            syncSettings.setLiveActivityCount(context, count);
            if (count == 1) {
                onApplicationResume(activity);
            }
        }

        @Override
        public void onActivityStopped(Activity activity) {
            int count = Math.max(0, syncSettings.getLiveActivityCount(context) - 1);
            syncSettings.setLiveActivityCount(context, count);
            if (count == 0) {
                onApplicationPause(activity);
            }
        }

        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        }

        @Override
        public void onActivityResumed(Activity activity) {
        }

        @Override
        public void onActivityPaused(Activity activity) {
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
        }
    }
}
