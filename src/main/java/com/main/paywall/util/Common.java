package com.main.paywall.util;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Pattern;

/**
 * Shared paywall values: the e-mail pattern, the kinds of blocking screen and the settings' texts
 * for each subscription provider.
 */
public class Common {

    public static final Pattern emailPattern = android.util.Patterns.EMAIL_ADDRESS;

    public enum BlockingViewType {
        LimitReached, SubscriberOnly, SpecialSection
    }

    public static final Map<String, String> AUTHORIZATION_MESSAGES = Collections.unmodifiableMap(new HashMap<String, String>() {{
        put("APPSTORE-ALL", "Unlimited Digital Access");
        put("APPSTORE-APPONLY", "App-Only Access");
        put("DIGITAL", "Unlimited Digital Access");
        put("GOOGLE", "Paid via Google Play");
    }});
}
