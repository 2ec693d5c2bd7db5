/*
 * Drives a robot cleaner client over two channels: HTTP calls to the base URL in
 * Constants.MQTT_HTTP_SERVER_URL, and MQTT publishes through MqttManager. HTTP methods build a
 * path and often a JSON body, then hand them to one of five private senders; most replies reach
 * the single OnConnListener as (cmd, code, body), where cmd is a fixed number per operation and
 * code is the "code" field parsed from the reply. MQTT methods hand-build a string of the form
 * {"content":{"data":{"control":...}}} and publish it to a topic ending in the robot id and the
 * static mUid. mUid stays at its default 0 until LockDevice or an outside write sets it. Map bytes
 * and per-request log text go out as EventBus events instead of listener calls, and the static
 * configuration fields set by the seven-argument constructor feed both MQTT setup and request
 * bodies.
 */
package com.quadanex.networkmqtt.caller;

import android.app.Application;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.quadanex.networkmqtt.bean.MQTTMessage;
import com.quadanex.networkmqtt.client.MqttManager;
import com.quadanex.networkmqtt.client.MqttNetwork;
import com.quadanex.robotsdk.conn.bean.LogMessage;
import com.quadanex.robotsdk.conn.listener.OnConnListener;
import com.quadanex.robotsdk.conn.req.BaseReq;
import com.quadanex.robotsdk.conn.req.BaseUrlReq;
import com.quadanex.robotsdk.conn.req.DeviceCtrl;
import com.quadanex.robotsdk.conn.req.OrderTaskReq;
import com.quadanex.robotsdk.conn.rsp.BaseUrlRsp;
import com.quadanex.robotsdk.conn.rsp.DeviceInfo;
import com.quadanex.robotsdk.conn.rsp.HttpRsp;
import com.quadanex.robotsdk.conn.rsp.WallAndAreaRsp;
import com.quadanex.robotsdk.utils.ButtonUtil;
import com.quadanex.robotsdk.utils.CheckUtil;
import com.quadanex.robotsdk.utils.Constants;
import com.quadanex.robotsdk.utils.LogUtils;
import com.quadanex.robotsdk.utils.SharedPrefUtil;
import com.zhouyou.http.EasyHttp;
import com.zhouyou.http.callback.SimpleCallBack;
import com.zhouyou.http.exception.ApiException;

import io.reactivex.disposables.Disposable;

import java.io.File;
import java.io.IOException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

import okhttp3.CacheControl;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

public class MasterCaller {
    /**
     * Static configuration shared by every instance: the seven-argument constructor overwrites
     * these values for all callers, and initMqttNetwork and the login and register bodies read
     * them, so that constructor must run before those calls.
     */
    public static String VERSION_NAME;
    public static String PROJECT_TYPE;
    public static int VERSION_CODE;
    /**
     * Defaults to "0" so request bodies carry a value even when the configuring constructor has
     * not run.
     */
    public static String FACTORY_ID = "0";
    public static String ROBOT_TYPE;
    public static String PACKAGE_TYPE;
    public static String SERVER_URL = "";
    /**
     * Builds serviceTopicNames; getMqttTopics uses a local variable of the same name taken from
     * ProductType instead of this constant.
     */
    public static final String productName = "200GD";

    /**
     * Last segment of every publish topic in this class. Within the class only LockDevice assigns
     * it, so devices addressed before a LockDevice call get topics ending in "/0" unless something
     * outside sets it.
     */
    public static int mUid;
    private Context mContext;
    /**
     * Complete topic prefix for the methods that take no topic argument, such as SetRoomClean and
     * CheckUpdate; it pins those publishes to the 200GD product.
     */
    private String serviceTopicNames = productName+"/service/transmit/";
    /**
     * Middle segment for methods that take a caller topic: topic "T", robot 12 and mUid 7 give
     * "T/service/transmit/12/7".
     */
    private String serviceTopicName = "/service/transmit/";
    /**
     * Holds the EasyHttp subscription from the last RobotUpgrade call, so that a repeated call
     * cancels the earlier request before it starts a new one.
     */
    private Disposable disposable;
    /**
     * Shared log buffer for sendHttpRequestBody, sendHttpRequestByGet and sendHttpRequestByGetMap.
     * Each new request clears it, and its callbacks append to it, so the posted LogMessage covers
     * the latest request plus whatever outcome lines have arrived since.
     */
    private StringBuilder logBuilders = new StringBuilder();
    private static final String TAG = "Robot/MasterCaller";

    /**
     * Leaves mContext null and the static configuration untouched; mqttConnet passes mContext to
     * MqttManager, so instances built this way should not connect.
     */
    public MasterCaller() {
    }

    /**
     * Copies the configuration into the static fields, then keeps the application context rather
     * than the passed object so no shorter-lived context is retained.
     */
    public MasterCaller(Application mApplication, String factoryId, int versionCode, String versionName, String projectType, String robotType, String packageType) {
        FACTORY_ID = factoryId;
        VERSION_CODE = versionCode;
        VERSION_NAME = versionName;
        PROJECT_TYPE = projectType;
        ROBOT_TYPE = robotType;
        PACKAGE_TYPE = packageType;
        if (logBuilders == null)
            logBuilders = new StringBuilder();
        this.mContext = mApplication.getApplicationContext();
    }

    /**
     * Forwards the static configuration to MqttNetwork, so it reflects whatever the most recent
     * configuring constructor stored.
     */
    public void initMqttNetwork(Application application, String serverUrl) {
        MqttNetwork.getInstance().initNetWork(application, serverUrl, FACTORY_ID, VERSION_CODE, VERSION_NAME, PROJECT_TYPE, ROBOT_TYPE, PACKAGE_TYPE);
    }

    /**
     * Connects on a fresh thread so a main-thread caller is not blocked; the method returns at
     * once and reports nothing, so connection results must come through MqttManager's own
     * channels.
     */
    public void mqttConnet(String userToken, int uid, String secretToken) {
        new Thread() {
            @Override
            public void run() {
                MqttManager.getInstance().mqttConnet(mContext, FACTORY_ID, userToken, uid, secretToken);
            }
        }.start();
    }

    /**
     * Builds the three subscription filters for a user. If getName() returns "P", uid 7 and
     * deviceId 12 give "P/response/transmit/7/12/#", "P/event/status/7/#" and "P/event/map/7/#";
     * only the response filter is scoped to the device. A null product type yields three empty
     * strings, so the array length is always 3.
     */
    public String[] getMqttTopics(int uid, ProductType productType, int deviceId) {
        if (productType == null) {
            return new String[]{"", "", ""};
        }
        String productName = productType.getName();
        String responseTopic = productName + "/response/transmit/" + uid + "/" + deviceId + "/#";
        String statusEventTopic = productName + "/event/status/" + uid + "/#";
        String mapEventTopic = productName + "/event/map/" + uid + "/#";
        return new String[]{responseTopic, statusEventTopic, mapEventTopic};
    }

    /**
     * Kept for older callers; fixes the product type to TYPE_200GD and otherwise behaves like the
     * three-argument overload.
     */
    @Deprecated
    public String[] getMqttTopics(int uid, int deviceId) {
        return getMqttTopics(uid, ProductType.TYPE_200GD, deviceId);
    }

    /**
     * topicFilter and qos are passed through unchanged as parallel arrays, one QoS entry per
     * filter.
     */
    public void subscribe(String[] topicFilter, int[] qos) {
        Log.i(TAG, "subscribe: topicName " + topicFilter + " , " + qos);
        MqttManager.getInstance().subscribe(topicFilter, qos);
    }

    public void unsubscribe(String[] topicFilter) {
        Log.i(TAG, "unsubscribe: topicName " + topicFilter);
        MqttManager.getInstance().unsubscribe(topicFilter);
    }

    /**
     * 注释：HTTP 回调
     */
    private OnConnListener mConnListener;

