/*
 * Hosts the app-wide video player frame for one URL passed through newInstance's arguments. On
 * each resume it gets the Application's VideoManager. Only if the manager's player frame has no
 * parent does it load a Video built from the arguments and add the frame to this fragment's
 * container. The Application must implement PostTvApplication.
 */
package com.selrator.video;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.selrator.maincontroller.R;
import com.evrerel.flagship.features.posttv.VideoManager;
import com.evrerel.flagship.features.posttv.listeners.PostTvApplication;
import com.evrerel.flagship.features.posttv.model.Video;

public class WpVideoFragment extends Fragment {

    public static final String ARG_VIDEO_URL = "ARG_VIDEO_URL";
    private static final String ARG_PLAYED_TIME = "ARG_PLAYED_TIME";
    private static final String ARG_SUBTITLE = "ARG_SUBTITLE";
    private static final String ARG_TITLE = "ARG_TITLE";
    private ViewGroup videoContainer;
    private String videoUrl;


    /**
     * playedTime becomes the start position given to Video.Builder.setStartPos.
     */
    public static WpVideoFragment newInstance(String url, String title, String subtitleUrl, int playedTime) {
        WpVideoFragment fragment = new WpVideoFragment();
        Bundle args = new Bundle();
        args.putString(ARG_VIDEO_URL, url);
        args.putString(ARG_TITLE, title);
        args.putString(ARG_SUBTITLE, subtitleUrl);
        args.putInt(ARG_PLAYED_TIME, playedTime);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments must come from newInstance: a fragment created without them gets null from
        // getArguments() and throws here.
        videoUrl = getArguments().getString(ARG_VIDEO_URL);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_video, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // onResume runs after this, so videoContainer is set before startCurrentVideo adds the
        // frame to it.
        videoContainer = view.findViewById(R.id.video_layout_container);
    }

    @Override
    public void onResume() {
        super.onResume();
        FragmentActivity activity = getActivity();
        if (activity != null) {
            VideoManager videoMgr = ((PostTvApplication) activity.getApplication()).getVideoManager();
            // A frame that already has a parent is left alone. After a pause and resume on this
            // screen the frame is still in videoContainer, so playback is not restarted.
            if (videoMgr.getPlayerFrame().getParent() == null) {
                startCurrentVideo(videoMgr);
            }
        }
    }

    @Override
    public void onDestroyView() {
        // The shared player frame leaves with this view, so the next video can take it.
        videoContainer.removeAllViews();
        super.onDestroyView();
    }

    private void startCurrentVideo(VideoManager videoManager) {
        // Only the URL (used as the id), title, subtitle URL and start position come from the
        // arguments; every other field is null or false.
        Video video = new Video.Builder()
                .setId(videoUrl)
                .setIsYouTube(false)
                .setIsLive(false)
                .setShareUrl(null)
                .setHeadline(null)
                .setPageName(null)
                .setVideoName(getTitle())
                .setVideoSection(null)
                .setVideoSource(null)
                .setVideoCategory(null)
                .setSubtitleUrl(getSubtitlesUrl())
                .setAdTagUrl(null)
                .setStartPos(getArguments().getInt(ARG_PLAYED_TIME))
                .build();

        videoManager.initMedia(video);

        // From here the frame's parent is videoContainer, which makes later onResume calls skip
        // starting the video again.
        videoContainer.addView(videoManager.getPlayerFrame());
    }

    private String getSubtitlesUrl() {
        return getArguments().getString(ARG_SUBTITLE);
    }

    private String getTitle() {
        return getArguments().getString(ARG_TITLE);
    }
}
