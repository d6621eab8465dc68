package com.dorbeza.ads;

import android.content.Context;

import com.selrator.ads.AdInfoStub;

/**
 * The app's ad keys and targeting: those of the shared code's AdInfoStub.
 */
public class AdInfoImpl extends AdInfoStub {

    public AdInfoImpl(Context appContext) {
        super(appContext);
    }
}
