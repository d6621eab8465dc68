package com.evrerel.flagship.features.posttv;

import android.content.Context;
import android.content.ContextWrapper;
import android.media.MediaPlayer;
import android.net.Uri;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.VideoView;

import com.evrerel.flagship.features.posttv.listeners.PostTvActivity;
import com.evrerel.flagship.features.posttv.model.TrackingType;
import com.evrerel.flagship.features.posttv.model.Video;

/**
 * The app's one inline player. Its frame is shown inside the cell that plays (its tag then holds
 * that cell's item id). When the cell scrolls away the frame floats to a {@link PostTvActivity}
 * host (the player is then sticky) or, with no such host, stops. Streams play in a VideoView;
 * YouTube ids have no inline player, so they leave the frame empty.
 */
public class VideoManager {

    private final FrameLayout playerFrame;
    private final VideoView videoView;
    private Video video;
    private PostTvActivity stickyHost;

    public VideoManager(Context context) {
        Context app = context.getApplicationContext();
        playerFrame = new FrameLayout(app);
        videoView = new VideoView(app);
        playerFrame.addView(videoView, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                videoView.start();
                PostTvActivity host = findHost();
                if (host != null) {
                    host.onVideoStarted();
                    host.onTrackingEvent(TrackingType.ON_PLAY_STARTED, video, null);
                }
            }
        });
        videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                PostTvActivity host = findHost();
                if (host != null) {
                    host.onTrackingEvent(TrackingType.ON_PLAY_COMPLETED, video, null);
                }
            }
        });
        videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                stop();
                return true;
            }
        });
    }

    public View getPlayerFrame() {
        return playerFrame;
    }

    public boolean isStickyPlayer() {
        return stickyHost != null;
    }

    /**
     * Loads a video in place of the current one; it plays once the frame is shown.
     */
    public void initMedia(Video video) {
        this.video = video;
        videoView.stopPlayback();
        if (!video.isYouTube && video.id != null) {
            videoView.setVideoURI(Uri.parse(video.id));
            if (video.startPos > 0) {
                videoView.seekTo((int) video.startPos);
            }
        }
    }

    /**
     * Shows the player in a cell's container and marks it with the cell's item id.
     */
    public void showIn(ViewGroup container, long itemId) {
        if (stickyHost != null) {
            stickyHost.removeView(playerFrame);
            stickyHost = null;
            playerFrame.setOnClickListener(null);
        }
        if (playerFrame.getParent() != container) {
            detach();
            container.addView(playerFrame, new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        playerFrame.setTag(itemId);
    }

    /**
     * The playing cell is off screen (or gone): the frame floats to the host, a tap on it calls
     * backToCell; with no host the video stops.
     */
    public void onScrolled(View.OnClickListener backToCell) {
        if (stickyHost != null) {
            return;
        }
        PostTvActivity host = findHost();
        detach();
        if (host != null) {
            stickyHost = host;
            playerFrame.setOnClickListener(backToCell);
            host.addView(playerFrame);
        } else {
            stop();
        }
    }

    private void stop() {
        videoView.stopPlayback();
        playerFrame.setTag(null);
    }

    private void detach() {
        if (playerFrame.getParent() instanceof ViewGroup) {
            ((ViewGroup) playerFrame.getParent()).removeView(playerFrame);
        }
    }

    private PostTvActivity findHost() {
        if (stickyHost != null) {
            return stickyHost;
        }
        Context context = playerFrame.getParent() instanceof View ? ((View) playerFrame.getParent()).getContext() : null;
        while (context instanceof ContextWrapper) {
            if (context instanceof PostTvActivity) {
                return (PostTvActivity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }
}
