package com.selrator;

/**
 * The article the paywall meters: its URL and its metering code.
 */
public class PaywallArticleMeta {

    private final String url;
    private final String meteringCode;

    public PaywallArticleMeta(String url, String meteringCode) {
        this.url = url;
        this.meteringCode = meteringCode;
    }

    public String getUrl() {
        return url;
    }

    public String getMeteringCode() {
        return meteringCode;
    }
}
