/*
 * Stand-in for QuickSDK's PayNotifier callback, with the methods CyhdSdk implements.
 */
package com.quicksdk.notifier;

public interface PayNotifier {
    void onSuccess(String orderID, String extraParam, String quickOrderID);
    void onFailed(String orderID, String errMsg, String extraParam);
    void onCancel(String orderID);
}
