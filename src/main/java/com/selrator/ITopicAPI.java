package com.selrator;

/**
 * The Your News topics service.
 */
public interface ITopicAPI {
}
