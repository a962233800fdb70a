/*
 * Connects the game's PlatFromHelper hooks to QuickSDK. initSDK registers the login,
 * switch-account, logout, pay and exit notifiers and then initializes the SDK. The lifecycle
 * overrides pass each Activity event to Sdk using the stored Activity. Login results flow from the
 * notifiers into requestLogin. A payment first posts to a server over xUtils HTTP to get an order
 * number, then hands an OrderInfo to Payment on the UI thread. Results going back to the game run
 * on the GL thread through Fire. Shared state is the static Activity plus the switch-account and
 * logout flags, so initSDK must run first: most other methods use the Activity it stores.
 */
package com.pridatro.sdk;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import com.welnoria.dragon.test.Fire;
import com.welnoria.fire.PlatFromHelper;
import com.welnoria.fire.utils.F;
import com.quicksdk.Extend;
import com.quicksdk.Payment;
import com.quicksdk.QuickSDK;
import com.quicksdk.Sdk;
import com.quicksdk.User;
import com.quicksdk.entity.GameRoleInfo;
import com.quicksdk.entity.OrderInfo;
import com.quicksdk.entity.UserInfo;
import com.quicksdk.notifier.ExitNotifier;
import com.quicksdk.notifier.InitNotifier;
import com.quicksdk.notifier.LoginNotifier;
import com.quicksdk.notifier.LogoutNotifier;
import com.quicksdk.notifier.PayNotifier;
import com.quicksdk.notifier.SwitchAccountNotifier;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class CyhdSdk extends PlatFromHelper {

    /**
     * Set only in initSDK. Because it is static, every notifier, forwarder and runnable reaches
     * the same Activity, and the pay and exit paths cast it to Fire to use its GL thread.
     */
    private static Activity mActivity;
    /**
     * Raised by the switch-account notifier on success and read by showLogin. showLogin then logs
     * in with the saved UID and token instead of opening the SDK login UI, and clears the flag.
     */
    private static boolean isSwitchAccount = false;
    private static String userId;

    /**
     * UID and token of the account chosen in a switch, kept until showLogin replays them through
     * requestLogin.
     */
    private String swUserId;
    private String swToken;

    /**
     * Endpoint showPay posts to for an order number. The JSON reply must hold a boolean status and
     * an orderNumber string.
     */
    String URL = "http://admin.example:8091/api.php/YouXin/getOrderNumber";

    private final String TAG = "CYSDK";

    /**
     * Raised by switchAccount just before it logs out. The logout notifier uses it to tell a
     * switch-caused logout from a user logout, and skips loginOutRequest once.
     */
    private boolean isSwLogout = false;


    /**
     * Registers all the notifiers before Sdk.init, so the SDK already has its listeners when it
     * starts. Sdk.onCreate then begins lifecycle forwarding. The numbered F.d calls only log
     * progress.
     */
    @Override
    protected void initSDK(Activity activity, Bundle savedInstanceState) {
        F.d("``````initSDK start```````");

        mActivity = activity;


        F.d(1);
        //设置是否横屏显示（true：横屏；false：竖屏。默认为false）
        QuickSDK.getInstance().setIsLandScape(true);
        F.d(2);
        //初始化结果回调
        QuickSDK.getInstance().setInitNotifier(new InitNotifier() {

            @Override
            public void onSuccess() {
                Log.d(TAG, "初始化成功");
            }

            @Override
            public void onFailed(String message, String trace) {
                Log.d(TAG, "初始化失败");

            }
        });
        F.d(3);
        //登录结果回调
        QuickSDK.getInstance().setLoginNotifier(loginNotifier);
        F.d(4);
        //切换账号
        QuickSDK.getInstance().setSwitchAccountNotifier(switchAccountNotifier);
        F.d(5);
        //设置注销结果回调
        QuickSDK.getInstance().setLogoutNotifier(logoutNotifier);
        F.d(6);
        //设置支付结果回调
        QuickSDK.getInstance().setPayNotifier(payNotifier);
        F.d(7);
        //设置退出结果回调
        QuickSDK.getInstance().setExitNotifier(exitNotifier);
        F.d(8);
        //SDK初始化
        Sdk.getInstance().init(mActivity, "PRODUCT_CODE_PLACEHOLDER",
                "PRODUCT_KEY_PLACEHOLDER");
        F.d(9);
        //调用SDK生命周期函数
        Sdk.getInstance().onCreate(mActivity);
        F.d(10);

        //查询扩展功能是否支持
        Extend.getInstance().isFunctionSupported(104);


    }


    /**
     * This and the overrides below pass each lifecycle event to Sdk with the Activity stored in
     * initSDK. The state, configuration and permission hooks are left empty.
     */
    @Override
    protected void resume() {

        F.d("`````onResume``````start");
        Sdk.getInstance().onResume(mActivity);
        F.d("`````onResume``````end");
    }

    @Override
    protected void pause() {

        Sdk.getInstance().onPause(mActivity);
        F.d("onPause");
    }

    @Override
    protected void stop() {

        F.d("`````onStop``````start");
        Sdk.getInstance().onStop(mActivity);
        F.d("`````onStop``````end");
    }

    @Override
    protected void restart() {

        F.d("`````restart``````");
        Sdk.getInstance().onRestart(mActivity);
    }

    /**
     * Empty, so Back is not handled here; leaving the game goes through showExit.
     */
    @Override
    protected void onBackPressed() {
    }

    @Override
    protected void start() {

        Sdk.getInstance().onStart(mActivity);
        F.d("onStart");
    }

    @Override
    protected void destroy() {
        //游戏销毁时，同时也销毁Sdk
        Sdk.getInstance().onDestroy(mActivity);
        F.d("onDestroy");
    }

    /**
     * Passes the request code, result code and data to the SDK unchanged, so results of screens it
     * started reach it.
     */
    @Override
    protected void activityResult(int requestCode, int resultCode, Intent data) {

        Sdk.getInstance().onActivityResult(mActivity, requestCode, resultCode,
                data);
        F.d("onActivityResult");

    }


    @Override
    protected void newIntent(Intent intent) {
        // Unlike the other forwarders, onNewIntent takes only the Intent, not the Activity.
        Sdk.getInstance().onNewIntent(intent);
        F.d("newIntent");
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {

    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {

    }

    @Override
    protected void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

    }


    /**
     * If the SDK says it shows its own exit dialog, exit is called at once. Otherwise a local
     * confirm dialog is shown first, and exit runs only from its positive button; the negative
     * button just dismisses it. Either way, the exit notifier's onSuccess is what leads to
     * exitApp.
     */
    @Override
    protected void showExit() {
        F.d("``````showExit`````");
        if (QuickSDK.getInstance().isShowExitDialog()) {
            //退出对话框
            Sdk.getInstance().exit(mActivity);
        } else {
            new AlertDialog.Builder(mActivity)
                    .setTitle("退出").setMessage("是否退出游戏?")
                    .setPositiveButton("确定", new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            //第三方退出对话框
                            Sdk.getInstance().exit(mActivity);
                        }

                    })
                    .setNegativeButton("取消", null)
                    .show();
        }
    }

    /**
     * Called from the exit notifier's onSuccess on the SDK's callback thread. pfExit is posted to
     * the game's GL thread through Fire, as the other calls back into the game are.
     */
    @Override
    protected void exitApp() {
        ((Fire) mActivity).runOnGLThread(new Runnable() {
            @Override
            public void run() {
                pfExit();
            }
        });

        F.d("``````exitApp`````");
    }

    /**
     * After a successful switch, the saved UID and token go to requestLogin with the current Unix
     * time in whole seconds (5999 ms gives "5"), and the flag is cleared so the next call opens
     * the SDK login. Otherwise the SDK login UI is opened on the UI thread and the login notifier
     * carries the result.
     */
    @Override
    protected void showLogin() {

        if (isSwitchAccount) {
            requestLogin(swUserId, System.currentTimeMillis() / 1000 + "", swToken, 0);
            isSwitchAccount = false;
        } else {
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    User.getInstance().login(mActivity);
                }
            });
        }

    }

    /**
     * Starts a switch by logging out with isSwLogout raised. The logout notifier then clears the
     * flag instead of calling loginOutRequest. The new account's UID arrives separately through
     * the switch-account notifier.
     */
    @Override
    protected void switchAccount() {
        F.d("sdk switchAccount");
        isSwLogout = true;  //用此变量来区分，是注销还是切换账号
        User.getInstance().logout(mActivity);
    }

    /**
     * Checked at the top of showPay. Each HTTP callback and the pay runnable set it back to false.
     */
    private boolean isPay = false;

    /**
     * yuan10 is in tenths of a yuan and uses integer division, so 65 gives yuan 6 and the
     * remainder is dropped. The order number is fetched first, and the SDK payment starts only
     * after a reply with status true. On status false, bad JSON, an HTTP error or a cancel,
     * nothing is paid and this method sends the game no pay response.
     */
    @Override
    protected void showPay(final int yuan10, final String aid, final String pId, final String serverId, final String appId, String cpOrderId) {
        if (!isPay) {
            final int yuan = yuan10 / 10;

            // The goods ID sent to the SDK is the whole-yuan amount as text, for example "6".
            final String product_id = yuan + "";

            RequestParams params = new RequestParams(URL);
            params.addParameter("appId", appId);
            params.addParameter("channel_id", getChannelId());
            // game_role_id comes from pfGetPid() and game_price is the whole-yuan value, the same
            // two values that go into the sign below.
            params.addParameter("game_role_id", pfGetPid());
            params.addParameter("aid", aid);
            params.addParameter("game_price", yuan);
            params.addParameter("game_area", serverId);
            // MD5 hex of aid, role id, whole-yuan price, a fixed salt and server id, joined with
            // no separators in that order. For aid "a1", role "p9", yuan 6 and server "s2", the
            // input is "a1p96", then the salt, then "s2". Changing the order or the fields changes
            // the hash.
            String md5 = MD5Utils.getMD5OfString(aid + pfGetPid() + yuan + "SIGN_SALT_PLACEHOLDER" + serverId);
            params.addParameter("sign", md5);
            // xUtils calls onSuccess, onError or onCancelled when the POST ends, then onFinished
            // in each case.
            x.http().post(params, new Callback.CommonCallback<String>() {
                @Override
                public void onSuccess(String result) {
                    F.d("onSuccess ：" + result);

                    try {
                        JSONObject jsonObject = new JSONObject(result);

                        // getBoolean throws JSONException when status is missing or not a boolean,
                        // which sends control to the catch below.
                        boolean status = jsonObject.getBoolean("status");

                        // A false status ends the flow silently, with no order, no SDK call and no
                        // pay response.
                        if (!status) {
                            return;
                        }

                        // orderNumber becomes the CP order ID on the SDK order and is also the
                        // last field of ext.
                        final String orderId = jsonObject.getString("orderNumber");

                        // Packs the identifiers as key=value pairs joined by '|', for example
                        // aid=a1|pid=p9|channelid=c|serverid=s2|appid=g|orderid=o7, and sends them
                        // with the order as its extras.
                        final String ext = "aid=" + aid +
                                "|pid=" + pId +
                                "|channelid=" + getChannelId() +
                                "|serverid=" + serverId +
                                "|appid=" + appId +
                                "|orderid=" + orderId;

                        Log.d(TAG, "yuan = " + yuan + "    ext :" + ext);

                        ((Fire) mActivity).runOnGLThread(new Runnable() {
                            @Override
                            public void run() {
                                // The role snapshot is read from the game's pf getters on the GL
                                // thread. The pay call itself is then posted to the UI thread,
                                // where the SDK opens its payment screens.
                                final GameRoleInfo gameRoleInfo = new GameRoleInfo();
                                gameRoleInfo.setServerID(serverId);
                                gameRoleInfo.setServerName(pfGetServerName());
                                gameRoleInfo.setGameRoleName(pfGetPlayerName());
                                // The role ID here is the pId argument, while the signed request
                                // used pfGetPid().
                                gameRoleInfo.setGameRoleID(pId);
                                gameRoleInfo.setGameUserLevel(pfGetLvl() + "");
                                gameRoleInfo.setVipLevel(pfGetVipLvl() + "");
                                gameRoleInfo.setGameBalance(pfGetBalance() + "");
                                gameRoleInfo.setPartyName(pfGetGuildInfo());
                                final OrderInfo orderInfo = new OrderInfo();
                                orderInfo.setCpOrderID(orderId);
                                orderInfo.setGoodsName("元宝");
                                // Count is 1000 units per yuan, so 6 yuan gives 6000. The amount
                                // stays in whole yuan.
                                orderInfo.setCount(yuan * 1000);
                                orderInfo.setAmount(yuan);
                                orderInfo.setGoodsID(product_id);
                                orderInfo.setExtrasParams(ext);
                                mActivity.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        Payment.getInstance().pay(mActivity, orderInfo, gameRoleInfo);
                                        isPay = false;
                                    }
                                });
                            }
                        });
                    } catch (JSONException e) {
                        e.printStackTrace();
                        isPay = false;
                    }
                    isPay = false;
                }

                @Override
                public void onError(Throwable ex, boolean isOnCallback) {
                    F.d("onError");
                    isPay = false;
                }

                @Override
                public void onCancelled(Callback.CancelledException cex) {
                    F.d("onCancelled");
                    isPay = false;
                }

                @Override
                public void onFinished() {
                    F.d("onFinished");
                    isPay = false;
                }
            });
        }
    }

    @Override
    protected void saveInstanceState(Bundle resultData) {

    }


    /**
     * Reports the current role to the SDK using the game's pf getters. onCreateRole and onLevelUp
     * build the same record. The final boolean is true only in onCreateRole.
     */
    @Override
    protected void onEnterGame() {
        //角色登录
        GameRoleInfo gameRoleInfo = new GameRoleInfo();
        gameRoleInfo.setServerID(String.valueOf(pfGetServerID()));
        gameRoleInfo.setServerName(pfGetServerName());
        gameRoleInfo.setGameRoleName(pfGetPlayerName());
        gameRoleInfo.setGameRoleID(pfGetPid());
        gameRoleInfo.setGameBalance(String.valueOf(pfGetBalance()));
        gameRoleInfo.setVipLevel(String.valueOf(pfGetVipLvl()));
        gameRoleInfo.setGameUserLevel(String.valueOf(pfGetLvl()));
        gameRoleInfo.setPartyName(pfGetGuildInfo());
        gameRoleInfo.setRoleCreateTime(pfGetCreatTime());
        gameRoleInfo.setGameRoleGender(String.valueOf(pfGetGender()));
        gameRoleInfo.setGameRolePower(String.valueOf(pfGetCombatNum()));
        gameRoleInfo.setPartyRoleId("0");  //没有公会。设置0
        // Party role name and profession ID are fixed values, whatever pfGetGuildInfo and pfGetJob
        // return.
        gameRoleInfo.setPartyRoleName("帮主");
        gameRoleInfo.setProfessionId("0");
        gameRoleInfo.setProfession(String.valueOf(pfGetJob()));
        gameRoleInfo.setFriendlist(pfGetFriendRoleIdList());
        User.getInstance().setGameRoleInfo(mActivity, gameRoleInfo, false);
    }


    @Override
    protected void onEnterServer() {

    }

    /**
     * Same fields as onEnterGame. The only difference is true as the last argument to
     * setGameRoleInfo.
     */
    @Override
    protected void onCreateRole() {
        //创建角色
        GameRoleInfo gameRoleInfo = new GameRoleInfo();
        gameRoleInfo.setServerID(String.valueOf(pfGetServerID()));
        gameRoleInfo.setServerName(pfGetServerName());
        gameRoleInfo.setGameRoleName(pfGetPlayerName());
        gameRoleInfo.setGameRoleID(pfGetPid());
        gameRoleInfo.setGameBalance(String.valueOf(pfGetBalance()));
        gameRoleInfo.setVipLevel(String.valueOf(pfGetVipLvl()));
        gameRoleInfo.setGameUserLevel(String.valueOf(pfGetLvl()));
        gameRoleInfo.setPartyName(pfGetGuildInfo());
        gameRoleInfo.setRoleCreateTime(pfGetCreatTime());
        gameRoleInfo.setGameRoleGender(String.valueOf(pfGetGender()));
        gameRoleInfo.setGameRolePower(String.valueOf(pfGetCombatNum()));
        gameRoleInfo.setPartyRoleId("0");  //没有公会。设置0
        gameRoleInfo.setPartyRoleName("帮主");
        gameRoleInfo.setProfessionId("0");
        gameRoleInfo.setProfession(String.valueOf(pfGetJob()));
        gameRoleInfo.setFriendlist(pfGetFriendRoleIdList());
        User.getInstance().setGameRoleInfo(mActivity, gameRoleInfo, true);
    }

    /**
     * Same record and false flag as onEnterGame, so the level sent is whatever pfGetLvl returns at
     * the moment of the call.
     */
    @Override
    protected void onLevelUp() {
        //角色升级
        GameRoleInfo gameRoleInfo = new GameRoleInfo();
        gameRoleInfo.setServerID(String.valueOf(pfGetServerID()));
        gameRoleInfo.setServerName(pfGetServerName());
        gameRoleInfo.setGameRoleName(pfGetPlayerName());
        gameRoleInfo.setGameRoleID(pfGetPid());
        gameRoleInfo.setGameBalance(String.valueOf(pfGetBalance()));
        gameRoleInfo.setVipLevel(String.valueOf(pfGetVipLvl()));
        gameRoleInfo.setGameUserLevel(String.valueOf(pfGetLvl()));
        gameRoleInfo.setPartyName(pfGetGuildInfo());
        gameRoleInfo.setRoleCreateTime(pfGetCreatTime());
        gameRoleInfo.setGameRoleGender(String.valueOf(pfGetGender()));
        gameRoleInfo.setGameRolePower(String.valueOf(pfGetCombatNum()));
        gameRoleInfo.setPartyRoleId("0");  //没有公会。设置0
        gameRoleInfo.setPartyRoleName("帮主");
        gameRoleInfo.setProfessionId("0");
        gameRoleInfo.setProfession(String.valueOf(pfGetJob()));
        gameRoleInfo.setFriendlist(pfGetFriendRoleIdList());
        User.getInstance().setGameRoleInfo(mActivity, gameRoleInfo, false);
    }

    @Override
    protected void sendChatDataToSDK() {

    }

    @Override
    protected void gameOperate(int p) {

    }

    @Override
    protected void pfOperateWithValue(int p, final String value) {

    }


    // 监听QuickSDK回调
    private ExitNotifier exitNotifier = new ExitNotifier() {

        // Exit was confirmed, so the app shuts down through exitApp. A failed or cancelled exit
        // leaves the game running.
        @Override
        public void onSuccess() {
            // 用户的操作是退出游戏
            exitApp();
        }

        @Override
        public void onFailed(String code, String msg) {
            // 用户的操作是取消退出
        }
    };

    /**
     * On success, the UID and token go to requestLogin with the time in whole seconds. A failure
     * shows the SDK message in a long toast, and a cancel does nothing, so showLogin can be called
     * again.
     */
    private LoginNotifier loginNotifier = new LoginNotifier() {

        @Override
        public void onSuccess(UserInfo userInfo) {
            requestLogin(userInfo.getUID(), System.currentTimeMillis() / 1000 + "", userInfo.getToken(), 0);
        }

        @Override
        public void onFailed(String message, String trace) {

            Toast.makeText(mActivity, message, Toast.LENGTH_LONG).show();

        }

        @Override
        public void onCancel() {

        }
    };


    /**
     * On success, the new UID and token are saved and the flag raised before loginOutRequest, so
     * the next showLogin replays them without the login UI. Failure or cancel lowers the flag, so
     * showLogin opens the normal login.
     */
    private SwitchAccountNotifier switchAccountNotifier = new SwitchAccountNotifier() {
        @Override
        public void onSuccess(UserInfo userInfo) {
            // 切换账号请求成功时回调
            isSwitchAccount = true;
            swUserId = userInfo.getUID();
            swToken = userInfo.getToken();
            loginOutRequest();
        }

        @Override
        public void onFailed(String message, String trace) {
            // 切换账号请求失败时回调
            isSwitchAccount = false;
        }

        @Override
        public void onCancel() {
            // 取消切换账号时回调
            isSwitchAccount = false;
        }
    };


    /**
     * A logout started by switchAccount only clears isSwLogout. Any other successful logout calls
     * loginOutRequest.
     */
    private LogoutNotifier logoutNotifier = new LogoutNotifier() {
        @Override
        public void onSuccess() {
            // 注销成功时回调,切换账号引起的注销不再发起登出请求
            if (isSwLogout) {
                isSwLogout = false;
            } else {
                loginOutRequest();
            }
        }

        @Override
        public void onFailed(String message, String trace) {
            // 注销失败或取消时回调
        }
    };

    /**
     * Maps SDK pay results to the game's pay response on the GL thread. Success sends "1"; failure
     * and cancel both send "0", so the game sees them as the same.
     */
    private PayNotifier payNotifier = new PayNotifier() {
        @Override
        public void onSuccess(String orderID, String extraParam, String quickOrderID) {
            F.d("支付onSuccess");
            ((Fire) mActivity).runOnGLThread(new Runnable() {
                @Override
                public void run() {
                    pfPayResponse("1");
                }
            });
        }

        @Override
        public void onFailed(String orderID, String errMsg, String extraParam) {
            F.d("支付onFailed");
            ((Fire) mActivity).runOnGLThread(new Runnable() {
                @Override
                public void run() {
                    pfPayResponse("0");
                }
            });
        }

        @Override
        public void onCancel(String orderID) {
            F.d("支付onCancel");
            ((Fire) mActivity).runOnGLThread(new Runnable() {
                @Override
                public void run() {
                    pfPayResponse("0");
                }
            });
        }
    };


}
