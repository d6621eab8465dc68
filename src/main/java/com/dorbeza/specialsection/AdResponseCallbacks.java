package com.dorbeza.specialsection;

import android.graphics.Bitmap;
import android.view.View;

/**
 * The result of an ad request of AdMobDFP: the ad view, or a picture of it, or the error.
 */
public interface AdResponseCallbacks {

    void onReceiveAd(View adView);

    void onReceiveAd(Bitmap adBitmap);

    void onFailedReceivingAd(String errorMsg);
}
