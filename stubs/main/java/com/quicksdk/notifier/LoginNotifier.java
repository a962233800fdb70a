/*
 * Stand-in for QuickSDK's LoginNotifier callback, with the methods CyhdSdk implements.
 */
package com.quicksdk.notifier;

import com.quicksdk.entity.UserInfo;

public interface LoginNotifier {
    void onSuccess(UserInfo userInfo);
    void onFailed(String message, String trace);
    void onCancel();
}
