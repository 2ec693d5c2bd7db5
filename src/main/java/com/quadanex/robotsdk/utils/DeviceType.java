/*
 * Turns a model string into a numeric device type. It accepts a model name, its shortened name, or
 * the number itself as text. Matching is case-insensitive and exact, and the first branch that
 * matches decides the result. Null, empty and unrecognised input all yield 0, the same code as the
 * 3I model, so callers cannot tell them apart from the return value.
 */
package com.quadanex.robotsdk.utils;

import android.text.TextUtils;
import android.util.Log;

public class DeviceType {

    /**
     * Returns a code from a fixed set. There is no code 2, 14, 18 or 19, so numeric text for
     * those, such as "2", falls through to 0. Example: "crl20s" matches the CRL200S branch
     * case-insensitively and returns 4.
     */
    public static int modeTypeToDeviceType(String modeType) {
        int deviceType = 0;
        // TextUtils.isEmpty treats null and "" alike. Both return 0 here, before any
        // equalsIgnoreCase call could throw on null.
        if (TextUtils.isEmpty(modeType)) {
            return 0;
        }

        if (modeType.equalsIgnoreCase("3I") || modeType.equalsIgnoreCase("0")) {
            deviceType = 0;
        } else if (modeType.equalsIgnoreCase("CRL100") || modeType.equalsIgnoreCase("1")) {
            deviceType = 1;
        } else if (modeType.equalsIgnoreCase("CRL200A") || modeType.equalsIgnoreCase("CRL20A")
                || modeType.equalsIgnoreCase("3")) {
            deviceType = 3;
        } else if (modeType.equalsIgnoreCase("CRL200S") || modeType.equalsIgnoreCase("CRL20S")
                || modeType.equalsIgnoreCase("4")) {
            deviceType = 4;
        } else if (modeType.equalsIgnoreCase("CRL100S") || modeType.equalsIgnoreCase("CRL10S")
                || modeType.equalsIgnoreCase("5")) {
            deviceType = 5;
        } else if (modeType.equalsIgnoreCase("CRL200W") || modeType.equalsIgnoreCase("CRL20W")
                || modeType.equalsIgnoreCase("6")) {
            deviceType = 6;
        } else if (modeType.equalsIgnoreCase("CRL100B") || modeType.equalsIgnoreCase("CRL10B")
                || modeType.equalsIgnoreCase("7")) {
            deviceType = 7;
        } else if (modeType.equalsIgnoreCase("CRL200AW") || modeType.equalsIgnoreCase("CRL20AW")
                || modeType.equalsIgnoreCase("8")) {
            deviceType = 8;
        } else if (modeType.equalsIgnoreCase("CRL200D") || modeType.equalsIgnoreCase("CRL20D")
                || modeType.equalsIgnoreCase("9")) {
            deviceType = 9;
        } else if (modeType.equalsIgnoreCase("CRL200G") || modeType.equalsIgnoreCase("CRL20G")
                || modeType.equalsIgnoreCase("10")) {
            deviceType = 10;
        } else if (modeType.equalsIgnoreCase("CRL200V") || modeType.equalsIgnoreCase("CRL20V")
                || modeType.equalsIgnoreCase("11")) {
            deviceType = 11;
        } else if (modeType.equalsIgnoreCase("CRL200A2") || modeType.equalsIgnoreCase("CRL20A2")
                || modeType.equalsIgnoreCase("12")) {
            deviceType = 12;
        } else if (modeType.equalsIgnoreCase("CRL200GD") || modeType.equalsIgnoreCase("CRL20GD")
                || modeType.equalsIgnoreCase("13")) {
            deviceType = 13;
        } else if (modeType.equalsIgnoreCase("CRL20GD2") || modeType.equalsIgnoreCase("17")) {
            deviceType = 17;
        } else if (modeType.equalsIgnoreCase("CRL260S") || modeType.equalsIgnoreCase("41")) {
            deviceType = 41;
        } else if (modeType.equalsIgnoreCase("CRL200VD") || modeType.equalsIgnoreCase("CRL20VD")
                || modeType.equalsIgnoreCase("16")) {
            deviceType = 16;
        } else if (modeType.equalsIgnoreCase("CRL260") || modeType.equalsIgnoreCase("15")) {
            deviceType = 15;
        } else if (modeType.equalsIgnoreCase("CRL300") || modeType.equalsIgnoreCase("20")) {
            deviceType = 20;
        } else if (modeType.equalsIgnoreCase("CRL300V") || modeType.equalsIgnoreCase("CRL30V") || modeType.equalsIgnoreCase("21")) {
            deviceType = 21;
        } else if (modeType.equalsIgnoreCase("CRL300A") || modeType.equalsIgnoreCase("CRL30A") || modeType.equalsIgnoreCase("22")) {
            deviceType = 22;
        } else if (modeType.equalsIgnoreCase("CRL300S") || modeType.equalsIgnoreCase("CRL30S") || modeType.equalsIgnoreCase("23")) {
            deviceType = 23;
        } else if (modeType.equalsIgnoreCase("CRL350") || modeType.equalsIgnoreCase("24")) {
            deviceType = 24;
        } else if (modeType.equalsIgnoreCase("CRL400") || modeType.equalsIgnoreCase("30")) {
            deviceType = 30;
        } else if (modeType.equalsIgnoreCase("LDS100") || modeType.equalsIgnoreCase("100")) {
            deviceType = 100;
        }
        // Logs directly through android.util.Log with tag Robot rather than through LogUtils, and
        // does so for the fallback 0 as well.
        Log.i("Robot", "modeTypeToDeviceType: " + deviceType);

        return deviceType;
    }

}
