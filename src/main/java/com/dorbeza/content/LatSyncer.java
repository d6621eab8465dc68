package com.dorbeza.content;

import android.content.Context;
import android.os.Bundle;

import com.selrator.content.ContentManager;
import com.selrator.sync.Syncer;

/**
 * Syncs the sections through the content manager and waits until its downloads have finished.
 */
public class LatSyncer implements Syncer {

    private final ContentManager contentManager;

    public LatSyncer(ContentManager contentManager) {
        this.contentManager = contentManager;
    }

    @Override
    public void sync(Context context, Bundle extras) {
        contentManager.syncSections();
        contentManager.getTrackingFilterRunningStatus().filter(running -> !running).toBlocking().first();
    }
}
