package com.welnoria.fire;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.quicksdk.User;
import com.sun.net.httpserver.HttpServer;
import com.welnoria.fire.utils.PhoneHelper;

import io.sigpipe.jbsdiff.Diff;

import java.io.File;
import java.io.FileOutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

public class PlatformTest extends FireTestBase {

    /**
     * Checks one recorded login call: uid at index 0, a string of exactly ten digits at 1, the
     * token at 2, and the boxed Integer 0 at 3. A Long 0 at index 3 would fail assertEquals.
     */
    private static void assertLogin(List<Object> login, String uid, String token) {
        assertEquals(uid, login.get(0));
        assertTrue(((String) login.get(1)).matches("\\d{10}"));
        assertEquals(token, login.get(2));
        assertEquals(0, login.get(3));
    }

    @Test
    public void loginHandsTheSignedInAccountToTheGame() {
        // User.login in the stub succeeds with whatever account setAccount last stored.
        User.getInstance().setAccount("u1", "t1");
        MyPlatform.pfLoginRequest();
        assertEquals(1, received("pfLoginRequest").size());
        assertLogin(received("pfLoginRequest").get(0), "u1", "t1");
    }

    @Test
    public void failedLoginShowsItsMessageAndTellsTheGameNothing() {
        // A null uid clears the account, so the stub's login calls onFailed. The test expects that
        // exact message as a toast and no login call to the game.
        User.getInstance().setAccount(null, null);
        MyPlatform.pfLoginRequest();
        assertEquals("登录失败: 没有账号", ShadowToast.getTextOfLatestToast());
        assertTrue(received("pfLoginRequest").isEmpty());
    }

    @Test
    public void switchesAndLogoutsFromTheGameAndFromTheSdk() {
        // Operations 17 and 34 must each produce exactly one SDK logout line.
        MyPlatform.pfOperate(17);
        MyPlatform.pfOperate(34);
        // (?s) lets the lazy .*? run across lines, so everything up to and including the first
        // "onResume" line of startup is cut off. Only the two logout lines may remain.
        assertEquals("logout\nlogout\n", sdkLog().replaceAll("(?s)^.*?onResume\n", ""));
        // The logout stub answers LogoutNotifier.onSuccess, yet a logout the game asked for must
        // not be echoed back as pfLogout.
        assertTrue("the game asked for the logout", received("pfLogout").isEmpty());

        // A switch made in the SDK's own menu is reported to the game as one pfLogout.
        User.getInstance().switchTo("u2", "t2");
        assertEquals(1, received("pfLogout").size());
        // With the stub's account cleared, a User.login would fail. Getting u2/t2 here therefore
        // shows that the switched account is the one handed over.
        User.getInstance().setAccount(null, null);
        MyPlatform.pfLoginRequest();
        assertLogin(received("pfLoginRequest").get(0), "u2", "t2");

        // A logout that starts in the SDK rather than in the game does reach the game, which
        // brings the count to 2.
        User.getInstance().logout(fire);
        assertEquals(2, received("pfLogout").size());
    }

    @Test
    public void payPostsTheOrderAndHandsItToTheSdk() throws Exception {
        setRole();
        // Worked example: an argument of 60 gives game_price 6 in the form, and count=6000,
        // amount=6.0 and goodsID=6 in the order.
        MyPlatform.pfPayRequest(60);
        // Payment.pay in the stub always fails, so the game gets exactly one pfPayResponse
        // carrying "0".
        assertEquals(List.of(List.of("0")), await("pfPayResponse"));
        Map<String, String> form = GameServers.orders.get(0);
        // sign is compared with itself here. GameServers checks it and answers status false when
        // it doesn't match, and the later pay line can only appear after an accepted order.
        assertEquals(Map.of("appId", "app1", "channel_id", "1", "game_role_id", "p1", "aid", "7", "game_price", "6",
                "game_area", "3", "sign", form.get("sign")), form);
        Matcher pay = Pattern.compile("pay cpOrderID=(\\d+) goodsName=元宝 count=6000 amount=6.0 goodsID=6 "
                + "extrasParams=aid=7\\|pid=p1\\|channelid=1\\|serverid=3\\|appid=app1\\|orderid=(\\d+) role (.*)")
                .matcher(sdkLog());
        assertTrue(sdkLog(), pay.find());
        // The same order number must appear as cpOrderID and as orderid at the end of
        // extrasParams.
        assertEquals(pay.group(1), pay.group(2));
        // GameRoleInfo prints its keys in the order the setters ran, so this string also fixes the
        // order of the role setters.
        assertEquals("{serverID=3, serverName=s3, gameRoleName=hero, gameRoleID=p1, gameUserLevel=20, vipLevel=2, "
                + "gameBalance=100, partyName=guild}", pay.group(3));
    }

