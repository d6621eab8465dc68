package com.dorbeza.config;

import java.util.List;
import java.util.Map;

/**
 * The app config's "teadsAds" block: the Teads placement and the ad slot parameters it serves.
 */
public class TeadsAds {

    private boolean enabled;
    private int placeId;
    private List<Map<String, String>> teadsAdSlotParams;

    public boolean getEnabled() {
        return enabled;
    }

    public int getPlaceId() {
        return placeId;
    }

    public List<Map<String, String>> getTeadsAdSlotParams() {
        return teadsAdSlotParams;
    }
}
