/*
 * Supplies a NightModeManager to code that reads or follows night mode.
 */
package com.evrerel.flagship.features.nightmode;

public interface NightModeProvider {
    NightModeManager getNightModeManager();
}
