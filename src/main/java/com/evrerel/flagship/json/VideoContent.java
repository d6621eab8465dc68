/*
 * Describes a video, used both as a whole document and as a block inside an article through
 * VideoItem. Every field is private and read through a getter; the header flag and the paddings
 * are reached through VideoItem method names that differ from the field names. The nested VideoId
 * holds the video's id at its host. Boxed fields are null when unset, and boolean fields are
 * false.
 */
package com.evrerel.flagship.json;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * A video: a document of its own ("video") and a block of an article.
 */
public class VideoContent extends NativeContent implements VideoItem {

    private String imageURL;
    private String videoCaption;
    /**
     * Plain booleans such as this one read false when unset, so "absent" and "false" can't be told
     * apart.
     */
    private boolean upscale;
    private String subtitlesURL;
    private String host;
    private String mediaURL;
    private String videoClassification;
    private String videoOwner;
    private String videoSlug;
    private String videoSource;
    private String videoSourceid;
    private String widthFactor;
    /**
     * Boxed, so callers must handle null when the width or height is missing before they unbox it.
     */
    private Integer imageHeight;
    private Integer imageWidth;
    private String placement;
    private boolean vertical;
    private boolean preRollOnly;
    /**
     * Holds the host's id wrapped in a VideoId, not text, so it is read as getContent().getId()
     * after a null check.
     */
    private VideoId content;
    /**
     * Boxed, so a missing duration is null rather than 0.
     */
    private Long duration;
    private String fallbackURL;
    /**
     * Gson maps the JSON key "isHeader" to this field and back, so renaming the field leaves the
     * key unchanged.
     */
    @SerializedName("isHeader")
    private boolean header;
    /**
     * Read through getTopPadding, and paddingBottom through getBottomPadding, as VideoItem names
     * them.
     */
    private Integer paddingTop;
    private Integer paddingBottom;

    /**
     * The id of the video at its host.
     */
    public static class VideoId implements Serializable {
        /**
         * The only field, so an empty VideoId yields a null id.
         */
        private String id;

        public String getId() {
            return id;
        }
    }

    public String getImageURL() {
        return imageURL;
    }

    public String getVideoCaption() {
        return videoCaption;
    }

    public boolean isUpscale() {
        return upscale;
    }

    public String getSubtitlesURL() {
        return subtitlesURL;
    }

    @Override
    public String getHost() {
        return host;
    }

    public String getMediaURL() {
        return mediaURL;
    }

    @Override
    public String getVideoClassification() {
        return videoClassification;
    }

    @Override
    public String getVideoOwner() {
        return videoOwner;
    }

    @Override
    public String getVideoSlug() {
        return videoSlug;
    }

    @Override
    public String getVideoSource() {
        return videoSource;
    }

    public String getVideoSourceid() {
        return videoSourceid;
    }

    @Override
    public String getWidthFactor() {
        return widthFactor;
    }

    public Integer getImageHeight() {
        return imageHeight;
    }

    public Integer getImageWidth() {
        return imageWidth;
    }

    @Override
    public String getPlacement() {
        return placement;
    }

    public boolean isVertical() {
        return vertical;
    }

    public boolean isPreRollOnly() {
        return preRollOnly;
    }

    /**
     * Returns the wrapper, which may itself be null when the data has no content object.
     */
    public VideoId getContent() {
        return content;
    }

    public Long getDuration() {
        return duration;
    }

    public String getFallbackURL() {
        return fallbackURL;
    }

    @Override
    public boolean isHeader() {
        return header;
    }

    /**
     * Overrides the VideoItem getter with the paddingTop field, and it is null when unset.
     */
    @Override
    public Integer getTopPadding() {
        return paddingTop;
    }

    @Override
    public Integer getBottomPadding() {
        return paddingBottom;
    }
}
