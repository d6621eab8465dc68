package com.evrerel.flagship.features.notification;

import com.evrerel.flagship.content.notifications.NotificationData;
import com.lorvalor.android.volley.RequestQueue;
import com.lorvalor.android.volley.toolbox.ImageLoader;

import rx.Observable;

/**
 * What the app gives the builder of its push notifications.
 */
public interface NotificationBuilderProvider {

    /**
     * @return the notification's data, from the story it links to
     */
    Observable<NotificationData> getArticleDataHolder(String storyUrl);

    ImageLoader getImageLoader();

    /**
     * @return the activity a notification opens, or null when there is none
     */
    Class<?> getMainActivity();

    int getReadActionButtonResId();

    int getSaveActionButtonResId();

    Class<?> getReadArticleReceiver();

    Class<?> getSaveArticleReceiver();

    int getPushIcon();

    int getLargePushIcon();

    RequestQueue getRequestQueue();
}
