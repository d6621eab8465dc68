package com.dorbeza.content;

import android.content.Context;

import com.selrator.DefaultMenuFactory;

/**
 * The app's sections menu: the one the shared factory builds from the menu config.
 */
public class LatMenuFactory extends DefaultMenuFactory {

    public LatMenuFactory(Context context) {
        super(context);
    }
}
