/*
 * Reads the app's own version name and code from the package manager, compares dotted version
 * strings, and maps robot model names or numeric codes to integer device types. The three
 * comparisons treat edge cases differently: compareVersion filters only its first argument and
 * returns 0 on any exception, compare checks only the segments both strings share, and
 * versionCompareTo pads the shorter version with zeros and lets parse errors reach the caller.
 * isOldOTAVersion is built on versionCompareTo, and containSupportVersion on modeTypeToDeviceType
 * and the MODE_TYPE list. Every method is static, so the singleton from getInstance holds no state
 * of its own.
 */
package com.quadanex.cleanrobot.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.text.TextUtils;
import android.util.Log;

import com.quadanex.robotsdk.utils.LogUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class VersionUtil {
    private static final String TAG = "VersionManageUtil";

    private static final VersionUtil INSTANCE = new VersionUtil();
    /**
     * Shared by all callers; each getInstance call replaces it, and none of this class's methods
     * read it.
     */
    private static Context mContext;

    /**
     * Device types accepted by containSupportVersion, kept as strings and parsed to int on each
     * comparison.
     */
    private static String[] MODE_TYPE = "4,21,24,41".split(",");

    /**
     * Always returns the same instance, but the context passed in overwrites the static field for
     * every caller.
     */
    public static VersionUtil getInstance(Context mContext) {
        VersionUtil.mContext = mContext;
        return INSTANCE;
    }


    public static String getVersion(Context context) {
        try {
            // Flags 0 asks only for basic package info; any failure falls back to "1.0.0".
            PackageInfo pi = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return pi.versionName;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "1.0.0";
    }

    /**
     * Falls back to 0 when the package info cannot be read.
     */
    public static int getVersionCode(Context context) {
        try {
            PackageInfo pi = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return pi.versionCode;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    public static int compareVersion(String nowVersion, String newVersion) {
        try {

            // Only nowVersion is stripped of characters other than digits and dots; newVersion is
            // used as given, so a non-numeric segment in it fails parseInt below and lands in the
            // catch, giving 0.
            Pattern pattern = Pattern.compile("[^0-9.]");
            Matcher matcher = pattern.matcher(nowVersion);
            nowVersion = matcher.replaceAll("").trim();


            //过滤非数字和‘.’的字符后，当前版本为空则返回-1
            if (nowVersion.equals("")) {
                return -1;
            }

            //任一版本为空视为相等
            if (nowVersion.equals("") || newVersion.equals("")) {
                return 0;
            }

            //相同
            if (nowVersion.equals(newVersion)) {
                return 0;
            }

            //数组
            String[] va1, va2;

            //分割
            va1 = nowVersion.split("\\.");
            // split drops trailing empty strings, so "1.2." yields the two segments 1 and 2.
            va2 = newVersion.split("\\.");

            //最小长度
            int minLen = Math.min(va1.length, va2.length);

            int diff = 0;

            //逐段比较公共部分
            for (int i = 0; i < minLen; i++) {
                // Segments are compared as numbers and the first difference decides: "1.10"
                // against "1.9" gives diff 10 - 9 = 1, so the result is 1.
                diff = Integer.parseInt(va1[i]) - Integer.parseInt(va2[i]);
                if (diff != 0) {
                    break;
                }
            }
            if (diff == 0) {
                // With all common segments equal, the longer version wins only if one of its extra
                // segments is above 0: "1.2.0" against "1.2" returns 0, while "1.2.1" against
                // "1.2" returns 1.
                for (int i = minLen; i < va1.length; i++) {
                    //如果长的那一方剩余段中有大于0的，则该字符长的大
                    if (Integer.parseInt(va1[i]) > 0) {
                        return 1;
                    }
                }
                for (int i = minLen; i < va2.length; i++) {
                    if (Integer.parseInt(va2[i]) > 0) {
                        return -1;
                    }
                }
                return 0;
            } else {
                Log.e(TAG, "compareVersion: " + diff);
                return diff > 0 ? 1 : -1;
            }
        } catch (Exception e) {
            // Any failure, including a null argument or an unparseable segment, is reported as
            // equal.
            return 0;
        }
    }

    public static int compare(String version1, String version2) {
        // Null or empty version1 ranks lower whatever version2 is.
        if (TextUtils.isEmpty(version1)) {
            return -1;
        }
        if (TextUtils.equals(version1, version2)) {
            return 0;
        }

        // 过滤字符串如1.1.0_c -> 1.1.0
        String[] version1Array = getFilterVersion(version1).split("\\.");
        String[] version2Array = getFilterVersion(version2).split("\\.");

        LogUtils.i(TAG, "version1 : " + Arrays.toString(version1Array) + ", version2 : "
                + Arrays.toString(version2Array));
        int minLen = Math.min(version1Array.length, version2Array.length);
        // Only the shared prefix is compared, so "1.2" against "1.2.5" returns 0; a segment that
        // is empty or too large after filtering throws NumberFormatException out of this method.
        for (int i = 0; i < minLen; i++) {
            if (Integer.valueOf(version1Array[i]) > (Integer.valueOf(version2Array[i]))) {
                return 1;
            } else if (Integer.valueOf(version1Array[i]) < (Integer.valueOf(version2Array[i]))) {
                return -1;
            }
        }
        return 0;
    }


    private static String getFilterVersion(String version) {
        // Same filter as compareVersion applies to its first argument, here applied to both of
        // compare's arguments.
        Pattern pattern = Pattern.compile("[^0-9.]");
        Matcher matcher = pattern.matcher(version);
        return matcher.replaceAll("").trim();
    }

    public static boolean isOldOTAVersion(String ctrlVersion) {
        Log.d(TAG, "ctrlVersion： " + ctrlVersion);
        // Null or empty counts as old without any comparison; otherwise anything below 5.0 is old.
        // For example "V4.9.1" filters to 4, 9, 1, is compared against 5, 0, 0, and 4 < 5 gives
        // -1, so true; "5" pads to 5, 0 and equals "5.0", so false.
        return TextUtils.isEmpty(ctrlVersion) || versionCompareTo(ctrlVersion, "5.0") < 0;

    }


    public static int modeTypeToDeviceType(String modeType) {
        // Null or empty returns -1 before the log line at the end.
        if (TextUtils.isEmpty(modeType))
            return -1;
        int deviceType = -1;
        // Each branch accepts model names and the numeric code as text, compared
        // case-insensitively, and each numeric alias equals the type it returns, so "crl20s" and
        // "4" both give 4. "CRL20GD2" is the only name without a numeric alias, so "17" on its own
        // is not accepted.
        if (modeType.equalsIgnoreCase("3I") || modeType.equalsIgnoreCase("0")) {
            deviceType = 0;
        } else if (modeType.equalsIgnoreCase("CRL100") || modeType.equalsIgnoreCase("1")) {
            deviceType = 1;
        } else if (modeType.equalsIgnoreCase("CRL200A")
                || modeType.equalsIgnoreCase("CRL20A")
                || modeType.equalsIgnoreCase("3")) {
            deviceType = 3;
        } else if (modeType.equalsIgnoreCase("CRL200S")
                || modeType.equalsIgnoreCase("CRL20S")
                || modeType.equalsIgnoreCase("4")) {
            deviceType = 4;
        } else if (modeType.equalsIgnoreCase("CRL100S")
                || modeType.equalsIgnoreCase("CRL10S")
                || modeType.equalsIgnoreCase("5")) {
            deviceType = 5;
        } else if (modeType.equalsIgnoreCase("CRL200W")
                || modeType.equalsIgnoreCase("CRL20W")
                || modeType.equalsIgnoreCase("6")) {
            deviceType = 6;
        } else if (modeType.equalsIgnoreCase("CRL100B")
                || modeType.equalsIgnoreCase("CRL10B")
                || modeType.equalsIgnoreCase("7")) {
            deviceType = 7;
        } else if (modeType.equalsIgnoreCase("CRL200AW")
                || modeType.equalsIgnoreCase("CRL20AW")
                || modeType.equalsIgnoreCase("8")) {
            deviceType = 8;
        } else if (modeType.equalsIgnoreCase("CRL200D")
                || modeType.equalsIgnoreCase("CRL20D")
                || modeType.equalsIgnoreCase("9")) {
            deviceType = 9;
        } else if (modeType.equalsIgnoreCase("CRL200G")
                || modeType.equalsIgnoreCase("CRL20G")
                || modeType.equalsIgnoreCase("10")) {
            deviceType = 10;
        } else if (modeType.equalsIgnoreCase("CRL200V")
                || modeType.equalsIgnoreCase("CRL20V")
                || modeType.equalsIgnoreCase("11")) {
            deviceType = 11;
        } else if (modeType.equalsIgnoreCase("CRL200A2")
                || modeType.equalsIgnoreCase("CRL20A2")
                || modeType.equalsIgnoreCase("12")) {
            deviceType = 12;
        } else if (modeType.equalsIgnoreCase("CRL200GD")
                || modeType.equalsIgnoreCase("CRL20GD")
                || modeType.equalsIgnoreCase("13")) {
            deviceType = 13;
        } else if (modeType.equalsIgnoreCase("CRL20GD2")) {
            deviceType = 17;
        } else if (modeType.equalsIgnoreCase("CRL260S")
                || modeType.equalsIgnoreCase("41")) {
            deviceType = 41;
        } else if (modeType.equalsIgnoreCase("CRL200VD")
                || modeType.equalsIgnoreCase("CRL20VD")
                || modeType.equalsIgnoreCase("16")) {
            deviceType = 16;
        } else if (modeType.equalsIgnoreCase("CRL260")
                || modeType.equalsIgnoreCase("15")) {
            deviceType = 15;
        } else if (modeType.equalsIgnoreCase("CRL300")
                || modeType.equalsIgnoreCase("20")) {
            deviceType = 20;
        } else if (modeType.equalsIgnoreCase("CRL300V")
                || modeType.equalsIgnoreCase("CRL30V")
                || modeType.equalsIgnoreCase("21")) {
            deviceType = 21;
        } else if (modeType.equalsIgnoreCase("CRL300A")
                || modeType.equalsIgnoreCase("CRL30A")
                || modeType.equalsIgnoreCase("22")) {
            deviceType = 22;
        } else if (modeType.equalsIgnoreCase("CRL300S")
                || modeType.equalsIgnoreCase("CRL30S")
                || modeType.equalsIgnoreCase("23")) {
            deviceType = 23;
        } else if (modeType.equalsIgnoreCase("CRL350")
                || modeType.equalsIgnoreCase("CRL35")
                || modeType.equalsIgnoreCase("24")) {
            deviceType = 24;
        } else if (modeType.equalsIgnoreCase("CRL400")
                || modeType.equalsIgnoreCase("CRL40")
                || modeType.equalsIgnoreCase("30")) {
            deviceType = 30;
        } else if (modeType.equalsIgnoreCase("LDS100")
                || modeType.equalsIgnoreCase("100")) {
            deviceType = 100;
        } else
            deviceType = -1;
        Log.i("Robot", "modeTypeToDeviceType: " + deviceType);
        return deviceType;
    }


    public static boolean containSupportVersion(String modeType) {
        boolean isFind = false;
        for (String mode : MODE_TYPE) {
            // For example "CRL200S" maps to 4, which matches an entry, so the result is true;
            // "CRL300" maps to 20, which is in no entry, so the result is false.
            int currentDeviceType = modeTypeToDeviceType(modeType);
            if (currentDeviceType >= 0 && currentDeviceType == Integer.parseInt(mode)) {
                isFind = true;
                break;
            }
        }
        return isFind;
    }


    /**
     * 版本号比较
     *
     * @param version1 CtrlVersion
     * @param version2 Version appVersion
     * @return 0代表相等，1代表version1大于version2，-1代表version1小于version2
     */
    public static int versionCompareTo(String version1, String version2) {
        // Null inputs become empty strings before filtering.
        if (version1 == null) {
            version1 = "";
        }
        if (version2 == null) {
            version2 = "";
        }
        // Removes runs of characters other than digits and dots, so "V1.2-beta" becomes "1.2".
        version1 = version1.replaceAll("[^\\d.]+", "");
        version2 = version2.replaceAll("[^\\d.]+", "");

        String[] versionArr1 = version1.split("\\.");
        String[] versionArr2 = version2.split("\\.");
        List<Integer> versionList1 = new ArrayList<Integer>();
        List<Integer> versionList2 = new ArrayList<Integer>();

        // A version with no digits left, or with an empty segment such as "1..2", passes an empty
        // string to parseInt, which throws NumberFormatException to the caller.
        for (String v1 : versionArr1) {
            versionList1.add(Integer.parseInt(v1));
        }
        for (String v2 : versionArr2) {
            versionList2.add(Integer.parseInt(v2));
        }
        // Padding the shorter list with zeros makes "1.2" equal to "1.2.0", yet "1.2" against
        // "1.2.1" gives -1, where compare would return 0.
        int size = Math.max(versionList1.size(), versionList2.size());
        while (versionList1.size() < size) {
            versionList1.add(0);
        }
        while (versionList2.size() < size) {
            versionList2.add(0);
        }
        // The first segment that differs decides the result; if every segment matches after
        // padding, the versions are equal.
        for (int i = 0; i < size; i++) {
            if (versionList1.get(i) > versionList2.get(i)) {
                return 1;
            } else if (versionList1.get(i) < versionList2.get(i)) {
                return -1;
            }
        }
        return 0;
    }


}
