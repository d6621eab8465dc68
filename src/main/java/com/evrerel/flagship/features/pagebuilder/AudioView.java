package com.evrerel.flagship.features.pagebuilder;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * Where a host shows its audio player over the section fronts.
 */
public class AudioView extends FrameLayout {

    public AudioView(Context context) {
        super(context);
    }

    public AudioView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
