/*
 * Wraps android.util.Log so every tag gets the prefix Robot/, and each method writes only while
 * its switch is on. The plain v, d, i, w, e family is gated by ENABLE and the secure family by
 * SECRET_ENABLE. Both start true and no method here changes them.
 */
package com.quadanex.robotsdk.utils;

import android.util.Log;

/**
 * 该类封装了当前应用的日志输出方法，调用简单，自定义日志tag。
 * 敏感度较高的日志采用secure打头的方法输出。
 *
 */
public final class LogUtils {

    /**
     * 应用主体tag，作为自定义tag的前缀。
     */
    private static final String TAG = "Robot/";

    /**
     * 敏感度较低日志开关，默认开启。
     */
    private static boolean ENABLE = true;

    /**
     * 敏感度较高日志开关，默认开启。
     */
    private static boolean SECRET_ENABLE = true;

    /**
     * Example: v("Map", msg) logs at verbose level under tag Robot/Map.
     */
    public static void v(String tag, String message) {
        if (ENABLE) {
            Log.v(TAG + tag, message);
        }
    }

    public static void d(String tag, String message) {
        if (ENABLE) {
            Log.d(TAG + tag, message);
        }
    }

    public static void i(String tag, String message) {
        if (ENABLE) {
            Log.i(TAG + tag, message);
        }
    }

    public static void w(String tag, String message) {
        if (ENABLE) {
            Log.w(TAG + tag, message);
        }
    }

    public static void e(String tag, String message) {
        if (ENABLE) {
            Log.e(TAG + tag, message);
        }
    }

    /**
     * Here the caller's tag is passed as the message and the bare prefix as the log tag, with the
     * exception's stack trace appended.
     */
    public static void e(String tag, Exception e) {
        if (ENABLE) {
            Log.e(TAG, tag, e);
        }
    }

    public static void e(String tag, String message, Exception e) {
        if (ENABLE) {
            Log.e(TAG + tag, message, e);
        }
    }

    /**
     * Takes any Throwable, so errors that are not Exceptions can also be logged with their stack
     * trace.
     */
    public static void e(String tag, String message, Throwable e) {
        if (ENABLE) {
            Log.e(TAG + tag, message, e);
        }
    }

    /**
     * Gives the same output as v but is controlled by SECRET_ENABLE, so these messages can be
     * silenced without muting ordinary logs.
     */
    public static void secureV(String tag, String message) {
        if (SECRET_ENABLE) {
            Log.v(TAG + tag, message);
        }
    }

    public static void secureD(String tag, String message) {
        if (SECRET_ENABLE) {
            Log.d(TAG + tag, message);
        }
    }

    public static void secureI(String tag, String message) {
        if (SECRET_ENABLE) {
            Log.i(TAG + tag, message);
        }
    }

    public static void secureW(String tag, String message) {
        if (SECRET_ENABLE) {
            Log.w(TAG + tag, message);
        }
    }

    public static void secureE(String tag, String message) {
        if (SECRET_ENABLE) {
            Log.e(TAG + tag, message);
        }
    }
}
