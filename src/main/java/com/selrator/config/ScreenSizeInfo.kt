package com.selrator.config

import com.evrerel.flagship.features.sections.model.ScreenSize

/**
 * A screen size class and the screen width, in inches, that it applies below.
 */
class ScreenSizeInfo {
    var width = 0f
        private set
    var screenSize: ScreenSize? = null
        private set
}
