/*
 * Handles an alert's read broadcast: it cancels the notification under the id in the extras, then
 * starts the provider's main activity, passing on the story URL and type with the
 * from-notification flag.
 */
package com.selrator.notifications;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import androidx.core.app.NotificationManagerCompat;

import com.selrator.BaseMainActivity;
import com.selrator.IMainApp;

/**
 * An alert's read action, and its tap: closes the notification and has the main activity open
 * the story.
 */
public class ReadArticleReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // The id falls back to 0 when the extra is missing.
        NotificationManagerCompat.from(context).cancel(intent.getIntExtra(NotificationService.EXTRA_NOTIFICATION_ID, 0));
        Class<?> mainActivity = ((IMainApp) context.getApplicationContext()).getMainAppController()
                .getNotificationBuilderProvider().getMainActivity();
        // NEW_TASK is needed to start an activity from a receiver's context; SINGLE_TOP delivers
        // the intent to the activity already on top instead of stacking another.
        context.startActivity(new Intent(context, mainActivity)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP)
                .putExtra(BaseMainActivity.INTENT_EXTRA_FROM_NOTIFICATION, true)
                .putExtra(BaseMainActivity.INTENT_EXTRA_NOTIFICATION_URL, intent.getStringExtra(NotificationService.EXTRA_STORY_URL))
                .putExtra(BaseMainActivity.INTENT_EXTRA_NOTIFICATION_TYPE, intent.getStringExtra(NotificationService.EXTRA_TYPE)));
    }
}
