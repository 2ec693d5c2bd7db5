/*
 * Saves Java-serialized objects to files under the app cache directory and reads them back, with
 * filePath always taken relative to that directory. serializ and clearPlanFile write, derializ,
 * derializs and derializObject read, and deleteCacheFile removes the file. The readers never
 * throw: a missing or unreadable file gives a fresh empty list from derializ and derializs and
 * null from derializObject. The stored object must therefore match the type the chosen reader
 * casts to.
 */
package com.quadanex.robotsdk.utils;

import android.content.Context;

import com.quadanex.robotsdk.conn.req.bean.PlanTimeInfo;
import com.quadanex.robotsdk.conn.rsp.DeviceInfo;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.List;

public class SerializFileUtil {

    private final static String TAG = "SerializFileUtil";

    /**
     * Overwrites any existing file. The object and everything it references must be Serializable,
     * or writeObject throws and the exception is only printed. Only the file itself is created, so
     * any folders in filePath must already exist.
     */
    public static void serializ(Object object, Context context, String filePath) {
        File cacheDir;
        ObjectOutputStream oos = null;
        FileOutputStream fos = null;
        try {
            cacheDir = new File(context.getCacheDir().getAbsolutePath() + "/" + filePath);
            if (!cacheDir.exists()) {
                cacheDir.createNewFile();
            }
            LogUtils.i(TAG, "serializ cacheDir = " + cacheDir.getPath());
            fos = new FileOutputStream(cacheDir);
            oos = new ObjectOutputStream(fos);
            oos.writeObject(object);

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                oos.flush();
                oos.close();
                fos.close();
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * Expects an ArrayList of PlanTimeInfo as written by serializ. A missing file, a read error or
     * a stored object of another type all return the new empty list, so callers cannot tell these
     * apart from an empty plan.
     */
    public static ArrayList<PlanTimeInfo> derializ(Context context, String filePath) {
        ArrayList<PlanTimeInfo> list = new ArrayList<>();

        File cacheDir = new File(context.getCacheDir().getAbsolutePath() + "/" + filePath);
        LogUtils.i(TAG, "derializ changeData list = " + list.hashCode());
        if (cacheDir.exists()) {
            FileInputStream fis = null;
            ObjectInputStream ois = null;
            try {
                fis = new FileInputStream(cacheDir);
                ois = new ObjectInputStream(fis);
                list = (ArrayList<PlanTimeInfo>) ois.readObject();

            } catch (Exception e) {
                // ignored, the empty list is returned
            } finally {
                try {
                    if (fis != null) {
                        fis.close();
                    }
                    if (ois != null) {
                        ois.close();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return list;
    }

    /**
     * Returns the stored object as read, leaving the cast to the caller, or null when the file is
     * absent or cannot be read.
     */
    public static Object derializObject(Context context, String filePath) {
        File cacheDir = null;
        FileInputStream fis = null;
        Object object = null;
        ObjectInputStream ois = null;

        try {
            cacheDir = new File(context.getCacheDir().getAbsolutePath() + "/" + filePath);
            if (!cacheDir.exists()) {
                return object;
            }
            LogUtils.i(TAG, "derializObject cacheDir filePath = " + cacheDir.getPath());

            fis = new FileInputStream(cacheDir);
            ois = new ObjectInputStream(fis);
            object = ois.readObject();
        } catch (Exception e) {
            LogUtils.e(TAG, "derializObject Exception",e);
        } finally {
            try {
                if (ois != null) {
                    ois.close();
                }
                if (fis != null) {
                    fis.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
        return object;
    }

    /**
     * Same pattern as derializ but for a List of DeviceInfo, returning a fresh empty list when the
     * file is missing or unreadable.
     */
    public static List<DeviceInfo> derializs(Context context, String filePath) {
        List<DeviceInfo> list = new ArrayList<>();

        File cacheDir = new File(context.getCacheDir().getAbsolutePath() + "/" + filePath);
        LogUtils.i(TAG, "derializ changeData list = " + list.hashCode());
        if (cacheDir.exists()) {
            FileInputStream fis = null;
            ObjectInputStream ois = null;
            try {
                fis = new FileInputStream(cacheDir);
                ois = new ObjectInputStream(fis);
                list = (List<DeviceInfo>) ois.readObject();

            } catch (Exception e) {
                // ignored, the empty list is returned
            } finally {
                try {
                    if (fis != null) {
                        fis.close();
                    }
                    if (ois != null) {
                        ois.close();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return list;
    }

    // deletes the cached file
    public static void deleteCacheFile(Context context, String filePath){
        // A missing file is not an error; the last log line shows whether the file still exists
        // after the delete attempt.
        File cacheDir = new File(context.getCacheDir().getAbsolutePath() + "/" + filePath);
        if (cacheDir.exists()) {
            cacheDir.delete();
            LogUtils.i(TAG, "deletePlanFile: shanchu success");
        }
        LogUtils.i(TAG, "deletePlanFile: cacheDir.exists()     " + cacheDir.exists());
    }

    /**
     * Instead of deleting, overwrites the file, creating it if absent, with a serialized String.
     * Afterwards derializ and derializs end in their catch and return an empty list, while
     * derializObject returns that String.
     */
    public static void clearPlanFile(Context context, String filePath) {
        File cacheDir;
        ObjectOutputStream oos = null;
        FileOutputStream fos = null;
        try {
            cacheDir = new File(context.getCacheDir().getAbsolutePath() + "/" + filePath);
            LogUtils.i(TAG, "serializ cacheDir = " + cacheDir.getPath());
            fos = new FileOutputStream(cacheDir);
            oos = new ObjectOutputStream(fos);
            oos.writeObject("");

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                oos.flush();
                oos.close();
                fos.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
