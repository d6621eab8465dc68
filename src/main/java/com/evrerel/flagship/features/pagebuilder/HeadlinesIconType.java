/*
 * Kinds of headline icon; SUBSCRIBER_ONLY is the one kind it declares.
 */
package com.evrerel.flagship.features.pagebuilder;

public enum HeadlinesIconType {
    SUBSCRIBER_ONLY
}
