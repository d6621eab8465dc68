package com.dorbeza.config;

/**
 * The app config (R.raw.config or its remote copy): the shared AppConfig plus this app's config
 * URLs, search key, sync intervals, ad partners, settings links, What's New popup, account options
 * and section sponsor.
 */
public class AppConfig extends com.selrator.config.AppConfig {

    private String hostedSiteServiceMenuUrl;
    private String yourNewsTopicsUrl;
    private String searchKey;
    private long foregroundSyncInterval;
    private long backgroundSyncInterval;
    private AdsA9Config adsA9;
    private TeadsAds teadsAds;
    private SettingsConfig settings;
    private WhatsNewConfig whatsNew;
    private String whatsNewFeatureUrl;
    private AccountConfig account;
    private SponsoredBy sponsoredBy;

    public String getHostedSiteServiceMenuUrl() {
        return hostedSiteServiceMenuUrl;
    }

    public String getYourNewsTopicsUrl() {
        return yourNewsTopicsUrl;
    }

    public String getSearchKey() {
        return searchKey;
    }

    /**
     * In milliseconds.
     */
    public long getForegroundSyncInterval() {
        return foregroundSyncInterval;
    }

    /**
     * In milliseconds.
     */
    public long getBackgroundSyncInterval() {
        return backgroundSyncInterval;
    }

    public AdsA9Config getAdsA9() {
        return adsA9;
    }

    public TeadsAds getTeadsAds() {
        return teadsAds;
    }

    public SettingsConfig getSettings() {
        return settings;
    }

    public WhatsNewConfig getWhatsNew() {
        return whatsNew;
    }

    public String getWhatsNewFeatureUrl() {
        return whatsNewFeatureUrl;
    }

    public AccountConfig getAccount() {
        return account;
    }

    public SponsoredBy getSponsoredBy() {
        return sponsoredBy;
    }

    /**
     * A sponsor line for the articles of one section.
     */
    public static class SponsoredBy {
        private boolean enabled;
        private String sectionPath;
        private String sponsorName;
        private String targetURL;

        public boolean getEnabled() {
            return enabled;
        }

        public String getSectionPath() {
            return sectionPath;
        }

        public String getSponsorName() {
            return sponsorName;
        }

        public String getTargetURL() {
            return targetURL;
        }
    }
}
