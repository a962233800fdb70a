/*
 * Sets up the app in its main process only: the xUtils HTTP layer, the Bugly crash reporter, and
 * the native library libceapon.so. The library is loaded from a private libs directory. When
 * checkAppUpdate finds the installed version newer than the one saved in shared preferences, the
 * copy shipped in the APK's native library directory is copied there first and the saved version
 * is updated. A process with any other name skips all of this.
 */
package com.pridatro.sdk;

import android.app.ActivityManager;
import android.content.Context;

import com.welnoria.fire.utils.ConfigUtils;
import com.welnoria.fire.utils.F;
import com.welnoria.fire.utils.LoggerTool;
import com.welnoria.fire.utils.PhoneHelper;
import com.welnoria.fire.utils.SharedPreferencesUtil;
import com.quicksdk.QuickSdkApplication;
import com.tencent.bugly.crashreport.CrashReport;

import java.io.File;
import java.util.List;

import org.xutils.x;

public class GameApplication extends QuickSdkApplication {

    private static final String TAG = "MainApplication";

    @Override
    public void onCreate() {
        super.onCreate();

        // getProcessName returns null when the process list is unavailable or has no entry for
        // this pid. That case counts as the main process, so setup still runs.
        String processName = getProcessName(this, android.os.Process.myPid());
        if (processName == null
                || processName.equalsIgnoreCase(this.getPackageName())) {
            //默认初始化
            x.Ext.init(this);
            x.Ext.setDebug(false); // 是否输出debug日志
            initBugly(this);

            loadLibrary();
        }

    }

    /**
     * The copy runs only when a version change is detected, so between updates the previously
     * copied library is reused. The load loop loads the first file whose path ends in libceapon.so
     * and stops.
     */
    public void loadLibrary() {
        if (checkAppUpdate()) {
            File apkSoFile = new File(getApplicationInfo().nativeLibraryDir + File.separator + "libceapon.so");
            File soFile = new File(getDir("libs", Context.MODE_PRIVATE).getPath() + File.separator + "libceapon.so");
            F.d("getApplicationInfo().nativeLibraryDir = " + getApplicationInfo().nativeLibraryDir);
            F.d("getDir =" + getDir("libs", Context.MODE_PRIVATE).getPath());
            F.d("File.separator =" + File.separator);

            F.d("apkSoFile =" + apkSoFile);
            F.d("apkSoFile  path =" + apkSoFile.getPath());
            F.d("soFile =" + soFile);
            F.d("soFile  path =" + soFile.getPath());

            if (apkSoFile.exists()) {
                // Copied only if the APK's native library directory has the file; otherwise
                // whatever is already in the libs directory is loaded.
                PhoneHelper.copyFile(apkSoFile.getPath(), soFile.getPath());
            }
            // Saving the current name and code after the copy means the next launch of the same
            // build finds no update and skips the copy.
            SharedPreferencesUtil.setDataSharedPrefences(getApplicationContext(), "versionName", PhoneHelper.getAppVersionName(getApplicationContext()));
            SharedPreferencesUtil.setDataSharedPrefences(getApplicationContext(), "versionCode", PhoneHelper.getAppVersionCode(getApplicationContext()));
        }

        File dir = getDir("libs", Context.MODE_PRIVATE);
        File[] currentFiles = dir.listFiles();
        for (int i = 0; i < currentFiles.length; i++) {
            LoggerTool.e(TAG, "#:" + currentFiles[i].getAbsolutePath());
            if (currentFiles[i].getAbsolutePath().endsWith("libceapon.so")) {
                System.load(currentFiles[i].getAbsolutePath());
                break;
            }
        }

    }

    /**
     * A higher version code means an update and a lower one means none. With equal codes, equal
     * names mean no update, and an empty name on either side counts as an update. Otherwise the
     * names are split on dots and compared part by part as integers: 1.2.10 against saved 1.2.9 is
     * an update, 1.2 against 1.3 is not. A name with more parts than the saved one counts as an
     * update. On first run the saved code is 0, so any positive version code triggers the copy.
     */
    private boolean checkAppUpdate() {
        boolean isUpdate = true;
        int nowCode = PhoneHelper.getAppVersionCode(getApplicationContext());
        int saveCode = SharedPreferencesUtil.getSharedPrefencesData(getApplicationContext(), "versionCode", 0);
        if (nowCode > saveCode) {
        } else if (nowCode < saveCode) {
            isUpdate = false;
        } else if (nowCode == saveCode) {
            String nowName = PhoneHelper.getAppVersionName(getApplicationContext());
            String saveName = SharedPreferencesUtil.getSharedPrefencesData(getApplicationContext(), "versionName", "");
            if (nowName.equals(saveName)) {
                isUpdate = false;
            } else {
                if (!"".equals(nowName) && !"".equals(saveName)) {
                    String[] now = nowName.split("\\.");
                    String[] save = saveName.split("\\.");
                    if (now.length > save.length) {

                    } else {
                        for (int i = 0; i < now.length; i++) {
                            if (Integer.valueOf(now[i]).equals(Integer.valueOf(save[i]))) {
                                continue;
                            } else {
                                if (Integer.valueOf(now[i]) - Integer.valueOf(save[i]) > 0) {
                                } else {
                                    isUpdate = false;
                                }
                                break;
                            }
                        }
                    }
                }
            }
        }
        return isUpdate;
    }

    /**
     * The third argument turns off Bugly's debug mode. The app ID falls back to "0" when the
     * config has no BUGLY_ID.
     */
    private void initBugly(Context mContext) {
        CrashReport.initCrashReport(mContext, getBuglyID(mContext), false);
    }

    /**
     * Reads the same config key twice, once to log it and once to return it.
     */
    private String getBuglyID(Context mContext) {
        LoggerTool.d("getBuglyID", ConfigUtils.getValueByProperty(mContext,
                ConfigUtils.ConfigKey.BUGLY_ID, "0"));
        return ConfigUtils.getValueByProperty(mContext, ConfigUtils.ConfigKey.BUGLY_ID, "0");
    }

    /**
     * Scans the running-process list for this pid and returns its name. Returns null when the list
     * is null or has no matching pid.
     */
    public static String getProcessName(Context cxt, int pid) {
        ActivityManager am = (ActivityManager) cxt.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> runningApps = am.getRunningAppProcesses();
        if (runningApps == null) {
            return null;
        }
        for (ActivityManager.RunningAppProcessInfo procInfo : runningApps) {
            if (procInfo.pid == pid) {
                return procInfo.processName;
            }
        }
        return null;
    }


}
