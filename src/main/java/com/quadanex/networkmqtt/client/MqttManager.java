/*
 * Keeps one MQTT connection alive for the app and routes its traffic through EventBus. mqttConnet
 * starts an HTTP token request. The reply supplies the broker password and a client id, which
 * mqttTokenLogin stores before calling connect. connect builds a Paho Android client, and each
 * successful connection subscribes again to the last stored topics. A 3-second timer in the
 * singleton reconnects when the client is missing or disconnected, and subscribes again when
 * nothing has arrived for 20 seconds. Outgoing publishes and incoming messages are posted on
 * EventBus as MQTTMessage and LogMessage objects. Direction-control commands are matched to their
 * replies by trace id to measure delay.
 */
package com.quadanex.networkmqtt.client;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.quadanex.networkmqtt.bean.MQTTMessage;
import com.quadanex.networkmqtt.bean.TraceIdData;
import com.quadanex.robotsdk.conn.bean.LogMessage;
import com.quadanex.robotsdk.utils.ButtonUtil;
import com.quadanex.robotsdk.utils.Constants;
import com.quadanex.robotsdk.utils.LogUtils;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.eclipse.paho.android.service.MqttAndroidClient;
import org.eclipse.paho.client.mqttv3.IMqttActionListener;
import org.eclipse.paho.client.mqttv3.IMqttDeliveryToken;
import org.eclipse.paho.client.mqttv3.IMqttToken;
import org.eclipse.paho.client.mqttv3.MqttCallbackExtended;
import org.eclipse.paho.client.mqttv3.MqttConnectOptions;
import org.eclipse.paho.client.mqttv3.MqttException;
import org.eclipse.paho.client.mqttv3.MqttMessage;
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence;
import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

public class MqttManager {
    public static final String TAG = "Robot/" + MqttManager.class.getSimpleName();
    private static MqttManager mInstance = null;
    /**
     * Static, so it outlives release(), which clears only mInstance; connect() replaces it only
     * when it is null or its client id differs from clientId.
     */
    private static MqttAndroidClient mMqttClient;
    private MqttConnectOptions conOpt;
    /**
     * Stays null until a token reply has been parsed; while null, connect() does nothing except
     * possibly re-request the token.
     */
    private String clientId;
    private StringBuilder logPushBuilders = new StringBuilder();
    private StringBuilder logReceieveBuilders = new StringBuilder();
    /**
     * Milliseconds of the last arrived message or successful subscribe; 0 means the timer's
     * resubscribe check is disarmed.
     */
    private long lastReceieveSuccessTime;
    private Context mContext;
    private String mUserName;
    private String mToken;
    private int mUserId;
    /**
     * The token passed to mqttConnet, sent as the authorization header of every token request.
     */
    private String mAuthorization;

    /**
     * Last topics and QoS given to subscribe; reused by the timer and by doClientConnection's
     * success callback, and cleared only by a successful unsubscribe.
     */
    private int[] mQos;
    private String[] mTopics;
    /**
     * Wrapping counter from 0 to 99 that makes trace ids created in the same second differ.
     */
    private int addCountId;
    private Timer timer;
    /**
     * Set by a failed token request so that the next connect() with no clientId asks for a token
     * again, once per failure.
     */
    private volatile boolean mTokenFailed;

    /**
     * Pending direction-control commands by trace id and send time; entries are removed when a
     * reply matches or when they are older than 20 s at the next such publish.
     */
    private List<TraceIdData> listTraceId = new ArrayList<>();

