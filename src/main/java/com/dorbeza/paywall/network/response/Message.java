package com.dorbeza.paywall.network.response;

/**
 * A message the account API returns with a consumer, e.g. why a request failed.
 */
public class Message {

    public String message;
}
