package com.evrerel.adsinf;

/**
 * The app config's "interstitialAds" block: whether interstitials show, and after how many swipes
 * between sections or articles.
 */
public class InterstitialAdsConfig {

    private boolean enabled;
    private int minSwipesInSections;
    private int minSwipesInArticles;

    public boolean getEnabled() {
        return enabled;
    }

    public int getMinSwipesInSections() {
        return minSwipesInSections;
    }

    public int getMinSwipesInArticles() {
        return minSwipesInArticles;
    }
}
