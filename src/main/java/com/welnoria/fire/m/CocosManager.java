/*
 * Sets up crash reporting and loads the game's native library when the application starts.
 * initGame first starts Bugly with an id from the config, then chooses which copy of libceapon.so
 * to load. After a version change it loads the packaged library, copies it into the private libs
 * directory and records the new version name and code in shared preferences. Otherwise it loads
 * the private copy if one exists, or loads and copies the packaged one. checkAppUpdate compares
 * the current version with the stored one to pick the branch.
 */
package com.welnoria.fire.m;

import android.app.Application;
import android.content.Context;

import com.welnoria.fire.utils.ConfigUtils;
import com.welnoria.fire.utils.F;
import com.welnoria.fire.utils.PhoneHelper;
import com.welnoria.fire.utils.SharedPreferencesUtil;
import com.tencent.bugly.crashreport.CrashReport;

import java.io.File;

public class CocosManager {
    /**
     * volatile, so the double-checked locking in getInstance publishes a fully constructed
     * instance to other threads.
     */
    private static volatile CocosManager manager;

    public static CocosManager getInstance() {
        if (manager == null) {
            synchronized (CocosManager.class) {
                if (manager == null) {
                    manager = new CocosManager();
                }
            }
        }
        return manager;
    }

    private CocosManager() {
    }

    /**
     * 初始化游戏，为Application 调用
     */
    public void initGame(Application application) {
        // Bugly is started first, so it is already active while the native library is loaded.
        initBugly(application);
        initCocos2dx(application);
    }

    /**
     * 初始bugly
     */
    private void initBugly(Application application) {
        // A missing bugly_id falls back to "0"; the true argument turns on Bugly's debug mode.
        String buglyId = ConfigUtils.getValueByProperty(application.getApplicationContext(), ConfigUtils.ConfigKey.BUGLY_ID, "0");
        CrashReport.initCrashReport(application.getApplicationContext(), buglyId, true);
    }

    /**
     * 将cocos赋值到内部存储，并更新版本
     */
    private void initCocos2dx(Application application) {
        if (checkAppUpdate(application)) {
            //版本已更新
            F.d("apk 有更新");
            // The packaged library is loaded before the copy is made, so this launch always runs
            // from nativeLibraryDir; later launches of the same version can then load the private
            // copy.
            File localSoFile = new File(application.getDir("libs", Context.MODE_PRIVATE).getPath() + File.separator + "libceapon.so");
            System.loadLibrary("welnoria");// Load library
            String apkSoFile = application.getApplicationInfo().nativeLibraryDir + File.separator + "libceapon.so";
            File copyApkSoFile = new File(apkSoFile);
            //复制so文件到应用内部存储的libs目录下
            PhoneHelper.copyFile2(copyApkSoFile.getPath(), localSoFile.getPath(), null);
            //保存更新数据
            SharedPreferencesUtil.setDataSharedPrefences(application, "versionName", PhoneHelper.getAppVersionName(application));
            // Storing both values makes the next start see the same version, so it takes the else
            // branch and loads the private copy.
            SharedPreferencesUtil.setDataSharedPrefences(application, "versionCode", PhoneHelper.getAppVersionCode(application));
        } else {
            //版本没有更新
            F.d("apk 没有更新");
            File localSoFile = new File(application.getDir("libs", Context.MODE_PRIVATE).getPath() + File.separator + "libceapon.so");
            // If the copy was never made or has been removed, it loads the packaged library and
            // recreates the copy for the next launch.
            if (!localSoFile.exists()) {
                System.loadLibrary("welnoria");// Load library
                String apkSoFile = application.getApplicationInfo().nativeLibraryDir + File.separator + "libceapon.so";
                //复制so文件到应用内部存储的libs目录下
                File copyApkSoFile = new File(apkSoFile);
                PhoneHelper.copyFile2(copyApkSoFile.getPath(), localSoFile.getPath(), null);
            } else {
                // System.load needs a full file path, unlike loadLibrary, which takes a bare name
                // and searches the library path.
                System.load(localSoFile.getAbsolutePath());
            }
        }
    }

    /**
     * 检测app是否有更新
     *
     * @param application
     * @return true 更新  false  未更新
     */
    private boolean checkAppUpdate(Application application) {
        // Starts as true, so a first run with no stored code (read as 0) and a positive current
        // code counts as an update. Example: with a stored code of 3, a current code of 4 gives
        // true, 2 gives false, and 3 goes on to compare the version names.
        boolean isUpdate = true;
        int appNowVersionCode = PhoneHelper.getAppVersionCode(application);
        int appLastVersionCode = SharedPreferencesUtil.getSharedPrefencesData(application.getApplicationContext(), "versionCode", 0);
        if (appNowVersionCode > appLastVersionCode) {
            isUpdate = true;
        } else if (appNowVersionCode < appLastVersionCode) {
            isUpdate = false;
        } else if (appNowVersionCode == appLastVersionCode) {
            String appNowVersionName = PhoneHelper.getAppVersionName(application);
            String appLastVersionName = SharedPreferencesUtil.getSharedPrefencesData(application, "versionName", "");
            // With equal codes, identical names mean no update; any other names go on to the
            // part-by-part comparison below, and the result stays true unless that comparison
            // returns false.
            if (appNowVersionName.equals(appLastVersionName)) {
                isUpdate = false;
            } else if ("".equals(appNowVersionName) && "".equals(appLastVersionName)) {
                isUpdate = false;
            } else {
                String[] strNow = appNowVersionName.split("\\.");
                String[] strLast = appLastVersionName.split("\\.");
                // Only compares when the current name has no more parts than the stored one;
                // otherwise the result stays true.
                if (strNow.length <= strLast.length) {
                    for (int i = 0; i < strNow.length; i++) {
                        if (Integer.valueOf(strNow[i]).equals(Integer.valueOf(strLast[i]))) {
                            continue;
                        } else {
                            int diff = Integer.valueOf(strNow[i]) - Integer.valueOf(strLast[i]);
                            if (diff > 0) {
                                return isUpdate;
                            } else {
                                isUpdate = false;
                                return isUpdate;
                            }
                        }
                    }
                }
            }
        }
        return isUpdate;
    }
}
