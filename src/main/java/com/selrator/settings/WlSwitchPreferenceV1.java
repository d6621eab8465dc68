package com.selrator.settings;

import android.preference.SwitchPreference;
import android.content.Context;
import android.util.AttributeSet;

/**
 * A settings switch of the framework preference screens, made in code.
 */
public class WlSwitchPreferenceV1 extends SwitchPreference {

    public WlSwitchPreferenceV1(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
