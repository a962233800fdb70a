/*
 * Stand-in for QuickSDK's LogoutNotifier callback, with the methods CyhdSdk implements.
 */
package com.quicksdk.notifier;

public interface LogoutNotifier {
    void onSuccess();
    void onFailed(String message, String trace);
}
