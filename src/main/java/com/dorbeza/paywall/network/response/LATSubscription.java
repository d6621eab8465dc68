package com.dorbeza.paywall.network.response;

import java.util.ArrayList;

/**
 * A consumer's subscriptions: the subscription levels the account holds.
 */
public class LATSubscription {

    public ArrayList<String> subscriptionLevels;
}
