/*
 * Loads a font file from the app's assets by path, such as TYPE_ACCIDWF, and applies it to a
 * TextView, only logging when the result is null.
 */
package com.quadanex.cleanrobot.utils;

import android.content.Context;
import android.graphics.Typeface;
import android.widget.TextView;

public class TypefaceUtil {
    public static final String TAG = "TypefaceHelper";
    public static final String TYPE_ACCIDWF = "fonts/accidwf.ttf";

    public static void setTypeface(Context context, TextView itemView, String type) {
        Typeface tf = Typeface.createFromAsset(context.getAssets(), type);
        if (tf == null) {
            com.quadanex.robotsdk.utils.LogUtils.d(TAG, "Null typeface = " + type);
        } else {
            itemView.setTypeface(tf);
        }
    }
}
