package com.evrerel.adsinf;

/**
 * One entry of an ads config's "positionsMappings": the "pos" value sent with the ad request of
 * that position.
 */
public class PositionsMappings {

    private String posToSend;

    public String getPosToSend() {
        return posToSend;
    }
}
