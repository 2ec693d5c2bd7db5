package com.quadanex.cleanrobot.utils;

import android.content.Context;
import android.text.TextUtils;

import java.util.Locale;

/**
 * The app language chosen in ActivityLanguage (SP "appConfigue"/"language"), else the system's.
 */
public class LanguageUtil {

    /**
     * "zh" or "en"; every system language but Chinese counts as "en".
     */
    public static String getAppLanguage(Context context) {
        String language = SharedPreferenceUtil.getFromCache(context, "appConfigue", "language");
        // A missing or empty setting falls back to the system language. A saved value is returned
        // as stored.
        if (TextUtils.isEmpty(language)) {
            language = "zh".equals(Locale.getDefault().getLanguage()) ? "zh" : "en";
        }
        return language;
    }

    /**
     * The language as a number for the native and server calls: 0 Chinese, 1 English.
     */
    public static int getLanguageType(Context context) {
        // Any value but "zh" maps to 1, including a stored language other than "zh" or "en".
        return "zh".equals(getAppLanguage(context)) ? 0 : 1;
    }
}