    /** Points the order request at a server that answers status with code. */
    private static void orderServerAnswers(int status, String body) throws Exception {
        // Port 0 lets the OS choose a free port. The server is never stopped, so each call leaves
        // one running.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            exchange.sendResponseHeaders(status, body.length());
            exchange.getResponseBody().write(body.getBytes());
            exchange.close();
        });
        server.start();
        System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
    }

    private void payStartsNothing() throws Exception {
        // Clearing the log first means the wait and the "pay " check see only this payment's
        // lines.
        ShadowLog.clear();
        MyPlatform.pfPayRequest(60);
        // The test waits for the CYSDK tag to log "onFinished" before asserting, because the
        // outcome of the order request arrives later.
        await(() -> ShadowLog.getLogsForTag("CYSDK").stream().anyMatch(item -> item.msg.equals("onFinished")));
        // The trailing space matches only the stub's "pay ..." line.
        assertFalse(sdkLog().contains("pay "));
        assertTrue(received("pfPayResponse").isEmpty());
    }

    @Test
    public void refusedOrFailedOrderStartsNoPayment() throws Exception {
        setRole();
        // An answer of 200 with status false is a refused order.
        orderServerAnswers(200, "{\"status\":false}");
        payStartsNothing();
        // A 500 status is a failed request. This second server replaces the first as the proxy
        // port.
        orderServerAnswers(500, "error");
        payStartsNothing();
    }

    @Test
    public void roleReportsMarkOnlyTheCreatedRole() {
        setRole();
        // roleCreateTime in the reported role comes from this game state value.
        ShadowMyPlatform.setState("pfGetCreatTime", "1700000000");
        // Operations 10, 12 and 22 each report the role once, and only the first, operation 10,
        // reports it with isCreate=true.
        MyPlatform.pfOperate(10);
        MyPlatform.pfOperate(12);
        MyPlatform.pfOperate(22);
        String role = "{serverID=3, serverName=s3, gameRoleName=hero, gameRoleID=p1, gameBalance=100, vipLevel=2, "
                + "gameUserLevel=20, partyName=guild, roleCreateTime=1700000000, gameRoleGender=0, gameRolePower=0, "
                + "partyRoleId=0, partyRoleName=帮主, professionId=0, profession=0, friendlist=}";
        // endsWith is used because startup lines come before the three reports in the log.
        assertTrue(sdkLog().endsWith("setGameRoleInfo " + role + " isCreate=true\nsetGameRoleInfo " + role
                + " isCreate=false\nsetGameRoleInfo " + role + " isCreate=false\n"));
    }

    @Test
    public void exitDialogExitsOnlyWhenConfirmed() {
        MyPlatform.pfOperate(2);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("退出", shadowOf(dialog).getTitle());
        // idle() runs posted tasks, so an exit queued by the negative button would show up before
        // the check.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        assertTrue(received("pfExit").isEmpty());
        MyPlatform.pfOperate(2);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(1, received("pfExit").size());
    }

    @Test
    public void downloadPageOpensTheGamesUrl() {
        ShadowMyPlatform.setState("pfGetUrl", "http://dl.example/fire.apk");
        // A device whose only browser is not the stock one
        shadowOf(fire.getApplication()).checkActivities(true);
        ComponentName browser = new ComponentName("browser.example", "browser.example.View");
        shadowOf(fire.getPackageManager()).addActivityIfNotPresent(browser);
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataScheme("http");
        shadowOf(fire.getPackageManager()).addIntentFilterForActivity(browser, filter);
        // Operation 6 opens the download page without exiting. Operation 1, below, opens the same
        // page and also sends one pfExit.
        MyPlatform.pfOperate(6);
        Intent view = shadowOf(fire).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("http://dl.example/fire.apk", view.getDataString());
        assertTrue(received("pfExit").isEmpty());
        MyPlatform.pfOperate(1);
        assertEquals("http://dl.example/fire.apk", shadowOf(fire).getNextStartedActivity().getDataString());
        assertEquals(1, received("pfExit").size());
    }

    @Test
    public void crashLogReachesTheReportServer() {
        // Operation 5 must send exactly one crash report, whose body starts with
        // PhoneHelper.getPhoneInfo and a newline.
        MyPlatform.pfOperate(5);
        assertEquals(1, GameServers.reports.size());
        assertTrue(GameServers.reports.get(0).startsWith(PhoneHelper.getPhoneInfo(fire) + "\n"));
    }

    @Test
    public void apkUpdateInstallsThePatchedOrTheNoticedApk() throws Exception {
        byte[] installed = Files.readAllBytes(new File(PhoneHelper.getAPKPath(fire)).toPath());
        // The newer APK is the installed one plus three zero bytes, since Arrays.copyOf pads with
        // zeros. The jbsdiff patch holds only that difference.
        byte[] newer = Arrays.copyOf(installed, installed.length + 3);
        File patch = new File(fire.getFilesDir(), "update.patch");
        try (FileOutputStream out = new FileOutputStream(patch)) {
            Diff.diff(installed, newer, out);
        }
        ShadowMyPlatform.setState("pfGetPatchFileName", patch.getPath());
        // Operation 8 applies the patch named in game state and starts an APK install. The file it
        // starts must equal the newer bytes exactly.
        MyPlatform.pfOperate(8);
        Intent install = shadowOf(fire).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        File made = new File(install.getData().getPath());
        assertArrayEquals(newer, Files.readAllBytes(made.toPath()));

        // A noticed APK that doesn't exist makes operation 9 start nothing. An existing one is
        // installed from its own path.
        MyPlatform.pfnoticeinstallapk(new File(fire.getFilesDir(), "missing.apk").getPath());
        MyPlatform.pfOperate(9);
        assertNull(shadowOf(fire).getNextStartedActivity());
        MyPlatform.pfnoticeinstallapk(made.getPath());
        MyPlatform.pfOperate(9);
        assertEquals(made.getPath(), shadowOf(fire).getNextStartedActivity().getData().getPath());
    }

    @Test
    public void missingPatchInstallsNothing() {
        ShadowMyPlatform.setState("pfGetPatchFileName", new File(fire.getFilesDir(), "none.patch").getPath());
        MyPlatform.pfOperate(8);
        assertNull(shadowOf(fire).getNextStartedActivity());
    }

    @Test
    public void clipboardConvertAndWifiCalls() {
        MyPlatform.copyToClipboard("邀请码 42");
        ClipboardManager clipboard = (ClipboardManager) fire.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("邀请码 42", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("名字abc", MyPlatform.pfConvert(" 名\u3000字 a\u00a0bc "));
        // null converts to the empty string rather than throwing.
        assertEquals("", MyPlatform.pfConvert(null));
        ConnectivityManager connectivity = (ConnectivityManager) fire.getSystemService(Context.CONNECTIVITY_SERVICE);
        // isWifiConnected follows the shadowed Wi-Fi NetworkInfo: CONNECTED gives true and
        // DISCONNECTED gives false.
        shadowOf(connectivity).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        assertTrue(MyPlatform.isWifiConnected());
        shadowOf(connectivity).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.DISCONNECTED, ConnectivityManager.TYPE_WIFI, 0, true,
                NetworkInfo.State.DISCONNECTED));
        assertFalse(MyPlatform.isWifiConnected());
    }
}
