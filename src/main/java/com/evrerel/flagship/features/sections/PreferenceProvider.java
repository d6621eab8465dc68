package com.evrerel.flagship.features.sections;

/**
 * Host preferences for the section fronts.
 */
public interface PreferenceProvider {
    /**
     * Whether a section front may keep its page in the saved state bundle (pages can be large).
     */
    boolean canSaveSectionsPageResponseInBundle();
}
