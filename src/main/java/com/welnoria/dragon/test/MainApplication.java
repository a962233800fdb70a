/*
 * Application entry point: when the process starts, it only passes itself to CocosManager's
 * initGame. It also holds loadLibrary, which copies libceapon.so from the APK's native library
 * directory into the private "libs" directory when checkAppUpdate finds a newer version.
 * loadLibrary then stores the version name and code and loads only the first file in that
 * directory whose path ends in libceapon.so. checkAppUpdate compares the installed version code
 * with the stored one and uses version names when the codes are equal. initBugly starts crash
 * reporting with an id read from configuration.
 */
package com.welnoria.dragon.test;

import android.app.Application;
import android.content.Context;

import com.welnoria.fire.m.CocosManager;
import com.welnoria.fire.utils.ConfigUtils;
import com.welnoria.fire.utils.LoggerTool;
import com.welnoria.fire.utils.PhoneHelper;
import com.welnoria.fire.utils.SharedPreferencesUtil;
import com.tencent.bugly.crashreport.CrashReport;

import java.io.File;

public class MainApplication extends Application {

	private static final String TAG = "MainApplication";

	@Override
	public void onCreate() {
		super.onCreate();
		CocosManager.getInstance().initGame(MainApplication.this);
	}

	public void loadLibrary() {
		// A first run counts as an update, because the stored code defaults to 0.
		if (checkAppUpdate()) {
			File apkSofile = new File(
					getApplicationInfo().nativeLibraryDir + File.separator
							+ "libceapon.so");
			File sofile = new File(getDir("libs", Context.MODE_PRIVATE).getPath() + File.separator
					+ "libceapon.so");
			if (apkSofile.exists()) {
				PhoneHelper.copyFile(apkSofile.getPath(), sofile.getPath());
			}
			// Storing the version after copying lets later starts of the same version skip the
			// copy.
			SharedPreferencesUtil.setDataSharedPrefences(
					getApplicationContext(), "versionName",
					PhoneHelper.getAppVersionName(getApplicationContext()));
			SharedPreferencesUtil.setDataSharedPrefences(
					getApplicationContext(), "versionCode",
					PhoneHelper.getAppVersionCode(getApplicationContext()));
		}
		File dir = getDir("libs", Context.MODE_PRIVATE);
		File[] currentFiles = dir.listFiles();
		for (int i = 0; i < currentFiles.length; i++) {
			LoggerTool.e(TAG, "#:" + currentFiles[i].getAbsolutePath());
			// Loading stops at the first path ending in libceapon.so, so other files in the
			// directory are not loaded.
			if (currentFiles[i].getAbsolutePath().endsWith("libceapon.so")) {
				System.load(currentFiles[i].getAbsolutePath());
				break;
			}
		}
	}

	/**
	 * 判断App的版本是否发生更新
	 */
	private boolean checkAppUpdate() {
		boolean bResult = true;
		int appVerCode = PhoneHelper.getAppVersionCode(getApplicationContext());
		int spVercode = SharedPreferencesUtil.getSharedPrefencesData(
				getApplicationContext(), "versionCode", 0);
		// Example: installed code 7 against stored 6 gives true, 6 against 7 gives false, and
		// equal codes fall through to comparing version names.
		if (appVerCode > spVercode)
			bResult = true;

		else if (appVerCode < spVercode)
			bResult = false;

		else if (appVerCode == spVercode) {
			String appVerName = PhoneHelper
					.getAppVersionName(getApplicationContext());
			String spVerName = SharedPreferencesUtil.getSharedPrefencesData(
					getApplicationContext(), "versionName", "");
			// The same code and the same name mean nothing changed, so no copy is made.
			if (appVerName.equals(spVerName))
				bResult = false;

			else if (!("").equals(appVerName) && !("").equals(spVerName)) {
				String[] appVerNameArray = appVerName.split("\\.");
				String[] spVerNameArray = spVerName.split("\\.");
				if (appVerNameArray.length <= spVerNameArray.length) {
					for (int i = 0; i < appVerNameArray.length; i++) {
						if ((Integer.valueOf(appVerNameArray[i])).equals(Integer
								.valueOf(spVerNameArray[i])))
							continue;
						else {
							if ((Integer.valueOf(appVerNameArray[i])
									- Integer.valueOf(spVerNameArray[i])) > 0) {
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
		// Reads the property twice, once to log it and once to return it, passing "0" as the
		// default both times.
		LoggerTool.d("getBuglyID", ConfigUtils.getValueByProperty(context, ConfigUtils.ConfigKey.BUGLY_ID, "0"));
		return ConfigUtils.getValueByProperty(context, ConfigUtils.ConfigKey.BUGLY_ID, "0");
	}

}
