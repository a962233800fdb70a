/*
 * Drives MyPlatform's file work inside the running Fire activity: moving a downloaded native
 * library into place and restarting, unzipping an update archive, and recording, sending and
 * playing voice clips. Each test calls a MyPlatform entry point, then uses FireTestBase's await to
 * run the main looper until ShadowMyPlatform has recorded the game callback it expects. received
 * gives one argument list per callback call. Results can arrive after the call returns, so checks
 * go through await, or through a sleep followed by idle when nothing is expected to arrive.
 */
package com.welnoria.fire;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Looper;
import android.os.Process;

import com.pridatro.sdk.SplashActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

public class FilesTest extends FireTestBase {

    @Test
    public void hotUpdateCopiesTheLibraryAndRestartsTheApp() throws Exception {
        File dir = new File(fire.getFilesDir(), "so");
        dir.mkdirs();
        File update = new File(dir, "libceapon.so");
        Files.write(update.toPath(), "so v2".getBytes());
        // The folder path is passed with a trailing slash, and the update is looked for as
        // libceapon.so inside it.
        MyPlatform.pfOnUpdateSoSuccess(dir.getPath() + "/");
        // The dialog shows that the copy is done, so the file checks below run only after it
        // appears.
        await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        // The downloaded file is gone and its bytes now sit in the app's libs folder, so the
        // update is moved rather than left in place.
        assertFalse(update.exists());
        assertArrayEquals("so v2".getBytes(), Files.readAllBytes(new File(fire.getDir("libs", 0), "libceapon.so").toPath()));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("更新完成", shadowOf(dialog).getTitle());
        assertEquals("游戏已更新,请重新启动", shadowOf(dialog).getMessage());
        assertEquals("重启", dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText());
        // Pressing restart schedules an alarm for SplashActivity and kills the process, the same
        // schedule-then-kill steps that PhoneHelper.restartAPP takes.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        AlarmManager alarms = (AlarmManager) fire.getSystemService(Context.ALARM_SERVICE);
        assertEquals(SplashActivity.class.getName(), shadowOf(shadowOf(alarms).getNextScheduledAlarm().operation).getSavedIntent()
                .getComponent().getClassName());
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }

