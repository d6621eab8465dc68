package com.dorbeza.config;

import java.util.List;

/**
 * The app config's "adsA9" block: the Amazon A9 app key, test switches, the slot UUIDs per ad size
 * and the gallery ad spacing.
 */
public class AdsA9Config {

    private boolean enabled;
    private String appKey;
    private boolean testMode;
    private boolean enableSampleTestIds;
    /**
     * One list of slots per AdsA9SlotUUIDType, at the type's ordinal.
     */
    private List<List<Slot>> slotUuids;
    private int galleryCountBeforeAd;
    private boolean galleryAdOnlyOnce;

    public boolean getEnabled() {
        return enabled;
    }

    public String getAppKey() {
        return appKey;
    }

    public boolean getTestMode() {
        return testMode;
    }

    public boolean getEnableSampleTestIds() {
        return enableSampleTestIds;
    }

    /**
     * The UUID of the slot of that type and size, or null when there is none.
     */
    public String getSlotUuid(AdsA9SlotUUIDType type, int w, int h) {
        if (slotUuids == null || type.ordinal() >= slotUuids.size() || slotUuids.get(type.ordinal()) == null) {
            return null;
        }
        for (Slot slot : slotUuids.get(type.ordinal())) {
            if (slot.w == w && slot.h == h) {
                return slot.uuid;
            }
        }
        return null;
    }

    public int getGalleryCountBeforeAd() {
        return galleryCountBeforeAd;
    }

    public boolean getGalleryAdOnlyOnce() {
        return galleryAdOnlyOnce;
    }

    private static class Slot {
        private int w;
        private int h;
        private String uuid;
    }
}
