package com.evrerel.adsinf.publisher;

import android.content.Context;

import com.evrerel.adsinf.R;

/**
 * The publisher of the app's resources: no ad unit of its own, so one is made from the publisher
 * id and the default ad key under the "android"/"androidtab" root path.
 */
public class DefaultPublisher implements IPublisher {

    private final Context context;

    public DefaultPublisher(Context context) {
        this.context = context;
    }

    @Override
    public String getAdUnitId() {
        return null;
    }

    @Override
    public String getAdKey() {
        return context.getString(R.string.ads_default_ad_key);
    }

    @Override
    public String getAdKeyRootPathForMob() {
        return "android/";
    }

    @Override
    public String getAdKeyRootPathForTab() {
        return "androidtab/";
    }

    @Override
    public String getPublisherId() {
        return context.getString(R.string.ads_publisher_id);
    }
}
