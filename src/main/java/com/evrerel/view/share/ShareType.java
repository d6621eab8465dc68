package com.evrerel.view.share;

/**
 * The kinds of share targets a message can be written for; Other is the fallback of all.
 */
public enum ShareType {
    Generic, Email, Facebook, Other
}
