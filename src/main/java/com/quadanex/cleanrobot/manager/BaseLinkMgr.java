/*
 * Polls the cloud bind_confirm endpoint until the server reports a robot bound to the current bind
 * key, then announces the robot id and serial on EventBus. bindConfirm sends one asynchronous
 * OkHttp POST. Every network failure, non-zero code or unparsable reply goes through
 * retryBindConfirm, which schedules the next bindConfirm one second later on handler. retryCount,
 * stopConnectServer and the saved WeakHandler are shared across these calls. A poll therefore runs
 * until success, until setStopLoop, or until the retry limit, at which point it posts timeout
 * events instead.
 */
package com.quadanex.cleanrobot.manager;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.quadanex.cleanrobot.bean.EventMsg;
import com.quadanex.cleanrobot.utils.CheckNetWork;
import com.quadanex.cleanrobot.utils.SharedPreferenceUtil;
import com.quadanex.robotsdk.utils.WeakHandler;
import com.quadanex.robotsdk.utils.Constants;
import com.quadanex.robotsdk.utils.SharedPrefUtil;
import com.quadanex.robotsdk.utils.LogUtils;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;

public class BaseLinkMgr {

    public static final String TAG = "BaseLinkMgr";

    protected Context context;
    protected int uid;
    /**
     * Sent as the bindKey query parameter; bindConfirm reads this field directly, so it has to be
     * set first by getBindKey or a subclass.
     */
    protected String bindKey;
    /**
     * Checked before each scheduled retry; once true, no further scheduled request is sent.
     */
    protected boolean stopConnectServer;
    protected Handler handler;
    /**
     * Is 0 for the first request after init and rises by one per retry; it drives the 45 and 60
     * thresholds below.
     */
    private int retryCount;
    /**
     * Kept so that retries reuse the caller's WeakHandler for progress messages.
     */
    private WeakHandler mHandler;

    public BaseLinkMgr(Context context, int uid) {
        this.context = context;
        this.uid = uid;
        // new Handler() binds to the constructing thread's Looper, so the object must be built on
        // a Looper thread; delayed retries run on that thread, not on OkHttp's callback thread.
        this.handler = new Handler();
    }

    /**
     * Creates the key lazily once; later calls return the cached value, including one set by a
     * subclass.
     */
    public String getBindKey() {
        if (bindKey == null) {
            PwdProcessMgr pwdProcessMgr = new PwdProcessMgr();
            bindKey = pwdProcessMgr.createBindKey();
        }
        return bindKey;
    }

    /**
     * 绑定确认
     */
    public void bindConfirm(final String uid, boolean init, final WeakHandler mHandler) {
        this.mHandler = mHandler;
        // init restarts the count: the init call sends with 0, the following retry with 1, and so
        // on.
        if (init) {
            retryCount = 0;
        } else {
            retryCount++;
        }
        OkHttpClient client = new OkHttpClient();
        client = client.newBuilder().connectTimeout(20, TimeUnit.SECONDS)
                .writeTimeout(20, TimeUnit.SECONDS)
                .readTimeout(20, TimeUnit.SECONDS).build();
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), "");
        String url = Constants.MQTT_HTTP_SERVER_URL + "/sweeper-robot-center/app/bind_confirm?bindKey=" + bindKey;
        LogUtils.i(TAG, "10、receive ApConfigMessage -> rs_cmd : " + uid + "  data : " + url + " ,retryCount: " + retryCount + " ,stopConnectServer:" + stopConnectServer);
        String token = SharedPrefUtil.getFromCache(context, "user_info", "token");
        // Only the first request of a poll sends the what=9 diagnostic with uid, factory id
        // (default 1001), URL and token.
        if (mHandler != null && retryCount == 0) {
            String msg="uid:"+uid+" ,factoryId:"+SharedPreferenceUtil.getFromCache(context, "cleanRobot", "factoryIdSF", "1001")+" ,url:"+url+" ,token:"+token;
            Message message = new Message();
            message.what = 9;
            message.obj = msg;
            mHandler.sendMessage(message);
        }
        // The id header carries the String uid parameter, not the int field of the same name.
        Request request = new Request.Builder().url(url)
                .addHeader("factoryId", SharedPreferenceUtil.getFromCache(context, "cleanRobot", "factoryIdSF", "1001"))
                .addHeader("id", uid)
                .addHeader("authorization", token)
                .post(body)
                .build();
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                LogUtils.i("info", "bind key 轮询失败1110==" + e.getMessage());

                // EventMsg(7) fires only on a network failure of the 46th request (retryCount 45);
                // failures at other counts skip it.
                if (retryCount == 45) {
                    EventBus.getDefault().post(new EventMsg(7));
                }

                if (BaseLinkMgr.this.mHandler != null) {
                    Message message1 = new Message();
                    message1.what = 4;
                    message1.obj = e.getMessage()+",ip:"+ CheckNetWork.getIPAddress(context);
                    BaseLinkMgr.this.mHandler.sendMessage(message1);
                }
                retryBindConfirm(uid);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String res = response.body().string();
                if (BaseLinkMgr.this.mHandler != null) {
                    Message message2 = new Message();
                    message2.what = 4;
                    message2.obj = res;
                    BaseLinkMgr.this.mHandler.sendMessage(message2);
                }
                LogUtils.i(TAG, "bind key 轮询 res=" + res);
                // A parse error, non-object JSON or missing code field throws and lands in the
                // catch below, which retries.
                try {
                    JsonObject jsonObject = new JsonParser().parse(res).getAsJsonObject();
                    if (jsonObject == null) {
                        retryBindConfirm(uid);
                        return;
                    }
                    int code = jsonObject.get("code").getAsInt();
                    // Only code 0 with a result object counts as bound; that object needs an
                    // integer robotId and a string sn.
                    if (code == 0) {
                        JsonElement result = jsonObject.get("result");
                        if (result == null) {
                            retryBindConfirm(uid);
                            return;
                        }
                        JsonObject resultJsonObject = result.getAsJsonObject();
                        int id = resultJsonObject.get("robotId").getAsInt();
                        String macAddress = resultJsonObject.get("sn").getAsString();
                        EventBus.getDefault().post(new EventMsg(3, id, macAddress));
                    } else {
                        retryBindConfirm(uid);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    retryBindConfirm(uid);
                }
            }
        });
    }

    private void retryBindConfirm(final String uid){
        // Starting from 0, the request sent with retryCount 61 is the first whose failure ends the
        // poll, so about 62 requests go out before the timeout events.
        if(retryCount>60 && !stopConnectServer){
            //绑定超时
            LogUtils.i("info", "bind key 轮询失败0==2");
            // Posts the raw Integer 2 as well as EventMsg(2), so subscribers of either type see
            // the timeout.
            EventBus.getDefault().post(2);

            EventBus.getDefault().post(new EventMsg(2,"",""));
            return;
        }
        // The one-second delay spaces the requests. The stop flag is checked again when the delay
        // ends, so setStopLoop cancels a pending retry.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if(!stopConnectServer){
                    bindConfirm(uid,false,mHandler);
                }
            }
        },1000);
    }

    /**
     * Only sets the flag; a request already in flight still completes and its callbacks still run.
     */
    public void setStopLoop(){
        stopConnectServer = true;
    }

}
