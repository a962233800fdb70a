/*
 * Stand-in for QuickSDK's sign-in: login signs in the account that the player gave with
 * setAccount, or fails with a message when none was given; switchTo is the player switching
 * account in the SDK's own menu, which the SDK reports; logout answers LogoutNotifier.onSuccess();
 * setGameRoleInfo logs the role.
 */
package com.quicksdk;

import android.app.Activity;
import android.util.Log;

import com.quicksdk.entity.GameRoleInfo;
import com.quicksdk.entity.UserInfo;

public class User {

    private static final User INSTANCE = new User();

    private UserInfo account;

    public static User getInstance() {
        return INSTANCE;
    }

    /** The player enters an account; null uid signs nobody in. */
    public void setAccount(String uid, String token) {
        account = uid == null ? null : new UserInfo(uid, token);
    }

    /** The player switches to another account in the SDK's own menu. */
    public void switchTo(String uid, String token) {
        setAccount(uid, token);
        QuickSDK.getInstance().switchAccountNotifier.onSuccess(account);
    }

    public void login(Activity activity) {
        if (account == null) {
            QuickSDK.getInstance().loginNotifier.onFailed("登录失败: 没有账号", "");
        } else {
            QuickSDK.getInstance().loginNotifier.onSuccess(account);
        }
    }

    public void logout(Activity activity) {
        Log.d(Sdk.TAG, "logout");
        QuickSDK.getInstance().logoutNotifier.onSuccess();
    }

    public void setGameRoleInfo(Activity activity, GameRoleInfo role, boolean isCreate) {
        Log.d(Sdk.TAG, "setGameRoleInfo " + role + " isCreate=" + isCreate);
    }
}
