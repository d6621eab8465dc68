/*
 * Stand-in for the YouTube Android Player API's YouTubeInitializationResult: why the player could
 * not start.
 */
package com.google.android.youtube.player;

public enum YouTubeInitializationResult {
    SERVICE_MISSING
}
