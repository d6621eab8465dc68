/*
 * Stand-in for the YouTube Android Player API's YouTubePlayerFragment (a framework fragment). The
 * YouTube app's player service is not on this host, so initialize reports SERVICE_MISSING, as the
 * real fragment does on a device without it, and the caller takes its own fallback.
 */
package com.google.android.youtube.player;

import android.app.Fragment;

public class YouTubePlayerFragment extends Fragment implements YouTubePlayer.Provider {

    public static YouTubePlayerFragment newInstance() {
        return new YouTubePlayerFragment();
    }

    @Override
    public void initialize(String developerKey, YouTubePlayer.OnInitializedListener listener) {
        listener.onInitializationFailure(this, YouTubeInitializationResult.SERVICE_MISSING);
    }
}
