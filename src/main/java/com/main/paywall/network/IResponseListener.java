package com.main.paywall.network;

/**
 * The result of an IAPIManager call; the failure message is fit to show to the user.
 */
public interface IResponseListener {

    void onSuccess(IDefaultAPIResponse response);

    void onFailure(String message);
}
