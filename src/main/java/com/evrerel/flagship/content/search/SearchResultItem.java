package com.evrerel.flagship.content.search;

/**
 * One search hit.
 */
public interface SearchResultItem {

    String getContentType();

    String getThumbUrl();

    String getHeadline();

    String getWebHeadline();

    String getUrl();

    /**
     * @return the hit's URL on the given site
     */
    String getUrl(String websiteId);

    String getByLine();

    String getBlurb();

    String getAccessLevel();

    String getSystemId();

    /**
     * @return the display date, in milliseconds since the epoch
     */
    Long getDisplayDateTime();
}
