package com.selrator.config

/**
 * One image size the image service is asked for (AppConfig.imageConfigs).
 */
class ImageConfig {
    @JvmField
    var imgWidth = 0
    @JvmField
    var imgHeight = 0
}
