/*
 * Splash screen built on QuickSDK's splash base with a white background. When the splash ends, it
 * starts the Fire activity and finishes itself.
 */
package com.pridatro.sdk;

import android.content.Intent;
import android.graphics.Color;

import com.welnoria.dragon.test.Fire;
import com.quicksdk.QuickSdkSplashActivity;

/**
 * 启动页
 */
public class SplashActivity extends QuickSdkSplashActivity {

    @Override
    public int getBackgroundColor() {

        return Color.WHITE;
    }

    /**
     * 启动图片显示完毕的回调.
     */
    @Override
    public void onSplashStop() {

        Intent intent = new Intent(this, Fire.class);
        startActivity(intent);
        finish();
    }

}
