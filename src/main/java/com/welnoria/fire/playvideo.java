/*
 * Plays a video from the app assets over the game window with a skip button on top. When playback
 * ends it removes both views and notifies MyPlatform through runOnGLThread. SetActivity must be
 * called first, because every entry point needs the static activity. playVideo moves to the UI
 * thread and calls ShowVideo on the shared singleton, which holds the current video view, the
 * overlay layout and the finished flag. skipVideo stops the view, and onVideoFinish, registered as
 * the view's finish listener, tears the views down and sets the flag.
 */
package com.welnoria.fire;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.welnoria.dragon.test.Fire;
import com.welnoria.fire.utils.LoggerTool;

import java.io.IOException;

public class playvideo implements VideoView.OnFinishListener {
    private final static String TAG = "playvideo";
    private static playvideo pv = null;

    /**
     * Creates the shared instance on the first call; every static entry point goes through it, so
     * only one video's views are tracked at a time.
     */
    public static playvideo shareInstance() {

        if (pv == null) {
            pv = new playvideo();
        }
        return pv;
    }

    private static Fire instance = null;
    VideoView videoView;
    ViewGroup viewgroup = null;
    boolean isvideofinished = false;

    /**
     * Adds the video view directly to the activity's decor view, then inflates the cyhd_video
     * layout over it and attaches skipping to its cyhd_skipbutton. If the asset cannot be opened,
     * the error is only printed and the view is still added.
     */
    public void ShowVideo(String name) {
        System.out.println("Android ShowVideo 111111");

        if (instance != null) {
            LoggerTool.i(TAG, "name=" + name);
            isvideofinished = false;
            videoView = new VideoView(instance);
            videoView.setOnFinishListener(playvideo.this);

            viewgroup = (ViewGroup) instance.getWindow().getDecorView();
            try {
                AssetFileDescriptor afd = instance.getAssets().openFd(name);
                videoView.setVideo(afd);
            } catch (IOException e) {
                e.printStackTrace();
            }
            viewgroup.addView(videoView);
            videoView.setZOrderMediaOverlay(true);

            LayoutInflater inflater = (LayoutInflater) Fire.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Resource ids are looked up by name at runtime; getIdentifier returns 0 for an
            // unknown name, and both ids also stay 0 if the lookup throws.
            int videoId = 0;
            int skipbuttonId = 0;
            try {
                videoId = instance.getApplicationContext().getResources().getIdentifier("cyhd_video", "layout", instance.getPackageName());
                skipbuttonId = instance.getApplicationContext().getResources().getIdentifier("cyhd_skipbutton", "id", instance.getPackageName());
            } catch (Exception e) {
                LoggerTool.e(TAG, "run: 获取android layout资源失败");
            }
            layout = inflater.inflate(videoId, null);

            viewgroup.addView(layout);

            skipbtn = (Button) layout.findViewById(skipbuttonId);

            skipbtn.setOnClickListener(listener);

            // The display size is only printed and is not used to size either view.
            int width = instance.getWindowManager().getDefaultDisplay().getWidth();
            int height = instance.getWindowManager().getDefaultDisplay().getHeight();
            System.out.println("width: " + width + "height: " + height);
        }
    }

    private View.OnClickListener listener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            System.out.println("Android listener");
            skipVideo();
        }
    };

    private View layout = null;
    private Button skipbtn = null;

    /**
     * Posts ShowVideo to the UI thread because it builds views; it does nothing while SetActivity
     * has not run.
     */
    public static void playVideo(final String name) {
        System.out.println("Android playVideo 111111");
        if (instance != null) {
            System.out.println("Android playVideo 22222");
            instance.runOnUiThread(new Runnable() {
                public void run() {
                    System.out.println("Android playVideo 333333");
                    playvideo.shareInstance().ShowVideo(name);
                }
            });
        }
    }

    /**
     * True once the last video shown has finished; ShowVideo sets it back to false.
     */
    public static boolean isVideoFinished() {
        return playvideo.shareInstance().isvideofinished;
    }

    public static void skipVideo() {
        playvideo.shareInstance().videoView.stop();
    }

    /**
     * Removes both views and drops their references before raising the flag, then sends
     * pfVideoFinish through the activity's runOnGLThread rather than calling it on the current
     * thread.
     */
    public void onVideoFinish() {
        viewgroup.removeView(videoView);
        viewgroup.removeView(layout);
        videoView = null;
        layout = null;
        isvideofinished = true;
        System.out.println("Android onVideoFinish");
        instance.runOnGLThread(new Runnable() {

            @Override
            public void run() {
                MyPlatform.pfVideoFinish();
            }
        });

    }

    /**
     * Must be called before playVideo, which ignores calls while no activity is set.
     */
    public static void SetActivity(Fire ptActivity) {
        instance = ptActivity;
    }
}
