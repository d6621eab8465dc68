/*
 * Forwards tracking starts to the MeldelioMeasurement singleton using only the ad unit. The view
 * is ignored, and stopping does nothing.
 */
package com.dorbeza.ads;

import android.view.View;

import com.meldelio.tracking.MeldelioMeasurement;
import com.evrerel.adsinf.tracking.IAdTracker;

public class AdTrackImple implements IAdTracker {
  @Override public void startTracking(String adUnit, View view) {
    MeldelioMeasurement.getInstance().trackAdInfo(adUnit);
  }

  @Override public void stopTracking(String adUnit) {
  }
}
