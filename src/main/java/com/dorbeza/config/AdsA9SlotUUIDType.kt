/*
 * Distinguishes three slot categories as enum constants: SECTION, ARTICLE and GALLERY.
 */
package com.dorbeza.config

enum class AdsA9SlotUUIDType {
    SECTION, ARTICLE, GALLERY
}
