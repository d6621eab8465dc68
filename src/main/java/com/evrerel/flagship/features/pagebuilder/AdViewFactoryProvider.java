/*
 * Exposes the AdViewFactory that builds the big box and story list ad views.
 */
package com.evrerel.flagship.features.pagebuilder;

public interface AdViewFactoryProvider {
    AdViewFactory getAdViewFactory();
}
