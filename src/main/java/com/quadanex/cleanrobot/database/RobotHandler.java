/*
 * Reports error logs to a remote server over HTTP and keeps failed reports in a local
 * content-provider table so they can be retried. Callers pass step timestamps and a message to
 * uploadMessage, which formats them and posts the text to a background HandlerThread. There,
 * handleMessage turns the text into a row of device and account fields and posts it asynchronously
 * with OkHttp. If a fresh report fails or the server's JSON code is not 0, the row is stored
 * through RobotProvider. sendUploadLocalLog later reads every stored row, resends each one and
 * deletes it once the server answers with code 0.
 */
package com.quadanex.cleanrobot.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import com.quadanex.cleanrobot.R;
import com.quadanex.cleanrobot.utils.AppCache;
import com.quadanex.cleanrobot.utils.ByteUtils;
import com.quadanex.robotsdk.utils.LogUtils;
import com.quadanex.cleanrobot.utils.SharedPreferenceUtil;
import com.quadanex.cleanrobot.utils.UrlInfo;
import com.quadanex.robotsdk.utils.Constants;

import java.io.IOException;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class RobotHandler extends Handler {

    private static final String TAG = "RobotHandler";

    /**
     * Passed as upload's isLocalLog flag: false for a report built now, which is stored if it
     * fails; true for a row read back from the table, which is deleted if it succeeds.
     */
    private static final boolean FROM_CURRENT = false;
    private static final boolean FROM_LOCAL = true;

    private static final int MSG_UPLOAD_CURRENT = 0;
    private static final int MSG_UPLOAD_LOCAL = 1;

    private static final Uri URI = RobotProvider.CONTENT_URI_CONNECT;

    /**
     * Shared handler created by getInstance; it stays null if starting its thread failed.
     */
    private static RobotHandler sInstance = null;

    private Context mContext;

    private String mAppVersion;
    /**
     * Empty until a setter is called; getValues copies the current values into each new report, so
     * reports built before then carry empty strings.
     */
    private String robotId = "";
    private String devSN = "";

    public RobotHandler(Looper looper, Context context) {
        super(looper);
        mContext = context;
    }

    public void setRobotId(String robotId) {
        this.robotId = robotId;
    }

    public void setDevSN(String devSN) {
        this.devSN = devSN;
    }

    /**
     * Starts a dedicated HandlerThread on the first call, so every message, including the
     * one-second sleeps of local uploads, runs off the caller's thread. Later calls ignore their
     * context and return the same handler. If startup throws, null is returned and the next call
     * tries again.
     */
    public static synchronized RobotHandler getInstance(Context context) {
        if (sInstance == null) {
            try {
                HandlerThread ht = new HandlerThread(RobotHandler.class.getName());
                ht.start();
                sInstance = new RobotHandler(ht.getLooper(), context);
            } catch (Exception ex) {
                LogUtils.e(TAG, "getInstance Exception ", ex);
            }
        }
        return sInstance;
    }

    @Override
    public void handleMessage(Message msg) {
        LogUtils.i(TAG, "handleMessage -> what : " + msg.what + ", obj : " + msg.obj);
        switch (msg.what) {
            case MSG_UPLOAD_CURRENT: {
                // A current-upload message carries the formatted error text as obj, which
                // getValues wraps with device and account fields.
                ContentValues values = getValues((String) msg.obj);
                try {
                    upload(values, FROM_CURRENT);
                } catch (Exception e) {
                    LogUtils.e(TAG, "upload Exception : ", e);
                }
                break;
            }
            case MSG_UPLOAD_LOCAL: {
                getLocalLog();
                break;
            }
        }
    }

    /**
     * Turns up to five millisecond timestamps into four step durations in whole seconds, rounded
     * up, then queues the text for upload. A zero time2, time3 or time4 marks a step that was not
     * reached: the last reached timestamp is measured against time5 and later steps stay 0. For
     * example, time1=1000, time2=3500, time3=0 and time5=9000 give step1=ceil(2.5)=3 and
     * step2=ceil(5.5)=6, so the prefix is 003006000000.
     */
    public void uploadMessage(long time1, long time2, long time3, long time4, long time5, StringBuilder builder) {
        LogUtils.i(TAG, "uploadMessage : " + time1 + ", " + time2 + ", " + time3 + ", " + time4 + ", " + time5);
        int step1 = 0, step2 = 0, step3 = 0, step4 = 0;
        if (time2 > 0) {
            step1 = (int)Math.ceil((time2 - time1) / 1000.0f);
            if (time3 > 0) {
                step2 = (int)Math.ceil((time3 - time2) / 1000.0f);
                if (time4 > 0) {
                    step3 = (int)Math.ceil((time4 - time3) / 1000.0f);
                    step4 = (int)Math.ceil((time5 - time4) / 1000.0f);
                } else {
                    step3 = (int)Math.ceil((time5 - time3) / 1000.0f);
                }
            } else {
                step2 = (int)Math.ceil((time5 - time2) / 1000.0f);
            }
        } else {
            step1 = (int)Math.ceil((time5 - time1) / 1000.0f);
        }
        // Each step is zero-padded to three digits and the four are placed ahead of the builder's
        // text; a step above 999 prints with more digits and lengthens the prefix.
        String errTime = String.format(Locale.getDefault(), "%03d", step1)
                + String.format(Locale.getDefault(), "%03d", step2)
                + String.format(Locale.getDefault(), "%03d", step3)
                + String.format(Locale.getDefault(), "%03d", step4);
        sendMessage(obtainMessage(MSG_UPLOAD_CURRENT, errTime + builder.toString()));
    }

    /**
     * Any pending local upload is removed before a new one is scheduled 3000 ms out, so calls made
     * within three seconds of each other lead to one pass over the table.
     */
    public void sendUploadLocalLog() {
        removeMessages(MSG_UPLOAD_LOCAL);
        sendMessageDelayed(obtainMessage(MSG_UPLOAD_LOCAL), 3000);
    }

    private void getLocalLog() {
        Cursor cursor = null;
        try {
            // Reads every column of every stored row, with no selection or ordering.
            cursor = mContext.getContentResolver().query(URI, null, null, null, null);
            if (cursor != null && cursor.getCount() > 0) {
                uploadLocalLog(getValuesList(cursor));
            } else {
                LogUtils.i(TAG, "cursor is null");
            }
        } catch (Exception e) {
            LogUtils.e(TAG, "handleInfo Exception : ", e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * Enqueues one upload per stored row and sleeps one second on the handler thread between them,
     * which also holds back any other message queued meanwhile. Rows are deleted only later, from
     * the HTTP callback when the server accepts them.
     */
    private void uploadLocalLog(List<ContentValues> valuesList) {
        if (valuesList == null || valuesList.size() == 0) {
            return;
        }
        Iterator<ContentValues> iterator = valuesList.iterator();
        while (iterator.hasNext()) {
            try {
                ContentValues values = iterator.next();
                upload(values, FROM_LOCAL);
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                LogUtils.e(TAG, "uploadLocalLog :", e);
            }
        }
    }

    /**
     * Copies each cursor row into ContentValues keyed by the same column names, so rows can be
     * resent and later matched by TIME after the cursor is closed. Returns null for a null or
     * empty cursor.
     */
    private List<ContentValues> getValuesList(Cursor cursor) {
        LogUtils.i(TAG, "getValuesList");
        if (cursor != null && cursor.getCount() > 0) {
            List<ContentValues> valuesList = new ArrayList<>();
            if (!cursor.moveToFirst()) {
                return valuesList;
            }
            do {
                String uid = cursor.getString(cursor.getColumnIndex(RobotProvider.UID));
                String fid = cursor.getString(cursor.getColumnIndex(RobotProvider.FID));
                String devSN = cursor.getString(cursor.getColumnIndex(RobotProvider.SN));
                String robotId = cursor.getString(cursor.getColumnIndex(RobotProvider.ROBOT_ID));
                String time = cursor.getString(cursor.getColumnIndex(RobotProvider.TIME));
                String error = cursor.getString(cursor.getColumnIndex(RobotProvider.ERROR));
                String appVersion = cursor.getString(cursor.getColumnIndex(RobotProvider.APP_VERSION));
                String sysVersion = cursor.getString(cursor.getColumnIndex(RobotProvider.SYS_VERSION));
                String model = cursor.getString(cursor.getColumnIndex(RobotProvider.MODEL));
                String username = cursor.getString(cursor.getColumnIndex(RobotProvider.USERNAME));

                ContentValues values = new ContentValues();
                values.put(RobotProvider.UID, uid);
                values.put(RobotProvider.FID, fid);
                values.put(RobotProvider.SN, devSN);
                values.put(RobotProvider.ROBOT_ID, robotId);
                values.put(RobotProvider.TIME, time);
                values.put(RobotProvider.ERROR, error);
                values.put(RobotProvider.APP_VERSION, appVersion);
                values.put(RobotProvider.SYS_VERSION, sysVersion);
                values.put(RobotProvider.MODEL, model);
                values.put(RobotProvider.USERNAME, username);
                valuesList.add(values);
            } while (cursor.moveToNext());
            return valuesList;
        }
        return null;
    }

    /**
     * Builds a JSON body from the row and posts it asynchronously, so this method returns before
     * the server answers and the callbacks run on OkHttp's threads rather than the handler thread.
     * A new client with 20-second connect, write and read timeouts is built on every call.
     */
    private void upload(final ContentValues values, final boolean isLocalLog) {
        LogUtils.i(TAG, "upload -> values : " + values);
        OkHttpClient mOkHttpClient = new OkHttpClient();
        //设置超时时间
        mOkHttpClient = mOkHttpClient.newBuilder().connectTimeout(20, TimeUnit.SECONDS)
                .writeTimeout(20, TimeUnit.SECONDS)
                .readTimeout(20, TimeUnit.SECONDS)
                .build();

        MediaType JSON = MediaType.parse("application/json; charset=utf-8");
        // 1.构建Request
        JSONObject object = new JSONObject();
        try {
            object.put("systemVers", values.getAsString(RobotProvider.SYS_VERSION));
            object.put("sn", values.getAsString(RobotProvider.SN));
            object.put("time", values.getAsString(RobotProvider.TIME));
            // Only these fields of the row are sent. type and appVers are fixed values, and the
            // row's uid, factory id, robot id and stored app version are not part of the body.
            object.put("type", "3");
            object.put("content", values.getAsString(RobotProvider.ERROR));
            object.put("username", values.getAsString(RobotProvider.USERNAME));
            object.put("phoneMode","Android_" + values.getAsString(RobotProvider.MODEL));
            object.put("appVers", "10701");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestBody body = RequestBody.create(JSON, String.valueOf(object));
        // The account is read from preferences at send time, so a resent row is authorised with
        // the current account, not with the username stored in it.
        String account = SharedPreferenceUtil.getFromCache(mContext, "appConfigue", "mobile");
        // The authorization value is the MD5 string of a fixed prefix joined to the account, sent
        // after the #KEY# marker.
        String key = ByteUtils.getMD5String(("AUTH_SALT_PLACEHOLDER#" + account).getBytes());
        // factoryId comes from the current UrlInfo value and traceId from the send time in
        // milliseconds.
        Request.Builder requestBuilder = new Request.Builder()
                .url(Constants.HTTP_SERVER_URL + "/sweeper-report/app/log")
                .addHeader("factoryId", UrlInfo.factoryID)
                .addHeader("traceId", String.valueOf(System.currentTimeMillis()))
                .addHeader("authorization", "#KEY#" + key)
                .addHeader("username", "" + account)
                .post(body);


        final Request request = requestBuilder.build();
        // 3.将Request封装为Call--okhttpClient.newCall(request);
        final Call call = mOkHttpClient.newCall(request);
        okhttp3.Callback callback = new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                LogUtils.i(TAG, "onFailure -> values : " + values + "\n IOException : " + e);
                // On a transport failure a fresh report is stored; a stored row is left in place
                // for the next pass.
                if (!isLocalLog) {
                    insertToDb(URI, values);
                }
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The HTTP status is only logged; success is decided by the integer code field in
                // the JSON body.
                int code = response.code();
                String result = response.body().string();
                LogUtils.i(TAG, "onResponse -> code : " + code + ", " + result + ", values : " + values);
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    // Code 0 means accepted: a stored row is deleted, and a fresh report needs
                    // nothing because it was never stored. Any other code stores a fresh report.
                    if (jsonObject.getInt("code") == 0) {
                        if (isLocalLog) {
                            deleteValues(URI, values);
                        }
                    } else {
                        if (!isLocalLog) {
                            insertToDb(URI, values);
                        }
                    }
                } catch (JSONException e) {
                    // A body that is not JSON or lacks an integer code is treated like a rejected
                    // report.
                    e.printStackTrace();
                    LogUtils.i(TAG, "onResponse -> code" + " JSONObject : " + "\n" + " JSONException : " + e);
                    if (!isLocalLog) {
                        insertToDb(URI, values);
                    }
                }
            }
        };
        // 5.利用队列提交异步请求
        call.enqueue(callback);
    }

    private String getMD5String(String text) {
        String result = null;
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            md.update(text.getBytes());
            result = new BigInteger(1, md.digest()).toString(16);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Builds a fresh report row from the current uid, factory id, serial, robot id and account. It
     * adds the time in whole seconds since the epoch, the error text, the app label with a fixed
     * version suffix, the Android release and the device model.
     */
    private ContentValues getValues(String errMsg) {
        ContentValues values = new ContentValues();
        String account = SharedPreferenceUtil.getFromCache(mContext, "appConfigue", "mobile");
        values.put(RobotProvider.UID, "" + AppCache.uid);
        values.put(RobotProvider.FID, UrlInfo.factoryID);
        values.put(RobotProvider.SN, "" + devSN);
        values.put(RobotProvider.ROBOT_ID, "" + robotId);
        values.put(RobotProvider.USERNAME, "" + account);
        values.put(RobotProvider.TIME, System.currentTimeMillis() / 1000);
        values.put(RobotProvider.ERROR, errMsg);
        values.put(RobotProvider.APP_VERSION, mContext.getString(R.string.app_name) + "-1.7.1");
        values.put(RobotProvider.SYS_VERSION, Build.VERSION.RELEASE);
        values.put(RobotProvider.MODEL, Build.MODEL);
        return values;
    }

    /**
     * Returns silently when there is no context; insert errors are only logged, so a failed store
     * loses the report.
     */
    private void insertToDb(Uri uri, ContentValues values) {
        if (mContext == null) {
            return;
        }
        LogUtils.i(TAG, "insert values : " + values);
        try {
            mContext.getContentResolver().insert(uri, values);
        } catch (Exception e) {
            LogUtils.i(TAG, "insert Exception : " + e);
        }
    }

    /**
     * Matches rows by TIME alone, so every stored row with the same second-resolution timestamp as
     * this one is deleted as well.
     */
    private void deleteValues(Uri uri, ContentValues values) {
        if (mContext == null) {
            return;
        }
        LogUtils.i(TAG, "deleteValues values : " + values);
        try {
            String selection = RobotProvider.TIME + "=?";
            mContext.getContentResolver().delete(uri, selection, new String[]{values.getAsString(RobotProvider.TIME)});
        } catch (Exception e) {
            LogUtils.i(TAG, "deleteValues Exception : " + e);
        }
    }

}
