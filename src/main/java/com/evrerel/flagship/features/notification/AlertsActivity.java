package com.evrerel.flagship.features.notification;

import androidx.fragment.app.Fragment;

/**
 * The screen that hosts the alerts: the notifications list, the alert settings and the
 * notifications it opens.
 */
public interface AlertsActivity {

    /**
     * @return the fragment shown, or null when the list is already shown
     */
    Fragment openAlertsList();

    /**
     * @return the fragment shown, or null when the settings are already shown
     */
    Fragment openAlertsSettings();

    Fragment openAlertsTopics(boolean addTopics);

    /**
     * Opens what a notification links to: a web page for the "WEB" type, else the article.
     */
    void openNotification(String url, String type, String title);

    AlertsSettings getAlertsSettings();
}
