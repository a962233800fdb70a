/*
 * Defines the abstract bridge between the game and a platform SDK. A single subclass, created by
 * reflection on the first getInstance call, supplies the lifecycle, login, pay and exit hooks,
 * while the static helpers forward requests from that subclass to MyPlatform. init must run before
 * showGameExit or getChannelId, since both read the static activity that init stores. The instance
 * and the activity are static and shared by every caller, so the activity passed to the most
 * recent init is the one that dialogs and config lookups use.
 */
package com.welnoria.fire;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.welnoria.fire.utils.ConfigUtils;

public abstract class PlatFromHelper {
    // 当前平台实例
    private static PlatFromHelper mInstance;

    // 当前平台的 activity
    private static Activity mActivity;

    /**
     * Stores the activity before delegating to initSDK, so the subclass can already reach it
     * through getActivity during its own setup; calling init again replaces the activity for every
     * static helper.
     */
    public void init(Activity activity, Bundle savedInstanceState) {
        mActivity = activity;
        initSDK(activity, savedInstanceState);
    }

    /**
     * If the class cannot be found, instantiated or accessed, the exception is only printed and
     * null is returned, and each later call tries again.
     */
    public static PlatFromHelper getInstance() {
        if (mInstance == null) {
            try {
                // The subclass is loaded by name rather than referenced directly; it must extend
                // PlatFromHelper and have an accessible no-argument constructor.
                mInstance = (PlatFromHelper) Class.forName("com.pridatro.sdk.CyhdSdk").newInstance();
            } catch (InstantiationException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            }
        }
        return mInstance;
    }


    protected abstract void initSDK(Activity activity, Bundle savedInstanceState);

    protected abstract void showPay(int yuan10, String aid, String pId, String serverId, String appId, String cpOrderId);

    protected abstract void showLogin();

    protected abstract void switchAccount();

    protected abstract void showExit();

    protected abstract void exitApp();

    protected abstract void onCreateRole();

    protected abstract void onEnterGame();

    protected abstract void onLevelUp();

    protected abstract void onEnterServer();

    protected abstract void start();

    protected abstract void stop();

    protected abstract void onBackPressed();

    protected abstract void restart();

    protected abstract void pause();

    protected abstract void resume();

    protected abstract void onConfigurationChanged(Configuration newConfig);

    protected abstract void saveInstanceState(Bundle outState);

    protected abstract void activityResult(int requestCode, int resultCode, Intent data);

    protected abstract void newIntent(Intent intent);

    protected abstract void sendChatDataToSDK();


    protected abstract void onSaveInstanceState(Bundle outState);

    protected abstract void onRestoreInstanceState(Bundle savedInstanceState);

    protected abstract void destroy();

    /**
     * Does nothing until init has stored an activity. The dialog is built inside runOnUiThread, so
     * callers on other threads can use it. Confirm calls MyPlatform.pfExit and then the subclass's
     * exitApp, in that order; cancel only dismisses the dialog.
     */
    protected static void showGameExit() {
        if (mActivity != null) {
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    AlertDialog adRef = new AlertDialog.Builder(mActivity).create();
                    adRef.setMessage("是否退出游戏");
                    adRef.setTitle("提示");
                    adRef.setButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface arg0, int arg1) {
                            MyPlatform.pfExit();
                            getInstance().exitApp();
                        }
                    });
                    adRef.setButton2("取消", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface arg0, int arg1) {

                        }
                    });
                    adRef.show();
                }
            });
        }
    }

    protected abstract void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);

    // 平台扩展
    public static Activity getActivity() {
        return mActivity;
    }

    //登录退出
    public static void requestLogin(final String uid, final String time, final String token, final int loginType) {
        MyPlatform.pfLoginRequest(uid, time, token, loginType);
    }

    protected abstract void gameOperate(int eventId);//sdk调用的各种活动

    protected abstract void pfOperateWithValue(int operate, String value);

    protected static void loginOutRequest() {
        MyPlatform.pfLogout();
    }

    /**
     * Reads cyhd_channel_id from the config with "0" as the default, so a missing key gives
     * channel 0, and a non-numeric value makes Integer.valueOf throw NumberFormatException. This
     * needs mActivity to be set by init first.
     */
    protected static int getChannelId() {
        return Integer.valueOf(ConfigUtils.getValueByProperty(mActivity, ConfigUtils.ConfigKey.CHANNEL_ID, "0"));
    }

    //获取平台SDK内部数据
    protected static String pfGetPid() {
        return MyPlatform.pfGetPid();
    }

    // 商店回调
    protected static void pfPayResponse(String cpOrderId) {
        MyPlatform.pfPayResponse(cpOrderId);
    }

    // 获取平台角色数据
    protected static String pfGetFriendRoleIdList() {
        return MyPlatform.pfGetFriendRoleIdList();
    }
    protected static String pfGetEnemyRoleIdList() {
        return MyPlatform.pfGetEnemyRoleIdList();
    }
    protected static String pfGetGuildInfo() {
        return MyPlatform.pfGetGuildInfo();
    }
    protected static int pfGetJob() {
        return MyPlatform.pfGetJob();
    }
    protected static long pfGetLevelChangeTime() {
        return MyPlatform.pfGetLevelChangeTime();
    }
    protected static String pfGetUMOrderID() {
        return MyPlatform.pfGetUMOrderID();
    }
    protected static String pfGetPlayerName() {
        return MyPlatform.pfGetPlayerName();
    }
    protected static int pfGetLvl() {
        return MyPlatform.pfGetLvl();
    }
    protected static int pfGetGender() {
        return MyPlatform.pfGetGender();
    }
    protected static long pfGetCombatNum() {
        return MyPlatform.pfGetCombatNum();
    }
    protected static int pfGetServerID() {
        return MyPlatform.pfGetServerID();
    }
    protected static String pfGetServerName() {
        return MyPlatform.pfGetServerName();
    }
    protected static int pfGetVipLvl() {
        return MyPlatform.pfGetVipLvl();
    }
    protected static String pfGetGuild() {
        return MyPlatform.pfGetGuild();
    }
    protected static int pfGetBalance() {
        return MyPlatform.pfGetBalance();
    }
    protected static int pfGetAid() {
        return MyPlatform.pfGetAid();
    }
    protected static String pfGetCreatTime() {
        return MyPlatform.pfGetCreatTime();
    }

    //获取支付相关数据
    protected static String pfGetPayId() {
        return MyPlatform.pfGetPayId();
    }
    protected static String pfGetPaySubject() {
        return MyPlatform.pfGetPaySubject();
    }
    protected static String pfGetPayNotifyId() {
        return MyPlatform.pfGetPayNotifyId();
    }
    protected static String pfGetPayGameSign() {
        return MyPlatform.pfGetPayGameSign();
    }
    protected static String pfGetUid() {
        return MyPlatform.pfGetUid();
    }

    //退出
    protected static void pfExit() {
        MyPlatform.pfExit();
    }
}
