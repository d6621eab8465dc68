/*
 * Resolves a SectionsTracker for a Context by walking its ContextWrapper chain to the first
 * SectionsTrackerProvider. When no provider is found, the walk reaches a context that is not a
 * wrapper, or the provider returns null, the shared no-op tracker is returned, so get never
 * returns null and callers need no null checks.
 */
package com.evrerel.flagship.features.sections.tracking;

import android.content.Context;
import android.content.ContextWrapper;

import com.evrerel.flagship.features.sections.model.Tracking;

/**
 * Finds the tracker of the activity a context belongs to. A context without one (or no context,
 * as in callbacks that arrive after a fragment is detached) gets a tracker that records nothing.
 */
public final class SectionTrackerFactory {

    /**
     * One shared instance whose methods all do nothing; it holds no state, so every caller can get
     * the same object.
     */
    private static final SectionsTracker NO_TRACKER = new SectionsTracker() {
        @Override public void trackPageSelected(Context context, int position, String sectionName, Tracking tracking) { }
        @Override public void trackSectionSwipe(Context context, String sectionName, Tracking tracking) { }
        @Override public void trackSectionStartedScrolling() { }
        @Override public void onSectionLoadStart(Context context, String sectionId) { }
        @Override public void onSectionLoadError(Context context, String sectionId, Throwable th) { }
        @Override public void onSectionLoadSuccess(Context context, String sectionId) { }
        @Override public void trackPageDownloaded(Context context, String sectionId, Tracking tracking) { }
        @Override public void trackSectionLoadComplete(String sectionId) { }
        @Override public void onPagerShown(Context context) { }
        @Override public void trackLiveImageToggle(String toggleState) { }
    };

    private SectionTrackerFactory() {
    }

    public static SectionsTracker get(Context context) {
        // Example: for a ContextThemeWrapper around an activity that implements the provider, the
        // first pass fails instanceof, getBaseContext yields the activity, and the second pass
        // returns its tracker.
        while (context != null) {
            if (context instanceof SectionsTrackerProvider) {
                SectionsTracker tracker = ((SectionsTrackerProvider) context).getSectionTracker();
                // The first provider found wins even if it returns null; the walk does not go on
                // to outer contexts.
                return tracker != null ? tracker : NO_TRACKER;
            }
            // A context that is not a ContextWrapper has no base to unwrap, so null ends the loop.
            context = context instanceof ContextWrapper ? ((ContextWrapper) context).getBaseContext() : null;
        }
        return NO_TRACKER;
    }
}
