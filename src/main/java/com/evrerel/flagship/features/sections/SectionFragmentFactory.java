package com.evrerel.flagship.features.sections;

import com.evrerel.flagship.features.sections.model.Section;

/**
 * Makes the page fragment of a section for the section fronts pager.
 */
public interface SectionFragmentFactory {
    BaseSectionFragment createSectionFragment(Section section);
}
