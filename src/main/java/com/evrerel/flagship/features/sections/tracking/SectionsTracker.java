/*
 * Callbacks for section-front analytics: page selection and swipes, the start of scrolling, each
 * section's load start, error and success, page download and load completion, the pager being
 * shown, and live-image toggles. Instances come from SectionTrackerFactory.get.
 */
package com.evrerel.flagship.features.sections.tracking;

import android.content.Context;

import com.evrerel.flagship.features.sections.model.Tracking;

/**
 * Analytics of the section fronts.
 */
public interface SectionsTracker {

    void trackPageSelected(Context context, int position, String sectionName, Tracking tracking);

    void trackSectionSwipe(Context context, String sectionName, Tracking tracking);

    void trackSectionStartedScrolling();

    void onSectionLoadStart(Context context, String sectionId);

    void onSectionLoadError(Context context, String sectionId, Throwable th);

    void onSectionLoadSuccess(Context context, String sectionId);

    void trackPageDownloaded(Context context, String sectionId, Tracking tracking);

    void trackSectionLoadComplete(String sectionId);

    void onPagerShown(Context context);

    void trackLiveImageToggle(String toggleState);
}
