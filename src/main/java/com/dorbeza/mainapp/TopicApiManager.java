package com.dorbeza.mainapp;

import com.selrator.ITopicAPI;

/**
 * The app's Your News topics service. The reader's topics are read and posted through the paywall
 * API by the main screen, so nothing here is called yet.
 */
public class TopicApiManager implements ITopicAPI {
}
