package com.quadanex.cleanrobot.utils;

import android.content.Context;
import android.text.TextUtils;

import com.quadanex.robotsdk.utils.LogUtils;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * The app's log files in getDir("uploadLog"), which BaseActivity.upLoadAllLog uploads and deletes:
 * the current run log (runLogName, a new one once it passes MAX_RUN_LOG_SIZE) and the map error log.
 */
public class MessageLogManager {
    private static final String TAG = "MessageLogManager";
    private static final String LOG_DIR = "uploadLog";
    private static final String ERROR_MAP_LOG = "error_map.log";
    /**
     * 1 MB. The size is checked before each write, so a log can pass this limit by one message.
     */
    private static final long MAX_RUN_LOG_SIZE = 1024 * 1024;

    /**
     * The run log being written, kept when empty logs are cleaned up.
     */
    public static String runLogName;
    private static MessageLogManager sInstance;
    private final Context mContext;

    private MessageLogManager(Context context) {
        // Holds the application context, so the singleton never keeps an activity alive.
        mContext = context.getApplicationContext();
    }

    public static synchronized MessageLogManager getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new MessageLogManager(context);
        }
        return sInstance;
    }

    /**
     * Starts a new run log; type is the upload type that ended the previous one (0 automatic,
     * 1 manual) and is part of the name.
     */
    public static synchronized void creatLogFile(Context context, int type) {
        // Millisecond timestamps keep the names of runs started in quick succession apart. The
        // name has the form run_<type>_yyyyMMdd_HHmmss_SSS.log.
        runLogName = "run_" + type + "_" + new SimpleDateFormat("yyyyMMdd_HHmmss_SSS", Locale.US).format(new Date()) + ".log";
        try {
            new File(context.getDir(LOG_DIR, Context.MODE_PRIVATE), runLogName).createNewFile();
        } catch (IOException e) {
            // On failure the name is still set, and FileWriter creates the file on the first
            // append.
            LogUtils.e(TAG, "creatLogFile", e);
        }
    }

    public synchronized void writeRunLogFile(String msg) {
        File dir = mContext.getDir(LOG_DIR, Context.MODE_PRIVATE);
        // A new log starts when none exists yet in this process, or when the current one has
        // passed MAX_RUN_LOG_SIZE. Logs started here are type 0.
        if (TextUtils.isEmpty(runLogName) || new File(dir, runLogName).length() > MAX_RUN_LOG_SIZE) {
            creatLogFile(mContext, 0);
        }
        append(new File(dir, runLogName), msg);
    }

    public synchronized void writeErrorMapFile(String msg) {
        append(new File(mContext.getDir(LOG_DIR, Context.MODE_PRIVATE), ERROR_MAP_LOG), msg);
    }

    private void append(File file, String msg) {
        try (FileWriter writer = new FileWriter(file, true)) {
            // Each line is stamped with its write time in the device's time zone.
            writer.write(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US).format(new Date()) + " " + msg + "\n");
        } catch (IOException e) {
            LogUtils.e(TAG, "append " + file.getName(), e);
        }
    }
}
