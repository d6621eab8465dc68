package com.selrator.settings;

import rx.Observable;

/**
 * Implemented by the application: what the settings screens show of the offline sync.
 */
public interface UserPreferencesObserver {

    /**
     * Emits whether a sync is running, now and on each change.
     */
    Observable<Boolean> isSyncInProgress();

    /**
     * Schedules the background sync again after a setting it depends on has changed.
     */
    void updateAndScheduleBackgroundSync();
}
