/*
 * Handles an alert's save broadcast: it cancels the notification by its id and asks the article
 * manager to mark the story at the extra's URL as a favorite, logging any failure.
 */
package com.selrator.notifications;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import androidx.core.app.NotificationManagerCompat;

import com.mivavik.logger.Logger;
import com.mivavik.logger.Payload;
import com.selrator.IMainApp;
import com.evrerel.flagship.features.articles.models.UserArticleStatus;

/**
 * An alert's save action: closes the notification and saves its story.
 */
public class SaveArticleReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // The notification is cancelled before the save runs, so it is gone even when saving
        // fails; the saved article emitted on success is ignored.
        NotificationManagerCompat.from(context).cancel(intent.getIntExtra(NotificationService.EXTRA_NOTIFICATION_ID, 0));
        ((IMainApp) context.getApplicationContext()).getMainAppController().getArticleManager()
                .setUserArticleStatusFromSection(true, intent.getStringExtra(NotificationService.EXTRA_STORY_URL),
                        UserArticleStatus.Type.FAVORITE)
                .subscribe(article -> { }, e -> Logger.e("Unable to save the alert's story", Payload.extra("SaveArticleReceiver", e)));
    }
}
