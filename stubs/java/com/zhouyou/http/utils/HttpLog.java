// Stand-in for RxEasyHttp (com.zhouyou:rxeasyhttp), which no registry serves: called members only, handing on to okhttp3.
package com.zhouyou.http.utils;

import android.util.Log;

/** The library's log, on while EasyHttp.debug(tag, true) says so. */
public class HttpLog {

    private static String tag = "RxEasyHttp";
    private static boolean debug;

    public static void setDebug(String tag, boolean debug) {
        HttpLog.tag = tag;
        HttpLog.debug = debug;
    }

    public static void e(String message) {
        if (debug) {
            Log.e(tag, message);
        }
    }
}
