/*
 * Caches the external storage state and directory when the class loads, reports whether that
 * cached state is mounted, and computes the free external space in bytes; updateEnvironment
 * refreshes the cache.
 */
package com.quadanex.cleanrobot.utils;

import android.os.Environment;
import android.os.StatFs;

import java.io.File;

public class EnvironmentUtil {
    private static final String TAG = "EnvironmentUtil";
    private static String sExternalStorageState;
    private static File sExternalStorageDirectory;

    static {
        sExternalStorageState = Environment.getExternalStorageState();
        sExternalStorageDirectory = Environment.getExternalStorageDirectory();
    }

    /**
     * Until this runs, isExternalStorageMounted and getExternalStorageDirectory keep returning the
     * values read when the class loaded.
     */
    public static void updateEnvironment() {
        sExternalStorageState = Environment.getExternalStorageState();
        sExternalStorageDirectory = Environment.getExternalStorageDirectory();
    }

    public static boolean isExternalStorageMounted() {
        return sExternalStorageState.equals(Environment.MEDIA_MOUNTED);
    }

    public static File getExternalStorageDirectory() {
        return sExternalStorageDirectory;
    }

    public static long getAllAvailableSize() {
        if (!EnvironmentUtil.isExternalStorageMounted()) {
            com.quadanex.robotsdk.utils.LogUtils.e(TAG, "state is not Environment.MEDIA_MOUNTED");
            return -1;
        }

        try {
            StatFs statFs = new StatFs(Environment.getExternalStorageDirectory().getPath());
            long blockSize = statFs.getBlockSizeLong();
            long availableSize = statFs.getAvailableBlocksLong();
            // Four blocks are held back: with 4096-byte blocks and 1000 available, the result is
            // 4096 * 996 = 4079616; -1 means unmounted storage or a StatFs failure.
            return blockSize * (availableSize - 4);
        } catch (Exception e) {
            com.quadanex.robotsdk.utils.LogUtils.e(TAG, "getAllAvailableSize : ", e);
            return -1;
        }
    }
}
