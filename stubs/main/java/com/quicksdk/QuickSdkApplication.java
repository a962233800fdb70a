/*
 * Stand-in for QuickSDK's Application base class; the channel SDK itself is not here.
 */
package com.quicksdk;

import android.app.Application;

public class QuickSdkApplication extends Application {
}