    //私有构造器，每3秒检查一次连接与订阅状态
    private MqttManager() {
        // The timer thread runs every 3 s until release() cancels it.
        timer = new Timer();
        // First run after 3 s, then every 3 s on the Timer's own thread.
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                // connect(50) throws a RuntimeException after 50 failed attempts; it is caught
                // here so the timer keeps running and tries again on the next tick.
                if (mMqttClient == null || mMqttClient != null && !mMqttClient.isConnected()) {
                    try {
                        connect(50);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // Example: a subscribe succeeds at t and no message arrives; the tick after t+20 s
                // subscribes again and sets the time to 0. No further resubscribe happens until a
                // message arrives or that subscribe succeeds and sets the time again.
                if (isAlreadyConnected() && System.currentTimeMillis() - lastReceieveSuccessTime >= 20 * 1000) {
                    if (lastReceieveSuccessTime != 0 && mTopics != null) {
                        Log.i(TAG, "messageArrived11113---->>> topic=" + mTopics);
                        subscribe(mTopics, mQos);
                        lastReceieveSuccessTime = 0;
                    }
                }
            }
        }, 3000L, 3000L);
    }

    public void connect(int connetTimes) {
        // Returns at once when ButtonUtil's check for this id reports true, so the timer and
        // mqttTokenLogin do not start attempts in quick succession.
        if(ButtonUtil.getInstance().isFastSecondCheck(10056)){
            return;
        }
        int times = 0;
        // connetTimes 大于999时无限重试
        while (times < connetTimes || connetTimes > 999) {
            try {
                // connect() also returns normally when it is still waiting for a client id or a
                // token, so that case ends the loop after one attempt.
                connect();
                return;
            } catch (Exception e) {
                e.printStackTrace();
                System.err.println("连接失败,正在第" + times + "次尝试");
            }
            times++;
        }
        throw new RuntimeException("无法连接服务器");
    }

    //静态工厂方法
    public static MqttManager getInstance() {
        // Double-checked creation; the first call also starts the reconnect timer in the
        // constructor.
        if (mInstance == null) {
            synchronized (MqttManager.class) {
                if (mInstance == null) {
                    mInstance = new MqttManager();
                }
            }
        }
        return mInstance;
    }

    public void release() {
        try {
            if (mInstance != null) {
                // If disConnect throws, the catch below skips clearing the singleton and
                // cancelling the timer, so both stay active.
                disConnect();
                mInstance = null;
                timer.cancel();
            }
        } catch (Exception e) {
            Log.e(MqttManager.class.getSimpleName(), "release : " + e.toString());
        }
    }

    /**
     * 发布 默认qos为0，消息不保留
     *
     * @param topicName 主题
     * @param payload   消息
     */
    public void publish(String topicName, String payload) {
        // The trace id is the current second followed by a two-digit counter and is appended to
        // the topic as its last segment.
        String traceId = getRandomTraceId((int) (System.currentTimeMillis()/1000));
        // Only direction-control payloads are tracked, so that messageArrived can match the reply
        // and log its delay.
        if (payload.contains("set_direct")) {
            TraceIdData traceIdData = new TraceIdData(traceId,System.currentTimeMillis());
            listTraceId.add(traceIdData);
            if (listTraceId.size() > 0){
                // Walks backwards so that removing index i does not shift entries not yet checked.
                for (int i = listTraceId.size() - 1; i >= 0; i--) {
                    if (System.currentTimeMillis() - listTraceId.get(i).getTime() > 20 * 1000){//判断下发控制的数据超过20秒，则判断为丢失，移除对象
                        EventBus.getDefault().post(new LogMessage("run_log_message", getCurrentTime()+"-->发送控制的数据超过60秒判断为丢失，没收到回复："+", traceId: "+listTraceId.get(i).getTraceId() +"\n",2));
                        listTraceId.remove(i);
                    }

                }
            }
        }
        Gson gson = new Gson();
        JsonParser parser = new JsonParser();
        // payload must be a JSON object whose "content" member holds an object "data"; otherwise
        // Gson throws or a null member causes an exception, and nothing is sent.
        JsonObject json = parser.parse(payload).getAsJsonObject();
        JsonObject contentObj = json.get("content").getAsJsonObject();
        JsonElement dataObject = contentObj.get("data").getAsJsonObject();
        ((JsonObject) dataObject).addProperty("traceId", traceId);
        json.get("content").getAsJsonObject().add("data",dataObject);

        // Rebuilds the payload from "content" alone, so any other top-level members of the input
        // are dropped.
        payload = "{\"content\":" +gson.toJson(json.get("content"))+"}";
        publish(topicName+"/"+traceId, 0, payload);
    }

    // 秒级时间戳 + 两位循环计数
    private String getRandomTraceId(int time){
        // Example: time 100 and counter 4 give "10005"; after the call that yields 99, the next
        // call wraps to "10000"-style "...00".
        addCountId ++;
        if (addCountId > 99){
            addCountId = 0;
        }
        // Single digits are zero-padded so the suffix is always two characters.
        if (String.valueOf(addCountId).length() == 1) {
            return time +"0"+String.valueOf(addCountId);
        }else {
            return time +String.valueOf(addCountId);
        }
    }

    /**
     * 发布
     *
     * @param topicName topic
     * @param qos       qos
     * @param payload   消息体
     */
    public void publish(String topicName, int qos, String payload) {
        Log.i(TAG, "发布： publish: topicName："+topicName + " ,payload:  " + payload);
        // The raw payload goes to EventBus before the send and whether or not the client is
        // connected.
        EventBus.getDefault().post(new MQTTMessage(payload));
        // The builder is emptied on each call, so the posted log text holds only this publish.
        if (logPushBuilders.length() > 0) {
            logPushBuilders.delete(0, logPushBuilders.length());
        }
        logPushBuilders.append(getCurrentTime() + "MqttPublish-->TopicName: " + topicName + ", Content: " + payload + "\n");
        EventBus.getDefault().post(new LogMessage("run_log_message", logPushBuilders.toString(),2));
        if (mMqttClient != null){
            Log.i(TAG, "发布： MqttClient状态: ：" + mMqttClient.isConnected());

        }
        if (isAlreadyConnected()){
            MqttMessage message = new MqttMessage(payload.getBytes());
            message.setPayload(payload.getBytes());
            message.setQos(qos);
            message.setRetained(false);
            try {
                mMqttClient.publish(topicName, message, null, new IMqttActionListener() {
                    @Override
                    public void onSuccess(IMqttToken asyncActionToken) {
                        Log.e(TAG, "publish onSuccess: 发送成功");
                    }

                    @Override
                    public void onFailure(IMqttToken asyncActionToken, Throwable exception) {
                        Log.e(TAG, "publish onFailure: 发送失败******");
                    }
                });

            } catch (MqttException e) {
                Log.e(MqttManager.class.getSimpleName(), "publish : " + e.toString());
            }
        } else {

            // When not connected, this message is not sent; the call only starts a connection
            // attempt.
            try {
                connect();//尝试连接下
            } catch (MqttException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 订阅
     *
     * @param topicName 主题
     * @param qos       qos
     */
    public void subscribe(String[] topicName, int[] qos) {
        try {
            Log.i(TAG, "subscribe: 订阅 topicName:" + Arrays.toString(topicName));
            // Topics and QoS are stored before the null and connection checks, so a later
            // connection or timer tick subscribes to them; passing null clears them.
            mTopics = topicName;
            mQos = qos;
            if (topicName == null) {
                return;
            }
            if (isAlreadyConnected()) {
                Log.i(TAG, "开始订阅  subscribe: topicName: " + topicName);

                mMqttClient.subscribe(topicName, qos, null, new IMqttActionListener() {
                    @Override
                    public void onSuccess(IMqttToken asyncActionToken) {
                        Log.e(TAG, "subscribe  onSuccess: 订阅成功  " + Arrays.toString(topicName));
                        // Arms the timer's 20-second resubscribe check by counting from this
                        // success.
                        lastReceieveSuccessTime = System.currentTimeMillis();
                        Log.i("AcDeviceConnect", "订阅成功 time=" + System.currentTimeMillis());

                    }

                    @Override
                    public void onFailure(IMqttToken asyncActionToken, Throwable exception) {
                        Log.e(TAG, "subscribe  onFailure: 订阅失败 " + Arrays.toString(topicName));
                        // Retries at once with the same arrays, with no delay or limit.
                        subscribe(topicName, qos);
                    }
                });
            }
        } catch (MqttException e) {
            Log.e(MqttManager.class.getSimpleName(), "subscribe : " + e.toString());
        }

    }

    /**
     * 订阅
     *
     * @param topicName 主题
     * @param qos       qos
     * @param listener  回调
     */
    public void subscribe(String[] topicName, int[] qos, IMqttActionListener listener) {
        try {
            Log.i(TAG, "subscribe: 订阅 topicName:" + Arrays.toString(topicName));
            mTopics = topicName;
            mQos = qos;
            if (topicName == null) {
                return;
            }
            if (isAlreadyConnected()) {
                Log.i(TAG, "开始订阅  subscribe: topicName: " + topicName);
                mMqttClient.subscribe(topicName, qos, null, listener);
            }
        } catch (MqttException e) {
            Log.e(MqttManager.class.getSimpleName(), "subscribe : " + e.toString());
        }

    }

    /**
     * 取消订阅
     */

    public void unsubscribe(String[] topicName) {
        Log.i(TAG, "subscribe: 订阅 topicName:" + Arrays.toString(topicName));
        // When not connected, nothing happens and the stored topics remain, so they are subscribed
        // again on the next connection.
        if (isAlreadyConnected()) {
            try {
                Log.i(TAG, "取消订阅  unsubscribe: topicName: " + topicName);
                mMqttClient.unsubscribe(topicName, null, new IMqttActionListener() {
                    @Override
                    public void onSuccess(IMqttToken asyncActionToken) {
                        Log.e(TAG, "unsubscribe  onSuccess: 取消 订阅成功  " + topicName);
                        // Clearing the stored topics and the timestamp stops both the timer and
                        // the next connection from subscribing to them again.
                        mQos = null;
                        mTopics = null;
                        lastReceieveSuccessTime = 0;
                    }

                    @Override
                    public void onFailure(IMqttToken asyncActionToken, Throwable exception) {
                        Log.e(TAG, "unsubscribe  onFailure: 取消 订阅失败 " + topicName);
                        // Retries at once with the same topics, with no delay or limit.
                        unsubscribe(topicName);
                    }
                });

            } catch (MqttException e) {
                Log.e(MqttManager.class.getSimpleName(), "unsubscribe : " + e.toString());
            }
        }
    }

    /**
     * 断开连接
     *
     * @throws MqttException
     */
    public void disConnect() throws MqttException {
        if (isAlreadyConnected()){
            mMqttClient.disconnect();
        }
    }

    /**
     * Only the context, authorization token and user id are kept; the connection itself happens
     * later on the HTTP callback thread through getMqttToken and mqttTokenLogin. The context must
     * be set here before connect or createFormatClientId use it.
     */
    public void mqttConnet(Context context, String appKey, String appSecret, int userId, String token){
        mContext = context;
        mAuthorization = token;
        mUserId = userId;
        getMqttToken("getToken",token,userId+"");
    }


    /**
     * 连接,断开后不保留会话
     */
    public void connect() throws MqttException {
        if (clientId == null) {
            LogUtils.i(TAG,"client no value and waiting....");
            if (mTokenFailed) {
                mTokenFailed = false;
                getMqttToken("getToken",mAuthorization,mUserId+"");
            }
            return;
        }
        // A new client is created when the client id from the latest token reply differs from the
        // current client's, so a new token can move the connection to a new identity.
        if (mMqttClient == null || !mMqttClient.getClientId().equals(clientId)){
            mMqttClient = new MqttAndroidClient(mContext,Constants.MQTT_SERVER_URL , clientId,
                    new MemoryPersistence());
            mMqttClient.setCallback(mCallback);
        }

        // Options are rebuilt on every call so the latest mUserName and mToken are used.
        conOpt = new MqttConnectOptions();
        conOpt.setAutomaticReconnect(true);
        conOpt.setCleanSession(true);//断开后不保留会话
        conOpt.setConnectionTimeout(0);//连接超时,不限制
        conOpt.setKeepAliveInterval(60);//心跳间隔60s
        conOpt.setUserName(mUserName);
        conOpt.setMqttVersion(MqttConnectOptions.MQTT_VERSION_3_1);


        String token = mToken;
        // With no password yet, asks for a token and returns; the token reply leads back here
        // through mqttTokenLogin.
        if (TextUtils.isEmpty(token)){
            getMqttToken("getToken",mAuthorization,mUserId+"");
            return;
        }
        conOpt.setPassword(token.toCharArray());
        if (!mMqttClient.isConnected()) {//未连接
            doClientConnection();
            Log.i(TAG, "connect: 开始连接  doClientConnection");
        } else {
            // An already connected client is disconnected first so it reconnects with the fresh
            // options.
            mMqttClient.disconnect();
            doClientConnection();
            Log.i(TAG, "connect: 重连 doClientConnection");
        }
    }

    private void getMqttToken(final String topic, final String authorization, final String userId) {
        OkHttpClient mOkHttpClient = new OkHttpClient();
        mOkHttpClient = mOkHttpClient.newBuilder()
                .connectTimeout(20, TimeUnit.SECONDS)//设置连接超时时间
                .writeTimeout(20, TimeUnit.SECONDS)//设置写的超时时间
                .readTimeout(20, TimeUnit.SECONDS)//设置读取超时时间
                .build();
        // The POST carries an empty JSON body; the authorization header and the productName query
        // parameter identify the request.
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"),"");
        Request request = new Request.Builder()
                .post(body)
                .url(Constants.MQTT_HTTP_SERVER_URL +"/iot-broker/mqtt/token?productName=200GD")
                .addHeader("authorization", authorization)
                .build();

        Log.i(TAG, "sendHttpRequestHeader: "+request.toString());
        Call call = mOkHttpClient.newCall(request);
        call.enqueue(new Callback(){

            @Override
            public void onFailure(Call call, IOException e) {
                Log.e(TAG, "getMqttToken onFailure: " + e);
                mTokenFailed = true;
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {

                // The response body is read whatever the HTTP status code, so error replies reach
                // the parsing below too.
                String resultStr = response.body().string();
                LogUtils.i(TAG,"  getMqttToken  onResponse --->>> code=" + response.code());

                // The raw reply is posted on EventBus with the topic argument as its topic, so
                // subscribers can see the token response.
                MQTTMessage msg = new MQTTMessage();
                msg.setMessage(resultStr);
                msg.setTopic(topic);

                EventBus.getDefault().post(msg);

                try {
                    // Expects {"result":{"token":...,"clientId":...}}; any missing member throws
                    // and is swallowed, so no login happens, and mTokenFailed stays false.
                    String token = new JsonParser().parse(resultStr).getAsJsonObject().get("result").getAsJsonObject().get("token").getAsString();
                    String clientId = new JsonParser().parse(resultStr).getAsJsonObject().get("result").getAsJsonObject().get("clientId").getAsString();
                    // The user id string becomes the MQTT user name.
                    mqttTokenLogin(userId, token, clientId);
                }catch (Exception e){

                }

            }
        });

    }

    private String createFormatClientId(String clientId) {
        // Also overwrites the shared Constants.MOBILE_ID as a side effect.
        Constants.MOBILE_ID = Settings.System.getString(mContext.getContentResolver(), Settings.Secure.ANDROID_ID);
        Log.i(TAG, "createFormatClientId: "+Constants.MOBILE_ID);
        String tempMobileId = Constants.MOBILE_ID;
        if (tempMobileId == null) {
            tempMobileId = "0";
        }
        // Example: client id "abc" with device id "9f" gives "abc_9f"; a null or empty device id
        // gives "abc_0".
        clientId = clientId + "_" + (TextUtils.isEmpty(tempMobileId)?"0":tempMobileId);
        return clientId;
    }

    private void mqttTokenLogin(String username, String token, String clientId) {
        mUserName = username;
        mToken = token;
        LogUtils.i(TAG,"mqttCreateConnect: MQTT_SERVER_URL："+Constants.MQTT_SERVER_URL+" ,username ： "+username);

            try {
                // The new id differs from the current client's, so connect() builds a new client
                // for it.
                this.clientId = createFormatClientId(clientId);
                Log.i(TAG, "MQTT 连接   mqttConnet: ---->>> clientId: " + this.clientId);
                connect(50);
            } catch (Exception e) {
                Log.e(MqttManager.class.getSimpleName(), "creatConnect : " + e.toString());
            }

    }



    private void doClientConnection() {
        // Does nothing when no client exists or it is already connected.
        if (mMqttClient != null && !mMqttClient.isConnected()) {
            try {
                Log.i(TAG, "doClientConnection username="+conOpt.getUserName()+" url="+conOpt.getServerURIs());
                mMqttClient.connect(conOpt, null, new IMqttActionListener() {
                    @Override
                    public void onSuccess(IMqttToken iMqttToken) {
                        Log.i(TAG, "doClientConnection nSuccess: -->MQTT 连接成功");
                        Log.i("AcDeviceConnect", "MQTT 连接成功 并开始订阅 time="+System.currentTimeMillis());
                        // 连接成功后，去订阅
                        subscribe(mTopics, mQos);


                    }

                    @Override
                    public void onFailure(IMqttToken iMqttToken, Throwable throwable) {
                        Log.e(TAG, "doClientConnection onFailure: --连接失败, "+throwable );
                        // Retries at once, with no delay or limit, until a connection succeeds.
                        doClientConnection();

                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * @return 返回false 表示不可用
     */
    private boolean isConnectIsNomarl() {
        // Returns true only when an active network exists and reports itself connected.
        ConnectivityManager connectivityManager = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = connectivityManager.getActiveNetworkInfo();
        if (info != null && info.isConnected()) {
            String name = info.getTypeName();
            Log.e(TAG, "MQTT当前网络名称：" + name);
            return true;
        } else {
            Log.e(TAG, "MQTT 没有可用网络");
            return false;
        }

    }

    // MQTT监听并且接受消息
    private MqttCallback mCallback = new MqttCallback();

    /**
     * MQTT接收回调类
     */
    public class MqttCallback implements MqttCallbackExtended {

        @Override
        public void connectComplete(boolean b, final String s) {
            Log.i(TAG, "connectComplete: -->>reconnect: " + b + " , serverURI: " + s);
            if (b) {
                MQTTMessage msg = new MQTTMessage();
                JSONObject jsonContent = new JSONObject();
                try {
                    jsonContent.put("connect", true);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                msg.setMessage(jsonContent.toString());
            }
        }

        @Override
        public void connectionLost(final Throwable cause) {
            Log.e(TAG, "连接失败，重连");


            // Starts its own connect attempt; doClientConnection skips it if the client is already
            // connected again.
            doClientConnection();
        }

        @Override
        public void messageArrived(final String topic, final MqttMessage message) throws Exception {
            // Any arriving message resets the timer's 20-second window.
            lastReceieveSuccessTime = System.currentTimeMillis();
            String str1 = topic + ";qos:" + message.getQos() + ";retained:" + message.isRetained();
            Log.i(TAG, "messageArrived ---->>>" + str1);
            MQTTMessage msg = new MQTTMessage();
            msg.setTopic(topic);
            // Map topics carry binary data, which is passed on unparsed; only other topics are
            // read as JSON text.
            if (topic.contains("/event/map")) {
                Log.i(TAG, "messageArrived11110---->>> topic=" + message.getPayload().length);
                msg.setBinaryData(message.getPayload());
            } else {
                String str1_2 = new String(message.getPayload());
                Log.i(TAG, "收到MQTT消息:-------------->>>>" + str1_2);
                JSONObject jsonObject = new JSONObject(str1_2);

                // Non-map payloads must be JSON objects with a "data" member, and
                // direction-control data must carry "traceId"; otherwise the exception leaves this
                // callback and no message is posted.
                String data = jsonObject.getString("data");
                if (data.contains("set_direct")) {
                    JsonParser parser = new JsonParser();
                    JsonObject json = parser.parse(data).getAsJsonObject();
                    JsonElement jsonElement = json.get("traceId");
                    String jsonTraceId = jsonElement.getAsString();
                    if (listTraceId != null && listTraceId.size() > 0) {
                        for (int i = 0; i < listTraceId.size(); i++) {
                            if (listTraceId.get(i).getTraceId().equals(jsonTraceId)) {
                                long TimeDiff = System.currentTimeMillis() - listTraceId.get(i).getTime();
                                EventBus.getDefault().post(new LogMessage("run_log_message", getCurrentTime()+"-->方向控制TimeDiff："+TimeDiff+", traceId: "+jsonTraceId +"\n",2));
                                // Example: a reply 2500 ms after the send logs the delay, then
                                // logs the over-2-second warning, and is still forwarded; a reply
                                // after 12000 ms is logged but left without message text.
                                if (TimeDiff > 2000) {
                                    EventBus.getDefault().post(new LogMessage("run_log_message", getCurrentTime()+"-->方向控制延时超2秒TimeDiff："+TimeDiff+", traceId: "+jsonTraceId +"\n",2));
                                }
                                if (TimeDiff <= 10 * 1000) {
                                    msg.setMessage(data);
                                }
                                // The matched entry is removed so that a repeated reply with the
                                // same trace id is no longer matched.
                                listTraceId.remove(i);
                                break;
                            }
                        }
                    } else {
                        // With no pending commands, the data is forwarded unchecked; when commands
                        // are pending but none matches, the message is posted without text.
                        msg.setMessage(data);
                    }
                }else {
                    msg.setMessage(data);

                }

                if (logReceieveBuilders.length() > 0) {
                    logReceieveBuilders.delete(0, logReceieveBuilders.length());
                }
                if (topic.contains("/event/status/")) {
                    // Status-topic logging is throttled by ButtonUtil for this id; when throttled,
                    // the builder stays empty and an empty log text is posted.
                    if (!ButtonUtil.getInstance().isFastTenSecondClick(1135104)){
                        logReceieveBuilders.append(getCurrentTime() + "MqttReceieve-->Topic："+ topic + ", Message: " + data + "\n");

                    }
                }else {
                    logReceieveBuilders.append(getCurrentTime() + "MqttReceieve-->Topic："+ topic + ", Message: " + data + "\n");

                }
                EventBus.getDefault().post(new LogMessage("run_log_message", logReceieveBuilders.toString(),2));
            }

            Log.i(TAG, "messageArrived11112---->>> topic=" + msg.getTopic() + msg.getMessage());
            // Posted for every topic, binary or text, after the JSON branch has filled it in.
            EventBus.getDefault().post(msg);
        }

        @Override
        public void deliveryComplete(IMqttDeliveryToken token) {}
    }

    private String getCurrentTime() {
        // A new formatter per call means the timer, OkHttp and Paho threads never share one
        // SimpleDateFormat.
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");
        return dateFormat.format(new Date());
    }

    /**
     * 判断mqtt是否已连接
     */
    public boolean isAlreadyConnected() {
        boolean isConnected = false;
        if (mMqttClient != null) {
            try {
                // An exception from the client is treated as not connected.
                isConnected = mMqttClient.isConnected();
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            }
            if (isConnected) {
                return true;
            } else {
                return false;
            }
        }
        return false;
    }

}
