package com.evrerel.flagship.features.sections;

import com.evrerel.flagship.features.sections.model.PageBuilderAPIResponse;

import com.evrerel.flagship.features.sections.model.Section;

import java.util.List;

import rx.Observable;

/**
 * The section fronts.
 */
public interface PageManager {

    /**
     * The sections that have fronts, in the order they are shown.
     */
    Observable<List<Section>> getPages();

    /**
     * The section's front as it stands (null when none has been loaded), then each update of it.
     */
    Observable<PageBuilderAPIResponse> listenToPage(String section);

    /**
     * Loads the section's front. With force, only a front the server sent anew is given.
     */
    Observable<PageBuilderAPIResponse> updatePage(String section, boolean force);

    /**
     * The server cannot give this front natively (HTTP 415); it is to be opened on the web.
     */
    class FourFifteenException extends Exception {

        private final String contentUrl;

        public FourFifteenException(String contentUrl) {
            super("415: " + contentUrl);
            this.contentUrl = contentUrl;
        }

        public String getContentUrl() {
            return contentUrl;
        }
    }
}
