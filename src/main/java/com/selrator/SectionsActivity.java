package com.selrator;

import com.selrator.config.Section;

/**
 * The activity that opens what the sections menu picks.
 */
public interface SectionsActivity {

    void openSection(String sectionPath, String title);

    /**
     * Opens a section that isn't a page-builder front (a web or custom section).
     */
    void openCustomSection(Section section);
}