    /**
     * Sole receiver of HTTP results as (cmd, code, responseData). While it is null, replies are
     * still logged but dropped. Callbacks arrive on OkHttp's background threads, so listeners must
     * move UI work to the main thread themselves.
     */
    public void setOnConnListener(OnConnListener mConnListener) {
        this.mConnListener = mConnListener;
    }

    /**
     * 注释：POST 请求，参数放在 Body 中
     */
    private void sendHttpRequestBody(JSONObject bodyJson, final int cmd, String url) {
        // POST sender for the login, logout, register, auth code and password calls. With an empty
        // base URL it returns without any callback. On network failure it only posts the log event
        // and never calls the listener, so those operations get no listener signal when the
        // request cannot be sent.
        Log.i(TAG, "sendHttpRequestBody: Constants.MQTT_HTTP_SERVER_URL00 " + Constants.MQTT_HTTP_SERVER_URL);
        if(TextUtils.isEmpty(Constants.MQTT_HTTP_SERVER_URL)){
            return;
        }
        OkHttpClient client = new OkHttpClient();
        client.newBuilder()
                .connectTimeout(20, TimeUnit.SECONDS)
                .writeTimeout(20, TimeUnit.SECONDS)
                .readTimeout(20, TimeUnit.SECONDS)
                .build();
        MediaType mediaType = MediaType.parse("application/json; charset=utf-8");
        // Logs the body through bodyForLog so password fields are masked; the request itself
        // carries the real values.
        LogUtils.i(TAG, "sendHttpRequest : cmd " + cmd + "  , " + bodyForLog(bodyJson));
        RequestBody requestBody = RequestBody.create(mediaType, String.valueOf(bodyJson));
        Request request = new Request.Builder()
                .url(Constants.MQTT_HTTP_SERVER_URL + "/" + url)
                .addHeader("accept", "*/*")
                .addHeader("Content-Type", "application/json")
                .post(requestBody)
                .build();
        // Clears the shared buffer first, so the posted log starts with this request's URL,
        // headers and masked body.
        if (logBuilders.length() > 0) {
            logBuilders.delete(0, logBuilders.length());
        }
        logBuilders.append(getCurrentTime() + "-->请求地址url:" + request.url() + "\n请求头header信息：" + request.headers().toString() + "\n请求body信息：" + bodyForLog(bodyJson) + "\n");
        client.newCall(request).enqueue(new Callback() {
            public void onFailure(Call call, IOException e) {
                if (ButtonUtil.getInstance().isFastDoubleClick(0x100002)) {
                    return;
                }
                logBuilders.append(getCurrentTime() + "-->onFailure：" + e.getMessage() + "\n");
                EventBus.getDefault().post(new LogMessage("run_log_message", logBuilders.toString(), 2));
            }

            public void onResponse(Call call, Response response) throws IOException {
                // string() consumes the body stream, so the text is read once here and reused for
                // both the log and the listener.
                final String responseData = response.body().string();
                LogUtils.i(TAG, "sendHttpRequestBody --->>> " + cmd + " ,  " + responseData);
                if (!ButtonUtil.getInstance().isFastDoubleClick(0x100002)) {
                    logBuilders.append(getCurrentTime() + "-->onResponse：" + responseData + "\n");
                    EventBus.getDefault().post(new LogMessage("run_log_message", logBuilders.toString(), 2));
                }

                // code stays 0 when the reply is not a JSON object or has no "code" key:
                // "{\"code\":1002}" gives 1002, while an HTML error page makes parse throw and
                // leaves 0. A listener therefore cannot tell success from an unparsable reply by
                // code alone.
                int code = 0;
                try {
                    JsonParser jsonParser = new JsonParser();
                    JsonObject jsonObject = jsonParser.parse(responseData).getAsJsonObject();
                    code = jsonObject.get("code").getAsInt();
                } catch (Exception e) {
                    LogUtils.e(TAG, "onResponse: " + e);
                }
                LogUtils.i(TAG, "sendHttpRequestBody --->>> " + mConnListener);
                if (mConnListener != null) {
                    mConnListener.onResponse(cmd, code, responseData);
                }
            }
        });
    }

    /**
     * 注释：POST 请求，参数放在 Body 中，token 放在 header
     */
    private void sendHttpRequestBodyByHeader(JSONObject bodyJson, final int cmd, String url, String token) {
        // POST sender that puts the token in the authorization header. Unlike sendHttpRequestBody,
        // it skips the shared log buffer and reports network failure to the listener with code -1
        // and the exception message. It is used for bind, set-default, unbind, rename and the
        // avatar URL update.
        if(TextUtils.isEmpty(Constants.MQTT_HTTP_SERVER_URL)){
            return;
        }
        OkHttpClient client = new OkHttpClient();
        client.newBuilder()
                .connectTimeout(20, TimeUnit.SECONDS)
                .writeTimeout(20, TimeUnit.SECONDS)
                .readTimeout(20, TimeUnit.SECONDS)
                .build();

        MediaType mediaType = MediaType.parse("application/json; charset=utf-8");
        LogUtils.i(TAG, "sendHttpRequest : cmd " + cmd + "  , json" + bodyJson);
        RequestBody requestBody = RequestBody.create(mediaType, String.valueOf(bodyJson));
        Request request = new Request.Builder()
                .url(Constants.MQTT_HTTP_SERVER_URL + "/" + url)
                .addHeader("accept", "*/*")
                .addHeader("Content-Type", "application/json")
                .addHeader("authorization", token)
                .post(requestBody)
                .build();
        client.newCall(request).enqueue(new Callback() {
            // A network failure is passed to the listener with code -1.
            public void onFailure(Call call, IOException e) {
                if (mConnListener != null) {
                    mConnListener.onResponse(cmd, -1, e.getMessage());
                }
            }

            public void onResponse(Call call, Response response) throws IOException {
                final String responseData = response.body().string();
                LogUtils.i(TAG, "sendHttpRequestBody --->>> " + cmd + " ,  " + responseData);
                // Same code extraction as sendHttpRequestBody: 0 whenever the reply lacks a
                // parsable integer "code".
                int code = 0;
                try {
                    JsonParser jsonParser = new JsonParser();
                    JsonObject jsonObject = jsonParser.parse(responseData).getAsJsonObject();
                    code = jsonObject.get("code").getAsInt();
                } catch (Exception e) {
                    LogUtils.e(TAG, "onResponse: " + e);
                }
                LogUtils.i(TAG, "sendHttpRequestBody --->>>111= " + cmd + " ,  " + responseData);

                if (mConnListener != null) {
                    mConnListener.onResponse(cmd, code, responseData);
                }
            }
        });
    }

