/*
 * Stand-in for QuickSDK's ExitNotifier callback, with the methods CyhdSdk implements.
 */
package com.quicksdk.notifier;

public interface ExitNotifier {
    void onSuccess();
    void onFailed(String code, String msg);
}
