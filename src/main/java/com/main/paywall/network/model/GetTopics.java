package com.main.paywall.network.model;

import com.main.paywall.network.IDefaultAPIResponse;

import java.util.ArrayList;

/**
 * The Your News topic ids stored for a user.
 */
public class GetTopics implements IDefaultAPIResponse {

    public ArrayList<String> topics;
}
