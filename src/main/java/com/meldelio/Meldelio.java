package com.meldelio;

import android.content.Context;
import android.util.Log;

/**
 * The project's measurement client. No analytics server can be had, so bootstrap only logs the client and app id
 * that the events are sent under.
 */
public final class Meldelio {

    public static void bootstrap(Context context, String clientName, String applicationId, boolean enabled) {
        Log.d("Meldelio", "bootstrap " + clientName + " " + applicationId + " enabled=" + enabled);
    }

    private Meldelio() {
    }
}
