/*
 * Thin static wrappers over private SharedPreferences files, where prefName selects the file and
 * every call looks it up again. Getters return the supplied default, or an empty string for the
 * String getter, when the key is missing. Reading a key with a getter of a different type throws
 * ClassCastException. String, boolean and long writes use commit and finish before returning,
 * while the int writer uses apply, which makes the value visible in memory at once and writes to
 * disk in the background.
 */
package com.quadanex.robotsdk.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * share缓存数据
 */

public class SharedPrefUtil {

    public static void saveToCache(Context context, String prefName, String key, String value) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(prefName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(key, value);
        // commit blocks until the write is done and reports success, but that result is ignored
        // here.
        editor.commit();
    }

    public static String getFromCache(Context context, String prefName, String key) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(prefName, Context.MODE_PRIVATE);
        return sharedPreferences.getString(key, "");
    }

    public static int getFromCache(Context context, String prefName, String key, int defValue) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(prefName, Context.MODE_PRIVATE);
        return sharedPreferences.getInt(key, defValue);
    }

    /**
     * Removes only the given key; defValue is not used.
     */
    public static void clearCache(Context context, String prefName, String key, int defValue) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(prefName, Context.MODE_PRIVATE);
        if (sharedPreferences != null) {
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.remove(key);
            editor.commit();
        }
    }

    /**
     * Removes every key stored under prefName in one synchronous commit.
     */
    public static void clearShareCache(Context context, String prefName) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(prefName, Context.MODE_PRIVATE);
        if (sharedPreferences != null) {
            sharedPreferences.edit().clear().commit();
        }
    }

    public static long getFromCache(Context context, String prefName, String key, long defValue) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(prefName, Context.MODE_PRIVATE);
        return sharedPreferences.getLong(key, defValue);
    }

    public static boolean getFromCache(Context context, String prefName, String key, boolean defValue) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(prefName, Context.MODE_PRIVATE);
        return sharedPreferences.getBoolean(key, defValue);
    }


    public static void saveToCache(Context context, String prefName, String key, boolean value) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(prefName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean(key, value);
        editor.commit();
    }


    public static void saveToCache(Context context, String prefName, String key, int value) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(prefName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putInt(key, value);
        editor.apply();
    }

    public static void saveToCache(Context context, String prefName, String key, long value) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(prefName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putLong(key, value);
        editor.commit();
    }
}
