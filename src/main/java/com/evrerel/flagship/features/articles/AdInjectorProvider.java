/*
 * Lets a host supply the AdInjector for an article's inline ads.
 */
package com.evrerel.flagship.features.articles;

public interface AdInjectorProvider {
    AdInjector getAdInjector();
}
