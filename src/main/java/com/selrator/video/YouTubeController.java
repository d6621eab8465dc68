package com.selrator.video;

import android.app.Activity;
import android.net.Uri;

import com.google.android.youtube.player.YouTubePlayer;

/**
 * Plays one YouTube video once the player is ready; a failure to start is left to the caller.
 */
public abstract class YouTubeController implements YouTubePlayer.OnInitializedListener {

    private final Activity activity;
    private final String videoId;

    public YouTubeController(Activity activity, String videoId) {
        this.activity = activity;
        this.videoId = videoId;
    }

    @Override
    public void onInitializationSuccess(YouTubePlayer.Provider provider, YouTubePlayer player, boolean wasRestored) {
        if (!wasRestored && !activity.isFinishing()) {
            player.loadVideo(videoId);
        }
    }

    /**
     * The id in a youtu.be/ID, youtube.com/watch?v=ID or youtube.com/embed/ID link, or null for
     * any other URL.
     */
    public static String getVideoId(String url) {
        Uri uri = Uri.parse(url);
        String host = uri.getHost();
        if (host == null) {
            return null;
        }
        String id = null;
        if (host.equals("youtu.be")) {
            id = uri.getLastPathSegment();
        } else if (host.equals("youtube.com") || host.endsWith(".youtube.com")) {
            id = "watch".equals(uri.getLastPathSegment()) ? uri.getQueryParameter("v")
                    : uri.getPathSegments().size() == 2 && "embed".equals(uri.getPathSegments().get(0)) ? uri.getLastPathSegment() : null;
        }
        return id == null || id.isEmpty() ? null : id;
    }
}
