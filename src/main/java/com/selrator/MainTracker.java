/*
 * Declares the analytics hooks of the main screens: section and web section views, the menu,
 * saved, search and alerts pages, external links, and gallery loads and photo changes, with
 * section-level tracking reached through the returned SectionsTracker.
 */
package com.selrator;

import android.content.Context;

import com.evrerel.flagship.features.articles.models.ArticleModel;
import com.evrerel.flagship.features.sections.tracking.SectionsTracker;

/**
 * Analytics of the main screens.
 */
public interface MainTracker {

    void trackSectionShown(Context context, String sectionName, String title, String adKey);

    void trackExternalLink(String url);

    void galleryLoad(ArticleModel article);

    void photoChange(int index, ArticleModel article);

    SectionsTracker getSectionTracker();

    void trackWebSection(String sectionTitle, String sectionUrl);

    void trackMenuPageView();

    void trackSavedPageView();

    void trackSearchResultsView();

    void trackAlertSettingsPageView();

    void trackAlertsPageView();
}