    @Test
    public void hotUpdateWithoutALibraryDoesNothing() throws Exception {
        // The files folder holds no libceapon.so, so there is nothing to install.
        MyPlatform.pfOnUpdateSoSuccess(fire.getFilesDir().getPath() + "/");
        // Nothing is awaited here, so a fixed sleep and an idle give any late work a chance to
        // show a dialog before the check.
        Thread.sleep(300);
        idle();
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    /**
     * Each entry's content is its own name, so a test can check an extracted file by comparing its
     * text with its path.
     */
    private static File zip(File file, String... entries) throws Exception {
        file.getParentFile().mkdirs();
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(file))) {
            for (String entry : entries) {
                out.putNextEntry(new ZipEntry(entry));
                out.write(entry.getBytes());
                out.closeEntry();
            }
        }
        return file;
    }

    @Test
    public void unzipExtractsNextToTheZipAndReportsProgressAndMaps() throws Exception {
        File zip = zip(new File(fire.getFilesDir(), "update/res.zip"), "data-a/map/m1/a.txt",
                "data-a/map/m1/b.txt", "data-a/map/m2/c.txt", "ui/d.txt");
        // Four entries give progress 25, 50, 75 and 100, one step per entry (1 of 4 is 25
        // percent), and finish reports 0 when all went well.
        MyPlatform.pfUnZipFile(zip.getPath());
        assertEquals(List.of(List.of(0)), await("pfHandleMessageUnZipFinish"));
        assertEquals(List.of(List.of(25), List.of(50), List.of(75), List.of(100)), received("pfHandleMessageUnZipProgress"));
        // m1 holds two entries but is reported once, because names come from the folder right
        // under data-a/map; ui/d.txt adds none.
        assertEquals(List.of(List.of("m1"), List.of("m2")), received("pfHandleMessageUnzipMapPathName"));
        // Entries land relative to the zip's own folder, update/, not the files folder.
        assertEquals("data-a/map/m2/c.txt", Files.readString(new File(zip.getParentFile(), "data-a/map/m2/c.txt").toPath()));
        assertEquals("ui/d.txt", Files.readString(new File(zip.getParentFile(), "ui/d.txt").toPath()));
    }

    @Test
    public void unzipSkipsEntriesOutsideItsFolderAndReportsAMissingZip() throws Exception {
        // ../evil.txt would resolve to the files folder, one level above update/.
        File zip = zip(new File(fire.getFilesDir(), "update/evil.zip"), "../evil.txt", "ok.txt");
        MyPlatform.pfUnZipFile(zip.getPath());
        assertEquals(List.of(List.of(0)), await("pfHandleMessageUnZipFinish"));
        assertFalse(new File(fire.getFilesDir(), "evil.txt").exists());
        assertTrue(new File(fire.getFilesDir(), "update/ok.txt").exists());

        // reset clears what was recorded so far, so the missing-zip case is checked on its own.
        ShadowMyPlatform.reset();
        MyPlatform.pfUnZipFile(new File(fire.getFilesDir(), "update/none.zip").getPath());
        // A zip that does not exist finishes with 1.
        assertEquals(List.of(List.of(1)), await("pfHandleMessageUnZipFinish"));
        // After a further wait the list still holds a single 1, so the failure is reported only
        // once.
        Thread.sleep(100);
        idle();
        assertEquals(List.of(List.of(1)), received("pfHandleMessageUnZipFinish"));
    }

    @Test
    public void voiceIsRecordedSentAndPlayed() throws Exception {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); // the microphone check at start ends
        // The player id set here becomes the prefix of the recorded file name.
        ShadowMyPlatform.setState("pfGetPid", "p1");
        MyPlatform.pfRecordsound();
        MyPlatform.pfStopRecord();
        // Starting a recording reports true and stopping it reports false.
        assertEquals(List.of(List.of(true), List.of(false)), received("pfsetsound"));
        MyPlatform.pfRecordsound();
        MyPlatform.pfsendVoice();
        List<Object> sent = received("pfPostSound").get(0);
        String name = (String) sent.get(0);
        // The name is the player id, a dash, ten digits and .amr.
        assertTrue(name, name.matches("p1-\\d{10}\\.amr"));
        assertTrue(((String) sent.get(1)).endsWith("/tmpVoice/" + name));

        // Bytes written at the posted path make the voice playable, as if it had been downloaded.
        File downloaded = new File((String) sent.get(1));
        downloaded.getParentFile().mkdirs();
        Files.write(downloaded.toPath(), new byte[] {1, 2, 3});
        MyPlatform.pfPlaysound(name);
        assertEquals(List.of(List.of(name)), await("pfNoticeVoicePlayOver"));
        // A file that is found plays without a toast.
        assertNull(ShadowToast.getLatestToast());

        ShadowMyPlatform.setState("pfGetPid", "p2");
        // A recording is started under p2 and a voice is played before sending, so playing neither
        // ends nor drops the recording: the second post still carries a p2 name under tmpVoice.
        MyPlatform.pfRecordsound();
        MyPlatform.pfPlaysound(name);
        await(() -> received("pfNoticeVoicePlayOver").size() == 2);
        MyPlatform.pfsendVoice();
        String recorded = (String) received("pfPostSound").get(1).get(0);
        assertTrue(recorded, recorded.startsWith("p2-"));
        assertTrue(((String) received("pfPostSound").get(1).get(1)).endsWith("/tmpVoice/" + recorded));

        // A missing file still reports play over with its name, so the game is told either way,
        // and a toast follows once the main looper runs.
        MyPlatform.pfPlaysound("missing.amr");
        await(() -> received("pfNoticeVoicePlayOver").size() == 3);
        assertEquals(List.of("missing.amr"), received("pfNoticeVoicePlayOver").get(2));
        idle();
        assertEquals("尚未下载到语音文件", ShadowToast.getTextOfLatestToast());
        assertFalse("no light sensor on this device", MyPlatform.isPermissionRecord());

        // A newer voice stops the older one, and each player is released
        ShadowMyPlatform.reset();
        // Every player reports a length of 1000 ms, so the first voice is still playing when the
        // second is asked for.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        // The list is copy-on-write so the test can read it while players are still being added.
        List<ShadowMediaPlayer> players = new CopyOnWriteArrayList<>();
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
        Files.write(new File(downloaded.getParentFile(), "b.amr").toPath(), new byte[] {2});
        MyPlatform.pfPlaysound(name);
        await(() -> players.size() == 1 && players.get(0).isReallyPlaying());
        // Playing b.amr while the first voice plays ends the first: both players reach END, so
        // each one was released.
        MyPlatform.pfPlaysound("b.amr");
        await(() -> players.size() == 2 && players.get(1).getState() == ShadowMediaPlayer.State.END);
        assertEquals(ShadowMediaPlayer.State.END, players.get(0).getState());
        assertEquals(List.of(List.of(name), List.of("b.amr")), received("pfNoticeVoicePlayOver"));
        // After the reset, each start reports true, and only one false comes for the two voices.
        assertEquals(List.of(List.of(true), List.of(true), List.of(false)), received("pfsetsound"));
    }
}
