package com.main.paywall;

import java.util.List;

/**
 * The subscription SKUs the billing helper works with.
 */
public interface IPaywallBaseConfig {

    List<String> getValidSkusForPurchase();

    List<String> getValidSkusForAccess();
}
