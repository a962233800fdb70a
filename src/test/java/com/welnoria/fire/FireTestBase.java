package com.welnoria.fire;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.welnoria.dragon.test.Fire;

import java.time.Duration;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

/** Starts Fire as the app does, with the order and report servers, for the game to call MyPlatform. */
@RunWith(RobolectricTestRunner.class)
public abstract class FireTestBase {

    protected ActivityController<Fire> controller;
    protected Fire fire;

    @Before
    public void startFire() throws Exception {
        ShadowMyPlatform.reset();
        GameServers.start();
        controller = Robolectric.buildActivity(Fire.class).setup();
        fire = controller.get();
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper and waits until done holds, for ten seconds at most. */
    protected static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(20);
        }
        if (!done.getAsBoolean()) {
            throw new AssertionError("timed out");
        }
    }

    /** What the game received under name, once it received it. */
    protected static List<List<Object>> await(String name) throws InterruptedException {
        await(() -> !ShadowMyPlatform.received(name).isEmpty());
        return ShadowMyPlatform.received(name);
    }

    protected static List<List<Object>> received(String name) {
        return ShadowMyPlatform.received(name);
    }

    /** The channel SDK's log lines, one per line. */
    protected static String sdkLog() {
        StringBuilder log = new StringBuilder();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("QuickSDK")) {
            log.append(item.msg).append('\n');
        }
        return log.toString();
    }

    /** The game's role as the game sets it before a report or a payment. */
    protected static void setRole() {
        ShadowMyPlatform.setState("pfGetAid", 7);
        ShadowMyPlatform.setState("pfGetPid", "p1");
        ShadowMyPlatform.setState("pfGetServerID", 3);
        ShadowMyPlatform.setState("pfGetServerName", "s3");
        ShadowMyPlatform.setState("pfGetPlayerName", "hero");
        ShadowMyPlatform.setState("pfGetLvl", 20);
        ShadowMyPlatform.setState("pfGetVipLvl", 2);
        ShadowMyPlatform.setState("pfGetBalance", 100);
        ShadowMyPlatform.setState("pfGetGuildInfo", "guild");
        ShadowMyPlatform.setState("pfGetPayId", "app1");
        ShadowMyPlatform.setState("pfGetUMOrderID", "um1");
    }
}
