package com.evrerel.flagship.features.sections.tracking;

/**
 * Told when the user swipes to another section front.
 */
public interface SectionsScrollOnTrackEventListener {
    void trackSectionEvent(String sectionTitle, String sectionPath, String sectionFront);
}
