/*
 * Static helpers with no shared state: Java serialization of an object to bytes, recoloring the
 * selection dividers of time and number pickers through reflection, several time-string formatters
 * and a parser, and an MD5 hex digest. setTimePickerDividerColor finds the TimePicker's inner
 * hour, minute and AM/PM NumberPickers by the framework's own resource ids and hands each one to
 * setNumberPickerDivider.
 */
package com.quadanex.cleanrobot.utils;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.ColorDrawable;
import android.widget.NumberPicker;
import android.widget.TimePicker;

import androidx.annotation.NonNull;

import com.quadanex.cleanrobot.R;
import com.quadanex.robotsdk.utils.LogUtils;

import java.io.ByteArrayOutputStream;
import java.io.ObjectOutputStream;
import java.lang.reflect.Field;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class Utils {
    private static final String TAG = "Utils";

    /**
     * 数据序列化
     *
     * @param object 需序列化的数据
     */
    public static byte[] objectToByte(Object object) {
        // Stays null when writing fails, for example when the object or anything it references is
        // not Serializable, so callers must check for null.
        byte[] bytes = null;
        ByteArrayOutputStream bos = null;
        ObjectOutputStream oos = null;
        try {
            bos = new ByteArrayOutputStream();
            oos = new ObjectOutputStream(bos);
            oos.writeObject(object);
            bytes = bos.toByteArray();
        } catch (Exception e) {
            LogUtils.e(TAG, "objectToByte Exception: ", e);
        } finally {
            if (oos != null) {
                try {
                    oos.close();
                } catch (Exception e) {
                    LogUtils.e(TAG, "close Exception: ", e);
                }
            }
        }
        return bytes;
    }

    public static void setTimePickerDividerColor(Context context, TimePicker timePicker) {
        Resources system = Resources.getSystem();
        // These are the platform's internal ids for the TimePicker's spinners; getIdentifier
        // returns 0 for a name it does not know.
        int hourNumberPickerId = system.getIdentifier("hour", "id", "android");
        int minuteNumberPickerId = system.getIdentifier("minute", "id", "android");
        int amPmId = system.getIdentifier("amPm", "id", "android");

        NumberPicker hourNumberPicker = timePicker.findViewById(hourNumberPickerId);
        NumberPicker minuteNumberPicker = timePicker.findViewById(minuteNumberPickerId);
        NumberPicker amPmNumberPicker = timePicker.findViewById(amPmId);

        setNumberPickerDivider(context, hourNumberPicker);
        setNumberPickerDivider(context, minuteNumberPicker);
        setNumberPickerDivider(context, amPmNumberPicker);
    }

    public static void setNumberPickerDivider(Context context, NumberPicker numberPicker) {
        final int count = numberPicker.getChildCount();
        for (int i = 0; i < count; i++) {
            try {
                // mSelectionDivider is a private field of NumberPicker, so it is reached by
                // reflection; if the field is absent or cannot be set, the exception is swallowed
                // and the divider keeps its default look.
                Field dividerField = numberPicker.getClass().getDeclaredField("mSelectionDivider");
                dividerField.setAccessible(true);
                dividerField.set(numberPicker, new ColorDrawable(context.getResources()
                        .getColor(R.color.theme_transparent)));
                numberPicker.invalidate();
            } catch (NoSuchFieldException
                    | IllegalAccessException
                    | IllegalArgumentException ignored) {
            }
        }
    }

    public static String getFormatTime(Context context, int hour, int min) {
        // Minutes are zero-padded but hours are not, and a leading space is added: hour 9, min 5
        // gives " 9:05".
        return " " + hour + ":" + String.format("%02d", min);
    }

    /**
     * Prefixes log lines with the current local time, such as "14:03:07-->"; getLogTimes differs
     * only by the shorter arrow.
     */
    public static String getLogTime() {
        SimpleDateFormat df = new SimpleDateFormat("HH:mm:ss");
        return df.format(new Date()) + "-->";
    }

    public static String getLogTimes() {
        SimpleDateFormat df = new SimpleDateFormat("HH:mm:ss");
        return df.format(new Date()) + "->";
    }

    @NonNull
    public static Calendar getCalendar(String time) {
        // Only hour and minute are parsed, so the resulting date falls on the formatter's default
        // epoch day, not today. A string not in that form leaves the current time.
        SimpleDateFormat format = new SimpleDateFormat("HH:mm");
        Date date = new Date();
        try {
            date = format.parse(time);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        Calendar calendar1 = Calendar.getInstance();
        calendar1.setTime(date);
        return calendar1;
    }


    public static String getMD5String(String str) {
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            // getBytes uses the platform default charset, so the hash of non-ASCII input depends
            // on that encoding.
            digest.update(str.getBytes());
            // Signum 1 makes the 16-byte digest read as a non-negative number before it is written
            // in base 16.
            BigInteger bigInt = new BigInteger(1, digest.digest());
            return bigInt.toString(16);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Reached when the digest cannot be created or str is null, since both throw inside the
        // try.
        return null;
    }

    public static String getCurrentTime() {
        // Local timestamp down to milliseconds, suitable for sorting log entries.
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS")
                .format(new Date());
    }

}
