/*
 * Builds and posts the notification for a received alert. show asks the app's
 * NotificationBuilderProvider for the story behind the alert's URL and passes the first result, or
 * the alert itself on error, to notify. notify creates the channel on Android O and later and
 * posts a notification whose title and text come from that story. Both the tap and the read button
 * send one broadcast to the provider's read receiver, and the save button sends one to its save
 * receiver; action puts the alert's id, story URL and type into each as extras.
 */
package com.selrator.notifications;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import com.selrator.IMainApp;
import com.selrator.maincontroller.R;
import com.evrerel.flagship.content.notifications.NotificationData;
import com.evrerel.flagship.content.notifications.NotificationModel;
import com.evrerel.flagship.features.notification.NotificationBuilderProvider;

/**
 * Shows a received alert as a notification built from what the app's NotificationBuilderProvider
 * gives: the story's headline and summary, the icons, and the read and save actions. Their
 * receivers get the notification's id, story URL and type; a tap reads the story.
 */
public final class NotificationService {

    /**
     * Extras read by ReadArticleReceiver and SaveArticleReceiver; the id lets them cancel the
     * notification posted under it.
     */
    static final String EXTRA_NOTIFICATION_ID = "notification_id";
    static final String EXTRA_STORY_URL = "story_url";
    static final String EXTRA_TYPE = "type";
    /**
     * One channel serves every alert, and each builder is given this id.
     */
    private static final String CHANNEL_ID = "alerts";

    private NotificationService() {
    }

    /**
     * The context is not used; the bundled status icon is always returned.
     */
    public static int getSmallIcon(Context context) {
        return R.drawable.ic_stat_alert;
    }

    /**
     * The app's launcher icon, taken from its application info.
     */
    public static int getLargeIcon(Context context) {
        return context.getApplicationInfo().icon;
    }

    /**
     * The story's headline and summary replace the alert's text once the story loads; without the
     * story the alert's own text shows.
     */
    public static void show(final Context context, final NotificationModel notification) {
        final NotificationBuilderProvider provider = ((IMainApp) context.getApplicationContext())
                .getMainAppController().getNotificationBuilderProvider();
        final NotificationData alert = notification.getNotificationData();
        // take(1) uses only the first story emitted, so a source that keeps emitting still posts a
        // single notification; on error the alert's own data is used in place of the story.
        provider.getArticleDataHolder(alert.getStoryUrl())
                .take(1)
                .onErrorReturn(e -> alert)
                .subscribe(story -> notify(context, provider, alert, story));
    }

    private static void notify(Context context, NotificationBuilderProvider provider, NotificationData alert,
                               NotificationData story) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Notification channels exist only from Android O; creating a channel that already exists
        // with this id does not add a second one.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
                    context.getString(R.string.alerts_channel_name), NotificationManager.IMPORTANCE_DEFAULT));
        }
        // One PendingIntent serves both the tap and the read button.
        PendingIntent read = action(context, provider.getReadArticleReceiver(), alert);
        // Posted under the alert's id, so a later alert with the same id replaces this one;
        // setAutoCancel removes it when tapped.
        manager.notify(alert.getId(), new NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(provider.getPushIcon())
                .setLargeIcon(BitmapFactory.decodeResource(context.getResources(), provider.getLargePushIcon()))
                .setContentTitle(story.getHeadline())
                .setContentText(story.getKicker())
                .setAutoCancel(true)
                .setContentIntent(read)
                .addAction(provider.getReadActionButtonResId(), context.getString(R.string.alert_action_read), read)
                .addAction(provider.getSaveActionButtonResId(), context.getString(R.string.alert_action_save),
                        action(context, provider.getSaveArticleReceiver(), alert))
                .build());
    }

    private static PendingIntent action(Context context, Class<?> receiver, NotificationData alert) {
        Intent intent = new Intent(context, receiver)
                .putExtra(EXTRA_NOTIFICATION_ID, alert.getId())
                .putExtra(EXTRA_STORY_URL, alert.getStoryUrl())
                .putExtra(EXTRA_TYPE, alert.getType());
        // The alert's id is the request code, so the intents of different alerts stay apart, while
        // the read and save intents differ by receiver class. FLAG_UPDATE_CURRENT replaces the
        // extras of a matching intent, and FLAG_IMMUTABLE keeps the sender from changing them.
        return PendingIntent.getBroadcast(context, alert.getId(), intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }
}
