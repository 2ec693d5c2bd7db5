/*
 * Maps a model string, given either as a CRL/LDS-style name or as its decimal number, onto an int
 * device type, and names some of those ints as constants. modeTypeToDeviceType tests the input
 * case-insensitively against a fixed chain of long names, short names and decimal strings, returns
 * the number of the first match and logs it. Any unmatched, null or empty input yields 0.
 */
package com.quadanex.cleanrobot.utils;

import android.text.TextUtils;
import android.util.Log;

public class DeviceType {
    //设备类型值定义
    public static final int DEVICE_200A  = 3;
    public static final int DEVICE_200S  = 4;
    public static final int DEVICE_200G  = 10;
    public static final int DEVICE_200V  = 11;
    public static final int DEVICE_200A2 = 12;
    public static final int DEVICE_200GD = 13;
    public static final int DEVICE_200VD = 16;
    public static final int DEVICE_200GD2 = 17;
    public static final int DEVICE_260   = 15;
    public static final int DEVICE_260S  = 41;
    /**
     * modeTypeToDeviceType never returns 1003; it gives 41 for CRL260S.
     */
    public static final int DEVICE_260S_1003 = 1003;
    public static final int DEVICE_300  =  20;
    public static final int DEVICE_300V  = 21;
    public static final int DEVICE_300A  = 22;
    public static final int DEVICE_300S  = 23;
    public static final int DEVICE_350   = 24;
    public static final int DEVICE_400   = 30;

    /**
     * Example: "crl20v" matches CRL20V ignoring case and returns 11, while "2", "14" or "17" match
     * no branch and return 0, since no branch lists them.
     */
    public static int modeTypeToDeviceType(String mModeType) {
        int mDeviceType = 0;
        // TextUtils.isEmpty is true for both null and "", so neither reaches equalsIgnoreCase, and
        // both return 0 without logging.
        if (TextUtils.isEmpty(mModeType)){
            return mDeviceType;
        }

        // 3I and 0 map to 0, the same value an unmatched string ends with.
        if (mModeType.equalsIgnoreCase("3I") || mModeType.equalsIgnoreCase("0")) {
            mDeviceType = 0;
        }
        else if (mModeType.equalsIgnoreCase("CRL100") || mModeType.equalsIgnoreCase("1")) {
            mDeviceType = 1;
        } else if (mModeType.equalsIgnoreCase("CRL200A") || mModeType.equalsIgnoreCase("CRL20A") || mModeType.equalsIgnoreCase("3")) {
            mDeviceType = 3;
        } else if (mModeType.equalsIgnoreCase("CRL200S") || mModeType.equalsIgnoreCase("CRL20S") || mModeType.equalsIgnoreCase("4")) {
            mDeviceType = 4;
        } else if (mModeType.equalsIgnoreCase("CRL100S") || mModeType.equalsIgnoreCase("CRL10S") || mModeType.equalsIgnoreCase("5")) {
            mDeviceType = 5;
        } else if (mModeType.equalsIgnoreCase("CRL200W") || mModeType.equalsIgnoreCase("CRL20W") || mModeType.equalsIgnoreCase("6")) {
            mDeviceType = 6;
        } else if (mModeType.equalsIgnoreCase("CRL100B") || mModeType.equalsIgnoreCase("CRL10B") || mModeType.equalsIgnoreCase("7")) {
            mDeviceType = 7;
        } else if (mModeType.equalsIgnoreCase("CRL200AW") || mModeType.equalsIgnoreCase("CRL20AW") || mModeType.equalsIgnoreCase("8")) {
            mDeviceType = 8;
        } else if (mModeType.equalsIgnoreCase("CRL200D") || mModeType.equalsIgnoreCase("CRL20D") || mModeType.equalsIgnoreCase("9")) {
            mDeviceType = 9;
        } else if (mModeType.equalsIgnoreCase("CRL200G") || mModeType.equalsIgnoreCase("CRL20G") || mModeType.equalsIgnoreCase("10")) {
            mDeviceType = 10;
        } else if (mModeType.equalsIgnoreCase("CRL200V") || mModeType.equalsIgnoreCase("CRL20V") || mModeType.equalsIgnoreCase("11")) {
            mDeviceType = 11;
        } else if (mModeType.equalsIgnoreCase("CRL200A2") || mModeType.equalsIgnoreCase("CRL20A2") || mModeType.equalsIgnoreCase("12")) {
            mDeviceType = 12;
        } else if (mModeType.equalsIgnoreCase("CRL200GD") || mModeType.equalsIgnoreCase("CRL20GD") || mModeType.equalsIgnoreCase("13")) {
            mDeviceType = 13;
        } else if (mModeType.equalsIgnoreCase("CRL260") || mModeType.equalsIgnoreCase("CRL26") || mModeType.equalsIgnoreCase("15")) {
            mDeviceType = 15;
        } else if (mModeType.equalsIgnoreCase("CRL260S") || mModeType.equalsIgnoreCase("41")) {
            mDeviceType = 41;
        } else if (mModeType.equalsIgnoreCase("CRL200VD") || mModeType.equalsIgnoreCase("CRL20VD") || mModeType.equalsIgnoreCase("16")) {
            mDeviceType = 16;
        }  else if (mModeType.equalsIgnoreCase("CRL300") || mModeType.equalsIgnoreCase("20")) {
            mDeviceType = 20;
        } else if (mModeType.equalsIgnoreCase("CRL300V") || mModeType.equalsIgnoreCase("CRL30V") || mModeType.equalsIgnoreCase("21")) {
            mDeviceType = 21;
        } else if (mModeType.equalsIgnoreCase("CRL300A") || mModeType.equalsIgnoreCase("CRL30A") || mModeType.equalsIgnoreCase("22")) {
            mDeviceType = 22;
        } else if (mModeType.equalsIgnoreCase("CRL300S") || mModeType.equalsIgnoreCase("CRL30S") || mModeType.equalsIgnoreCase("23")) {
            mDeviceType = 23;
        } else if (mModeType.equalsIgnoreCase("CRL350") || mModeType.equalsIgnoreCase("CRL35") || mModeType.equalsIgnoreCase("24")) {
            mDeviceType = 24;
        } else if (mModeType.equalsIgnoreCase("CRL400") || mModeType.equalsIgnoreCase("CRL40") || mModeType.equalsIgnoreCase("30")) {
            mDeviceType = 30;
        } else if (mModeType.equalsIgnoreCase("LDS100") || mModeType.equalsIgnoreCase("100")) {
            mDeviceType = 100;
        } else if (mModeType.equalsIgnoreCase("CRL20GD2")) {
            mDeviceType = DeviceType.DEVICE_200GD2;
        }
        // Logged at info level under the tag Robot for every non-empty input, including ones that
        // end as 0.
        Log.i("Robot", "modeTypeToDeviceType: " + mDeviceType);
        return mDeviceType;
    }
}
