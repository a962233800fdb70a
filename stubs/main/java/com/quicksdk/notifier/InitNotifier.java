/*
 * Stand-in for QuickSDK's InitNotifier callback, with the methods CyhdSdk implements.
 */
package com.quicksdk.notifier;

public interface InitNotifier {
    void onSuccess();
    void onFailed(String message, String trace);
}
