package com.evrerel.flagship.json;

/**
 * A gallery document; its one item is the GalleryItem read from the same JSON.
 */
public class GalleryContent extends NativeContent {
}
