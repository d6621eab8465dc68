package com.evrerel.flagship.features.sections;

import rx.Observable;

/**
 * A fragment that gives the title for the toolbar while it is shown.
 */
public interface FragmentTitle {
    Observable<String> getFragmentTitle();
}
