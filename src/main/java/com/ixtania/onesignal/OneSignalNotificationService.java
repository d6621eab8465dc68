package com.ixtania.onesignal;

import android.content.Context;

import com.onesignal.OSNotification;
import com.onesignal.OneSignal;
import com.selrator.notifications.NotificationService;

/**
 * The OneSignal push service: it keeps each notification OneSignal receives and shows it.
 */
public class OneSignalNotificationService implements OneSignal.NotificationReceivedHandler {

    private static OneSignalNotificationService instance;

    private final Context context;
    private final OneSignalAlertsStorage alertsStorage;

    private OneSignalNotificationService(Context context) {
        this.context = context;
        alertsStorage = new OneSignalAlertsStorage(context);
    }

    /**
     * Makes the instance for the application (the context given) and starts OneSignal with it.
     */
    public static synchronized void init(Context context) {
        instance = new OneSignalNotificationService(context);
        OneSignal.startInit(context).setNotificationReceivedHandler(instance).init();
    }

    /**
     * @throws IllegalStateException before init
     */
    public static synchronized OneSignalNotificationService getInstance() {
        if (instance == null) {
            throw new IllegalStateException("OneSignalNotificationService.init has not been called");
        }
        return instance;
    }

    public OneSignalAlertsStorage getAlertsStorage() {
        return alertsStorage;
    }

    @Override
    public void notificationReceived(OSNotification notification) {
        NotificationService.show(context, alertsStorage.addNotification(notification.payload));
    }
}
