/*
 * Checks three things read through the test application's config: the sections menu that
 * LatMenuFactory builds, the alert settings that AlertsManager keeps across re-initialization, and
 * the names a SiteServiceConfig gives its top sections. Each test builds its object directly and
 * compares it with literal expected values, taking Rx results synchronously with
 * toBlocking().first().
 */
package com.selrator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.dorbeza.content.LatMenuFactory;
import com.evrerel.flagship.features.notification.AlertsSettings.AlertTopicInfo;
import com.evrerel.view.menu.HeaderItem;
import com.evrerel.view.menu.MenuItem;
import com.evrerel.view.menu.RegularItem;
import com.selrator.config.Section;
import com.selrator.config.SiteServiceConfig;
import com.selrator.notifications.AlertsManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * What the app reads through its IMainApp: the sections menu from the menu config, the site's
 * sections with their names for the bar and for navigation, and the alert settings with the
 * config's push topics.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = TestMainApp.class)
public class HubTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void sectionsMenuFromTheMenuConfig() {
        // toBlocking().first() waits on the test thread for the Observable's first emission, so no
        // looper pumping is needed here.
        List<MenuItem> menu = new LatMenuFactory(app).getMenuSections(0).toBlocking().first();

        // List equality checks order and each HeaderItem's fields, children included. Only
        // Business has a child, and the last two entries use a deep link and a URL as their ids
        // instead of a section path.
        assertEquals(Arrays.asList(
                new HeaderItem("news", "News", 0, Collections.<MenuItem>emptyList()),
                new HeaderItem("business", "Business", 0, Collections.<MenuItem>singletonList(new RegularItem("business/technology", "Technology"))),
                new HeaderItem("sports", "Sports", 0, Collections.<MenuItem>emptyList()),
                new HeaderItem("dorbeza://Jonathan-gold", "Restaurant Guide", 0, Collections.<MenuItem>emptyList()),
                new HeaderItem("http://localhost:8089/weather/radar", "Weather Radar", 0, Collections.<MenuItem>emptyList())), menu);
    }

    @Test
    public void alertSettingsOutliveTheManager() {
        AlertsManager.init(app);
        AlertsManager alerts = AlertsManager.getInstance();
        assertFalse(alerts.isAlertsEnabled());
        alerts.setAlertsEnabled(true);
        alerts.enableAlertsTopic("business", true);
        alerts.enableAlertsTopic("sports", true);
        alerts.enableAlertsTopic("sports", false);

        // Calling init again makes the manager read what the first instance stored. Sports,
        // switched on and then off, ends false, and Breaking News, never touched, stays false.
        AlertsManager.init(app);
        alerts = AlertsManager.getInstance();
        assertTrue(alerts.isAlertsEnabled());
        List<String> topics = new ArrayList<>();
        for (AlertTopicInfo topic : alerts.getAlertsTopics().toBlocking().first()) {
            topics.add(topic.getTopic().getDisplayName() + "=" + topic.isEnabled());
        }
        assertEquals(Arrays.asList("Breaking News=false", "Business=true", "Sports=false"), topics);

        // Turning alerts off is stored too, so the next init reads false.
        alerts.setAlertsEnabled(false);
        AlertsManager.init(app);
        assertFalse(AlertsManager.getInstance().isAlertsEnabled());
    }

    @Test
    public void siteSectionsGiveTheirNamesAndTheirNavigationNames() {
        // The section's name and its navigation name differ, which shows that getTopSections uses
        // the name and getTopNavSections the navigation name.
        SiteServiceConfig site = new SiteServiceConfig(1, "root", Collections.singletonList(
                new Section("news", "news", "News", "Top News", Section.Type.PAGE_BUILDER, Collections.<Section>emptyList(), true)));

        assertEquals(Collections.singletonList(new com.evrerel.flagship.features.sections.model.Section("news", "News")),
                site.getTopSections());
        assertEquals(Collections.singletonList(new com.evrerel.flagship.features.sections.model.Section("news", "Top News")),
                site.getTopNavSections());
    }
}
