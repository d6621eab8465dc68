package com.evrerel.flagship.features.sections;

import com.evrerel.flagship.features.sections.model.PageBuilderAPIResponse;

/**
 * Events of the section fronts: the section shown, its ad key, paging and loaded pages.
 */
public interface OnSectionChangedListener {

    /**
     * A section became the one shown. tag is its fragment; section is its bundle name.
     */
    void onTitleChanged(Object tag, String theme, String section, String title, String adKey);

    void onAdKeyChanged(Object tag, String adKey);

    void onPageChanged(int page);

    /**
     * The pager settled on the given page.
     */
    void onPageScrollFinished(int page);

    void onPageResponseSuccess(String sectionName, String adKey, PageBuilderAPIResponse pageBuilderAPIResponse);

    void logExtras(String pageUri);
}
