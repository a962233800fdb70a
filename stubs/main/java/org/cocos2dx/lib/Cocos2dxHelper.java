/*
 * Stand-in for the Cocos2d-x engine's helper: the writable path is the activity's files folder.
 */
package org.cocos2dx.lib;

import android.app.Activity;

public class Cocos2dxHelper {

    private static String sWritablePath;

    public static void init(Activity activity) {
        sWritablePath = activity.getFilesDir().getAbsolutePath();
    }

    public static String getCocos2dxWritablePath() {
        return sWritablePath;
    }
}
