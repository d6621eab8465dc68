/*
 * Small static helpers for article views: mapping a float keyword to a sign, unsubscribing Rx
 * subscriptions and coloring text for night mode.
 */
package com.evrerel.flagship.features.articles;

import android.widget.TextView;

import androidx.core.content.ContextCompat;

import rx.Subscription;

public class Utils {

    /**
     * Maps left to -1 and right to 1, ignoring case; null, center and any other value give 0.
     */
    public static int floatPositionToIntValue(String floatValue) {
        if (floatValue == null || floatValue.equalsIgnoreCase("center")) {
            return 0;
        }
        if (floatValue.equalsIgnoreCase("left")) {
            return -1;
        }
        if (floatValue.equalsIgnoreCase("right")) {
            return 1;
        }
        return 0;
    }

    /**
     * Skips null and already unsubscribed entries, so fields that were never set can be passed.
     */
    public static void unsubscribe(Subscription... subscriptions) {
        for (Subscription subscription : subscriptions) {
            if ((subscription != null) && !subscription.isUnsubscribed()) {
                subscription.unsubscribe();
            }
        }
    }

    public static void setNightMode(boolean isOn, int textNightColorId, int textDayColorId, TextView... textViews) {
        for (TextView tv : textViews) {
            tv.setTextColor(ContextCompat.getColor(tv.getContext(), (isOn ? textNightColorId : textDayColorId)));
        }
    }

}
