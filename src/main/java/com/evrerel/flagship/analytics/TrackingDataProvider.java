/*
 * Groups sign-in state and user id, overall and per-rule article counts, premium and subscription
 * details, product id and price, an id, orientation, night mode and zip code.
 */
package com.evrerel.flagship.analytics;

/**
 * The reader's state that the measurement code sends with each event.
 */
public interface TrackingDataProvider {

    boolean isWpUserLoggedIn();

    String getLoggedInUserId();

    int getCurrentArticleCount();

    boolean isPremiumUser();

    String getUUID();

    boolean isPortrait();

    boolean isNightMode();

    String getaccessLevel();

    String getSignInWith();

    String getSubscriptionProvider();

    String getProductId();

    String getProductPrice();

    int getCurrentArticleCountForRule1();

    int getCurrentArticleCountForRule2();

    String getZipCode();
}
