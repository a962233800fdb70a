/*
 * Unit checks of helpers used around the game, run against the plain Robolectric application
 * without starting Fire: config lookup with defaults, MD5 of strings and files, CommonUtil's time,
 * key, string and package rules, and F's logging. Each test pins results for concrete inputs, so a
 * change in format, case or default shows up here first.
 */
package com.welnoria.fire;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.text.SpannableString;

import com.pridatro.sdk.MD5Utils;
import com.welnoria.fire.utils.CommonUtil;
import com.welnoria.fire.utils.ConfigUtils;
import com.welnoria.fire.utils.F;

import java.io.File;
import java.io.StringReader;
import java.nio.file.Files;
import java.util.Map;
import java.util.TimeZone;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class HelpersTest {

    /**
     * The application Robolectric builds; the config, file and package checks read from it.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void configValueOrDefault() {
        // Keys present in the config give their values, and a missing key gives the default that
        // was passed.
        assertEquals("1", ConfigUtils.getValueByProperty(context, ConfigUtils.ConfigKey.CHANNEL_ID, "0"));
        assertEquals("fire", ConfigUtils.getValueByProperty(context, ConfigUtils.ConfigKey.BUGLY_ID, "0"));
        assertEquals("none", ConfigUtils.getValueByProperty(context, "no_such_key", "none"));
    }

    @Test
    public void md5OfStringsAndFiles() throws Exception {
        // The string hash comes back in lowercase and the file hash in uppercase, so
        // checkMD5OfFile is matched against the uppercase form.
        assertEquals("900150983cd24fb0d6963f7d28e17f72", MD5Utils.getMD5OfString("abc"));
        File file = new File(context.getFilesDir(), "abc.txt");
        Files.write(file.toPath(), "abc".getBytes());
        assertEquals("900150983CD24FB0D6963F7D28E17F72", MD5Utils.getMD5OfFile(file.getPath()));
        assertTrue(MD5Utils.checkMD5OfFile(file.getPath(), "900150983CD24FB0D6963F7D28E17F72"));
        assertFalse(MD5Utils.checkMD5OfFile(file.getPath(), "900150983CD24FB0D6963F7D28E17F73"));
        File empty = new File(context.getFilesDir(), "empty.txt");
        Files.write(empty.toPath(), new byte[0]);
        String[] emptyMd5 = {null};
        // Hashing the empty file runs on a daemon thread joined for five seconds, so a hang leaves
        // null and fails the assertion instead of stalling the run.
        Thread hashing = new Thread(() -> emptyMd5[0] = MD5Utils.getMD5OfFile(empty.getPath()));
        hashing.setDaemon(true);
        hashing.start();
        hashing.join(5000);
        assertEquals("D41D8CD98F00B204E9800998ECF8427E", emptyMd5[0]);
        // A missing file hashes to null, and an empty path fails the check rather than throwing.
        assertNull(MD5Utils.getMD5OfFile(new File(context.getFilesDir(), "none").getPath()));
        assertFalse(MD5Utils.checkMD5OfFile("", "900150983CD24FB0D6963F7D28E17F72"));
    }

    @Test
    public void commonUtilRules() throws Exception {
        // The epoch comes back as 08:00; this runs before the default zone is changed below.
        assertEquals("1970-01-01 08:00:00", CommonUtil.getTime(0));
        TimeZone zone = TimeZone.getDefault();
        try {
            // The default zone is swapped here and restored in finally, so later tests keep the
            // original.
            TimeZone.setDefault(TimeZone.getTimeZone("GMT+8"));
            // The offset is written as a sign followed by the hours: +8, -5.
            assertEquals("+8", CommonUtil.getTimeZone());
            TimeZone.setDefault(TimeZone.getTimeZone("GMT-5"));
            assertEquals("-5", CommonUtil.getTimeZone());
        } finally {
            TimeZone.setDefault(zone);
        }
        // A key starting with an underscore passes and gives null; a key starting with a digit is
        // returned.
        assertNull(CommonUtil.checkMapsKey(Map.of("_a1", 1)));
        assertEquals("1abc", CommonUtil.checkMapsKey(Map.of("1abc", 1)));
        // The expected strings read as the UTF-8 bytes packed two per char, with a zero byte as
        // padding: abc is 61 62 63, giving 6162 and 6300, and é is C3 A9, giving C3A9.
        assertEquals("\u6162\u6300", CommonUtil.compressString("abc"));
        assertEquals("\uC3A9", CommonUtil.compressString("é"));
        CommonUtil.getNetflow(context);
        // The value checked comes from the second call, made after a first one; with no traffic in
        // between it is 0.
        assertEquals("0", CommonUtil.getNetflow(context));
        CommonUtil.getNetflowMobile(context);
        assertEquals("0", CommonUtil.getNetflowMobile(context));
        PackageInfo styled = new PackageInfo();
        styled.packageName = "styled.example";
        styled.applicationInfo = new ApplicationInfo();
        styled.applicationInfo.packageName = "styled.example";
        // A label held as a SpannableString rather than a String must not break the listing.
        styled.applicationInfo.nonLocalizedLabel = new SpannableString("Styled");
        shadowOf(context.getPackageManager()).installPackage(styled);
        assertFalse(CommonUtil.getInstalledApplications(context).isEmpty());
        assertEquals("900150983cd24fb0d6963f7d28e17f72", CommonUtil.encryptMD5("abc".getBytes()));
        // A blank value falls back to the default, and a value that is set is kept.
        assertEquals("d", CommonUtil.checkStringValue(" ", "d", "empty"));
        assertEquals("v", CommonUtil.checkStringValue("v", "d", "set"));
        assertFalse(CommonUtil.checkAppid("  "));
        // 5000 characters check that the whole reader comes back, not only a first chunk.
        assertEquals("x".repeat(5000), CommonUtil.loadReaderAsString(new StringReader("x".repeat(5000))));
        assertEquals("unknown", CommonUtil.getPackageName(null));
        assertTrue(CommonUtil.checkPermissions(context, android.Manifest.permission.INTERNET));
        assertEquals("Fire", CommonUtil.getAppName(context));
        assertEquals("1.0.0", CommonUtil.getVersion(context));
    }

    @Test
    public void fLogsUnderOneTag() {
        F.d("debug");
        F.d(7);
        F.e("error");
        // Only these three messages are counted, since other lines may share the tag; F.d(7) logs
        // the number as text.
        assertEquals(3, ShadowLog.getLogsForTag("CYSDK").stream()
                .filter(item -> item.msg.equals("debug") || item.msg.equals("7") || item.msg.equals("error")).count());
    }
}
