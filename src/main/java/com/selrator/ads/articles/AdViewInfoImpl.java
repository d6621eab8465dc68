package com.selrator.ads.articles;

import com.evrerel.flagship.features.articles.AdViewInfo;

import java.util.Map;

/**
 * One inline big box ad of an article: its ad position in the ads config, its ad key, its
 * targeting and the article's URL.
 */
public class AdViewInfoImpl implements AdViewInfo {

    public static final int TYPE_BIG_BOX = 0;

    private final int pos;
    private final String adKey;
    private final Map<String, String> adTargetsMap;
    private final String contentUrl;

    public AdViewInfoImpl(int pos, String adKey, Map<String, String> adTargetsMap, String contentUrl) {
        this.pos = pos;
        this.adKey = adKey;
        this.adTargetsMap = adTargetsMap;
        this.contentUrl = contentUrl;
    }

    @Override
    public int getType() {
        return TYPE_BIG_BOX;
    }

    public int getPos() {
        return pos;
    }

    public String getAdKey() {
        return adKey;
    }

    public Map<String, String> getAdTargetsMap() {
        return adTargetsMap;
    }

    public String getContentUrl() {
        return contentUrl;
    }
}
