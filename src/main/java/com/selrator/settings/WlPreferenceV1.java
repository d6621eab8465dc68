package com.selrator.settings;

import android.preference.Preference;
import android.content.Context;
import android.util.AttributeSet;

/**
 * A settings entry of the framework preference screens, made in code.
 */
public class WlPreferenceV1 extends Preference {

    public WlPreferenceV1(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
