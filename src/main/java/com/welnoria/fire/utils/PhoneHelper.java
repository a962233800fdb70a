/*
 * Device and app helpers: the app's version and APK path, a one-line description of the phone,
 * file copies, restarting the app, and installing a new APK, either a downloaded one or one made
 * by applying the game's bsdiff patch to the installed APK.
 */
package com.welnoria.fire.utils;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;

import com.welnoria.fire.MyPlatform;

import io.sigpipe.jbsdiff.Patch;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class PhoneHelper {

    private static final String TAG = "PhoneHelper";

    private static PackageInfo getPackageInfo(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            LoggerTool.e(TAG, "getPackageInfo: " + e);
            return null;
        }
    }

    public static int getAppVersionCode(Context context) {
        PackageInfo info = getPackageInfo(context);
        return info == null ? 0 : info.versionCode;
    }

    public static String getAppVersionName(Context context) {
        PackageInfo info = getPackageInfo(context);
        return info == null || info.versionName == null ? "" : info.versionName;
    }

    public static String getAPKPath(Activity activity) {
        String path = activity.getApplicationInfo().sourceDir;
        LoggerTool.d(TAG, "apk path: " + path);
        return path;
    }

    public static String getPhoneInfo(Context context) {
        return Build.MANUFACTURER + " " + Build.MODEL + " Android " + Build.VERSION.RELEASE
                + " SDK " + Build.VERSION.SDK_INT;
    }

    /** Copies from to to, making the target's folders; false when the copy fails. */
    public static boolean copyFile(String from, String to) {
        File target = new File(to);
        File parent = target.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        try (InputStream in = new FileInputStream(from); OutputStream out = new FileOutputStream(target)) {
            copy(in, out);
            return true;
        } catch (IOException e) {
            LoggerTool.e(TAG, "copyFile " + from + " -> " + to + ": " + e);
            return false;
        }
    }

    /** The same copy as copyFile; the callers pass null as extra. */
    public static boolean copyFile2(String from, String to, Object extra) {
        return copyFile(from, to);
    }

    /** Restarts the app after delay ms: the launcher intent is scheduled, then the process ends. */
    public static void restartAPP(Context context, long delay) {
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        PendingIntent restartIntent = PendingIntent.getActivity(context, 0, intent,
                PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        alarmManager.set(AlarmManager.RTC, System.currentTimeMillis() + delay, restartIntent);
        android.os.Process.killProcess(android.os.Process.myPid());
    }

    /** Applies the game's patch file to the installed APK and installs the APK it makes. */
    public static void patchAndInstallAPK(Activity activity) {
        String patchName = MyPlatform.pfGetPatchFileName();
        try {
            File newApk = new File(patchName + ".apk");
            try (OutputStream out = new FileOutputStream(newApk)) {
                Patch.patch(readFile(getAPKPath(activity)), readFile(patchName), out);
            }
            installAPK(activity, newApk);
        } catch (Exception e) {
            LoggerTool.e(TAG, "patchAndInstallAPK " + patchName + ": " + e);
        }
    }

    /** Installs the APK that pfnoticeinstallapk named, when it exists. */
    public static void installAPKIfNeeded(Activity activity) {
        if (MyPlatform.installapkname != null && new File(MyPlatform.installapkname).exists()) {
            installAPK(activity, new File(MyPlatform.installapkname));
        }
    }

    private static void installAPK(Activity activity, File apk) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.fromFile(apk), "application/vnd.android.package-archive");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        activity.startActivity(intent);
    }

    private static byte[] readFile(String path) throws IOException {
        try (InputStream in = new FileInputStream(path)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            copy(in, out);
            return out.toByteArray();
        }
    }

    private static void copy(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
    }
}
