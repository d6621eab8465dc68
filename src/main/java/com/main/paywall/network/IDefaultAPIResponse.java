package com.main.paywall.network;

/**
 * What an IAPIManager call hands its listener on success: a CommonUser, a CommonSubscription or
 * GetTopics.
 */
public interface IDefaultAPIResponse {
}
