package com.evrerel.flagship.json;

/**
 * A document of a type the app does not show natively.
 */
public class UnsupportedNativeContent extends NativeContent {
}