    /**
     * 注释：GET 请求
     */
    private void sendHttpRequestByGet(final int cmd, String url, String token, int ... taskId) {
        // GET sender for most query calls (cmds 109, 200, 204, 214, 307, 308, 312). It records the
        // request in the shared log buffer. A network failure is only logged as an event, with no
        // listener call, while any HTTP reply, including error statuses, reaches the listener with
        // the parsed code.
        if(TextUtils.isEmpty(Constants.MQTT_HTTP_SERVER_URL)){
            return;
        }
        OkHttpClient client = new OkHttpClient();
        client.newBuilder()
                .connectTimeout(20, TimeUnit.SECONDS)
                .writeTimeout(20, TimeUnit.SECONDS)
                .readTimeout(20, TimeUnit.SECONDS)
                .build();
        LogUtils.i(TAG, "sendHttpRequestByGet : cmd " + cmd + "  , " + url);
        if (logBuilders.length() > 0) {
            logBuilders.delete(0, logBuilders.length());
        }
        // Request.Builder defaults to GET, so no method call is needed here.
        final Request request = new Request.Builder()
                .url(Constants.MQTT_HTTP_SERVER_URL + "/" + url)
                .addHeader("accept", "*/*")
                .addHeader("Content-Type", "application/json")
                .addHeader("authorization", token)
                .build();
        logBuilders.append(getCurrentTime() + "-->请求地址url:" + request.url() + "\n请求头header信息：" + request.headers().toString() + "\n");
        client.newCall(request).enqueue(new Callback() {
            public void onFailure(Call call, IOException e) {
                if (ButtonUtil.getInstance().isFastDoubleClick(0x100001)) {
                    return;
                }
                logBuilders.append(getCurrentTime() + "-->onFailure：" + e.getMessage() + "\n");
                EventBus.getDefault().post(new LogMessage("run_log_message", logBuilders.toString(), 2));
            }

            public void onResponse(Call call, Response response) throws IOException {
                final String responseData = response.body().string();
                if (!ButtonUtil.getInstance().isFastDoubleClick(0x100001)) {
                    logBuilders.append(getCurrentTime() + "-->onResponse：" + responseData + "\n");
                    EventBus.getDefault().post(new LogMessage("run_log_message", logBuilders.toString(), 2));
                }
                LogUtils.i(TAG, "sendHttpRequestByGet onResponse  --->>> " + cmd + " ,  " + responseData);
                int code = 0;
                try {
                    JsonParser jsonParser = new JsonParser();
                    JsonObject jsonObject = jsonParser.parse(responseData).getAsJsonObject();
                    code = jsonObject.get("code").getAsInt();
                } catch (Exception e) {
                    LogUtils.e(TAG, "onResponse: " + e);
                }
                if (mConnListener != null) {
                    mConnListener.onResponse(cmd, code, responseData);
                }
            }
        });
    }

    /**
     * 注释：GET 请求地图数据，不使用缓存
     */
    private void sendHttpRequestByGetMap(final int cmd, String url, String token, int ... taskId) {
        // GET sender for map images. It never calls mConnListener; results leave only as EventBus
        // events. max-age 0 asks any cache along the way to revalidate instead of serving a stored
        // copy, so a changed map is fetched fresh.
        if(TextUtils.isEmpty(Constants.MQTT_HTTP_SERVER_URL)){
            return;
        }
        OkHttpClient client = new OkHttpClient();
        client.newBuilder()
                .connectTimeout(20, TimeUnit.SECONDS)
                .writeTimeout(20, TimeUnit.SECONDS)
                .readTimeout(20, TimeUnit.SECONDS)
                .build();
        LogUtils.i(TAG, "sendHttpRequestByGet : cmdMap==" + cmd + "  , " + url);
        if (logBuilders.length() > 0) {
            logBuilders.delete(0, logBuilders.length());
        }
        final Request request = new Request.Builder()
                .url(Constants.MQTT_HTTP_SERVER_URL + "/" + url)
                .cacheControl(new CacheControl.Builder().maxAge(0, TimeUnit.SECONDS).build())
                .addHeader("accept", "*/*")
                .addHeader("Content-Type", "application/json")
                .addHeader("authorization", token)
                .get()
                .build();
        // The buffer now holds this request's URL and headers; the callbacks append the outcome
        // line.
        logBuilders.append(getCurrentTime() + "-->请求地址url:" + request.url() + "\n请求头header信息：" + request.headers().toString() + "\n");
        LogUtils.i(TAG, "sendHttpRequestByGet : cmd11==" + logBuilders.toString());
        client.newCall(request).enqueue(new Callback() {
            public void onFailure(Call call, IOException e) {
                LogUtils.i(TAG, "sendHttpRequestByGetLogBuilders10==" + logBuilders);
                if (ButtonUtil.getInstance().isFastDoubleClick(0x100001)) {
                    return;
                }
                logBuilders.append(getCurrentTime() + "-->onFailure：" + e.getMessage() + "\n");
                EventBus.getDefault().post(new LogMessage("run_log_message", logBuilders.toString(), 2));
            }

            public void onResponse(Call call, Response response) throws IOException {
                Log.e(TAG, "getGlobalMapData onResponse: 请求到地图  len111===" + response.code());
                // Only cmd 300 is treated as a binary map. A non-200 status returns silently, with
                // no event and no log, so a caller waiting for the map simply receives nothing.
                if (cmd == 300) {
                    if(response.code() !=200){
                        return;
                    }
                    // bytes() reads the whole body into memory, so the full map size is held at
                    // once.
                    byte[] bytes = response.body().bytes();
                    Log.e(TAG, "getGlobalMapData onResponse: 请求到全图图  len" + bytes.length);
                    MQTTMessage build = new MQTTMessage();
                    build.setTopic("get_map_bytes"); // 返回的是地图字节数组
                    // taskId[0] requires at least one vararg; GetGlobalMapData, the only caller,
                    // always passes one.
                    build.setId(taskId[0]);
                    build.setBinaryData(bytes);
                    // The map event is posted before the double-click check, so map delivery is
                    // never suppressed; only the log event may be skipped.
                    EventBus.getDefault().post(build);
                    if (ButtonUtil.getInstance().isFastDoubleClick(0x100001)) {
                        return;
                    }
                    logBuilders.append(getCurrentTime() + "-->onResponse全图长度：" + bytes.length + "\n");
                    EventBus.getDefault().post(new LogMessage("run_log_message", logBuilders.toString(), 2));
                } else {
                    if (ButtonUtil.getInstance().isFastDoubleClick(0x100001)) {
                        return;
                    }
                    logBuilders.append(getCurrentTime() + "-->onResponse：" + response.body().string() + "\n");
                    EventBus.getDefault().post(new LogMessage("run_log_message", logBuilders.toString(), 2));
                }
            }
        });
    }

    /**
     * 注释：DELETE 请求
     */
    private void sendHttpRequestByDelete(final int cmd, String url, String token) {
        // DELETE sender used by DeleteSweepingInfo. It mirrors sendHttpRequestBodyByHeader:
        // failure goes to the listener with -1, and a reply goes with the parsed code, or 0 when
        // the code cannot be read.
        if(TextUtils.isEmpty(Constants.MQTT_HTTP_SERVER_URL)){
            return;
        }
        OkHttpClient client = new OkHttpClient();
        client.newBuilder()
                .connectTimeout(20, TimeUnit.SECONDS)
                .writeTimeout(20, TimeUnit.SECONDS)
                .readTimeout(20, TimeUnit.SECONDS)
                .build();
        LogUtils.i(TAG, "sendHttpRequestByDelete : cmd " + cmd + "  , " + Constants.MQTT_HTTP_SERVER_URL + "/" + url);
        final Request request = new Request.Builder()
                .url(Constants.MQTT_HTTP_SERVER_URL + "/" + url)
                .addHeader("accept", "*/*")
                .addHeader("Content-Type", "application/json")
                .addHeader("authorization", token)
                .delete()
                .build();
        client.newCall(request).enqueue(new Callback() {
            // A network failure of the DELETE request is passed to the listener with code -1.
            public void onFailure(Call call, IOException e) {
                if (mConnListener != null) {
                    mConnListener.onResponse(cmd, -1, e.getMessage());
                }
            }

            public void onResponse(Call call, Response response) throws IOException {
                final String responseData = response.body().string();
                LogUtils.i(TAG, "sendHttpRequestByGet onResponse  --->>> " + cmd + " ,  " + responseData);
                int code = 0;
                try {
                    JsonParser jsonParser = new JsonParser();
                    JsonObject jsonObject = jsonParser.parse(responseData).getAsJsonObject();
                    code = jsonObject.get("code").getAsInt();
                } catch (Exception e) {
                    LogUtils.e(TAG, "onResponse: " + e);
                }
                if (mConnListener != null) {
                    mConnListener.onResponse(cmd, code, responseData);
                }
            }
        });
    }

