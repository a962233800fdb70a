/*
 * Stores and reads String and int values in one shared preferences file; the version checks keep
 * versionName and versionCode here.
 */
package com.welnoria.fire.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class SharedPreferencesUtil {

    /**
     * The String and int overloads share this one private file, so reading a key with a different
     * type than it was stored with makes SharedPreferences throw ClassCastException.
     */
    private static final String FILE_NAME = "fire_config";

    private static SharedPreferences getPreferences(Context context) {
        return context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    public static void setDataSharedPrefences(Context context, String key, String value) {
        // commit() writes the value synchronously, so a read right after it, even in a later
        // process, sees the new value.
        getPreferences(context).edit().putString(key, value).commit();
    }

    public static void setDataSharedPrefences(Context context, String key, int value) {
        getPreferences(context).edit().putInt(key, value).commit();
    }

    public static String getSharedPrefencesData(Context context, String key, String defValue) {
        return getPreferences(context).getString(key, defValue);
    }

    public static int getSharedPrefencesData(Context context, String key, int defValue) {
        return getPreferences(context).getInt(key, defValue);
    }
}
