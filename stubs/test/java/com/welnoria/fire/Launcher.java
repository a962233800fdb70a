/*
 * Stand-in for Android's launcher, run under Robolectric (the host) by the README's start command:
 * the manifest's Application is created, the launcher activity is opened, its splash ends, the
 * intent it starts is followed to Fire, Fire is taken to resumed, and each step is printed with
 * what the game received from MyPlatform.initSDK.
 */
package com.welnoria.fire;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.pridatro.sdk.SplashActivity;
import com.welnoria.dragon.test.Fire;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class Launcher {

    private static final String[] RECEIVED = {"pfSetChannelId", "pfSetPlatformId", "pfSetExtWritePath",
            "pfSetPackageName", "pfSetDeviceId", "pfSetPhoneInfo", "pfSetAndroidId", "pfSetNetworkIp",
            "pfSetTimeZone"};

    @Test
    public void start() throws Exception {
        Application application = RuntimeEnvironment.getApplication();
        System.out.println("[start] application created: " + application.getClass().getName());
        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        System.out.println("[start] launcher activity shown: " + splash.getClass().getName());
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println("[start] splash ended, finishing: " + splash.isFinishing());
        Intent next = shadowOf(application).getNextStartedActivity();
        System.out.println("[start] splash started: " + next.getComponent().getClassName());
        Fire fire = Robolectric.buildActivity(Fire.class, next).setup().get();
        System.out.print("[start] " + fire.getClass().getSimpleName() + " resumed; the channel SDK got:");
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("QuickSDK")) {
            System.out.print(" " + item.msg);
        }
        System.out.println();
        for (String name : RECEIVED) {
            System.out.println("[start] game received " + name + ShadowMyPlatform.received(name));
        }
    }
}
