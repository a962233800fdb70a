/*
 * Game activity that hosts the Cocos2d-x GL view and passes nearly every lifecycle callback, new
 * intent, activity result, permission result and back press on to MyPlatform, so the platform SDK
 * sees the same events. onCreate sets up the audio stream, a full wake lock and the SDK through
 * doInit. It then registers two battery receivers, whose results land in the public static fields
 * blevel and bBatteryChanged. The wake lock is held between onResume and onPause. An image picked
 * under request code 99 is turned into a file path and handed to MyPlatform on the GL thread after
 * a delay.
 */
package com.welnoria.dragon.test;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.database.Cursor;
import android.media.AudioManager;
import android.net.Uri;
import android.os.BatteryManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.PowerManager;
import android.provider.MediaStore;
import android.widget.Toast;

import com.welnoria.fire.MyPlatform;
import com.welnoria.fire.utils.LoggerTool;

import java.io.File;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxGLSurfaceView;

public class Fire extends Cocos2dxActivity {

	private static final String TAG = "Cocos2dxActivity";

	/**
	 * Static so that onDestroy unregisters the same instance that onCreate registered.
	 */
	private static BatteryReceiver batteryReceiver;

	/**
	 * Battery charge as a fraction from 0 to 1, written by BatteryReceiver; it starts at 1 until
	 * the first broadcast arrives.
	 */
	public static float blevel = 1;

	/**
	 * True while the latest battery broadcast reported a charging status.
	 */
	public static boolean bBatteryChanged = false;
	private static BroadcastReceiver mbatteryReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (Intent.ACTION_BATTERY_CHANGED.equals(action)) {// 如果监听到“电量改变”
			}
			// The charging state is read from every intent this receiver gets; onCreate registers
			// it only for battery-change broadcasts.
			if (intent.getIntExtra("status",
					BatteryManager.BATTERY_STATUS_UNKNOWN) == BatteryManager.BATTERY_STATUS_CHARGING)// 是否充电状态
			{
				bBatteryChanged = true;
			} else {
				bBatteryChanged = false;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		LoggerTool.i(TAG, "onCreate thread main :" + isMainThread());
		super.onCreate(savedInstanceState);
		// doInit creates wakeLock, which onResume and onPause rely on, so it runs here before the
		// activity resumes.
		doInit(savedInstanceState);
		// copySoLibrary only reports whether libceapon.so is in the native library directory; the
		// result is ignored here.
		copySoLibrary();
		batteryReceiver = new BatteryReceiver();
		// ACTION_BATTERY_CHANGED is a sticky broadcast, so each receiver gets the current battery
		// state right after it is registered.
		IntentFilter filter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
		registerReceiver(batteryReceiver, filter);
		registerReceiver(mbatteryReceiver, new IntentFilter(
				Intent.ACTION_BATTERY_CHANGED));
	}

	public boolean isMainThread() {
		return Looper.getMainLooper() == Looper.myLooper();
	}

	@Override
	public Cocos2dxGLSurfaceView onCreateView() {
		LoggerTool.i("welnoria", "onCreateView");
		Cocos2dxGLSurfaceView glSurfaceView = new Cocos2dxGLSurfaceView(this);
		// Asks for an RGB565 colour buffer with no alpha, a 16-bit depth buffer and an 8-bit
		// stencil buffer.
		glSurfaceView.setEGLConfigChooser(5, 6, 5, 0, 16, 8);
		return glSurfaceView;
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		LoggerTool.i(TAG, "onNewIntent");
		// Makes later getIntent calls return this newer intent instead of the one that started the
		// activity.
		setIntent(intent);

		MyPlatform.onNewIntent(intent);
	}
	
