package com.main.paywall;

import java.util.List;

/**
 * The app config's "paywall" block: the sign-in API's base URL and social sign-in callback, the
 * subscription SKUs and levels, the limit-reached texts, the subscription reminder and the article
 * meter: how many articles a reader without a subscription may read in each period.
 */
public class PaywallConfig implements IPaywallBaseConfig {

    private String apiBaseUrl;
    private String callbackUrl;
    private List<String> validSkusForPurchase;
    private List<String> validSkusForAccess;
    private List<String> premiumSubLevels;
    private List<String> premiumDigitalSubLevels;
    private List<String> premiumIAPSubLevels;
    private List<String> premiumIAPAppOnlySubLevels;
    private String limitReachedTitle;
    private String limitReachedText;
    private int reminderPopUpIntervalInHrs;
    private boolean showReminder;
    private int maxArticleLimit;
    private int meteringPeriodInDays;

    public String getApiBaseUrl() {
        return apiBaseUrl;
    }

    public String getCallbackUrl() {
        return callbackUrl;
    }

    public List<String> getValidSkusForPurchase() {
        return validSkusForPurchase;
    }

    public List<String> getValidSkusForAccess() {
        return validSkusForAccess;
    }

    public List<String> getPremiumSubLevels() {
        return premiumSubLevels;
    }

    public List<String> getPremiumDigitalSubLevels() {
        return premiumDigitalSubLevels;
    }

    public List<String> getPremiumIAPSubLevels() {
        return premiumIAPSubLevels;
    }

    public List<String> getPremiumIAPAppOnlySubLevels() {
        return premiumIAPAppOnlySubLevels;
    }

    public String getLimitReachedTitle() {
        return limitReachedTitle;
    }

    public String getLimitReachedText() {
        return limitReachedText;
    }

    public int getReminderPopUpIntervalInHrs() {
        return reminderPopUpIntervalInHrs;
    }

    public boolean shouldShowReminder() {
        return showReminder;
    }

    public int getMaxArticleLimit() {
        return maxArticleLimit;
    }

    public int getMeteringPeriodInDays() {
        return meteringPeriodInDays;
    }
}
