/*
 * Hands out the SectionsMenuManager that serves the sections menu and the recent sections.
 */
package com.selrator.mainmenu;

public interface SectionsMenuManagerProvider {
    SectionsMenuManager getSectionsMenuManager();
}
