/*
 * Thin logging wrapper that sends debug and error messages to Android's Log under one fixed tag,
 * gated by a debug switch.
 */
package com.welnoria.fire.utils;

import android.util.Log;

public class F {
    private static final String TAG = "CYSDK";
    /**
     * Starts true and nothing shown changes it, so every call logs.
     */
    private static boolean debug = true;

    public static void d(String s) {
        if (debug) {
            Log.d(TAG, s);
        }
    }

    public static void d(int s) {
        if (debug) {
            Log.d(TAG, String.valueOf(s));
        }
    }

    public static void e(String s) {
        if (debug) {
            Log.e(TAG, s);
        }
    }
}
