/*
 * A Context implements this so SectionTrackerFactory.get can find its tracker.
 */
package com.evrerel.flagship.features.sections.tracking;

public interface SectionsTrackerProvider {
    SectionsTracker getSectionTracker();
}
