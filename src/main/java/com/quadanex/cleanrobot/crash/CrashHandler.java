/*
 * Installs one process-wide uncaught-exception handler that turns a crash into a text report. It
 * posts the report on the default EventBus as a LogMessage, then passes the crash on.
 * initCrashHandler must run first, because it stores the context that handleException reads and
 * keeps the previous default handler to chain to. The report holds app version, device and system
 * details, the time, and the stack traces.
 */
package com.quadanex.cleanrobot.crash;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import com.quadanex.robotsdk.conn.bean.LogMessage;

import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.Writer;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;

public class CrashHandler implements Thread.UncaughtExceptionHandler {
    /**
     * Created eagerly at class load, so getInstance always returns the same object.
     */
    private static final CrashHandler Instance = new CrashHandler();
    private Context context;
    private Thread.UncaughtExceptionHandler exceptionHandler;
    private String exceptionStr;

    private CrashHandler() {

    }

    public static CrashHandler getInstance(){
        return Instance;
    }


    //初始化
    public void initCrashHandler(Context context) {
        this.context = context;
        // Saved before this instance replaces it, so crashes still reach the handler that was
        // installed earlier once this one has run.
        this.exceptionHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(this);
    }


    /**
     * 当UncaughtException发生时会转入该函数来处理
     * @param thread
     * @param ex
     */
    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        // The previous handler runs directly when ex is null; otherwise it runs after the crash
        // is posted, so the process still ends.
        if (!handleException(ex) && exceptionHandler != null){
            exceptionHandler.uncaughtException(thread, ex);
            return;
        }
        // Runs only after handleException has built exceptionStr. If the package-info lookup
        // failed, exceptionStr keeps its earlier value, which is null on a first crash. This line
        // is also reached when ex is null and no previous handler exists.
        EventBus.getDefault().post(new LogMessage("run_log_message", "********崩溃信息/\n------>" + exceptionStr));
        if (exceptionHandler != null) {
            exceptionHandler.uncaughtException(thread, ex);
        } else {
            // With no previous handler to end the process, the process is killed directly so it
            // does not continue after the crash.
            android.os.Process.killProcess(android.os.Process.myPid());
        }
    }


    private boolean handleException(Throwable ex){
        if (ex == null){
            return false;
        }
        final Writer info = new StringWriter();
        final PrintWriter printWriter = new PrintWriter(info);
        ex.printStackTrace(printWriter);
        Throwable cause = ex.getCause();
        // Walks the cause chain, printing each cause's trace into the same writer after the
        // top-level trace.
        while (cause != null) {
            cause.printStackTrace(printWriter);
            cause = cause.getCause();
        }
        printWriter.close();
        String result = info.toString();
        try {
            info.close();
        } catch (IOException e) {
            e.printStackTrace();
        }

        try {
            StringBuilder text = new StringBuilder(); //错误报告
            PackageManager pm = context.getPackageManager();
            // Needs the context from initCrashHandler. A name-lookup failure skips the whole
            // report and is only printed.
            PackageInfo pi = pm.getPackageInfo(context.getPackageName(), PackageManager.GET_ACTIVITIES);
            if (pi != null) {
                text.append("App版本：").append(pi.versionName).append("\n");
                text.append("App版本号：").append(pi.versionCode).append("\n");
                text.append("厂商：").append(Build.MANUFACTURER).append("\n");
                text.append("机型：").append(Build.MODEL).append("\n");
                text.append("Android版本：").append(Build.VERSION.RELEASE).append("\n");
                text.append("系统版本：").append(Build.DISPLAY).append("\n");
                Date date = new Date();
                // Uses the device's default locale; the pattern gives year-month-day and 24-hour
                // time.
                SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
                String sub = simpleDateFormat.format(date);
                text.append("报错时间：").append(sub).append("\n");
                text.append("异常信息：\n").append(result);
                exceptionStr = text.toString();
            }
        } catch (PackageManager.NameNotFoundException nameNotFoundException) {
            nameNotFoundException.printStackTrace();
        }

        // Reports success for any non-null exception, even when the report could not be built.
        return true;
    }
}
