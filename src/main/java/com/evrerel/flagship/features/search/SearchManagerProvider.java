package com.evrerel.flagship.features.search;

/**
 * Implemented by the activity that hosts the search screen.
 */
public interface SearchManagerProvider {

    SearchManager getSearchManager();
}
