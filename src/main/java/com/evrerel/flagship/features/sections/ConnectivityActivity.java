package com.evrerel.flagship.features.sections;

/**
 * An activity that tells the user when the device is offline.
 */
public interface ConnectivityActivity {
    void checkConnectivity();
}
