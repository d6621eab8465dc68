/*
 * Builds signed request URLs for the registration service, and checks a user's subscription levels
 * against the paywall configuration. Each signed URL takes a serverTime string, normally from
 * getServerTime. It hashes the passphrase constant followed by that raw string into partner_token,
 * and only then URL-encodes the timestamp for date_time, so the server can rebuild the hash from
 * the decoded value. The subscription checks read their level lists from the app config manager on
 * every call.
 */
package com.dorbeza.paywall.network;

import com.dorbeza.LatApp;
import com.dorbeza.paywall.Constants;
import com.dorbeza.paywall.network.response.LATSubscription;
import com.main.paywall.PaywallConfig;
import com.selrator.IMainApp;
import com.selrator.config.AppConfig;
import com.selrator.config.IConfigManager;

import java.net.URLEncoder;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

public class Utils {
    /**
     * One formatter is shared by all callers. SimpleDateFormat keeps mutable state, so
     * getServerTime is synchronized while it sets the zone and formats.
     */
    static final SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy HH:mm");

    /**
     * Returns the current GMT time as month/day/year and 24-hour hours:minutes with no seconds.
     * Two calls in the same minute give the same string and therefore the same partner_token.
     */
    public static synchronized String getServerTime() {
        Date localDate = new Date();
        // Set on each call so the text never depends on the device's time zone.
        sdf.setTimeZone(java.util.TimeZone.getTimeZone("GMT"));
        String serverTime = sdf.format(localDate);
        return serverTime;
    }

    /**
     * Returns MD5 of the passphrase followed by serverTime, in that order, as 32 lowercase hex
     * characters (two per digest byte). The bytes come from the platform default charset, and the
     * checked exception is thrown if MD5 is unavailable.
     */
    public static String md5Hash(String serverTime, String passphrase) throws Exception {

        StringBuilder stringBuilder = new StringBuilder();

        MessageDigest md = MessageDigest.getInstance("MD5");
        md.update((passphrase + serverTime).getBytes());

        byte[] byteData = md.digest();

        for (byte byteDatus : byteData) {
            // Masking turns the signed byte into 0..255: byte -1 becomes 255 and prints "ff",
            // where toHexString on the raw value would print the sign-extended "ffffffff".
            int value = byteDatus & 0xFF;
            if (value < 16) {
                // if value less than 16, then it's hex String will be only
                // one character, so we need to append a character of '0'
                stringBuilder.append("0");
            }
            stringBuilder.append(Integer.toHexString(value));
        }

        return stringBuilder.toString();
    }

    public static String getAuthenticateURL(String baseURL) {
        // The path is appended with no separator, so baseURL must end with "/".
        return baseURL + "registration/trbsecurity/authconsumer/partner";
    }

    public static String getDSSSubscriptionURL(String baseURL, String consumerID) {
        return baseURL + Constants.SUB_GET_SUBSCRIPTION_FOR_USER_PATH + consumerID;
    }

    public static String getForgotPasswordURL(String baseURL, String serverTime) {
        String pwdHash = "";

        try {
            // The hash uses the unencoded timestamp. If anything here throws, the exception is
            // swallowed, partner_token stays empty and date_time keeps its raw form.
            pwdHash = md5Hash(serverTime, Constants.PASS_PHRASE_VALUE);
            // Encoding turns "/" into %2F, ":" into %3A and the space into "+", so the timestamp
            // fits in the query string.
            serverTime = URLEncoder.encode(serverTime, "UTF-8");
        } catch (Exception exc) {
        }
        String requestURL = baseURL + "registration/trbsecurity/isoemailresetinstructions/partner"
                + "?partner_token=" + pwdHash + "&product_code=" + Constants.PRODUCT_CODE_VALUE
                + "&date_time=" + serverTime;
        return requestURL;
    }

    public static String getFindConsumerURL(String baseURL, String serverTime, String email) {
        String pwdHash = "";

        try {
            pwdHash = md5Hash(serverTime, Constants.PASS_PHRASE_VALUE);
            serverTime = URLEncoder.encode(serverTime, "UTF-8");
            // The email is encoded too, so "+" or "@" become %2B and %40 instead of altering the
            // query.
            email = URLEncoder.encode(email, "UTF-8");
        } catch (Exception exc) {
        }
        String requestURL = baseURL + "registration/trbsecurity/findconsumer"
                + "?partner_token=" + pwdHash + "&product_code=" + Constants.PRODUCT_CODE_VALUE
                + "&date_time=" + serverTime + "&email=" + email + "&linked=true";
        return requestURL;
    }

    public static String getCreateConsumerURL(String baseURL, String serverTime, String preferredUserName) {
        String pwdHash = "";

        try {
            pwdHash = md5Hash(serverTime, Constants.PASS_PHRASE_VALUE);
            serverTime = URLEncoder.encode(serverTime, "UTF-8");
        } catch (Exception exc) {
        }
        String requestURL = baseURL + "registration/trbsecurity/consumerprofileimport"
                + "?partner_token=" + pwdHash + "&product_code=" + Constants.PRODUCT_CODE_VALUE
                + "&date_time=" + serverTime;
        return requestURL;
    }

