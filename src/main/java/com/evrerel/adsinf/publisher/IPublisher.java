package com.evrerel.adsinf.publisher;

/**
 * Where a banner's ad unit comes from when none is given: the unit itself, or the publisher id,
 * the ad key and the root path for phones and tablets that make one.
 */
public interface IPublisher {

    String getAdUnitId();

    String getAdKey();

    String getAdKeyRootPathForMob();

    String getAdKeyRootPathForTab();

    String getPublisherId();
}
