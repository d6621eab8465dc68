/*
 * Holds one video's fields, filled in through Builder. The caller sets what is known, then build
 * copies every builder field into a new Video whose fields cannot change afterwards. Unset strings
 * stay null, the booleans false and startPos 0. Only source can change after building, and build
 * never sets it.
 */
package com.evrerel.flagship.features.posttv.model;

/**
 * A video for the inline player: a YouTube id or a stream URL, with what its tracking reports.
 * source is the content item the video came from, if any.
 */
public class Video {

    /**
     * A stream URL that VideoManager parses as a URI when isYouTube is false, otherwise a YouTube
     * id.
     */
    public final String id;
    public final boolean isYouTube;
    public final boolean isLive;
    public final String shareUrl;
    public final String headline;
    public final String pageName;
    public final String videoName;
    public final String videoSection;
    public final String videoSource;
    public final String videoCategory;
    public final String subtitleUrl;
    public final String adTagUrl;
    /**
     * VideoManager passes this to VideoView.seekTo, which takes milliseconds, and only when it is
     * above 0.
     */
    public final long startPos;
    /**
     * The only mutable field; it stays null until a caller assigns it after building.
     */
    public Object source;

    private Video(Builder b) {
        id = b.id;
        isYouTube = b.isYouTube;
        isLive = b.isLive;
        shareUrl = b.shareUrl;
        headline = b.headline;
        pageName = b.pageName;
        videoName = b.videoName;
        videoSection = b.videoSection;
        videoSource = b.videoSource;
        videoCategory = b.videoCategory;
        subtitleUrl = b.subtitleUrl;
        adTagUrl = b.adTagUrl;
        startPos = b.startPos;
    }

    /**
     * Each setter returns the builder so calls chain. One builder can build several Videos, each
     * holding the builder's values at the moment build is called.
     */
    public static class Builder {
        private String id;
        private boolean isYouTube;
        private boolean isLive;
        private String shareUrl;
        private String headline;
        private String pageName;
        private String videoName;
        private String videoSection;
        private String videoSource;
        private String videoCategory;
        private String subtitleUrl;
        private String adTagUrl;
        private long startPos;

        public Builder setId(String id) { this.id = id; return this; }
        public Builder setIsYouTube(boolean isYouTube) { this.isYouTube = isYouTube; return this; }
        public Builder setIsLive(boolean isLive) { this.isLive = isLive; return this; }
        public Builder setShareUrl(String shareUrl) { this.shareUrl = shareUrl; return this; }
        public Builder setHeadline(String headline) { this.headline = headline; return this; }
        public Builder setPageName(String pageName) { this.pageName = pageName; return this; }
        public Builder setVideoName(String videoName) { this.videoName = videoName; return this; }
        public Builder setVideoSection(String videoSection) { this.videoSection = videoSection; return this; }
        public Builder setVideoSource(String videoSource) { this.videoSource = videoSource; return this; }
        public Builder setVideoCategory(String videoCategory) { this.videoCategory = videoCategory; return this; }
        public Builder setSubtitleUrl(String subtitleUrl) { this.subtitleUrl = subtitleUrl; return this; }
        public Builder setAdTagUrl(String adTagUrl) { this.adTagUrl = adTagUrl; return this; }
        public Builder setStartPos(long startPos) { this.startPos = startPos; return this; }

        public Video build() {
            return new Video(this);
        }
    }
}
