/*
 * Downloads an APK over HTTP with OkHttp while a non-cancelable horizontal progress dialog is
 * shown, saves it in the app's external Downloads directory under the app name, then opens the
 * system installer. downloadApk deletes any earlier copy and enqueues an asynchronous GET. Its
 * callback streams the body to the file and updates progress against the length the caller passes
 * in. On success the dialog closes and installAPK2 rebuilds the same path and opens it through a
 * URI. On failure the dialog becomes cancelable and shows a failure message.
 */
package com.quadanex.cleanrobot.utils;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.util.Log;

import androidx.core.content.FileProvider;

import com.quadanex.cleanrobot.R;
import com.quadanex.robotsdk.utils.LogUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class DownloadUtils {

    //apkUrl 下载链接地址
    public void downloadApk(final Activity context, String apkUrl, final int fileLenth) {
        // The maximum of 100 makes every progress value a percentage.
        final ProgressDialog dialog = new ProgressDialog(context);
        final long startTime = System.currentTimeMillis();
        dialog.setMax(100);
        dialog.setTitle(context.getString(R.string.download_title));
        dialog.setMessage(context.getString(R.string.download_message) + ": " + context.getString(R.string.app_name));
        dialog.setCancelable(false);
        dialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        dialog.setCanceledOnTouchOutside(false);

        //获取apk存放的路径
        final File file = new File(context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), context.getString(R.string.app_name) + ".apk");
        // Any earlier download under this name is removed before the new request starts.
        if (file.exists()) {
            file.delete();
        }
        dialog.setIndeterminate(false);
        dialog.show();

        //1.获取OkHttpClient对象
        OkHttpClient okHttpClient = new OkHttpClient.Builder().build();
        //2.创建Request
        Request request = new Request.Builder().url(apkUrl).get().build();
        //3.得到Call
        Call call = okHttpClient.newCall(request);
        //4.执行请求
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                LogUtils.i("onFailure", e.getMessage());

                // The dialog was opened non-cancelable, so this is what lets the user dismiss it
                // after a failure.
                dialog.setCancelable(true);
                context.runOnUiThread(() -> dialog.setMessage(context.getString(R.string.download_fail)));
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                InputStream is = null;
                byte[] buf = new byte[2048];
                int len = 0;
                FileOutputStream fos = null;
                try {
                    // Non-2xx responses are thrown as IOException so they take the same catch path
                    // as stream errors.
                    if (!response.isSuccessful()) {
                        throw new IOException("HTTP " + response.code());
                    }
                    //下载
                    is = response.body().byteStream();
                    fos = new FileOutputStream(file);

                    long sum = 0;
                    while ((len = is.read(buf)) != -1) {
                        fos.write(buf, 0, len);
                        sum += len;
                        // Percent of the expected length: with 512000 bytes read and fileLenth
                        // 1024000, 512000 / 1024000 * 100 gives 50.
                        int progress = (int) (sum * 1.0f / fileLenth * 100);
                        dialog.setProgress(progress);
                    }
                    fos.flush();
                    //apk下载完成，调起系统的安装对话框
                    long TotalTime = System.currentTimeMillis() - startTime;
                    LogUtils.i("TypefaceHelper", "download success! TotalTime=" + TotalTime);
                    dialog.dismiss();
                    // Installation starts only after every byte has been written and flushed.
                    installAPK2(context);
                } catch (Exception e) {
                    e.printStackTrace();
                    LogUtils.i("TypefaceHelper", "download failed : " + e.getMessage());

                    dialog.setCancelable(true);
                    context.runOnUiThread(() -> dialog.setMessage(context.getString(R.string.download_fail)));
                } finally {
                    // Each stream is closed in its own try, so a failure closing one still lets
                    // the other close, and close errors are ignored.
                    try {
                        if (is != null)
                            is.close();
                    } catch (IOException e) {
                    }
                    try {
                        if (fos != null)
                            fos.close();
                    } catch (IOException e) {
                    }
                }
            }
        });
    }

    /**
     * 安装apk 7.0
     */

    private void installAPK2(Context context) {

        // Must match the path that downloadApk writes to.
        final File file = new File(context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), context.getString(R.string.app_name) + ".apk");
        Log.e("Robot/download", "下载完成安装APK: " + file.getPath());
        Intent intent = new Intent(Intent.ACTION_VIEW);

        Uri apkUri = null;
        if (Build.VERSION.SDK_INT >= 24) {
            try {
                ProviderInfo provider = null;
                // The authority comes from the app's own declared FileProvider entry, so it is
                // read from the manifest rather than written in the code.
                PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_PROVIDERS);
                ProviderInfo[] providers = packageInfo.providers;
                for (ProviderInfo pInfo : providers) {
                    if (pInfo.name.equals(FileProvider.class.getName())) {
                        provider = pInfo;
                        break;
                    }
                }
                if (provider != null) {
                    apkUri = FileProvider.getUriForFile(context, provider.authority, file);
                    // The installer needs this grant to read the content URI.
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                }

            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
        } else {
            apkUri = Uri.fromFile(file);
        }
        // If no FileProvider entry was found, apkUri stays null and no installer is started.
        if (apkUri != null) {
            intent.setDataAndType(apkUri, "application/vnd.android.package-archive");
            context.startActivity(intent);
        }
    }

}
