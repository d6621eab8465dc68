package com.evrerel.adsinf;

import android.os.Bundle;

import com.google.android.gms.ads.mediation.MediationExtrasReceiver;

/**
 * Extras for one mediation network, sent with a banner's ad request.
 */
public interface NetworkExtras {

    Class<? extends MediationExtrasReceiver> getAdapterClass();

    Bundle getNetworkExtrasBundle();
}