    /**
     * 注释：用户登录，非邮箱账号加 86- 前缀
     */
    public void UserLogin(String username, String password) {
        if(!CheckUtil.isEmail(username)) {
            username = "86-"+username;
        }

        JSONObject loginRequest = new JSONObject();
        try {
            loginRequest.put("factoryId", FACTORY_ID);
            loginRequest.put("username", username);
            loginRequest.put("password", password);
            loginRequest.put("projectType", PROJECT_TYPE);
            loginRequest.put("versionCode", VERSION_CODE);
            loginRequest.put("versionName", VERSION_NAME);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        sendHttpRequestBody(loginRequest, 101, "sweeper-app-user/auth/login");
    }

    /**
     * 注释：Token 登录
     */
    public void LoginByToken(String token, int uid) {
        // The send sits inside the try, so if building the body fails nothing is sent and the
        // listener is never called.
        JSONObject loginRequest = new JSONObject();
        try {
            loginRequest.put("factoryId", FACTORY_ID);
            loginRequest.put("token", token);
            loginRequest.put("userId", uid);
            loginRequest.put("versionCode", VERSION_CODE);
            loginRequest.put("versionName", VERSION_NAME);
            sendHttpRequestBody(loginRequest, 101, "sweeper-app-user/auth/login_token");
        } catch (Exception e) {
            Log.e(TAG, "loginByToken: -->>>Exception: " + e);
        }
    }

    /**
     * 注释：用户登出
     */
    public void UserLogout(int uid) {
        // The empty catch means the logout request is sent even if userId could not be added.
        JSONObject oj = new JSONObject();
        try {
            oj.put("userId", uid);
        } catch (Exception e) {
        }
        sendHttpRequestBody(oj, 102, "sweeper-app-user/auth/logout");
    }

    /**
     * 注释：用户注册
     */
    public void Register(String username, String password, String authcode) {
        // Register also applies the "86-" rule for non-email names. mInfo is set only after every
        // put succeeds, so any JSONException leaves it empty and the request, cmd 100, is not
        // sent.
        if(!CheckUtil.isEmail(username)) {
            username = "86-"+username;
        }
        String url = "sweeper-app-user/auth/register";
        JSONObject oj = new JSONObject();
        String mInfo = "";
        try {
            oj.put("username", username);
            oj.put("factoryId", FACTORY_ID);
            oj.put("password", password);
            oj.put("projectType", PROJECT_TYPE);
            oj.put("authcode", authcode);
            mInfo = oj.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (TextUtils.isEmpty(mInfo)) {
            return;
        }
        sendHttpRequestBody(oj, 100, url);
    }

    /**
     * 注释：获取验证码
     */
    public void GetAuthCode(String username, String scope) {
        // Same "86-" rule and the same empty-mInfo guard as Register; scope is passed through
        // unchanged, and the reply arrives as cmd 103.
        if(!CheckUtil.isEmail(username)) {
            username = "86-"+username;
        }
        String url = "sweeper-app-user/auth/obtain_authcode";
        JSONObject oj = new JSONObject();
        String mInfo = "";
        try {
            oj.put("username", username);
            oj.put("factoryId", FACTORY_ID);
            oj.put("scope", scope);
            mInfo = oj.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (TextUtils.isEmpty(mInfo)) {
            return;
        }
        sendHttpRequestBody(oj, 103, url);
    }

    /**
     * 注释：重置密码
     */
    public void ResetPassword(String username, String password, String authcode) {
        // The "86-" rule applies here too, but there is no mInfo guard, so a body that failed
        // part-way is still sent as cmd 104.
        if(!CheckUtil.isEmail(username)) {
            username = "86-"+username;
        }
        String url = "sweeper-app-user/auth/reset_password";
        JSONObject oj = new JSONObject();
        try {
            oj.put("authcode", authcode);
            oj.put("factoryId", FACTORY_ID);
            oj.put("password", password);
            oj.put("username", username);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        sendHttpRequestBody(oj, 104, url);
    }

    /**
     * 注释：修改密码
     */
    public void ChangePassword(String oldPassword, String newPassword, int uid) {
        // No "86-" prefix here because the account is identified by userId. The send is inside the
        // try, so a JSON failure sends nothing.
        String url = "sweeper-app-user/auth/change_password";
        JSONObject oj = new JSONObject();
        try {
            oj.put("oldPassword", oldPassword);
            oj.put("newPassword", newPassword);
            oj.put("userId", uid);
            sendHttpRequestBody(oj, 105, url);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 注释：获取头像地址
     */
    public void GetUserIcon(String token) {
        // The avatar URL comes back through the listener as cmd 109 in the raw response body.
        String url = "sweeper-app-user/app/user/get_avatar_url";
        sendHttpRequestByGet(109, url, token);
    }

    /**
     * 注释：上传头像文件，成功后更新头像地址
     */
    public void SetUserIcon(File file,String filename, int uid, String token) {
        // Two-step avatar change. The file is first POSTed raw, with no media type, to the shared
        // upload endpoint; if that reply parses with code 0, its result URL is sent to
        // update_avatar_url as cmd 110. A null file or an empty base URL does nothing and calls
        // nothing. A reply that is empty or has a non-zero code only logs, with no listener call.
        // For uid 42 and filename "a.png" the upload name is "uploadImg-42-a.png", and filename is
        // not URL-encoded.
        OkHttpClient client = new OkHttpClient();
        if (file != null) {
            RequestBody fileRequest = RequestBody.create(null, file);
            if(TextUtils.isEmpty(Constants.MQTT_HTTP_SERVER_URL)){
                return;
            }
            String bucket = "app-android";
            String group = "sweeper";
            String uploadFile = "uploadImg-" + uid + "-"+filename;
            String url = Constants.MQTT_HTTP_SERVER_URL + "/shared-platform/fdfs/upload?bucket=" + bucket + "&group=" + group + "&name=" + uploadFile;
            Request request = new Request.Builder()
                    .url(url)
                    .addHeader("authorization", token)
                    .addHeader("traceId", String.valueOf(System.currentTimeMillis()))
                    .post(fileRequest)
                    .build();
            LogUtils.i(TAG, "setUserIcon: url: " + request.url());
            // Derives a client with a 20000 ms read timeout and uses it for the upload, leaving
            // the base client unchanged.
            OkHttpClient httpClient = client.newBuilder()
                    .readTimeout(20 * 1000, TimeUnit.MILLISECONDS)
                    .build();
            httpClient.newCall(request).enqueue(new Callback() {
                // An upload failure is passed to the listener as cmd 110 with code -1.
                public void onFailure(Call call, IOException e) {
                    e.printStackTrace();
                    if (mConnListener != null) {
                        mConnListener.onResponse(110, -1, e.getMessage());
                    }
                }
                public void onResponse(Call call, Response response) throws IOException {
                    String responseData = response.body().string();
                    if(!TextUtils.isEmpty(responseData)){
                        Gson gson = new Gson();
                        HttpRsp httpRsp = gson.fromJson(responseData, HttpRsp.class);
                        if(httpRsp.getCode() == 0){
                            JSONObject loginRequest = new JSONObject();
                            String resultUrl = httpRsp.getResult();
                            // Encoding keeps '?', '&' and '=' inside the returned URL from being
                            // read as separate query parameters of the update call.
                            String url = "sweeper-app-user/app/user/update_avatar_url?url="+ URLEncoder.encode(resultUrl, "UTF-8");
                            sendHttpRequestBodyByHeader(loginRequest, 110, url, token);
                        }
                    }
                    Log.d("onResponse", responseData);
                }
            });
        }
    }

    /**
     * 注释：根据 mac 和 sn 获取设备信息
     * @param mac   设备 mac
     * @param sn    设备 sn
     * @param token
     */
    public void GetDeviceId(String mac, String sn, String token) {
        // mac and sn go into the query string without encoding; the device lookup reply arrives as
        // cmd 204.
        String url = "sweeper-robot-center/app/get_robot_info?mac=" + mac + "&sn=" + sn;
        sendHttpRequestByGet(204, url, token);
    }

    /**
     * 注释：用户绑定设备
     */
    public void UserBindDevice(String token, String sn, String mac, String name) {
        // A JSONException is only printed, and whatever body was built is still sent as cmd 206.
        JSONObject requestBody = new JSONObject();
        try {
            requestBody.put("mac", mac);
            requestBody.put("nickname", name);
            requestBody.put("sn", sn);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String url = "sweeper-robot-center/app/bind";
        sendHttpRequestBodyByHeader(requestBody, 206, url, token);
    }

    /**
     * 注释：获取设备列表
     */
    public void GetDeviceList(String token) {
        // Reply arrives as cmd 200 through the GET sender, so a network failure shows up only as a
        // log event.
        String url = "sweeper-robot-center/app/get_user_bind";
        sendHttpRequestByGet(200, url, token);
    }

    /**
     * 注释：设置默认设备
     */
    public void SetDeviceDefault(int id, String token) {
        // The robot id travels in the query string; the empty JSON object just gives the POST a
        // body, and the reply is cmd 207.
        try {
            String url = "sweeper-robot-center/app/set_default?robotId=" + id;
            JSONObject jsonObject = new JSONObject();
            sendHttpRequestBodyByHeader(jsonObject, 207, url, token);
        } catch (Exception e) {
            Log.e(TAG, "setDeviceDefault: " + e);
        }
    }

    /**
     * 注释：用户解绑设备
     */
    public void DeleteDevice(int id, String token) {
        // Unbinding is a POST with an empty body and the robot id in the query; the reply is cmd
        // 230.
        JSONObject requestBody = new JSONObject();
        String url = "sweeper-robot-center/app/unbind?robotId=" + id;
        sendHttpRequestBodyByHeader(requestBody, 230, url, token);
    }

    /**
     * 注释：扫地机上锁 / 解锁
     * @param topic    publish topic
     * @param uid      user id
     * @param robotid  robot id
     * @param lockFlag true lock
     */
    public void LockDevice(String topic, int uid, int robotid, boolean lockFlag, String bindKey) {
        // Sets mUid before anything else, so even a call later suppressed by the click check
        // changes the topic suffix for every later publish. lockFlag chooses lock_device or
        // unlock_device, and a non-empty bindKey adds a "bindKey" string field to the payload.
        mUid = uid;
        Log.i(TAG, "lockAtDevice: ---->>>>>> uid : " + uid + " ,deviceId: " + robotid + " ,isLock: " + lockFlag);
        String method = "unlock_device";
        if (lockFlag) {
            method = "lock_device";
        }
        String payload;
        if (TextUtils.isEmpty(bindKey)){
            payload = "{\"content\":{\"data\":{\"control\":\"" + method + "\",\"userid\": " + uid + "}}}";
        } else {
            payload = "{\"content\":{\"data\":{\"control\":\"" + method + "\",\"bindKey\":\"" + bindKey +"\",\"userid\": " + uid + "}}}";
        }
        // When ButtonUtil reports a fast repeat for this key, nothing is published, but mUid has
        // already been updated.
        if (ButtonUtil.getInstance().isFastSecondClick(0x1000053)) {
            return;
        }
        MqttManager.getInstance().publish(topic + serviceTopicName + robotid + "/" + mUid, payload);
    }

    /**
     * 注释：查询扫地机是否在线
     */
    public void GetRobotIsOnline(int robotid, String token) {
        // Online state comes back through the listener as cmd 307.
        String url = "sweeper-robot-center/app/is_robot_online?robotId=" + robotid;
        sendHttpRequestByGet(307, url, token);
    }

    /**
     * 注释：查询扫地机状态
     */
    public void GetDeviceStatus(String topic, int robotId) {
        String method = "get_status";
        // Yields exactly {"content":{"data":{"control":"get_status"}}}; the robot's answer arrives
        // on the subscribed response or event topics, not as a return value.
        String payload = "{\"content\":{\"data\":{\"control\":\"" + method + "\"" + "}" + "}" + "}";
        MqttManager.getInstance().publish(topic + serviceTopicName + robotId + "/" + mUid, payload);
    }

    /**
     * 注释：获取扫地机工作偏好
     */
    public void GetDevicePreference(String topic, int robotId, int controlType) {
        String method = "get_preference";
        // ctrltype is written unquoted, so it is sent as a JSON number.
        String payload = "{\"content\":{\"data\":{\"control\":\"" + method + "\",\"ctrltype\":" + controlType + "}}}";
        MqttManager.getInstance().publish(topic + serviceTopicName + robotId + "/" + mUid, payload);
    }

    /**
     * Same empty-data shape as GetDeviceStatus, addressed by deviceId and mUid.
     */
    public void GetAllPreference(String topic, int deviceId){
        String method = "get_Allpreference";
        String payload = "{\"content\":{\"data\":{\"control\":\"" + method + "\"" + "}" + "}" + "}";
        MqttManager.getInstance().publish(topic + serviceTopicName + deviceId + "/" + mUid, payload);
    }

    /**
     * 发送获取地图命令
     *
     * @param topic
     * @param uid
     * @param robotId
     * @param type 1 请求全图 0请求实时图
     * @param packageId      基础包信息
     */
    public void getMapAll(String topic, int uid, int robotId, boolean type, long packageId) {
        // true becomes 1 and false becomes 0, following the javadoc mapping. The payload's userid
        // is the uid argument, while the topic ends in the static mUid, so the two can differ.
        int  typemapInt =  type?1:0;
        String method = "getMapAll";
        String payload = "{\"content\":{\"data\":{\"control\":\"" + method
                + "\",\"type\":" + typemapInt+ ",\"packageId\":" + packageId + ",\"userid\": " + uid + "}}}";
        Log.d(TAG, "---99-->publish getMapAll:-->" + packageId);
        MqttManager.getInstance().publish(topic + serviceTopicName + robotId + "/" + mUid, payload);
    }

    /**
     * 注释：设置扫地机工作偏好
     */
    public void SetDevicePreference(String topic, int robotId, int controlType, int value) {
        Log.d(TAG, "setDevicePreference: -->>deviceId:" + robotId + " ,controlType: " + controlType
                + " , value: " + value);
        String method = "set_preference";
        // Both ctrltype and value are unquoted ints: controlType 3 with value 1 gives
        // "ctrltype":3,"value":1.
        String payload = "{\"content\":{\"data\":{\"control\":\"" + method
                + "\",\"ctrltype\":" + controlType
                + ",\"value\":" + value + "}" + "}" + "}";
        MqttManager.getInstance().publish(topic + serviceTopicName + robotId + "/" + mUid, payload);
    }

    /**
     * 注释：设置清扫模式，mapId 大于 0 时带上地图 id
     */
    public void SetCleanMode(String topic, int robotId, int type, int value, int mapId) {
        List<Integer> deviceIds = new ArrayList<>();
        deviceIds.add(robotId);
        DeviceCtrl ctrl = new DeviceCtrl(deviceIds, "set_mode", type, value);
        ctrl.toString();
        String method = "set_mode";
        String payload = "{\"content\":{\"data\":{\"control\":\"" + method
                + "\",\"type\":" + type
                + ",\"value\":" + value + "}" + "}" + "}";
        // mapId > 0 adds "mapid"; 0 or a negative id leaves it out. Type 1, value 2 and mapId 5
        // give {"content":{"data":{"control":"set_mode","type":1,"value":2,"mapid":5}}}.
        if (mapId > 0) {
            payload = "{\"content\":{\"data\":{\"control\":\"" + method
                    + "\",\"type\":" + type
                    + ",\"value\":" + value
                    + ",\"mapid\":" + mapId + "}" + "}" + "}";
        }
        MqttManager.getInstance().publish(topic + serviceTopicName + robotId + "/" + mUid, payload);
    }

    /**
     * 注释：导航清扫
     */
    public void SetCleanNavigationMode(String topic, int robotId, int mapId, int ctrlValue, float pointX, float pointY) {
        String method = "set_navigation";
        // Coordinates are concatenated with Java float formatting, so 1.5f appears as 1.5 and
        // whole values appear as, for example, 3.0.
        String payload = "{\"content\":{" +
                "\"data\":{" +
                "\"control\":\"" + method + "\"" +
                ",\"mapid\":" + mapId + "" +
                ",\"ctrl_value\":" + ctrlValue +
                ",\"point_x\":" + pointX +
                ",\"point_y\":" + pointY + "" +
                "}" + "}" + "}";
        MqttManager.getInstance().publish(topic + serviceTopicName + robotId + "/" + mUid, payload);
    }

    /**
     * 注释：设置区域清扫数据
     */
    public void SetAreaAndVwallCleanInfo(int robotId, boolean isVwall, int mapId, int floorId, List<WallAndAreaRsp.DataBean.WallAndAreaListBean> wallAndAreaList) {
        // Has no topic argument, so it always publishes under the fixed 200GD prefix. Every field
        // is a quoted string: mapId 3 gives "map_head_id":"3". The list's toString output is
        // placed between quotes, so its format is whatever the element toString produces. The list
        // must be non-null because its size is read.
        String method = isVwall ? "set_virwall" : "set_area"; // 虚拟墙 or 区域清扫
        String payload = "{\"content\":{" +
                "\"data\":{" +
                "\"control\":\"" + method + "\"" +
                ",\"map_head_id\":" + "\"" + mapId + "\"" +
                ",\"clean_plan_id\":" + "\"" + floorId + "\"" +
                ",\"VirwallCount\":" + "\"" + wallAndAreaList.size() + "\"" +
                ",\"virwallList\":" + "\"" + wallAndAreaList.toString() + "" +
                "\"" + "}" + "}" + "}";
        MqttManager.getInstance().publish(serviceTopicNames + robotId + "/" + mUid, payload);
    }

    /**
     * 注释：单次清扫房间
     */
    public void SetRoomClean(int robotId, int cleanType, int ctrlValue, byte[] roomsID) {
        String method = "setRoomClean";
        // Arrays.toString renders roomsID as "[1, 2, 3]", which is a valid JSON number array. Java
        // bytes are signed, so ids above 127 appear negative, and a null array appears as null.
        String payload = "{\"content\":{" +
                "\"data\":{" +
                "\"control\":\"" + method + "\"" +
                ",\"clean_type\":" + cleanType +
                ",\"ctrlValue\":" + ctrlValue +
                ",\"roomsID\":" + Arrays.toString(roomsID) + "" +
                "}" + "}" + "}";
        MqttManager.getInstance().publish(serviceTopicNames + robotId + "/" + mUid, payload);
    }

    /**
     * 注释：发送手动控制参数
     * {"content":{"data":{"control":"set_direct","direction":4}}}
     */
    public void SetManualControl(String topic, int robotId, int direction, float speed) {
        LogUtils.i(TAG, "---99--> 发送手动: direction:" + direction);
        String method = "set_direct";
        // The payload carries only direction, for example
        // {"content":{"data":{"control":"set_direct","direction":4}}}.
        String payload = "{\"content\":{\"data\":{\"control\":\"" + method + "\",\"direction\":" + direction + "}}}";
        MqttManager.getInstance().publish(topic + serviceTopicName + robotId + "/" + mUid, payload);
    }

    /**
     * 注释：获取地图图像
     */
    public void GetGlobalMapData(int taskId, String topic, int robotId, String token) {
        // taskId 0 or an empty token returns without any event, so callers must not wait for the
        // map in those cases. On success the bytes arrive as an EventBus MQTTMessage with topic
        // "get_map_bytes" and id taskId, not through the listener.
        Log.i(TAG, "getGlobalMapData: -------- taskId: " + taskId + ",deviceId: " + robotId);
        if (taskId == 0) return;
        if (TextUtils.isEmpty(token)) return;
        String url = "iot-broker/iot/object/get?topic=" + topic + "/event/map/" + robotId + "/" + taskId;
        Log.i(TAG, "getGlobalMapData: -------- url: " + url);
        sendHttpRequestByGetMap(300, url, token, taskId);
    }

    /**
     * 注释：获取清扫地图
     */
    public void GetSweepingMapData(int taskId, int robotId, String token) {
        // Uses the same taskId and token guards as GetGlobalMapData, but the reply is text
        // delivered to the listener as cmd 312.
        Log.i(TAG, "getGlobalMapData: -------- taskId: " + taskId + ",deviceId: " + robotId);
        if (taskId == 0) return;
        if (TextUtils.isEmpty(token)) return;
        String url = "sweeper-report/app/sweeping_map?robotId=" + robotId + "&taskId=" + taskId;
        sendHttpRequestByGet(312, url, token, taskId);
    }

    /**
     * 注释：获取安静模式设置
     */
    public void GetQuietMode(String topic, int robotId) {
        String method = "get_quiet_time";
        // Empty-data query; the quiet hours come back through the robot's MQTT reply.
        String payload = "{\"content\":{\"data\":{\"control\":\"" + method + "\"" + "}" + "}" + "}";
        MqttManager.getInstance().publish(topic + serviceTopicName + robotId + "/" + mUid, payload);
    }

    /**
     * 注释：设置安静模式
     * is_open  0 关闭  1 开启
     */
    public void SetQuietMode(String topic, int robotId, boolean flag, int startHour, int endHour) {
        String method = "set_quiet_time";
        // The boolean flag becomes is_open 1 or 0, and the hours are sent as given, with no range
        // check.
        String payload = "{\"content\":{\"data\":{\"control\":\"" + method + "\",\"is_open\":"
                + (flag ? 1 : 0) + ",\"begin_time\": " + startHour + ",\"end_time\": " + endHour
                + "}" + "}" + "}";
        MqttManager.getInstance().publish(topic + serviceTopicName + robotId + "/" + mUid, payload);
    }

    /**
     * 注释：获取扫地机时间
     */
    public void GetDeviceTime(String topic, int robotId) {
        Log.i(TAG, "getDeviceTime  deviceId: " + robotId);
        String method = "get_time";
        String payload = "{\"content\":{\"data\":{\"control\":\"" + method + "\"" + "}" + "}" + "}";
        MqttManager.getInstance().publish(topic + serviceTopicName + robotId + "/" + mUid, payload);
    }

    /**
     * 注释：设置扫地机时间
     */
    public void SetDeviceTime(String topic, int robotId) {
        Log.i(TAG, "setDeviceTime: ");
        // getOffset includes daylight saving at the current instant; a UTC+8 zone gives 28800000
        // ms, which is sent as 28800 seconds. time is Unix epoch seconds. Both strings contain
        // only digits and '-', so String.format returns them unchanged.
        String timezone = String.format(TimeZone.getDefault().getOffset(System.currentTimeMillis()) / 1000 + "");
        String time = String.format(System.currentTimeMillis() / 1000 + "");
        String method = "set_time";
        String payload = "{\"content\":{\"data\":{\"control\":\"" + method + "\",\"timezone\":" + timezone + ",\"time\":" + time + "}" + "}" + "}";
        MqttManager.getInstance().publish(topic + serviceTopicName + robotId + "/" + mUid, payload);
    }
    /**
     * 注释：修改设备名字
     */
    public void SetDeviceName(int id, String newName, String token) {
        // UTF-8 form encoding turns "Living Room" into "Living+Room". The IOException catch covers
        // UnsupportedEncodingException, and in that case nothing is sent. The reply arrives as cmd
        // 234.
        Log.i(TAG, "setDeviceName: ");
        JSONObject requestBody = new JSONObject();
        // newName is URL-encoded before it goes into the query string.
        try {
            String url = "sweeper-robot-center/app/modify_nickname?nickname=" + URLEncoder.encode(newName, "UTF-8") + "&robotId=" + id;
            sendHttpRequestBodyByHeader(requestBody, 234, url, token);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * 注释：查询声音设置
     */
    public void GetDeviceVoice(String topic, int robotId) {
        String method = "get_voice";
        String payload = "{\"content\":{\"data\":{\"control\":\"" + method + "\"" + "}" + "}" + "}";
        MqttManager.getInstance().publish(topic + serviceTopicName + robotId + "/" + mUid, payload);
    }

    /**
     * 注释：设置声音设置
     */
    public void SetDevieVoice(String topic, int robotId, boolean value, int progress) {
        Log.i(TAG, "setDevieVoice: deviceId  " + robotId + " ,enable " + value + " ,volume " + progress);
        String method = "set_voice";
        // The boolean becomes voiceMode 1 or 0; progress is sent unmodified as volume.
        String payload = "{\"content\":{\"data\":{\"control\":\"" + method + "\",\"voiceMode\":" + (value ? 1 : 0) + ",\"volume\":" + progress + "}" + "}" + "}";
        MqttManager.getInstance().publish(topic + serviceTopicName + robotId + "/" + mUid, payload);
    }

    /**
     * 注释：扫地机控制
     */
    public void SetDeviceCtrl(String topic, int robotId, int ctrlType) {
        Log.i(TAG, "setDeviceCtrl: ---->>> deviceId:" + robotId + " , type: " + ctrlType);
        String method = "device_ctrl";
        // operation is hard-coded to 1, so only ctrltype varies between calls.
        String payload = "{\"content\":{\"data\":{\"control\":\"" + method + "\",\"ctrltype\":" + ctrlType + ",\"operation\":1}}}";
        MqttManager.getInstance().publish(topic + serviceTopicName + robotId + "/" + mUid, payload);
    }

    /**
     * 注释：查询设备信息
     */
    public void GetDeviceInfo(String topic, int robotId) {
        Log.i(TAG, "getDeviceBaseInfo: " + robotId);
        // Same empty-data shape as the other query commands; the answer returns over MQTT.
        String method = "get_device_info";
        String payload = "{\"content\":{\"data\":{\"control\":\"" + method + "\"" + "}" + "}" + "}";
        MqttManager.getInstance().publish(topic + serviceTopicName + robotId + "/" + mUid, payload);
    }

    /**
     * 注释：查询升级包信息
     */
    public void GetUpgradePacketInfo(String topic, int robotId) {
        Log.e(TAG, "---99-->发送获取升级包信息 1 METHOD_UPGRADE_PACKET_INFO");
        // Empty-data query for package information; the result comes back over MQTT.
        String method = "upgrade_packet_info";
        String payload = "{\"content\":{\"data\":{\"control\":\"" + method + "\"" + "}" + "}" + "}";
        MqttManager.getInstance().publish(topic + serviceTopicName + robotId + "/" + mUid, payload);
    }

    /**
     * 注释：扫地机自动升级设置查询
     */
    public void GetFirmwareAutoUpgrade(String topic, int robotId) {
        Log.i(TAG, "getFirmwareAutoUpgrade: -->>>");
        // Empty-data query for the auto-upgrade setting.
        String method = "get_upgrade_config";
        String payload = "{\"content\":{\"data\":{\"control\":\"" + method + "\"" + "}" + "}" + "}";
        MqttManager.getInstance().publish(topic + serviceTopicName + robotId + "/" + mUid, payload);
    }

    /**
     * 注释：设置扫地机自动升级设置
     *
     * @param value params =  0 false,1 true
     */
    public void SetFirmwareAutoUpgrade(String topic, int robotId, int value) {
        String method = "set_upgrade_config";
        // auto_upgrade is sent as the raw int, with 0 meaning off and 1 meaning on, as the javadoc
        // states.
        String payload = "{\"content\":{\"data\":{\"control\":\"" + method + "\",\"auto_upgrade\":" + value + "}" + "}" + "}";
        MqttManager.getInstance().publish(topic + serviceTopicName + robotId + "/" + mUid, payload);
    }

    /**
     * 注释：获取耗材信息
     */
    public void GetConsumablesInfo(String topic, int robotId) {
        Log.i(TAG, "getConsumablesInfo: -->>> " + robotId);
        // Empty-data query for consumables.
        String method = "get_consumables";
        String payload = "{\"content\":{\"data\":{\"control\":\"" + method + "\"" + "}" + "}" + "}";
        MqttManager.getInstance().publish(topic + serviceTopicName + robotId + "/" + mUid, payload);
    }

    /**
     * 注释：重置耗材
     */
    public void ResetConsumable(String topic, int robotId, int type) {
        Log.i(TAG, "resetConsumable: --->>> type: " + type);
        String method = "set_consumables";
        // resetType is the caller's int, sent unquoted.
        String payload = "{\"content\":{\"data\":{\"control\":\"" + method + "\",\"resetType\":" + type + "" + "}" + "}" + "}";
        MqttManager.getInstance().publish(topic + serviceTopicName + robotId + "/" + mUid, payload);
    }

    /**
     * 注释：获取清扫计划
     */
    public void GetOrderList(String topic, int robotId) {
        Log.i(TAG, "getOrderList: ---->>>");
        String method = "get_order";
        // Empty-data query for the cleaning schedule.
        String payload = "{\"content\":{\"data\":{\"control\":\"" + method + "\"" + "}" + "}" + "}";
        MqttManager.getInstance().publish(topic + serviceTopicName + robotId + "/" + mUid, payload);
    }

    /**
     * 注释：设置清扫计划
     */
    public void SetOrder(String topic, int robotId, OrderTaskReq.DataBean data) {
        // Mutates the caller's bean by setting its control field, then uses the bean's full Gson
        // JSON as the data object, so the payload is {"content":{"data":<bean>}}.
        Gson gson = new Gson();
        String method = "set_order";
        data.setControl(method);
        String payload = "{\"content\":{\"data\":" + gson.toJson(data) + "" + "}" + "}";
        MqttManager.getInstance().publish(topic + serviceTopicName + robotId + "/" + mUid, payload);
    }

    /**
     * 注释：删除清扫计划
     */
    public void DeleteOrder(String topic, int robotId, int id) {
        String method = "delete_order";
        // orderid is an unquoted number taken from id.
        String payload = "{\"content\":{\"data\":{\"control\":\"" + method + "\",\"orderid\":" + id + "" + "}" + "}" + "}";
        MqttManager.getInstance().publish(topic + serviceTopicName + robotId + "/" + mUid, payload);
    }

    /**
     * 注释：获取最近 30 天的清扫记录
     */
    public void GetSweepingInfo(int robotId, String token) {
        long endTime = System.currentTimeMillis();
        // 30*24*60*60 is 2592000 as an int, and multiplying by 1000L widens the result to long,
        // giving 2592000000 ms with no int overflow. Up to 1000 records come back as cmd 214.
        long beginTime = endTime - 30 * 24 * 60 * 60 * 1000L;
        String url = "sweeper-report/app/sweeping_info?endTime=" + endTime + "&page=1&pageSize=1000&robotId=" + robotId + "&beginTime=" + beginTime;
        sendHttpRequestByGet(214, url, token);
    }

    /**
     * 注释：获取最近 30 天的清扫记录
     * <p>
     * 获取最新五条记录
     */
    public void GetSweepingInfoMap(int robotId, String token) {
        long endTime = System.currentTimeMillis();
        // Same 30-day window but pageSize 5. It shares cmd 214 with GetSweepingInfo, so the
        // listener cannot tell the two replies apart by cmd.
        long beginTime = endTime - 30 * 24 * 60 * 60 * 1000L;
        String url = "sweeper-report/app/sweeping_info?endTime=" + endTime + "&page=1&pageSize=5" + "&robotId=" + robotId + "&beginTime=" + beginTime;
        sendHttpRequestByGet(214, url, token);
    }

    /**
     * 注释：删除清扫记录
     */
    public void DeleteSweepingInfo(int robotId, int taskId, long beginTime, long endTime, String token) {
        Log.i(TAG, "deleteSweepingInfo: -->>>" + taskId + " , " + beginTime + " , " + endTime);
        String url;
        // A positive taskId deletes one record. Zero or a negative taskId switches to deletion by
        // time range, and in that case beginTime and endTime must be valid.
        if (taskId > 0) {
            // 删单条记录根据 taskId 来删除
            url = "sweeper-report/app/deleteSweepHist?robotId=" + robotId + "&taskId=" + taskId;
        } else {
            // 按时间段删除记录
            url = "sweeper-report/app/deleteSweepHist?beginTime=" + beginTime + "&endTime=" + endTime + "&robotId=" + robotId;
        }
        sendHttpRequestByDelete(215, url, token);
    }

    /**
     * 注释：扫地机升级
     */
    public void UpgradeDevice(String topic, int robotId) {
        Log.i(TAG, "---99-->发送 开始升级");
        String method = "ctrlUpgrade";
        // value is always 2 in this command.
        String payload = "{\"content\":{\"data\":{\"control\":\"" + method
                + "\",\"value\":" + 2 + "" + "}" + "}" + "}";
        MqttManager.getInstance().publish(topic + serviceTopicName + robotId + "/" + mUid, payload);
    }

    /**
     * 注释：扫地机升级 Debug
     */
    public void UpgradeDeviceDebugOta(int robotId) {
        Log.i(TAG, "UpgradeDeviceDebugOta: ");
        String method = "debugOta";
        // Uses the fixed 200GD prefix instead of a caller topic.
        String payload = "{\"content\":{\"data\":{\"control\":\"" + method
                + "\",\"value\":" + 2 + "" + "}" + "}" + "}";
        MqttManager.getInstance().publish(serviceTopicNames + robotId + "/" + mUid, payload);
    }

    /**
     * 注释：扫地机升级 Check
     */
    public void CheckUpdate(int robotId) {
        Log.i(TAG, "UpgradeDeviceDebugOta: ");
        // Also publishes under the fixed 200GD prefix.
        String method = "checkUpdate";
        String payload = "{\"content\":{\"data\":{\"control\":\"" + method + "\"" + "}" + "}" + "}";
        MqttManager.getInstance().publish(serviceTopicNames + robotId + "/" + mUid, payload);
    }

    /**
     * 注释：发送命令获取回充点位置信息
     */
    public void GetChargingPosition(String topic, int robotId) {
        String method = "getChargingPos";
        // Empty-data query; the charging position returns over MQTT.
        String payload = "{\"content\":{\"data\":{\"control\":\"" + method + "\"" + "}" + "}" + "}";
        MqttManager.getInstance().publish(topic + serviceTopicName + robotId + "/" + mUid, payload);
    }

    /**
     * 注释：查询升级包，版本更新时触发设备升级
     */
    public void RobotUpgrade(Context context, DeviceInfo value) {
        // Asks the upgrade service whether a newer package exists and, if so, tells the robot
        // centre to upgrade. The device's sn goes in as username, and each of its package versions
        // is copied into the request. The token is read from the cached user_info, and an error is
        // only printed. versionsInfo must be non-null because the loop reads its size.
        if (null != disposable) {
            EasyHttp.cancelSubscription(disposable);
        }
        BaseUrlReq param = new BaseUrlReq();
        param.setRobotType("sweeper");
        param.setusername(value.getSn());
        param.setProjectType(value.getProjectType());
        List<BaseReq.PackageVersionsBean> package_versions = new ArrayList<>();
        List<DeviceInfo.Versions> versionsInfo = value.getVersionsInfo();
        for (int i = 0; i < versionsInfo.size(); i++) {
            DeviceInfo.Versions finish = versionsInfo.get(i);
            BaseReq.PackageVersionsBean bean = new BaseReq.PackageVersionsBean();
            bean.setPackageType(finish.getPackageType());
            bean.setVersion(finish.getVersion());
            package_versions.add(bean);
        }
        Log.e(TAG, "robotUpgrade: ----------------->>>>>>>>>>>>>>>>>>>>>" + value);
        param.setPackageVersions(package_versions);
        MediaType mediaType = MediaType.parse("application/json; charset=utf-8");
        disposable = EasyHttp.post("service-publish/app/get_robot_upgrade")
                .headers("traceId", String.valueOf(System.currentTimeMillis()))
                .headers("authorization", SharedPrefUtil.getFromCache(context, "user_info", "token"))
                .requestBody(RequestBody.create(mediaType, param.toString()))
                .execute(new SimpleCallBack<String>() {
                    public void onError(ApiException e) {
                        e.printStackTrace();
                    }

                    public void onSuccess(String responeString) {

                        LogUtils.i("EasyHttp", "robotUpgrade onSuccess:" + responeString);
                        Gson gson = new Gson();
                        BaseUrlRsp url = gson.fromJson(responeString, BaseUrlRsp.class);
                        if (url != null && url.getResult() != null && url.getResult().getPackageList() != null) {
                            List<BaseUrlRsp.ResultBean.PackageInfoBean> packageList = url.getResult().getPackageList();
                            // Only the first server package and the first device version are
                            // compared: server 105 against device 104 triggers the upgrade as cmd
                            // 308, while equal or lower versions trigger nothing. An empty list
                            // skips the trigger.
                            if (packageList != null && packageList.size() > 0 && value.getVersionsInfo().size() > 0) {
                                BaseUrlRsp.ResultBean.PackageInfoBean packageInfoBean = packageList.get(0); // 是否要升级
                                DeviceInfo.Versions versionsInfoZero = value.getVersionsInfo().get(0);
                                if (packageInfoBean.getVersion() > versionsInfoZero.getVersion()) {
                                    // 给板子发送升级命令
                                    sendHttpRequestByGet(308,
                                            "sweeper-robot-center/app/trigger_upgrade?robotId=" + value.getRobotId(),
                                            SharedPrefUtil.getFromCache(context, "user_info", "token"));
                                }
                            }
                        }
                    }
                });
    }

    /**
     * Masks password, oldPassword and newPassword in a copy made by reparsing, so the body that is
     * actually sent stays unchanged. {"username":"u","password":"p"} logs as
     * {"username":"u","password":"***"}. A null input gives "null", and a parse failure gives "".
     */
    private String bodyForLog(JSONObject bodyJson) {
        if (bodyJson == null) {
            return "null";
        }
        try {
            JSONObject copy = new JSONObject(bodyJson.toString());
            for (String key : new String[]{"password", "oldPassword", "newPassword"}) {
                if (copy.has(key)) {
                    copy.put(key, "***");
                }
            }
            return copy.toString();
        } catch (JSONException e) {
            return "";
        }
    }

    private String getCurrentTime() {
        // A new formatter is made on each call because SimpleDateFormat is not thread-safe and
        // this method runs on OkHttp callback threads.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");
        return simpleDateFormat.format(new Date());
    }

    public void getBufferMap(String topic, int uid, int robotId, long packageId) {
        String method = "get_buffer_map";
        // Like getMapAll without the type flag: userid comes from the uid argument, while the
        // topic ends in the static mUid.
        String payload = "{\"content\":{\"data\":{\"control\":\"" + method
                + "\",\"packageId\":" + packageId + ",\"userid\": " + uid + "}}}";
        Log.d(TAG, "---99-->publish GetBufferMap:-->" + packageId);
        MqttManager.getInstance().publish(topic + serviceTopicName + robotId + "/" + mUid, payload);
    }

    /**
     * 注释：发送命令获取机器人当前位置
     */
    public void GetRobotPosition(String topic, int robotId) {
        Log.i(TAG, "GetRobotPosition: ");
        String method = "getCurrenPos";
        // Empty-data query; the current position arrives over MQTT.
        String payload = "{\"content\":{\"data\":{\"control\":\"" + method + "\"" + "}" + "}" + "}";
        MqttManager.getInstance().publish(topic + serviceTopicName + robotId + "/" + mUid, payload);
    }
}
