package com.evrerel.flagship.features.sections;

import com.evrerel.flagship.features.posttv.listeners.PostTvApplication;

/**
 * The application that hosts section fronts; they play their videos through its video manager.
 */
public interface SectionApplication extends PostTvApplication {

    /**
     * Whether section fronts leave their ad cells out.
     */
    boolean shouldSuppressAds();
}
