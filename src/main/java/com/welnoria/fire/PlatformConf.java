/*
 * Platform settings handed to the game: extWritePath is the external storage path.
 */
package com.welnoria.fire;

import android.os.Environment;

public class PlatformConf {

    public static String extWritePath = Environment.getExternalStorageDirectory().getPath();
}
