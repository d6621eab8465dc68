package com.evrerel.flagship.features.sections.model

/**
 * Device size class that picks the column widths of a section front.
 */
enum class ScreenSize {
    XSMALL,
    MEDIUM,
    XLARGE
}
