package com.evrerel.adsinf;

/**
 * One entry of an ads config's "positionsMappings": the position name an ad slot of a front has
 * ("pos"), whose index is the ad position, and the "pos" value sent with its ad request.
 */
public class PositionsMappings {

    private String pos;
    private String posToSend;

    public String getPos() {
        return pos;
    }

    public String getPosToSend() {
        return posToSend;
    }
}
