package com.evrerel.plugins;

import com.evrerel.flagship.features.sections.model.LinkType;
import com.evrerel.flagship.features.sections.model.PageBuilderAPIResponse;
import com.evrerel.view.AppBarLayoutWithTabs;
import com.google.android.material.tabs.TabLayout;
import com.selrator.NavigationPanelView;
import com.selrator.config.Section;

import java.util.ArrayList;
import java.util.Collection;

/**
 * A part of the main activity, told of its navigation. Each method does nothing unless a plugin overrides it.
 */
public class MainActivityPlugin extends ActivityPlugin {

    public void onBottomBarTabSelected(NavigationPanelView.Tab tab) {
    }

    public void onTopBarTabSelected(TabLayout.Tab tab) {
    }

    /**
     * Whether this plugin holds alert topics, so the alerts screen offers topics.
     */
    public boolean hasAlertTopics() {
        return false;
    }

    public void openArticle(String url, LinkType type, String sourceUrl, LinkType sourceType,
                            PageBuilderAPIResponse response, String blogName, String meteringCode) {
    }

    public void openWeb(String url) {
    }

    public void openArticles(String blogName, ArrayList<String> articleUrls, int position) {
    }

    public void updateSubsections(Collection<String> sections, AppBarLayoutWithTabs appBar) {
    }

    public void setInitialTab(AppBarLayoutWithTabs appBar) {
    }

    public void openSection(String section, String title) {
    }

    public void openCustomSection(Section section) {
    }

    /**
     * Whether this plugin shows the notification settings on top of the main screen.
     */
    public boolean isNotificationSettingsOnTop() {
        return false;
    }

    public void openNotification(String url, String type, String title) {
    }
}
