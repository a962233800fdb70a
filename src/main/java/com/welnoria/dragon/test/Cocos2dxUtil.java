/*
 * Loads the game's native code at startup: when the installed app version is newer than the one
 * stored in shared preferences, it copies libceapon.so from the APK's native library directory
 * into the private "libs" directory and records the new version name and code, then loads every
 * file in that directory with System.load. The version check compares version codes first and uses
 * version names only when the codes match. initApplication is the only public entry point;
 * initBugly and getBuglyID start crash reporting with an id read from configuration.
 */
package com.welnoria.dragon.test;

import android.content.Context;

import com.welnoria.fire.utils.ConfigUtils;
import com.welnoria.fire.utils.LoggerTool;
import com.welnoria.fire.utils.PhoneHelper;
import com.welnoria.fire.utils.SharedPreferencesUtil;
import com.tencent.bugly.crashreport.CrashReport;

import java.io.File;

public class Cocos2dxUtil {

	public static void initApplication(Context context) {
		loadLibrary(context);
	}

	private static void loadLibrary(Context context) {
		// On a first run this is true, because the stored code defaults to 0 and any installed
		// code above 0 counts as newer.
		if (checkAppUpdate(context)) {
			File apkSofile = new File(
					context.getApplicationInfo().nativeLibraryDir
							+ File.separator + "libceapon.so");
			File sofile = new File(context.getDir("libs", Context.MODE_PRIVATE).getPath()
					+ File.separator + "libceapon.so");
			if (apkSofile.exists()) {
				PhoneHelper.copyFile(apkSofile.getPath(), sofile.getPath());
			}
			// Recording the version after the copy lets later launches of the same version skip
			// the copy and reuse the file already in "libs".
			SharedPreferencesUtil.setDataSharedPrefences(context, "versionName",
					PhoneHelper.getAppVersionName(context));
			SharedPreferencesUtil.setDataSharedPrefences(context, "versionCode",
					PhoneHelper.getAppVersionCode(context));
		}
		File dir = context.getDir("libs", Context.MODE_PRIVATE);
		File[] currentFiles = dir.listFiles();
		// Every file in the directory is loaded, not only libceapon.so, so anything else placed
		// there is loaded too.
		for (int i = 0; i < currentFiles.length; i++) {
			LoggerTool.e("Cocos2dxUtil",
					"#:" + currentFiles[i].getAbsolutePath());
			System.load(currentFiles[i].getAbsolutePath());
		}
	}

	/**
	 * 判断App的版本是否发生更新
	 */
	private static boolean checkAppUpdate(Context context) {
		boolean bResult = true;
		int appVerCode = PhoneHelper.getAppVersionCode(context);
		int spVercode = SharedPreferencesUtil.getSharedPrefencesData(context,
				"versionCode", 0);
		// Example: installed code 5 against stored 4 gives true, 4 against 5 gives false, and 5
		// against 5 moves on to the version names, where equal names give false.
		if (appVerCode > spVercode) {
			bResult = true;
		} else if (appVerCode < spVercode) {
			bResult = false;
		} else if (appVerCode == spVercode) {
			String appVerName = PhoneHelper.getAppVersionName(context);
			String spVerName = SharedPreferencesUtil.getSharedPrefencesData(
					context, "versionName", "");
			if (appVerName.equals(spVerName)) {
				bResult = false;
			} else if (!"".equals(appVerName) && !"".equals(spVerName)) {
				String[] appVerNameArray = appVerName.split("\\.");
				String[] spVerNameArray = spVerName.split("\\.");
				if (appVerNameArray.length <= spVerNameArray.length) {
					for (int i = 0; i < appVerNameArray.length; i++) {
						if (Integer.valueOf(appVerNameArray[i]).equals(Integer.valueOf(spVerNameArray[i]))) {
							continue;
						} else {
							if (Integer.valueOf(appVerNameArray[i])
									- Integer.valueOf(spVerNameArray[i]) > 0) {
								bResult = true;
							} else {
								bResult = false;
							}
							break;
						}
					}
				}
			}
		}
		return bResult;
	}

	private void initBugly(Context context) {
		CrashReport.initCrashReport(context, getBuglyID(context), false);
	}

	private String getBuglyID(Context context) {
		return ConfigUtils.getValueByProperty(context, ConfigUtils.ConfigKey.BUGLY_ID, "0");
	}
}
