/*
 * Makes a context whose resources resolve in the app's chosen language.
 */
package com.quadanex.cleanrobot.utils;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.Configuration;

import java.util.Locale;

/**
 * A context whose resources resolve in the app language (LanguageUtil).
 */
public class MyContextWrapper extends ContextWrapper {

    public MyContextWrapper(Context base) {
        super(base);
    }

    public static ContextWrapper wrapper(Context context) {
        // The configuration is copied, so the source context's own configuration stays unchanged;
        // the locale becomes "zh" or "en" as LanguageUtil decides.
        Configuration configuration = new Configuration(context.getResources().getConfiguration());
        configuration.setLocale(new Locale(LanguageUtil.getAppLanguage(context)));
        return new MyContextWrapper(context.createConfigurationContext(configuration));
    }
}
