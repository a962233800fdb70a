/*
 * Bridges the native game engine and the Android platform SDK through static methods only. Native
 * code calls the public static methods to run platform actions such as login, pay, voice chat,
 * unzipping, browser links, logs and the clipboard, and the `native` declarations let Java query
 * game state or push results back. `initSDK` must run first: it stores the activity in `cpGame`
 * and the helper in `platFromHelper`, and most other methods use these. Lifecycle forwarders do
 * nothing while the helper is null, but `pfOperateWithValue`, `pfLoginRequest`, `pfPayRequest` and
 * `pfSendMessageToSDK` call it directly. Recording shares the static `mRecorder`, playback runs on
 * one replaceable thread, and unzipping runs on one worker thread that reports to the GL thread.
 */
package com.welnoria.fire;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.widget.Toast;

import com.welnoria.dragon.test.Fire;
import com.welnoria.fire.utils.CommonUtil;
import com.welnoria.fire.utils.F;
import com.welnoria.fire.utils.LoggerTool;
import com.welnoria.fire.utils.PhoneHelper;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Date;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.cocos2dx.lib.Cocos2dxHelper;

/**
 * Holds only static state; the private constructor keeps it from being instantiated.
 */
public class MyPlatform {
	/**
	 * Set by `initSDK` from `PlatFromHelper.getInstance()`; stays null before that call, or when
	 * `getInstance` returns null.
	 */
	static private PlatFromHelper platFromHelper;
	private static String TAG="MyPlatform";
	/**
	 * The activity given to `initSDK`. Several methods cast it to `Fire` to post work to the GL
	 * thread, so it must be a `Fire` instance.
	 */
	private static Activity cpGame = null;
	
	private static int serverId = 0;
	private static String sname=null;
	private static String userName = null;
	
	
	//版本更新相关
	public static String installapkname=null;
	/**
	 * Callbacks into native code: the game learns that a voice finished or failed to play, and
	 * reads the current player, server and pay data.
	 */
	public static native void pfNoticeVoicePlayOver(String fileName);
	public static native int pfGetServerID();
	public static native String pfGetPid();
	public static native String pfGetUid();
	public static native String pfGetServerName();
	public static native void pfPayResponse(String param);
	public static native void pfLoginResponse(String access_token,String uid);
	public static native void pfLoginRequest(String access_token,String uid,String tid,int platform);
	public static native String pfGetPayId();
	public static native String pfGetPaySubject();
	public static native String pfGetUMOrderID();
	public static native String pfGetPayGameSign();
	public static native String pfGetPayNotifyId();
	/**
	 * Directory for chat voice files under the Cocos2d-x writable path; built once when the class
	 * loads. Both recorded and played voices resolve against it.
	 */
	private static String rootName=Cocos2dxHelper.getCocos2dxWritablePath()+"/tmpVoice/";
	public static native void pfVideoFinish();
	public static native void pfSendPicPath(String picpath);
	public static native String pfGetUrl();
	public static native String pfGetPlayerName();
	public static native int pfGetGender();
	public static native long pfGetLevelChangeTime();
	public static native String pfGetCreatTime();
	public static native int pfGetLvl();
	public static native long pfGetCombatNum();
	public static native int pfGetAid();
	public static native int pfGetVipLvl();
	public static native int pfGetBalance();
	public static native String pfGetFriendRoleIdList();
	public static native String pfGetEnemyRoleIdList();
	public static native String pfGetGuild();
	public static native String pfGetGuildInfo();
	public static native String pfGetChatTargetData();
	public static native int pfGetJob();
    public static native String pfGetChatMsg();
    
    public static native void pfSetChannelId(int id);
    public static native void pfSetExtWritePath(String path);
    public static native void pfSetPackageName(String packageName);
    public static native void pfSetDeviceId(String deviceId);
    public static native void pfSetPhoneInfo(String phoneInfo);
    public static native void pfSetAndroidId(String androidId);
    public static native void pfSetNetworkIp(String networkIp);
    public static native void pfSetTimeZone(String timeZone);
    public static native void pfSetPlatformId(int platfromID);
    public static native void pfSetHCChannelId(String channelid);
    public static native void pfSetFullChannelId(String channelid);
    
    public static native void pfHandleMessageUnZipFinish(int result);
    public static native void pfHandleMessageUnZipProgress(int progress);
    public static native void pfHandleMessageUnzipMapPathName(String mapName);
    
    public static native void pfExit();
    public static native void pfLogout();

