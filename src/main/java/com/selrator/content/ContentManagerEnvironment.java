package com.selrator.content;

/**
 * What the device allows the content manager to download.
 */
public interface ContentManagerEnvironment {

    boolean isOnWiFi();

    boolean canSyncOnCellular();
}
