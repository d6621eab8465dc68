package com.selrator;

import com.evrerel.flagship.features.sections.BaseSectionFragment;
import com.evrerel.flagship.features.sections.SectionActivity;
import com.evrerel.flagship.features.sections.SectionFragmentFactory;
import com.evrerel.flagship.features.sections.SingleSectionFrontFragment;
import com.evrerel.flagship.features.sections.model.Section;

/**
 * The main screen's pages: a page-builder front for each section, hosted by the given activity.
 */
public class DefaultSectionFragmentFactory implements SectionFragmentFactory {

    public DefaultSectionFragmentFactory(SectionActivity host) {
    }

    @Override
    public BaseSectionFragment createSectionFragment(Section section) {
        return SingleSectionFrontFragment.create(section.getBundleName(), section.getName());
    }
}