	@Override
	protected void onActivityResult(final int requestCode, final int resultCode,
			final Intent data) {

		// Request code 99 carries a picked image; every result, this one included, still reaches
		// MyPlatform at the end.
		if (requestCode == 99) {
			// A pick with no data returns here, which also skips forwarding to MyPlatform.
			if (null == data) {
				return;
			}
			Uri uri = data.getData();
			String img_path;
			final String img_path2;
			String[] proj = { MediaStore.Images.Media.DATA }; // 好像是android多媒体数据库的封装接口，具体的看Android文档
			// Queries the media store's DATA column to turn the content Uri into a file path.
			Cursor cursor = this.getContentResolver().query(uri, proj, null,
					null, null); // 按照传入的Uri查询相应的媒体数据库
			if (cursor == null) { // 无结果
				Toast.makeText(getApplicationContext(), "请选择本地图片",
						Toast.LENGTH_SHORT).show();
				return;
			}
			int actual_image_column_index = cursor
					.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
			// Moves from the start position of -1 onto the first result row before reading it; no
			// row is no result.
			if (!cursor.moveToFirst()) { // cursor的初始位置是-1
				cursor.close();
				Toast.makeText(getApplicationContext(), "请选择本地图片",
						Toast.LENGTH_SHORT).show();
				return;
			}
			img_path = cursor.getString(actual_image_column_index); // 获得用户选择的图片的完整路径
			cursor.close();
			// The anonymous Runnables below can only capture a final variable, hence this copy.
			img_path2 = img_path;
			LoggerTool.e("img_path=>", img_path);
			Handler mHandlerPush = new Handler(Looper.getMainLooper());
			// Waits one second on the main thread, then moves to the GL thread, so the path is
			// delivered on the thread that runs the game.
			mHandlerPush.postDelayed(new Runnable() {
				@Override
				public void run() {
					runOnGLThread(new Runnable() {
						@Override
						public void run() {
							MyPlatform.pfSendPicPath(img_path2);
						}
					});
				}
			}, 1000);
		}
		MyPlatform.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onResume() {
		LoggerTool.i("welnoria", "onResume");
		super.onResume();
		MyPlatform.onResume();
		// Acquired on resume and released on pause, so the screen is held on only while the game
		// is in the foreground.
		if (wakeLock != null)
			wakeLock.acquire();
	}

	@Override
	protected void onPause() {
		LoggerTool.i("welnoria", "onPause");
		super.onPause();
		if (wakeLock != null)
			wakeLock.release();
		MyPlatform.onPause();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		LoggerTool.i("welnoria", "onConfigurationChanged");
		super.onConfigurationChanged(newConfig);
		MyPlatform.onConfigurationChanged(newConfig);
	}

	@Override
	protected void onDestroy() {
		LoggerTool.i("welnoria", "onDestroy");
		super.onDestroy();
		// Unregisters both receivers that onCreate registered.
		if (mbatteryReceiver != null && batteryReceiver != null) {
			getContext().unregisterReceiver(mbatteryReceiver);
			getContext().unregisterReceiver(batteryReceiver);
		}
		MyPlatform.destroy();
	}

	@Override
	protected void onStop() {
		super.onStop();
		MyPlatform.onStop();
	}

	@Override
	protected void onStart() {
		super.onStart();
		MyPlatform.onStart();
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		MyPlatform.onRestoreInstanceState(savedInstanceState);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		MyPlatform.onSaveInstanceState(outState);
	}

	private PowerManager powerManager = null;
	/**
	 * Created in doInit; stays null if doInit has not run, which the null checks in onResume and
	 * onPause allow for.
	 */
	private PowerManager.WakeLock wakeLock = null;// 电源锁;

	private void doInit(Bundle savedInstanceState) {
		LoggerTool.i("welnoria", "doInit");
		setVolumeControlStream(AudioManager.STREAM_MUSIC);
		powerManager = (PowerManager) getSystemService(Context.POWER_SERVICE);
		// 得到wakeLock
		wakeLock = powerManager.newWakeLock(PowerManager.FULL_WAKE_LOCK,
				"My Lock");
		MyPlatform.initSDK(Fire.this, savedInstanceState);
		LoggerTool.i("welnoria", "doInit end");
	};

	public boolean copySoLibrary() {
		String appNativeLibraryDir = this.getApplicationInfo().nativeLibraryDir;
		File sofile = new File(appNativeLibraryDir + File.separator
				+ "libceapon.so");
		if (!sofile.exists()) {
			return false;
		} else
			return true;
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		MyPlatform.onRequestPermissionsResult(requestCode, permissions, grantResults);
	};

	@Override
	protected void onRestart() {
		super.onRestart();
		MyPlatform.onRestart();
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		MyPlatform.onBackPressed();
	}
	class BatteryReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (Intent.ACTION_BATTERY_CHANGED.equals(action)) {
				int level = intent.getIntExtra("level", 0);
				int scale = intent.getIntExtra("scale", 100);
				// Example: level 45 with scale 100 gives 0.45; the float cast avoids integer
				// division, which would give 0.
				blevel = (float) level / scale;
				LoggerTool.i("welnoria", "level/(float)scale:"+ blevel);
			}
		}
	}
}
