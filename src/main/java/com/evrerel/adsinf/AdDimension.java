package com.evrerel.adsinf;

/**
 * An ad size in dp, as the ads configs list it: {"w": 300, "h": 250}.
 */
public class AdDimension {

    private int w;
    private int h;

    public AdDimension(int w, int h) {
        this.w = w;
        this.h = h;
    }

    public int getW() {
        return w;
    }

    public int getH() {
        return h;
    }
}
