package com.evrerel.adsinf;

import java.util.List;
import java.util.Map;

/**
 * An ads block of the app config ("ads", "footerAd"): the DFP ad unit, the ad sizes of each ad
 * position in section fronts and articles, the position mappings and the default targeting
 * parameters.
 */
public class AdsConfig {

    private boolean enabled;
    private String adUnitId;
    /**
     * One list of sizes per ad position.
     */
    private List<List<AdDimension>> sectionFrontsAdSizes;
    private List<List<AdDimension>> articlesAdSizes;
    private List<PositionsMappings> positionsMappings;
    private Map<String, String> defaultSectionsAdParams;
    private Map<String, String> defaultArticlesAdParams;
    private Map<String, String> defaultCommonAdParams;
    /**
     * One map of slot parameters per article ad position.
     */
    private List<Map<String, String>> defaultArticlesAdSlotParams;
    private Boolean enableHeaderAdInArticles;

    public boolean getEnabled() {
        return enabled;
    }

    public String getAdUnitId() {
        return adUnitId;
    }

    public List<List<AdDimension>> getSectionFrontsAdSizes() {
        return sectionFrontsAdSizes;
    }

    public List<List<AdDimension>> getArticlesAdSizes() {
        return articlesAdSizes;
    }

    public List<PositionsMappings> getPositionsMappings() {
        return positionsMappings;
    }

    public Map<String, String> getDefaultSectionsAdParams() {
        return defaultSectionsAdParams;
    }

    public Map<String, String> getDefaultArticlesAdParams() {
        return defaultArticlesAdParams;
    }

    public Map<String, String> getDefaultCommonAdParams() {
        return defaultCommonAdParams;
    }

    public List<Map<String, String>> getDefaultArticlesAdSlotParams() {
        return defaultArticlesAdSlotParams;
    }

    public Boolean getEnableHeaderAdInArticles() {
        return enableHeaderAdInArticles;
    }
}
