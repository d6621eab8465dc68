package com.selrator.config

/**
 * The app config's "sections" block: the base URL of the section fronts and the screen size
 * classes.
 */
class SectionFronts {
    var sectionUrl: String? = null
        private set
    var screenSizeConfigs: Array<ScreenSizeInfo>? = null
        private set
}