    /**
     * Returns the category of the first level in subscriptionLevels that appears in any configured
     * list. For that level, the IAP-all list wins over the app-only list, which wins over the
     * digital list. Example: levels ["a","b"], with "a" only in the digital list and "b" in the
     * IAP-all list, gives "DIGITAL" because the loop stops at "a". A null argument, no match, or
     * missing paywall config gives "NONE".
     */
    public static String getSubscriptionType(ArrayList<String> subscriptionLevels) {
        String subType = "NONE";

        List<String> available_Digital = null;
        List<String> available_IAP_ALL = null;
        List<String> available_IAP_APPSTORE_ONLY = null;
        // Assumes the global context is an IMainApp; this lookup runs before the null check on the
        // argument.
        IConfigManager configManager = ((IMainApp) LatApp.getGlobalContext()).getConfigManager();
        PaywallConfig paywallConfig = null;

        // paywallConfig is assigned inside the condition, so the lists are read only when both the
        // manager and its paywall section exist. Otherwise they stay null and nothing matches.
        if (configManager != null && (paywallConfig = ((AppConfig) configManager.getAppConfig()).getPaywall()) != null) {
            available_Digital = paywallConfig.getPremiumDigitalSubLevels();
            available_IAP_ALL = paywallConfig.getPremiumIAPSubLevels();
            available_IAP_APPSTORE_ONLY = paywallConfig.getPremiumIAPAppOnlySubLevels();
        }

        if (subscriptionLevels == null)
            return subType;

        for (String tempString : subscriptionLevels) {
            if (available_IAP_ALL != null && available_IAP_ALL.contains(tempString)) {
                subType = "APPSTORE-ALL";
                break;
            } else
            if (available_IAP_APPSTORE_ONLY != null && available_IAP_APPSTORE_ONLY.contains(tempString)) {
                subType = "APPSTORE-APPONLY";
                break;
            } else if (available_Digital != null && available_Digital.contains(tempString)) {
                subType = "DIGITAL";
                break;
            }
        }

        return subType;
    }

    public static String getSubscriptionType(LATSubscription latSubscription) {
        if (latSubscription == null)
            return "NONE";
        return getSubscriptionType(latSubscription.subscriptionLevels);
    }

    public static boolean hasValidSubscriptionLevel(LATSubscription latSubscription) {
        if (latSubscription == null)
            return false;
        return hasValidSubscriptionLevel(latSubscription.subscriptionLevels);
    }


    /**
     * Returns true at the first level found in the premium list. A null or empty argument, or
     * absent config, gives false.
     */
    public static boolean hasValidSubscriptionLevel(ArrayList<String> subscriptionLevels) {

        List<String> available_sub_levels = null;
        IConfigManager configManager = ((IMainApp) LatApp.getGlobalContext()).getConfigManager();
        PaywallConfig paywallConfig = null;

        if (configManager != null && (paywallConfig = ((AppConfig) configManager.getAppConfig()).getPaywall()) != null) {
            available_sub_levels = paywallConfig.getPremiumSubLevels();
        }

        if (subscriptionLevels == null)
            return false;

        for (String sub : subscriptionLevels) {
            if (available_sub_levels != null && available_sub_levels.contains(sub)) {
                return true;
            }
        }

        return false;
    }


    public static String getSSOURL(String baseUrl, String callBackUrl, String serverTime, String providerId) {
        String pwdHash = "";

        try {
            pwdHash = md5Hash(serverTime, Constants.PASS_PHRASE_VALUE);
            serverTime = URLEncoder.encode(serverTime, "UTF-8");

        } catch (Exception exc) {
        }
        // No "?" is added here, so baseUrl must already end with "?" or "&", as the caller's
        // ".../social_signon_redirect?returnMasterId=true&" does. providerId and callBackUrl are
        // appended as given.
        String requestURL = baseUrl + "product_code=" + Constants.PRODUCT_CODE_VALUE + "&date_time="
                + serverTime + "&partner_token=" + pwdHash + "&providerId="
                + providerId + "&callbackUrl=" + callBackUrl;

        return requestURL;
    }

    public static String getFindConsumerByEncryptedMasterIdURL(String baseURL, String serverTime, String encryptedMasterId) {
        String pwdHash = "";

        try {
            pwdHash = md5Hash(serverTime, Constants.PASS_PHRASE_VALUE);
            serverTime = URLEncoder.encode(serverTime, "UTF-8");
        } catch (Exception exc) {
        }
        // The encrypted master id is placed as given in the path, between findconsumer and the
        // query string.
        String requestURL = baseURL + "registration/trbsecurity/findconsumer" + "/" + encryptedMasterId
                + "?partner_token=" + pwdHash + "&product_code=" + Constants.PRODUCT_CODE_VALUE
                + "&date_time=" + serverTime + "&linked=true";
        return requestURL;
    }

}
