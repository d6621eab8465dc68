/*
 * Gives access to the footer ad banner through getFooterAd.
 */
package com.evrerel.flagship.features.sections;

public interface FooterAdProvider {
    FooterAd getFooterAd();
}
