/*
 * Checks what the Fire activity does around the game: forwarding its lifecycle to the channel SDK,
 * whose log lines sdkLog collects, holding a wake lock while resumed, registering and dropping
 * battery receivers, showing and skipping a video, and passing a picked picture's path to the
 * game. Each test starts from the activity that FireTestBase has already set up and resumed. Game
 * callbacks are read through ShadowMyPlatform.
 */
package com.welnoria.fire;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.net.Uri;
import android.os.BatteryManager;
import android.os.Looper;
import android.os.ParcelFileDescriptor;
import android.os.PowerManager;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.List;

import org.junit.Test;
import org.robolectric.fakes.RoboCursor;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPowerManager;
import org.robolectric.shadows.ShadowToast;

public class FireTest extends FireTestBase {

    /**
     * The resource id under which the test finds the skip view in the window.
     */
    private static final int SKIP_BUTTON = 0x7f0b005a;

    /**
     * Counts the receivers registered with the application that listen for battery changes, the
     * number the lifecycle test watches go up and then back to zero.
     */
    private int batteryReceivers() {
        int count = 0;
        for (ShadowApplication.Wrapper wrapper : shadowOf(fire.getApplication()).getRegisteredReceivers()) {
            if (wrapper.getIntentFilter().hasAction(Intent.ACTION_BATTERY_CHANGED)) {
                count++;
            }
        }
        return count;
    }

    @Test
    public void lifecycleReachesTheSdkAndHoldsTheWakeLockWhileResumed() {
        // setup() has already resumed the activity, so the latest wake lock is held from the
        // start.
        PowerManager.WakeLock wakeLock = ShadowPowerManager.getLatestWakeLock();
        assertTrue(wakeLock.isHeld());
        controller.pause();
        assertFalse(wakeLock.isHeld());
        controller.stop().restart().resume();
        assertTrue(wakeLock.isHeld());
        controller.newIntent(new Intent("again"));
        shadowOf(fire).callOnActivityResult(7, Activity.RESULT_OK, new Intent());
        // Two battery receivers are registered by this point, and destroy removes every one of
        // them.
        assertEquals(2, batteryReceivers());
        controller.pause().stop().destroy();
        assertEquals(0, batteryReceivers());
        // After one init line, every lifecycle call, the new intent and the activity result reach
        // the SDK in order.
        assertEquals("init PRODUCT_CODE_PLACEHOLDER\nonCreate\nonStart\nonResume\nonPause\nonStop\nonRestart\n"
                + "onStart\nonResume\nonNewIntent\nonActivityResult\nonPause\nonStop\nonDestroy\n", sdkLog());
    }

    @Test
    public void batteryBroadcastSetsLevelAndCharging() {
        fire.sendBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra("level", 45).putExtra("scale", 100)
                .putExtra("status", BatteryManager.BATTERY_STATUS_CHARGING));
        idle();
        // The value is level over scale: 45/100 is 0.45 and, below, 10/50 is 0.2.
        assertEquals(0.45f, MyPlatform.getBatteryInfo(), 1e-6);
        assertTrue(MyPlatform.isBatteryCharging());
        fire.sendBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra("level", 10).putExtra("scale", 50)
                .putExtra("status", BatteryManager.BATTERY_STATUS_DISCHARGING));
        idle();
        assertEquals(0.2f, MyPlatform.getBatteryInfo(), 1e-6);
        assertFalse(MyPlatform.isBatteryCharging());
    }

    @Test
    public void skippedVideoRemovesItsViewsAndTellsTheGame() {
        MyPlatform.playVideo("intro.mp4");
        idle();
        ViewGroup decor = (ViewGroup) fire.getWindow().getDecorView();
        View skip = decor.findViewById(SKIP_BUTTON);
        assertNotNull(skip);
        // While the video shows, the VideoView is the second-last child of the decor view.
        assertTrue(decor.getChildAt(decor.getChildCount() - 2) instanceof VideoView);
        assertFalse(playvideo.isVideoFinished());
        // One click removes the skip view and the VideoView, marks the video finished and tells
        // the game exactly once.
        skip.performClick();
        assertNull(decor.findViewById(SKIP_BUTTON));
        for (int i = 0; i < decor.getChildCount(); i++) {
            assertFalse(decor.getChildAt(i) instanceof VideoView);
        }
        assertTrue(playvideo.isVideoFinished());
        assertEquals(1, received("pfVideoFinish").size());
    }

    @Test
    public void videoEndTellsTheListenerOnce() throws Exception {
        // Each player reports 500 ms, so the video ends once the clock moves past that.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(500, 0));
        File file = new File(fire.getFilesDir(), "intro.mp4");
        Files.write(file.toPath(), new byte[16]);
        VideoView video = new VideoView(fire);
        int[] finished = {0};
        video.setOnFinishListener(() -> finished[0]++);
        video.setVideo(new AssetFileDescriptor(ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY), 0, 16));
        // idle() runs only what is due now, so the video has not ended yet.
        idle();
        assertEquals(0, finished[0]);
        // Moving the clock one second passes the 500 ms end, and the listener hears it once.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(1, finished[0]);
        // stop() after the end finds VideoView's finished flag set and does nothing.
        video.stop();
        assertEquals(1, finished[0]);
    }

    @Test
    public void pickedPictureReachesTheGameASecondLater() throws Exception {
        // Asks the activity to open a picture picker for a result, with request code 99.
        MyPlatform.getSendPicPath();
        ShadowActivity.IntentForResult pick = shadowOf(fire).getNextStartedActivityForResult();
        assertEquals(99, pick.requestCode);
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        Uri uri = Uri.parse("content://pictures.example/images/7");
        RoboCursor cursor = new RoboCursor();
        cursor.setColumnNames(List.of(MediaStore.Images.Media.DATA));
        cursor.setResults(new Object[][] {{"/sdcard/DCIM/a.jpg"}});
        // The cursor maps the returned content uri to a file path through the DATA column.
        shadowOf(fire.getContentResolver()).setCursor(uri, cursor);
        shadowOf(fire).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(uri));
        // Right after the result nothing has reached the game yet; the path arrives only after a
        // delay, which await waits out.
        assertTrue(received("pfSendPicPath").isEmpty());
        assertEquals(List.of(List.of("/sdcard/DCIM/a.jpg")), await("pfSendPicPath"));
    }

    @Test
    public void pictureWithoutDataOrResultSendsNothing() throws Exception {
        MyPlatform.getSendPicPath();
        Intent pick = shadowOf(fire).getNextStartedActivityForResult().intent;
        // A canceled result with no data shows no toast and sends nothing.
        shadowOf(fire).receiveResult(pick, Activity.RESULT_CANCELED, null);
        assertNull(ShadowToast.getLatestToast());
        // A uri with no cursor behind it yields the toast and no path.
        shadowOf(fire).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://none/1")));
        assertEquals("请选择本地图片", ShadowToast.getTextOfLatestToast());
        Thread.sleep(100);
        idle();
        assertTrue(received("pfSendPicPath").isEmpty());
        // Results for the picture request are not passed on to the SDK, unlike the request-code-7
        // result in the lifecycle test.
        assertFalse(sdkLog().contains("onActivityResult"));
    }
}