    public native static void  pfPostSound(String sname,String newname);
	
	
	/**
	 * Must be called before any method that reads `cpGame` or `platFromHelper`. When `getInstance`
	 * returns null, only the `cpGame` assignment takes effect and an error is logged.
	 */
	public static  void initSDK(Activity act, Bundle savedInstanceState){
		F.d("SDK init");
		cpGame = act;
		
		platFromHelper = PlatFromHelper.getInstance();
		
		if(platFromHelper != null) {
			
			// The helper is initialised before any identifiers are pushed to native code.
			platFromHelper.init(act, savedInstanceState);
		
			PhoneHelper.getAPKPath(act);
			pfSetChannelId(PlatFromHelper.getChannelId());
			pfSetPlatformId(1);
			pfSetExtWritePath(PlatformConf.extWritePath);
			pfSetPackageName(cpGame.getPackageName());
			TelephonyManager tManager = (TelephonyManager) cpGame.getSystemService(Context.TELEPHONY_SERVICE);
			LoggerTool.i(TAG,"deviceId: "+tManager.getDeviceId());
			pfSetDeviceId(tManager.getDeviceId());
			LoggerTool.i(TAG,"android.os.Build.SERIAL="+android.os.Build.SERIAL);
			pfSetPhoneInfo(PhoneHelper.getPhoneInfo(cpGame));
			LoggerTool.i(TAG,PhoneHelper.getPhoneInfo(cpGame));
			pfSetAndroidId(CommonUtil.getAndroidId(act));
			pfSetNetworkIp(CommonUtil.getDeviceIps());
			pfSetTimeZone(CommonUtil.getTimeZone());
			// Runs last, so `bPermissionRecord` holds the probe's result once `initSDK` returns.
			testRecord();
		}
		else {
			F.e("SDK init failed!");
		}
	}

    // Records one second of audio to check whether the microphone can be used
    public static void testRecord(){
    	// The file name is the writable path, "/", the ten-digit seconds value from
    	// `getTimeStamp`, then ".amr". For example, millis `1234567890123` gives
    	// ".../1234567890.amr".
    	String newname="";
    	newname = Cocos2dxHelper.getCocos2dxWritablePath()+"/"+ getTimeStamp()+".amr";

		try {
				// Writes the shared `mRecorder` field, the same one that `pfRecordsound` and the
				// stop methods use.
				mRecorder = new MediaRecorder();
				mRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
		        mRecorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
		        mRecorder.setOutputFile(newname);
		        mRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);

		        try {
		            mRecorder.prepare();
		        } catch (IOException e) {
		            // A failed `prepare` clears the permission flag, releases the recorder and
		            // returns early, so the light-sensor check below does not run.
		            bPermissionRecord = false;
		            LoggerTool.i(TAG, "prepare() failed");
		            mRecorder.release();
		            mRecorder=null;
		            return ;
		        }
			     
		
				// `start` throws a `RuntimeException` when the microphone cannot be opened; the
				// outer catch then clears the flag.
				mRecorder.start();
				
			
				LoggerTool.i("welnoria", "prepare() failed12");
				// A no-argument `Handler` binds to the calling thread's `Looper`, so `initSDK`
				// must be called on a looper thread such as the UI thread.
				Handler handler=new Handler();
		     	// After 1000 ms the probe stops. `stop` throws when no valid audio was captured,
		     	// and that also counts as no record permission.
		     	handler.postDelayed(new Runnable() {
		                public void run() {
		                	try {
			                    mRecorder.stop();
			                    mRecorder.release();
			                    mRecorder=null;
			        		} catch (Exception e) {
			        			mRecorder.release();
			        			 mRecorder=null;
			        			bPermissionRecord = false;
			                    LoggerTool.i(TAG, "prepare() failed1234");
			                    
			        		}
		                }
		        }, 1000); 
		

		} catch (Exception e) {
			 mRecorder.release();
			 mRecorder=null;
			bPermissionRecord = false;

            LoggerTool.i(TAG, "prepare() failed1234");
            
		}
		
