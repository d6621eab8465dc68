/*
 * Runs the alerts screens in AlertsHost, an activity that serves the AlertsManager singleton,
 * makes a new NightModeManager on each call and records what it is asked to open. One test turns
 * alerts on and off through the alerts dialog, switches a topic on and reads the OneSignal tags.
 * The other stores a received notification, shows it in NotificationsFragment and opens it.
 * initAlerts runs AlertsManager.init before each test, and clickInAlertsDialog shows the dialog,
 * presses one button and idles the main looper around it.
 */
package com.selrator.notifications;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.View;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.evrerel.flagship.content.notifications.NotificationModel;
import com.evrerel.flagship.features.nightmode.NightModeManager;
import com.evrerel.flagship.features.nightmode.NightModeProvider;
import com.evrerel.flagship.features.notification.AlertManagerProvider;
import com.evrerel.flagship.features.notification.AlertsActivity;
import com.evrerel.flagship.features.notification.AlertsSettings;
import com.evrerel.flagship.features.notification.AlertsSettings.AlertTopicInfo;
import com.evrerel.flagship.features.notification.NotificationsFragment;
import com.ixtania.onesignal.OneSignalNotificationService;
import com.lorvalor.android.volley.toolbox.AnimatedImageLoader;
import com.lorvalor.android.volley.toolbox.ImageLoaderProvider;
import com.onesignal.OSNotificationPayload;
import com.onesignal.OneSignal;
import com.selrator.TestMainApp;
import com.selrator.maincontroller.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import rx.Observable;

/**
 * Alerts turned on and off from the alerts dialog and a topic switched on reach the push service;
 * a received alert shows in the notifications list, unread until it is opened from there.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = TestMainApp.class)
public class AlertsTest {

    /**
     * The alerts screens' host, noting what it is asked to open.
     */
    public static class AlertsHost extends FragmentActivity
            implements AlertsActivity, AlertManagerProvider, ImageLoaderProvider, NightModeProvider {
        /**
         * Only openAlertsSettings, openAlertsTopics and openNotification add entries;
         * openAlertsList is not recorded.
         */
        final List<String> opened = new ArrayList<>();

        @Override
        public Fragment openAlertsList() {
            return null;
        }

        @Override
        public Fragment openAlertsSettings() {
            opened.add("settings");
            return null;
        }

        @Override
        public Fragment openAlertsTopics(boolean addTopics) {
            opened.add("topics " + addTopics);
            return null;
        }

        @Override
        public void openNotification(String url, String type, String title) {
            opened.add(url + " " + type + " " + title);
        }

        @Override
        public AlertsSettings getAlertsSettings() {
            // Both getters return AlertsManager.getInstance, so the screens and the test code
            // share one manager.
            return AlertsManager.getInstance();
        }

        @Override
        public Observable<AlertsManager> getAlertManager() {
            return Observable.just(AlertsManager.getInstance());
        }

        @Override
        public AnimatedImageLoader getImageLoader() {
            return null;
        }

        @Override
        public NightModeManager getNightModeManager() {
            return new NightModeManager(this);
        }
    }

    /**
     * Each getTags callback adds its JSONObject here.
     */
    private final List<JSONObject> tags = new ArrayList<>();

    @Before
    public void initAlerts() {
        AlertsManager.init(RuntimeEnvironment.getApplication());
    }

    @Test
    public void alertsAndATopicReachThePushService() {
        AlertsHost host = Robolectric.buildActivity(AlertsHost.class).setup().get();
        AlertsManager alerts = AlertsManager.getInstance();
        clickInAlertsDialog(host, R.id.enableAlerts);
        assertTrue(alerts.isAlertsEnabled());

        // AlertTopicsFragment's steps: the player id, the topics, then a switch turned on
        alerts.setPlayerId(OneSignal.getPermissionSubscriptionState().getSubscriptionStatus().getUserId());
        // Index 2 is the third topic; the tag check below expects its key to be sports.
        AlertTopicInfo sports = alerts.getAlertsTopics().toBlocking().first().get(2);
        alerts.enableAlertsTopic(sports.getTopic().getTopicKey(), true);
        alerts.setAlertsEnabled(true);

        assertTrue(alerts.getAlertsTopics().toBlocking().first().get(2).isEnabled());
        OneSignal.getTags(tags::add);
        // The topic switched on reaches the push service as a tag with the value 1.
        assertEquals("1", tags.get(0).optString("sports"));

        clickInAlertsDialog(host, R.id.disableAlerts);
        assertFalse(alerts.isAlertsEnabled());
        // Across the two dialog clicks, the host was asked to open the topics screen twice, first
        // with true and then with false, and never the settings screen.
        assertEquals("[topics true, topics false]", host.opened.toString());
    }

    @Test
    public void receivedAlertIsListedUnreadUntilOpened() throws JSONException {
        OSNotificationPayload payload = new OSNotificationPayload();
        payload.notificationID = "5d1c";
        payload.title = "Breaking News";
        payload.body = "City council passes next year's budget";
        payload.additionalData = new JSONObject().put("url", "http://localhost:8089/news/city-council-passes-budget")
                .put("type", "article").put("id", "a-1001");
        // The alert is stored before the activity and fragment exist, so the list shows it on its
        // first load.
        OneSignalNotificationService.getInstance().getAlertsStorage().addNotification(payload);

        ActivityController<AlertsHost> controller = Robolectric.buildActivity(AlertsHost.class).setup();
        AlertsHost host = controller.get();
        NotificationsFragment fragment = new NotificationsFragment();
        fragment.showHeader(false);
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        shadowOf(Looper.getMainLooper()).idle();

        RecyclerView list = (RecyclerView) fragment.requireView();
        // The adapter reports two items for the one stored alert. The first row carries the
        // alert's body and the unread background colour.
        assertEquals(2, list.getAdapter().getItemCount());
        View row = list.getChildAt(0);
        ArrayList<View> headline = new ArrayList<>();
        row.findViewsWithText(headline, payload.body, View.FIND_VIEWS_WITH_TEXT);
        assertEquals(1, headline.size());
        assertEquals(host.getColor(R.color.notification_background), ((ColorDrawable) row.getBackground()).getColor());

        // The click passes the payload's url, type and title to openNotification and marks the
        // stored notification as read.
        row.performClick();
        assertEquals("[http://localhost:8089/news/city-council-passes-budget article Breaking News]", host.opened.toString());
        NotificationModel stored = AlertsManager.getInstance().getNotifications().toBlocking().first().get(0);
        assertTrue(stored.getNotificationData().isRead());

        // Pause and resume rebind the list, so the same first row now has the read background.
        controller.pause().resume();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(host.getColor(R.color.notification_read_background),
                ((ColorDrawable) list.getChildAt(0).getBackground()).getColor());
    }

    /**
     * The first idle lets the dialog fragment be added so it can be found by its tag; the second
     * lets the click's effects settle before the caller checks them.
     */
    private static void clickInAlertsDialog(FragmentActivity host, int button) {
        AlertSettingsFragment.show(host, AlertSettingsFragment.SCREEN_RECURRING);
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment dialog = (DialogFragment) host.getSupportFragmentManager().findFragmentByTag("alerts-app-dialog");
        dialog.requireView().findViewById(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }
}
