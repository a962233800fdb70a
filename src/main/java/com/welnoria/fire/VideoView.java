/*
 * Plays one video asset with MediaPlayer on this SurfaceView. The end of playback and stop() each
 * tell the OnFinishListener, once.
 */
package com.welnoria.fire;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.io.IOException;

public class VideoView extends SurfaceView implements SurfaceHolder.Callback, MediaPlayer.OnCompletionListener {

    public interface OnFinishListener {
        void onVideoFinish();
    }

    /**
     * Null until setVideo and again after finish releases it, so surfaceCreated and finish both
     * check for null before using it.
     */
    private MediaPlayer mediaPlayer;
    private OnFinishListener onFinishListener;
    /**
     * Set on the first finish and never cleared, so the listener hears at most once per view, even
     * when the end of playback and stop() both come.
     */
    private boolean finished = false;

    public VideoView(Context context) {
        super(context);
        // Registering here lets surfaceCreated attach the player's display once the surface
        // exists.
        getHolder().addCallback(this);
    }

    public void setOnFinishListener(OnFinishListener listener) {
        onFinishListener = listener;
    }

    public void setVideo(AssetFileDescriptor afd) throws IOException {
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setOnCompletionListener(this);
        mediaPlayer.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
        // prepare() blocks until the player is ready, so start() can run before the surface
        // exists; surfaceCreated attaches the display later.
        mediaPlayer.prepare();
        mediaPlayer.start();
    }

    public void stop() {
        finish();
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        finish();
    }

    private void finish() {
        if (finished) {
            return;
        }
        // The flag is set before the release and the callout, so a stop() made from inside
        // onVideoFinish returns at once.
        finished = true;
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
        if (onFinishListener != null) {
            onFinishListener.onVideoFinish();
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        if (mediaPlayer != null) {
            mediaPlayer.setDisplay(holder);
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
    }
}