		// A device without a light sensor is also reported as lacking record permission, even if
		// the probe recorded.
		if(notHasLightSensorManager())
		{
			bPermissionRecord = false;
			
		}

    }
    //录音
    public static void pfRecordsound(){
    	// Recording runs on the GL thread. `sname` and `NewAudioName` are set here and read later
    	// by `pfsendVoice`.
    	LoggerTool.i(TAG, "pfEnterstartTalk::");

    	((Fire) cpGame).runOnGLThread(new Runnable() {
			
			@Override
			public void run() {
				// Native code is told that sound is active before the recorder opens. The failure
				// path below sets it back to false.
				pfsetsound(true);
		    	// The file name is the player id, a dash and the seconds timestamp. For example,
		    	// pid "77" and time "1234567890" give "77-1234567890.amr".
		    	sname = pfGetPid()+"-"+getTimeStamp()+".amr";
		    	
		    	NewAudioName=rootName+sname;
		    	LoggerTool.e(TAG, "pfRecordsound: sname="+sname);
		    	LoggerTool.e(TAG, "pfRecordsound: pfGetPid="+pfGetPid());
		    	
				try {
					mRecorder = new MediaRecorder();
	    	        mRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
	    	        mRecorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB); 
	    	        mRecorder.setOutputFile(NewAudioName);
	    	        mRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB); 

	    	        try { 
	    	            // A failed `prepare` is only logged. The `start` call that follows then
	    	            // throws an `IllegalStateException`, which the outer catch handles by
	    	            // releasing the recorder and turning sound off.
	    	            mRecorder.prepare();
	    	        } catch (IOException e) { 
	    	            LoggerTool.i(TAG, "prepare() failed");
	    	        } 
	    		     

	    			mRecorder.start();

				} catch (Exception e) {
					 mRecorder.release();
					 mRecorder=null;
					 pfsetsound(false);
                    LoggerTool.i(TAG, "prepare() failed1234");
				}
				LoggerTool.i(TAG, "pfEnterstartTalk::12");
    			
			}
		});
    }

	/**
	 * Returns "" at once; the copy and the restart prompt happen on a new thread and on the UI
	 * thread.
	 */
	public static String pfOnUpdateSoSuccess(final String soFilePath) {
	//更新so
		new Thread(new Runnable() {
			@Override
			public void run() {
				String localPath = Cocos2dxHelper.getCocos2dxWritablePath();
				LoggerTool.v(TAG, "LazyBandingLib localPath:"+localPath);
				
				// `soFilePath` is used directly as a prefix, so it needs a trailing separator.
				// "/x/upd/" gives "/x/upd/libceapon.so", while "/x/upd" would give
				// "/x/updlibceapon.so".
				File libcFile = new File(soFilePath+"libceapon.so");
				if (!libcFile.exists()) {
					LoggerTool.d(TAG, "run: 无so更新");
					return;
				}

				// Copies into the app-private "libs" directory that `getDir` returns, which is
				// created if it is missing.
				boolean copyResult = PhoneHelper.copyFile(libcFile.getPath(),
				cpGame.getDir("libs", Context.MODE_PRIVATE).getPath()
				 + File.separator + "libceapon.so");
				// The source is deleted and the dialog shown only after a successful copy. On
				// failure the file stays and the user sees nothing.
				if (copyResult) {
					LoggerTool.e(TAG, "run: restartPackage");
					libcFile.delete();

					// Dialogs must be built and shown on the UI thread.
					cpGame.runOnUiThread(new Runnable() {
                        // Resource ids are looked up by name at run time. `getIdentifier` returns
                        // 0 for a name it cannot find.
                        int titleId = 0;
                        int msgId = 0;
                        int pbtId = 0;
                        @Override
                        public void run() {
                            LoggerTool.e(TAG, "run: restartPackage");
                            try{
                                titleId = cpGame.getApplicationContext().getResources().getIdentifier("cyhd_restart_dialog_title", "string",
                                        cpGame.getPackageName());
                                msgId = cpGame.getApplicationContext().getResources().getIdentifier("cyhd_restart_dialog_content", "string",
                                        cpGame.getPackageName());
                                pbtId = cpGame.getApplicationContext().getResources().getIdentifier("cyhd_restart_dialog_confirm", "string",
                                        cpGame.getPackageName());

                            }catch (Exception e){
                                LoggerTool.e(TAG, "run: 获取android资源失败");
                            }

                            // Falls back to the built-in text when any id is 0, or when
                            // `isPowerUpdate` is false. Only its initialiser assigns that private
                            // field in this class.
                            if(titleId == 0 || msgId == 0 || pbtId == 0 || isPowerUpdate == false){
                                AlertDialog.Builder builder = new AlertDialog.Builder(cpGame);
                                builder.setTitle("提示")
                                        .setMessage("版本内容更新,请重新启动游戏")
                                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                dialog.dismiss();
                                               PhoneHelper.restartAPP(cpGame.getApplicationContext(), 0);
                                            }
                                        });
                                AlertDialog restartDialog = builder.create();
                                // Not cancelable, so the only way out is the confirm button, which
                                // restarts the app.
                                restartDialog.setCancelable(false);
                                restartDialog.show();
                                return;
                            }
                            	
                            AlertDialog.Builder builder = new AlertDialog.Builder(cpGame);
                            builder.setTitle(titleId)
                                    .setMessage(msgId)
                                    .setPositiveButton(pbtId, new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.dismiss();
                                            PhoneHelper.restartAPP(cpGame.getApplicationContext(), 0);
                                        }
                                    });
                            AlertDialog restartDialog = builder.create();
                            restartDialog.setCancelable(false);
                            restartDialog.show();
                        }
                    });
				}
			}
		}).start();

		return "";

	 }


	/**
	 * Passes straight to the helper with no null check, so `initSDK` must have created it.
	 */
	public static void pfOperateWithValue(int opID, String strOperateValue) {
		F.d("pfOperateWithValue : id = " + opID + "  value = " + strOperateValue);
		platFromHelper.pfOperateWithValue(opID, strOperateValue);
	}
	/**
	 * Handles some ids locally, then passes every id to `gameOperate`, including ids already
	 * handled and ids no case matches.
	 */
	public static void pfOperate(int opID) {
		F.d("mp pfOperate id : " + opID);

		switch (opID) {
		case 1:
			// Ids 1 and 6 both open the download URL; only id 1 then calls `pfExit`.
			openDownload(true);
			break;
		case 2:
			// The helper's exit UI is shown from the UI thread.
			cpGame.runOnUiThread(new Runnable() {
				
				@Override
				public void run() {
					F.d("onExit");
					platFromHelper.showExit();
				}
			});
			break;
		case 4:
			// Id 4 only logs, but it still reaches `gameOperate` below.
			F.d("OP_LOGOUT,弃用");
			break;
		case 18:
			F.d("enter server");
			if(platFromHelper != null) {
				platFromHelper.onEnterServer();
			}
			break;
		case 5:
			sendLog(); 
			break;
		case 6:
			openDownload(false);
			break;
		case 8:
			PhoneHelper.patchAndInstallAPK(cpGame);

			break;
		case 9:
			PhoneHelper.installAPKIfNeeded(cpGame);
		
			break;
		case 10:
			F.d("create role");
			if(platFromHelper != null) {
				platFromHelper.onCreateRole();
			}
			break;
		case 12:
			F.d(" enter game");
			if(platFromHelper != null) {
				platFromHelper.onEnterGame();
			}

			break;
		case 17:
			F.d("switch account");
			if(platFromHelper != null) {
				platFromHelper.switchAccount();
			}
			break;
		case 22:
			F.d("level up ");
			if(platFromHelper != null) {
				platFromHelper.onLevelUp();
			}
			break;
		case 34:
			// Id 34 runs the same `switchAccount` call as id 17.
			F.d("触发放服务器选择界面的返回按钮");
			if(platFromHelper != null) {
				platFromHelper.switchAccount();
			}
			break;
		default:
			break;
		}

		if(platFromHelper != null) {
			platFromHelper.gameOperate(opID);
		}

	}
	/**
	 * Ends a recording without posting it: sound is turned off and the recorder released, but
	 * `pfPostSound` is not called.
	 */
	public static void pfStopRecord(){
    	LoggerTool.i("fire", "pfStoptalk::");
    	pfsetsound(false);
    		if(mRecorder!=null){
    			stopRecorder();
    		}

    	LoggerTool.i(TAG, "pfStoptalk13::");
	}
	/**
	 * Stops the recording and posts it with `pfPostSound`. If `mRecorder` is already null, it
	 * still posts `sname` and `NewAudioName` from the last `pfRecordsound`.
	 */
	public static void pfsendVoice(){
		LoggerTool.i(TAG, "pfStoptalk::");
    	pfsetsound(false);
		
    		if(mRecorder!=null && !stopRecorder()){
    			return; // nothing to post
    		}
    		pfPostSound(sname,NewAudioName);
    	LoggerTool.i(TAG, "pfStoptalk13::");
    }

	// Stops recording and releases resources; false when the recording was too short to hold
	// audio, which fails to stop
	private static boolean stopRecorder(){
		// `release` runs whether or not `stop` threw, so the field ends null either way.
		boolean stopped = true;
		try {
			mRecorder.stop();
		} catch (RuntimeException e) {
			LoggerTool.i(TAG, "stop() failed");
			stopped = false;
		}
		mRecorder.release();
		mRecorder = null;
		return stopped;
	}
    
    /**
     * The current playback thread; each `pfPlaysound` call replaces it.
     */
    private static Thread thread = null;
    /**
     * `downloadThread` and `downloadThreadIsRun` allow only one unzip at a time. Both are cleared
     * only when the GL thread handles `UNZIP_FINISH`.
     */
    private static Thread downloadThread = null;
    private static boolean downloadThreadIsRun=false;
	private static MediaPlayer mPlayer = null;
	private static MediaRecorder mRecorder = null;
	/**
	 * Starts true. Only `testRecord` sets it false, and `isPermissionRecord` reads it.
	 */
	private static  boolean bPermissionRecord = true;
	/**
	 * The voice most recently asked to play. A newer request uses it to report this voice as over
	 * before interrupting its thread.
	 */
	private static String soundfilename = "";
	/**
	 * Full path of the voice being recorded, set by `pfRecordsound`.
	 */
	private static String NewAudioName="";

	/**
	 * Native code is told true when recording or playback starts and false when it ends.
	 */
	public static native void pfsetsound(boolean bSound);

	private static  boolean isPowerUpdate = true;

	/**
	 * Keeps the first ten digits of the epoch milliseconds. That equals the epoch seconds while
	 * the millisecond count has 13 digits: `1234567890123` becomes "1234567890".
	 */
	private static String getTimeStamp(){

		String s1 = "";
		Date date = new Date();
		long time = date.getTime();
		s1=time+"";
		s1=s1.substring(0,10);
		
		return s1;
	}
	
	/**
	 * Returns "" at once; playback happens on a new thread.
	 */
	public static String pfPlaysound(final String NewMsgAudix){
		pfsetsound(true);
		LoggerTool.i(TAG, "pfPlaysound::"+NewMsgAudix);
		// The interrupt only takes effect in the thread's `sleep` calls, where
		// `InterruptedException` ends that playback quietly.
		if(thread != null && thread.isAlive()){
			thread.interrupt();
			LoggerTool.i(TAG, "TZpfPlaysound::1");
			if(!soundfilename.isEmpty()) {
				LoggerTool.i(TAG, "TZpfPlaysound::2");
				
				pfNoticeVoicePlayOver(soundfilename);
				LoggerTool.i(TAG, "TZpfPlaysound::3");
			}
		}
		LoggerTool.i(TAG, "TZpfPlaysound::4");
		// Set before the new thread starts, so the next call can report this voice as over if it
		// cuts it short.
		soundfilename = NewMsgAudix;
		LoggerTool.i(TAG, "TZpfPlaysound::5");
		thread = new Thread(new Runnable() {
			@Override
			public void run() {
				LoggerTool.i(TAG, "TZpfPlaysound::6");
				
				// This thread's own file and player: soundfilename moves on to the next voice, and
				// NewAudioName keeps the path of the voice being recorded
				final String playPath=rootName+NewMsgAudix;
				LoggerTool.i(TAG, "TZpfPlaysound::7");
				File myFile = new File(playPath);
				LoggerTool.i(TAG, "TZpfPlaysound::8");
				if (NewMsgAudix != null && myFile.exists()) {
					LoggerTool.i(TAG, "TZpfPlaysound::9");
					final MediaPlayer player = new MediaPlayer() ;  

					try {
						LoggerTool.i(TAG, "TZpfPlaysound::10");
						// A 500 ms pause before loading; it also gives a newer request a point to
						// interrupt.
						Thread.sleep(500);
						LoggerTool.i(TAG, "TZpfPlaysound::11");
						player.setDataSource(playPath); 
						LoggerTool.i(TAG, "TZpfPlaysound::12");
						player.prepare();
						LoggerTool.i(TAG, "TZpfPlaysound::13");
						player.start();
						LoggerTool.i(TAG, "TZpfPlaysound::14");
						// A 500 ms pause after `start`, then `isPlaying` is polled every 100 ms.
						// Once it turns false, native code gets the play-over call and sound is
						// turned off.
						Thread.sleep(500);
						LoggerTool.i(TAG, "TZpfPlaysound::15");
						while(player.isPlaying())
						{
							LoggerTool.i(TAG, "TZpfPlaysound::16");
							Thread.sleep(100);
							LoggerTool.i(TAG, "TZpfPlaysound::17");
						}
						LoggerTool.i(TAG, "TZpfPlaysound::18");
						pfNoticeVoicePlayOver(NewMsgAudix);
						LoggerTool.i(TAG, "TZpfPlaysound::19");
						pfsetsound(false);
						LoggerTool.i(TAG, "TZpfPlaysound::20");
					} catch (InterruptedException e) {
						// Stopped for a newer voice: pfPlaysound has told the game that this one is over
					} catch (Exception e) {
						// Any other failure, such as a bad file or a failed `prepare`, is still
						// reported as over, and sound is turned off.
						e.printStackTrace(); 
						LoggerTool.i(TAG, "TZpfPlaysound::21");
						pfNoticeVoicePlayOver(NewMsgAudix);
						LoggerTool.i(TAG, "TZpfPlaysound::22");
						pfsetsound(false);
						LoggerTool.i(TAG, "TZpfPlaysound::23");
					} finally {
						// The player is released on every path, including an interrupt.
						player.release();
					}
				} else {
					// A toast needs a looper, so it is shown from the UI thread
					cpGame.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							Toast.makeText(cpGame, "尚未下载到语音文件", Toast.LENGTH_LONG).show();
						}
					});
					LoggerTool.i(TAG, "TZpfPlaysound::24");
					// A missing file is reported as over immediately, just as a finished one is.
					pfNoticeVoicePlayOver(NewMsgAudix);
					LoggerTool.i(TAG, "TZpfPlaysound::25");
					pfsetsound(false);
					LoggerTool.i(TAG, "TZpfPlaysound::26");
				}
				// thread处理部分结束
			}
		});

		LoggerTool.i(TAG, "TZpfPlaysound::27");
        thread.start();
        LoggerTool.i(TAG, "TZpfPlaysound::28");
		return "";
	}

	public static String pfnoticeinstallapk(String soFilePath) {
		// Only stores the path in the public field `installapkname`.
		installapkname = soFilePath;
		return "";

	}

	 public static void platformPushNotifity(int second, String notifity){
	}
	 /**
	  * This no-argument overload differs from the native four-argument `pfLoginRequest`. It needs
	  * the helper from `initSDK`.
	  */
	 public static void pfLoginRequest()
		{
			F.d("SDK loginRequest");
			platFromHelper.showLogin();
		}
		public static void pfLoginOutRequest()
		{
		}
		
		/**
		 * Reads the ids from native getters and turns the int ones into strings with `""+`. The
		 * local `serverId` shadows the static field of the same name.
		 */
		public static void pfPayRequest(int yuan){
			F.d("onShowPay");
			
			String aId = ""+pfGetAid();
			String pId = pfGetPid();
			String serverId = ""+pfGetServerID();
			String appId = pfGetPayId();
			String orderId = pfGetUMOrderID();
			
			F.d("支付信息 ："+"aid="+aId+"  pid="+pId+"  serverId="+serverId+"  appId="+appId+"  orderId="+orderId);
			
			platFromHelper.showPay(yuan, aId, pId, serverId, appId, orderId);

		}
		public static String pfConvert(String toconvertname){
			if(toconvertname == null) {
				toconvertname = "";
			}

			LoggerTool.e(TAG, "toconvertname: "+toconvertname);
    		String convertedname=toconvertname.replaceAll("\\p{Z}+", "");
    		LoggerTool.e(TAG, "convertedname: "+convertedname);
	    	return convertedname;
	    }
		
    public static void pfselectGameSever(int targetServerID) {
    	
    }
	
	
	/**
	 * Message kinds for `runGLThread_work`: finish carries a result, progress carries a percent,
	 * and map name carries a string.
	 */
	final static int UNZIP_FINISH = 0;
	final static int UNZIP_PROGRESS = 1;
	final static int UNZIP_MAP_NAME = 2;
	/**
	 * The URL comes from native `pfGetUrl`. The intent is built on the GL thread, and launching it
	 * is posted to the GL thread again.
	 */
	private static void openDownload(final boolean closeApp){

		((Fire) cpGame).runOnGLThread(new Runnable() {
			
			@Override
			public void run() {
				String urlstr="";

				// `urlstr` starts empty, so this branch always runs and the URL always comes from
				// `pfGetUrl`.
				if( urlstr.length() == 0)
				{
					urlstr = pfGetUrl();
				}
				Uri contentUrl = Uri.parse(urlstr);    
				final Intent intent = new Intent();      
				intent.setAction("android.intent.action.VIEW");      
				intent.setData(contentUrl); 
				// Targets the stock browser component by name. Where that component is absent,
				// `startActivity` throws `ActivityNotFoundException`.
				intent.setClassName("com.android.browser",    
				             "com.android.browser.BrowserActivity");  
				((Fire) cpGame).runOnGLThread(new Runnable() {
					
					@Override
					public void run() {
						try {
							cpGame.startActivity(intent);
						} catch (ActivityNotFoundException e) {
							// No stock browser on this device: any app that views the url opens it
							intent.setComponent(null);
							cpGame.startActivity(intent);
						}
						// `pfExit` runs only after `startActivity` returns without throwing.
						if(closeApp)
						{
							pfExit();
						}
						
					}
				});
			}
		});
		
	}

	private MyPlatform() {
		
	}

	/**
	 * Blocks the calling thread until the whole response is read. Any exception, including on the
	 * fallback of an unreachable host, is only printed.
	 */
	private static void sendLog() {
		try {
          URL url = new URL("http://reports.example/fire-ams/report/client/crash");

          HttpURLConnection httpCon=(HttpURLConnection)url.openConnection();
          httpCon.setDoOutput(true);
          httpCon.setRequestMethod("PUT");
          // `OutputStreamWriter` encodes the log with the platform default charset.
          OutputStreamWriter out= new OutputStreamWriter(httpCon.getOutputStream());
          out.write(getLog());//把数据传入/发送到后台
          out.flush();
          StringBuffer answer= new StringBuffer();//接受后台返回的数据
          String InputLine = new String("");
          BufferedReader in= new BufferedReader(new InputStreamReader(httpCon.getInputStream()));
          while ((InputLine = in.readLine()) != null){
              answer.append(InputLine);
          }
          out.close();
          in.close();
          System.out.println(answer.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }  
	}
	
	 /**
	  * Returns phone info followed by up to the last 500 logcat lines in threadtime format. If
	  * reading fails, it returns whatever was collected before the failure.
	  */
	 private static String getLog() {
	        String logText = PhoneHelper.getPhoneInfo(cpGame) + "\n";
	        try {
	        	
				// `-d` makes logcat dump and exit, so `readLine` reaches the end instead of
				// blocking.
				String[] cmd = new String[]{"logcat", "-d", "-t", "500","-v","threadtime"};
				Process process = Runtime.getRuntime().exec(cmd);
				BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(process.getInputStream()), 8096);
				String line = bufferedReader.readLine();
				while (line != null) {
					logText += line + "\n";
					line = bufferedReader.readLine();
				}
				bufferedReader.close();
				process.destroy();
			} catch (Exception e) {
				e.printStackTrace(); 
			}
	        
	        return logText;
	    }
	
	 /**
	  * This method and the lifecycle methods below forward to the helper only after `initSDK` has
	  * created it; otherwise they do nothing.
	  */
	 public static void onNewIntent(Intent intent) {
			if (platFromHelper != null) {
				platFromHelper.newIntent(intent);
			}
	 }
	 
	public static void onActivityResult(int requestCode, int resultCode, Intent data) {
		if(platFromHelper != null) {
			platFromHelper.activityResult(requestCode, resultCode, data);
		}
	}
	
	public static void onResume() {
		if(platFromHelper != null) {
			platFromHelper.resume();
		}
	}

	public static void onPause() {
		if(platFromHelper != null) {
			platFromHelper.pause();
		}
	}

	public static void onStop() {
		if(platFromHelper != null) {
			platFromHelper.stop();
		}
	}

	public static void destroy() {
		if(platFromHelper != null) {
			platFromHelper.destroy();
		}
	}

	public static void onStart() {
		if(platFromHelper != null) {
			platFromHelper.start();
		}
	}

	public static void onConfigurationChanged(Configuration newConfig) {
		if(platFromHelper != null) {
			platFromHelper.onConfigurationChanged(newConfig);
		}
	}

   /**
    * Reports whether the Wi-Fi network's `NetworkInfo` says it is connected. It needs `cpGame` set
    * by `initSDK`.
    */
   public static boolean isWifiConnected(){
    	boolean isWifiAvailable = false;
    	ConnectivityManager connectivityManager=(ConnectivityManager)cpGame.getSystemService(Context.CONNECTIVITY_SERVICE);
    	NetworkInfo wifiNetworkInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
    	isWifiAvailable= wifiNetworkInfo.isConnected();
    	return isWifiAvailable;
    }
	/**
	 * Opens an image picker. The chosen image comes back to the activity's `onActivityResult` with
	 * request code 99.
	 */
	public static void getSendPicPath() {
    	Intent intent = new Intent(Intent.ACTION_PICK);    
    	intent.setType("image/*");    
    	((Fire)cpGame).startActivityForResult(intent, 99); 
    }
	/**
	 * Hands the activity to `playvideo` first, then asks it to play; returns "" at once.
	 */
	public static String playVideo(String videoname) {
		playvideo.SetActivity((Fire)cpGame);
		playvideo.playVideo(videoname);
		
		return "";
	}
	/**
	 * Both this and `isBatteryCharging` only read static fields of `Fire`.
	 */
	public static float getBatteryInfo() {
		return Fire.blevel;		
	}
	
	public static boolean isPermissionRecord(){		
		return bPermissionRecord;
	}
	
	public static boolean isBatteryCharging(){
		return Fire.bBatteryChanged;
	}
	
	/**
	 * A call made while an unzip is running neither starts a new one nor changes the file; the
	 * first file name stays in use. The zip is extracted into its own directory. Results go
	 * through `runGLThread_work`: progress as a whole percent, then finish with 0, or 1 when the
	 * zip is missing or an `IOException` occurs.
	 */
	public static String pfUnZipFile(final String fileName){
		F.d("pfUnZipFile");
		
		if(downloadThread == null)
		{
			downloadThread = new Thread(new Runnable() {
	
		        @Override
		        public void run() {
			        LoggerTool.d(TAG, "run: ");
					
		

			       
			        try
			        {
			        	String tempFileName = "";
			            System.out.println("unzip:===>" + fileName);
			            // The first pass only counts file entries; the second stream does the
			            // extraction.
			            ZipInputStream Zin = new ZipInputStream(new FileInputStream(fileName));//输入源zip路径
			            // The target directory is everything before the last '/'. For example,
			            // "/d/up/a.zip" gives "/d/up".
			            String Parent =  fileName.substring(0, fileName.lastIndexOf('/'));
			            System.out.println("unzip to:===>" +Parent);
			            try
			            {
			                int size = 0;
			                int nCount=0;
			                ZipEntry entry = null;
			                // First pass only counts the files, for the progress value
			                while((entry = Zin.getNextEntry()) != null)
			                {
			                    if(!entry.isDirectory())
			                    {
			                        size++;
			                    }
			                }
			                Zin.close();
			                
			                ZipInputStream ZinFile = new ZipInputStream(new FileInputStream(fileName));//输入源zip路径
			                // Reading `Bin` returns -1 at the end of each entry, which ends the
			                // byte copy. The next `getNextEntry` moves the shared stream on to the
			                // following entry.
			                BufferedInputStream Bin = new BufferedInputStream(ZinFile);
			                
			                int nPreP=0;
			                int nNewP=0;
			                while((entry = ZinFile.getNextEntry()) != null)
			                {
			                    if(!entry.isDirectory())
			                    {
			                        File Fout = new File(Parent, entry.getName());
			                        // An entry whose canonical path leaves `Parent`, such as
			                        // "../x", is skipped. It is not counted in `nCount`, so
			                        // progress then stays below 100.
			                        if(!isInsideFolder(new File(Parent), Fout))
			                        {
			                            LoggerTool.e(TAG, "unzip: skip entry outside target folder: " + entry.getName());
			                            continue;
			                        }
			                        if(!Fout.exists())
			                        {
			                            (new File(Fout.getParent())).mkdirs();
			                        }
			                        FileOutputStream out = new FileOutputStream(Fout);
			                        BufferedOutputStream Bout = new BufferedOutputStream(out);
			                        int b;
			                        while((b=Bin.read()) != -1)
			                        {
			                            Bout.write(b);
			                        }
			                        Bout.close();
			                        out.close();
			                        
			                        nCount++;
						           

			                          // Paths with more than three parts under "data-a/map/"
			                          // report their third part as a map name, once per run of
			                          // consecutive entries. For example, "data-a/map/m01/a.png"
			                          // reports "m01".
			                          String[] fileNameList = entry.getName().split("/");
			                          if(fileNameList.length > 3 )
			                          {
			                        	  
			 	                         if(("data-a").equals(fileNameList[0]) && "map".equals(fileNameList[1]))
			 				              {
			 				            	  
			 				            	  if(!(tempFileName.equals(fileNameList[2])))
			 				            	  {
			 				            		 runGLThread_work(UNZIP_MAP_NAME,0,fileNameList[2]);
			 				            	  }
			 				            	  tempFileName = fileNameList[2];
			 				              }
			                          }

						               Thread.sleep(10);
						               // Truncating percent: 1 of 3 files gives 33. A new progress
						               // message goes out only when the value changes. `size` is
						               // not 0 here, because this branch only runs for file
						               // entries, which the first pass counted.
						               nNewP = (int)((float)nCount * 100 / size);
						               if (nNewP != nPreP) {
						            	   runGLThread_work(UNZIP_PROGRESS,nNewP,"");
						            	    nPreP = nNewP;
						            	}

			                    }
			                }
			                Bin.close();
			                ZinFile.close();
			            } catch(IOException e)
			            {
			                e.printStackTrace();
			                // The error is posted to the main looper after 10 ms, and from there
			                // `runGLThread_work` forwards it to the GL thread.
			                Handler mHandlerPush = new Handler(Looper.getMainLooper()); 

			     		   mHandlerPush.postDelayed(new Runnable() { 
			     		     public void run() {
			     		    	 runGLThread_work(UNZIP_FINISH,1,"");
			     		     } 
			     		  }, 10);
			     		   return;
			            } catch(InterruptedException e)
			            {
			                // After an interrupt, extraction stops but control falls through to
			                // the success report below with result 0.
			                e.printStackTrace();
			            }
					
			        } catch(FileNotFoundException e)
			        {
			            e.printStackTrace();
			            Handler mHandlerPush = new Handler(Looper.getMainLooper()); 

	     		   mHandlerPush.postDelayed(new Runnable() { 
	     		     public void run() {
	     		    	 runGLThread_work(UNZIP_FINISH,1,"");
	     		     } 
	     		  }, 10);
	     		   return;
			        }
		        
	
				// Result 0 marks a successful unzip.
				runGLThread_work(UNZIP_FINISH,0,"");
		        }
			});
		}


		// The flag is set right after `start`; it is cleared only when `UNZIP_FINISH` is handled.
		if(downloadThreadIsRun == false)
		{
			downloadThread.start();
			downloadThreadIsRun = true;
		}

        return "";
    }
	  
	/**
	 * Canonical paths resolve ".." and symbolic links. The added separator stops "/d/up2/x" from
	 * passing as inside "/d/up".
	 */
	private static boolean isInsideFolder(File base, File target) throws IOException
	{
		String basePath = base.getCanonicalPath();
		String targetPath = target.getCanonicalPath();
		String prefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
		return targetPath.startsWith(prefix);
	}

	/**
	 * Every unzip message reaches native code on the GL thread. On finish, the guard fields are
	 * reset before notifying, so the finish callback can start a new unzip.
	 */
	static void runGLThread_work(final int t,final int n,final String s)
	{
		((Fire) cpGame).runOnGLThread(new Runnable() {
			
			@Override
			public void run() {
				switch(t){
        	case UNZIP_FINISH :
					downloadThreadIsRun = false;
        	 downloadThread = null;
        	pfHandleMessageUnZipFinish(n);
        	break;
        case UNZIP_PROGRESS:
        	pfHandleMessageUnZipProgress(n);
        	break;
        case UNZIP_MAP_NAME:
        	pfHandleMessageUnzipMapPathName(s);
        	break;
        default :
        	break;

				}
				
			}
		});
	}
      
	 
	
	  /**
	   * Returns true when the device has no default light sensor.
	   */
	  public static Boolean notHasLightSensorManager() {  
	        // 获取传感器管理器的实例  
	        SensorManager sensorManager = (SensorManager) cpGame.getApplicationContext()  
	                .getSystemService(Context.SENSOR_SERVICE);  
	        Sensor s = sensorManager.getDefaultSensor(Sensor.TYPE_LIGHT);  
	        if (s == null) {  
	            return true;  
	        }  
	        return false;  
	    }  
	 
	  public static void copyToClipboard(final String text)
	  {
		  // The clipboard is set from the UI thread, under the label "Copied Text".
		  cpGame.runOnUiThread(new Runnable(){
  			public void run() {
			  ClipboardManager clipboard = (ClipboardManager) 
				cpGame.getSystemService(Context.CLIPBOARD_SERVICE); 
				ClipData clip = ClipData.newPlainText("Copied Text", text);
				clipboard.setPrimaryClip(clip);
		  }
       });

	  }
	  
	  public static void pfSendMessageToSDK() {
		  
		  // Calls the helper with no null check, so `initSDK` must have run.
		  platFromHelper.sendChatDataToSDK();
	  }
	  
	 public static native String pfGetPatchFileName();

	/**
	 * Like the other forwarders, this one does nothing until `initSDK` has created the helper.
	 */
	public static void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		if(platFromHelper != null) {
			platFromHelper.onRequestPermissionsResult(requestCode, permissions, grantResults);
		}
	}
    public static void onRestart() {
        if(null != platFromHelper) {
            platFromHelper.restart();
        }
    }

	public static void onSaveInstanceState(Bundle outState) {
		if(null != platFromHelper) {
			platFromHelper.onSaveInstanceState(outState);
		}
	}

	public static void onRestoreInstanceState(Bundle savedInstanceState) {
		if(null != platFromHelper) {
			platFromHelper.onRestoreInstanceState(savedInstanceState);
		}
	}

	public static void onBackPressed() {
		if(null != platFromHelper) {
			platFromHelper.onBackPressed();
		}
	}
}
