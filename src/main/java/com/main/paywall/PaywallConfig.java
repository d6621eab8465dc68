package com.main.paywall;

import java.util.List;

/**
 * The app config's "paywall" block: the sign-in API's base URL and social sign-in callback, the
 * subscription SKUs and levels, the limit-reached texts and the subscription reminder.
 */
public class PaywallConfig {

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
}
