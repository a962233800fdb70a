/*
 * Tests startup end to end under Robolectric. The application must be a GameApplication,
 * SplashActivity must finish and start Fire, and creating Fire must hand the game each of its
 * settings exactly once. The settings are read from ShadowMyPlatform's records, and the SDK log
 * must start with init and then the lifecycle calls in order.
 */
package com.welnoria.fire;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.pridatro.sdk.GameApplication;
import com.pridatro.sdk.SplashActivity;
import com.welnoria.dragon.test.Fire;
import com.welnoria.fire.utils.CommonUtil;
import com.welnoria.fire.utils.PhoneHelper;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void splashOpensFireWhichHandsTheGameItsSettings() {
        // This class doesn't extend FireTestBase, so it clears ShadowMyPlatform's records itself
        // before startup runs.
        ShadowMyPlatform.reset();
        Application app = RuntimeEnvironment.getApplication();
        assertTrue(app instanceof GameApplication);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Runs tasks posted to the main looper, so work the splash posted has finished before
        // isFinishing and the started activity are checked.
        FireTestBase.idle();
        assertTrue(splash.isFinishing());
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(Fire.class.getName(), next.getComponent().getClassName());

        // Fire is built from the splash's own intent, so it starts the way the splash launched it.
        Fire fire = Robolectric.buildActivity(Fire.class, next).setup().get();
        // Each List.of(List.of(x)) means one call with the single argument x.
        assertEquals(List.of(List.of(1)), ShadowMyPlatform.received("pfSetChannelId"));
        assertEquals(List.of(List.of(1)), ShadowMyPlatform.received("pfSetPlatformId"));
        assertEquals(List.of(List.of(PlatformConf.extWritePath)), ShadowMyPlatform.received("pfSetExtWritePath"));
        assertEquals(List.of(List.of("com.welnoria.dragon.test")), ShadowMyPlatform.received("pfSetPackageName"));
        // The device id value isn't fixed here. The test checks only that it was set once.
        assertEquals(1, ShadowMyPlatform.received("pfSetDeviceId").size());
        assertEquals(List.of(List.of(PhoneHelper.getPhoneInfo(fire))), ShadowMyPlatform.received("pfSetPhoneInfo"));
        assertEquals(List.of(List.of(CommonUtil.getAndroidId(fire))), ShadowMyPlatform.received("pfSetAndroidId"));
        assertEquals(List.of(List.of(CommonUtil.getDeviceIps())), ShadowMyPlatform.received("pfSetNetworkIp"));
        assertEquals(List.of(List.of(CommonUtil.getTimeZone())), ShadowMyPlatform.received("pfSetTimeZone"));
        // The log must begin with init and its product code, then onCreate, onStart and onResume,
        // in that order.
        assertTrue(FireTestBase.sdkLog().startsWith("init PRODUCT_CODE_PLACEHOLDER\nonCreate\nonStart\nonResume\n"));
    }
}
