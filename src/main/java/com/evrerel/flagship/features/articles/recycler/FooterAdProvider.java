/*
 * Lets a host hand out the FooterAd banner shown under the reader.
 */
package com.evrerel.flagship.features.articles.recycler;

public interface FooterAdProvider {
    FooterAd getFooterAd();
}
