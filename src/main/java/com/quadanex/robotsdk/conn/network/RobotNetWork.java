/*
 * Keeps one WebSocket link to the robot cloud service, fetching the server addresses over HTTP
 * first whenever none are known. Each request method builds a trace id from the current
 * millisecond time, stores the caller's command number in mCallBackMap under that id, and sends
 * JSON through webSocketSendRequest, which reconnects or logs in again instead of sending when the
 * socket is closed or the session is not logged in. WStListener handles incoming frames: text
 * replies are matched back to their command by trace id and passed to OnConnListener, push
 * messages update login state or force a reconnect, and binary frames go to BinaryCallBack or
 * MapParseCommon. Heartbeats run on mHandler once the login call is accepted, and are cancelled on
 * error or disconnect. setContextBridgeCallBack must be called before connecting, because connect,
 * reconnect and login read the token, uid and network availability from it.
 */
package com.quadanex.robotsdk.conn.network;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.quadanex.robotsdk.conn.MasterRequest;
import com.quadanex.robotsdk.conn.ServiceProtocol;
import com.quadanex.robotsdk.conn.bean.LogMessage;
import com.quadanex.robotsdk.conn.callback.BinaryCallBack;
import com.quadanex.robotsdk.conn.callback.ContextBridgeCallBack;
import com.quadanex.robotsdk.conn.listener.OnConnListener;
import com.quadanex.robotsdk.conn.req.BaseUrlReq;
import com.quadanex.robotsdk.conn.req.DeviceInfoGet;
import com.quadanex.robotsdk.conn.req.RequestParam;
import com.quadanex.robotsdk.conn.rsp.CommonRsp;
import com.quadanex.robotsdk.conn.rsp.NewBaseUrlRsp;
import com.quadanex.robotsdk.utils.Constants;
import com.quadanex.robotsdk.utils.LogUtils;
import com.quadanex.robotsdk.utils.SharedPrefUtil;
import com.quadanex.robotsdk.utils.WeakHandler;
import com.neovisionaries.ws.client.WebSocket;
import com.neovisionaries.ws.client.WebSocketAdapter;
import com.neovisionaries.ws.client.WebSocketException;
import com.neovisionaries.ws.client.WebSocketFactory;
import com.neovisionaries.ws.client.WebSocketFrame;
import com.zhouyou.http.EasyHttp;
import com.zhouyou.http.callback.SimpleCallBack;
import com.zhouyou.http.exception.ApiException;

import io.reactivex.disposables.Disposable;

import java.io.IOException;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.net.ssl.SSLContext;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 网络层
 */
public class RobotNetWork {

    private static final String TAG = "RobotN/RobotNetWork";

    /**
     * 回调消息
     */
    static final int CMD_CALL_BACK = 0x0f;
    /**
     * 处理消息
     */
    private static final int MSG_CMD_TRANSMIT = 0x01;
    /**
     * Created with no looper argument, so it is bound to the looper of the thread that first
     * touches the singleton; it runs the heartbeat chain and holds the TIME_OUT marker message.
     */
    private final Handler mHandler = new Handler();
    /**
     * One factory is reused for every connection attempt, and its SSL context is replaced before
     * each socket is created.
     */
    private final WebSocketFactory webSocketFactory = new WebSocketFactory();
    /**
     * 获取baseURL 超时 20s
     */
    private static final int TIME_OUT = 20 * 1000;
    /**
     * 超时消息
     */
    private static final int MSG_TIME_OUT = 0;
    /**
     * 标识通信状态
     */
    private WsStatus mStatus;
    /**
     * 状态
     */
    private LoginStatus loginStatus;
    /**
     * socket
     */
    private WebSocket mWebSocket;
    /**
     * 是否进行socket连接
     */
    private boolean connect = true;
    /**
     * Saved by initSocket; parseUrlResponse needs it for the address cache and passes it back to
     * initSocket.
     */
    private Context mContext;
    /**
     * 中转回调延时 8s
     */
    private static final int CMD_TIME_OUT = 8 * 1000;
    private OnConnListener mConnListener;
    private BinaryCallBack binaryCallBack;
    private WStListener wStListener;
    /**
     * Only used in log lines; it rises on each reconnect attempt and is reset to zero when the
     * bridge reports no network.
     */
    private int reconnectCount = 0;
    /**
     * Runs the delayed transmit replies (MSG_CMD_TRANSMIT) and the base-URL fetch trigger
     * (BASE_URL_WHAT).
     */
    private final WeakHandler weakHandler;
    /**
     * Trace id to caller command number; an entry is removed when its reply arrives, so ids whose
     * message was never sent stay in the map.
     */
    private Map<String, Integer> mCallBackMap = new HashMap<>();
    /**
     * Fallback connect budget for a failed base-URL fetch; it is only ever decremented, so once
     * the first failure has run it down to zero, later failures make no attempts.
     */
    private int count = 6;
    /**
     * Controller name taken from the last logged POST; a push whose tag equals it is logged as
     * that request's response and then cleared.
     */
    private String mRequestTag;
    /**
     * The base-URL HTTP call in flight; it is cancelled before a new one starts, so at most one
     * runs at a time.
     */
    private Disposable disposable;
    private HeartBeatRunnable heartBeatRunnable = new HeartBeatRunnable();
    /**
     * Source of the login token, uid and network availability; connect, reconnect and send all
     * dereference it without a null check.
     */
    private ContextBridgeCallBack contextBridgeCallBack;


    private RobotNetWork() {
        loginStatus = LoginStatus.LOGIN_NOT;
        // MSG_CMD_TRANSMIT hands the listener the stored command (arg1), code -1 and the raw reply
        // text; BASE_URL_WHAT starts a fresh address fetch.
        weakHandler = new WeakHandler(msg -> {
            switch (msg.what) {
                case MSG_CMD_TRANSMIT:
                    if (mConnListener != null) {
                        mConnListener.onResponse(msg.arg1, -1, (String) msg.obj);
                    }
                    break;

                case MSG_TIME_OUT:
                    break;

                case WebSocketConf.BASE_URL_WHAT:
                    requestBaseURL();
                    break;
            }
            return false;
        });


        // logBuilders is declared further down with no initializer, so the constructor must create
        // the buffer before any request appends to it.
        if (logBuilders == null) {
            logBuilders = new StringBuilder();
        }
    }

    /**
     * Holder idiom: the JVM creates the instance lazily, exactly once, when ClassHolder is first
     * loaded.
     */
    public static RobotNetWork getInstance() {
        return ClassHolder.robotNetWork;
    }

    /**
     * 获取baseURL
     */
    private void requestBaseURL() {
        try {
            // Drops queued fetch triggers so that several hasHostAddress misses collapse into this
            // single request.
            if (weakHandler.hasMessages(WebSocketConf.BASE_URL_WHAT)) {
                weakHandler.removeMessages(WebSocketConf.BASE_URL_WHAT);
            }

            if (disposable != null) {
                EasyHttp.cancelSubscription(disposable);
            }

            BaseUrlReq mBaseUrlReq = new BaseUrlReq();
            mBaseUrlReq.setRobotType(MasterRequest.ROBOT_TYPE);

            MediaType mediaType = MediaType.parse("application/json; charset=utf-8");
            // Marks a 20,000 ms window; onSuccess removes the marker once the reply arrives.
            mHandler.sendEmptyMessageDelayed(MSG_TIME_OUT, TIME_OUT);

            // The path is relative to EasyHttp's configured base URL; the JSON body carries only
            // the robot type.
            disposable = EasyHttp.post("service-publish/open/upgrade/try_upgrade2")
                    .requestBody(RequestBody.create(mediaType, mBaseUrlReq.toString()))
                    .execute(new SimpleCallBack<String>() {
                        // On failure it connects with whatever WS_SERVER_URL already holds. The
                        // loop runs while count > 0, so the first failure calls initWebSocket up
                        // to six times (count 6 to 0); each call still goes through
                        // initWebSocket's checks, so with no known address each one queues another
                        // base-URL fetch instead of connecting.
                        @Override
                        public void onError(ApiException e) {
                            //获取BaseURL 失败，走正常路径连接。
                            while ( count > 0) {
                                initWebSocket(true);
                                count--;
                            }
                        }

                        // Success stops the timeout window, then parseUrlResponse updates the
                        // address constants and reconnects.
                        @Override
                        public void onSuccess(String response) {
                            if (mHandler.hasMessages(MSG_TIME_OUT)) {
                                mHandler.removeMessages(MSG_TIME_OUT);
                            }
                            Log.d("EasyHttp onSuccess", response);
                            parseUrlResponse(response);
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 使用socket方式连接
     *
     * @param context 上下文
     */
    public void initSocket(Context context) {
        // Public entry point; the context is kept so that a later address refresh can cache values
        // and call back in here.
        mContext = context;
        initWebSocket(true);

    }

    /**
     * netWorkOk only matters on the first call, which creates the shared listener; later calls
     * reuse that listener whatever they pass.
     */
    private void initWebSocket(boolean netWorkOk) {
        Log.i(TAG, "WebSocket init: --------------------------- connect: " + connect);
        // setSocketAutoReConnect(false) blocks every path into a new socket here: initSocket,
        // reConnect and kick_out pushes.
        if (!connect) {
            return;
        }

        try {
            String url = Constants.WS_SERVER_URL;
            // Both the WS and HTTP URLs are needed; without them the current socket is torn down,
            // a fetch is queued, and parseUrlResponse calls initSocket again once addresses
            // arrive.
            if (!hasHostAddress()) {
                destroyNetWork();
                return;
            }

            // Created once and attached to every later socket, so its Gson and state are shared
            // across reconnects.
            if (wStListener == null) {
                wStListener = new WStListener(netWorkOk);
            }
            //先清除再连接
            if (mWebSocket != null) {
                // Listeners are cleared before disconnecting so that the old socket's
                // onDisconnected cannot trigger reConnect while it is being replaced.
                mWebSocket.clearListeners();
                mWebSocket.disconnect();
            }

            //创建证书
            try {
                Log.i(TAG, "createSSLContext : ---------------------------    ");
                // A fresh TLS context for each attempt; if building it throws, the error is logged
                // and the factory keeps its earlier context.
                webSocketFactory.setSSLContext(createSSLContext());
            } catch (Exception e) {
                Log.e(TAG, "initWebSocket: --->>>> Exception  " + e);
            }

            Log.i(TAG, "WebSocket init url::: " + url);

            // Connect timeout 5,000 ms, outgoing frame queue capped at 5, and a missing close
            // frame counts as an error; connectAsynchronously returns at once and the result comes
            // back through onConnected or onConnectError.
            mWebSocket = webSocketFactory.createSocket(url, WebSocketConf.CONNECT_TIMEOUT)
                    .setFrameQueueSize(WebSocketConf.FRAME_QUEUE_SIZE)
                    .setMissingCloseFrameAllowed(false)
                    .addListener(wStListener)
                    .connectAsynchronously();
            // Marked CONNECTING right after starting, so reConnect can tell an attempt is already
            // under way.
            setStatus(WsStatus.CONNECTING);

        } catch (IOException e) {
            // An IOException from createSocket, such as a malformed URL, is only printed; the
            // status is left as it was and no retry is scheduled.
            e.printStackTrace();
        }
    }

    /**
     * Reads the address map from the fetch reply into the global Constants, backs the values up in
     * or restores them from shared preferences, trims MQTT paths, then reconnects.
     */
    private void parseUrlResponse(String response) {
        Log.i(TAG, "createSSLContext response :" + response);
        try {
            Gson gson = new Gson();
            NewBaseUrlRsp newBaseUrlRsp = gson.fromJson(response, NewBaseUrlRsp.class);
            Log.i(TAG, "parseUrlResponse: " + newBaseUrlRsp);
            // A null reply or result returns without reconnecting, leaving every address constant
            // untouched.
            if (newBaseUrlRsp == null) {
                return;
            }
            if (newBaseUrlRsp.getResult() == null) {
                return;
            }
            JsonObject targetUrls = newBaseUrlRsp.getResult().getTargetUrls();
            if (targetUrls.get("mqtt_tcp") != null) {
                Constants.MQTT_SERVER_URL = targetUrls.get("mqtt_tcp").getAsString();
            }

            if (targetUrls.get("mqtt_tcps") != null) {
                Constants.MQTT_SERVER_URL_ENCRYPT = targetUrls.get("mqtt_tcps").getAsString();
            }

            if (targetUrls.get("web") != null) {
                Constants.MQTT_HTTP_SERVER_URL = targetUrls.get("web").getAsString();

            }

            // "webs" is read after "web" and overwrites MQTT_HTTP_SERVER_URL, so the encrypted
            // address wins when both are present.
            if (targetUrls.get("webs") != null) {
                Constants.MQTT_HTTP_SERVER_URL_ENCRYPT = targetUrls.get("webs").getAsString();
                Constants.MQTT_HTTP_SERVER_URL = Constants.MQTT_HTTP_SERVER_URL_ENCRYPT;

            }


            // The "websockets" entry takes precedence; "websocket" is used only when it is absent,
            // and with neither present the old URL stays.
            if (targetUrls.get("websockets") != null) {
                Constants.WS_SERVER_URL = targetUrls.get("websockets").getAsString();
            } else if (targetUrls.get("websocket") != null) {
                Constants.WS_SERVER_URL = targetUrls.get("websocket").getAsString();
            }

            if (targetUrls.get("mqtt_ws") != null) {
                Constants.MQTT_WS = targetUrls.get("mqtt_ws").getAsString();
            }

            if (targetUrls.get("mqtt_wss") != null) {
                Constants.MQTT_WS_ENCRYPT = targetUrls.get("mqtt_wss").getAsString();
            }

            // HTTP_SERVER_URL gets the "webs" value, or the earlier MQTT_HTTP_SERVER_URL_ENCRYPT
            // when "webs" is missing; hasHostAddress needs it to be non-empty.
            Constants.HTTP_SERVER_URL = Constants.MQTT_HTTP_SERVER_URL_ENCRYPT;

            if (mContext != null) {
                // A non-empty value is saved to the "ServiceProtocol" preferences, and an empty
                // one is restored from the last saved value, so the addresses survive a reply that
                // omits a key.
                if (TextUtils.isEmpty(Constants.MQTT_SERVER_URL)) {
                    Constants.MQTT_SERVER_URL = SharedPrefUtil.getFromCache(mContext, "ServiceProtocol", "service-publish/open/upgrade/try_upgrade2MQTT");
                } else {
                    SharedPrefUtil.saveToCache(mContext, "ServiceProtocol", "service-publish/open/upgrade/try_upgrade2MQTT", Constants.MQTT_SERVER_URL);
                }

                if (TextUtils.isEmpty(Constants.MQTT_HTTP_SERVER_URL)) {
                    Constants.MQTT_HTTP_SERVER_URL = SharedPrefUtil.getFromCache(mContext, "ServiceProtocol", "service-publish/open/upgrade/try_upgrade2HTTP");
                } else {
                    SharedPrefUtil.saveToCache(mContext, "ServiceProtocol", "service-publish/open/upgrade/try_upgrade2HTTP", Constants.MQTT_HTTP_SERVER_URL);
                }

                if (TextUtils.isEmpty(Constants.WS_SERVER_URL)) {
                    Constants.WS_SERVER_URL = SharedPrefUtil.getFromCache(mContext, "ServiceProtocol", "ws_server_url");
                } else {
                    SharedPrefUtil.saveToCache(mContext, "ServiceProtocol", "ws_server_url", Constants.WS_SERVER_URL);
                }

                if (Constants.MQTT_SERVER_URL.contains("mqtt")) {
                    Constants.MQTT_SERVER_URL = Constants.MQTT_SERVER_URL.substring(0, Constants.MQTT_SERVER_URL.length() - 5);
                }

                if (Constants.MQTT_SERVER_URL_ENCRYPT.contains("mqtt")) {
                    Constants.MQTT_SERVER_URL_ENCRYPT = Constants.MQTT_SERVER_URL_ENCRYPT.substring(0, Constants.MQTT_SERVER_URL_ENCRYPT.length() - 5);
                }

                if (Constants.MQTT_WS.contains("mqtt")) {
                    Constants.MQTT_WS = Constants.MQTT_WS.substring(0, Constants.MQTT_WS.length() - 5);
                }

                if (Constants.MQTT_WS_ENCRYPT.contains("mqtt")) {
                    Constants.MQTT_WS_ENCRYPT = Constants.MQTT_WS_ENCRYPT.substring(0, Constants.MQTT_WS_ENCRYPT.length() - 5);
                }
            }

            Log.i(TAG, "parseUrlResponse: --->>> list " + Constants.WS_SERVER_URL);
            Log.i(TAG, "parseUrlResponse: --->>> Constants.MQTT_SERVER_URL: " + Constants.MQTT_SERVER_URL);

            // Reconnects through initSocket with the stored context, so the new WS_SERVER_URL is
            // used.
            initSocket(mContext);

        } catch (Exception e) {
            // Any parse or trim exception is logged and no reconnect is started from here.
            Log.e(TAG, "parseUrlResponse: --->>> Exception: " + e);
        }
    }


    /**
     * Null key and trust managers make TLS use the platform's default key store and default trust
     * store.
     */
    private SSLContext createSSLContext() throws NoSuchAlgorithmException, KeyManagementException {
        SSLContext sslContext = SSLContext.getInstance("TLS");
        // 使用系统默认的证书校验
        sslContext.init(null, null, new SecureRandom());
        return sslContext;
    }

    /**
     * One instance serves every socket; it turns library callbacks into login state, status
     * changes, reconnects and listener calls.
     */
    private class WStListener extends WebSocketAdapter {
        private final Gson gson;
        private boolean netWorkOk;

        private WStListener(boolean netWorkOk) {
            gson = new Gson();
            this.netWorkOk = netWorkOk;
        }

        @Override
        public void onTextMessage(WebSocket websocket, String text) throws Exception {
            super.onTextMessage(websocket, text);
            LogUtils.i(TAG, "onReceieveTextMessage ---" + text);
            receiveTextMessage(text);
        }


        /**
         * Logs the entire payload as hex; BinaryCallBack takes priority over MapParseCommon, and
         * exceptions are swallowed so one bad frame does not reach the library.
         */
        @Override
        public void onBinaryMessage(WebSocket websocket, byte[] binary) throws Exception {
            super.onBinaryMessage(websocket, binary);
            LogUtils.i(TAG, "onBinaryMessage ："+ binary.length);
            LogUtils.i(TAG, "onBinaryMessageHex ："+bytesToHex(binary));
            try {
                if (binaryCallBack != null) {
                    binaryCallBack.onBinaryCallBack(binary);
                } else {
                    MapParseCommon.getInstance().filterMessageToContent(binary);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onConnected(WebSocket websocket, Map<String, List<String>> headers) throws Exception {
            super.onConnected(websocket, headers);
            LogUtils.i(TAG, "Socket 连接成功");
            //连接成功，登录后发送心跳
            LogUtils.i(TAG, "onConnected: ");

            // Login runs as soon as the socket opens; if loginByToken returns false, no heartbeat
            // starts and the status stays CONNECTING.
            boolean b = new MasterRequest().loginByToken(contextBridgeCallBack.getLoginToken(), contextBridgeCallBack.getLoginUID());
            if (!b) {
                loginStatus = LoginStatus.LOGIN_NOT;
                return;
            }
            loginStatus = LoginStatus.LOGIN_ING;
            sendHeartBeat();
            setStatus(WsStatus.CONNECT_SUCCESS);

        }

        /**
         * Status is set to CONNECT_FAIL before reConnect, so reConnect's first branch opens a new
         * attempt; the heartbeat is stopped so it cannot send on a dead socket.
         */
        @Override
        public void onConnectError(WebSocket websocket, WebSocketException exception) throws Exception {
            super.onConnectError(websocket, exception);
            LogUtils.i(TAG, "Socket 连接错误::" + exception.getMessage());
            setStatus(WsStatus.CONNECT_FAIL);
            mHandler.removeCallbacks(heartBeatRunnable);
            reConnect();
        }


        /**
         * Same recovery as a connect error, and login state is cleared as well, so sends wait for
         * a new login.
         */
        @Override
        public void onDisconnected(WebSocket websocket, WebSocketFrame serverCloseFrame, WebSocketFrame clientCloseFrame, boolean closedByServer) throws Exception {
            super.onDisconnected(websocket, serverCloseFrame, clientCloseFrame, closedByServer);
            LogUtils.i(TAG, "Socket 断开连接------onDisconnected");
            loginStatus = LoginStatus.LOGIN_NOT;
            setStatus(WsStatus.CONNECT_FAIL);
            mHandler.removeCallbacks(heartBeatRunnable);
            reConnect();
        }

        /**
         * Parses every text frame as CommonRsp, updates login state from its code, handles push
         * tags, then answers the pending request with the same trace id.
         */
        private void receiveTextMessage(String text) {
            CommonRsp commonRsp = gson.fromJson(text, CommonRsp.class);
            String service = commonRsp.getService();
            String traceId = commonRsp.getTraceId();
            // Heartbeat replies return early, so they change neither login state nor mCallBackMap.
            if (!TextUtils.isEmpty(service)) {
                if (service.equals("heart-beat")) {
                    return;
                }
            }

            // Codes 20, 3 and 9 mark the session as logged out; any other code, 0 included, marks
            // it logged in, which lets webSocketSendRequest send non-protocol services.
            switch (commonRsp.getCode()) {
                case 20:
                case 3:
                case 9:
                    loginStatus = LoginStatus.LOGIN_NOT;
                    break;
                default:
                    loginStatus = LoginStatus.LOGIN_ED;
                    break;
            }




            //处理服务端的推送消息
            if (!TextUtils.isEmpty(commonRsp.getPushTag()) && mConnListener != null) {
                // Push tags are handled only while a listener is set; an exception anywhere in
                // this block skips the rest of the push handling but not the reply matching below.
                try {

                    //推送 过来的数据
                    if (commonRsp.getPushTag().equals("kick_out")) {
                        // The kick_out content must be an integer string; anything else throws
                        // NumberFormatException, which is caught below. Codes 1 to 5 clear the
                        // login and open a new socket, and initWebSocket drops the old one first.
                        int pushContent = Integer.parseInt(commonRsp.getPushContent());
                        switch (pushContent) {
                            case 1://没收到心跳
                                loginStatus = LoginStatus.LOGIN_NOT;
                                initWebSocket(true);
                                Log.d("PushContent", "没收到心跳");

                                break;
                            case 2://没有登录
                                initWebSocket(true);
                                loginStatus = LoginStatus.LOGIN_NOT;
                                Log.d("PushContent", "没有登录");

                                break;
                            case 3://没有session
                                loginStatus = LoginStatus.LOGIN_NOT;
                                initWebSocket(true);
                                Log.d("PushContent", "服务端没有session");
                                break;
                            case 4://连接被替换(惰性断开)
                                loginStatus = LoginStatus.LOGIN_NOT;
                                Log.d("PushContent", "连接被替换(惰性断开)");
                                initWebSocket(true);
                                break;
                            case 5://连接被替换(立即断开)
                                loginStatus = LoginStatus.LOGIN_NOT;
                                Log.d("PushContent", "//连接被替换(立即断开)");
                                initWebSocket(true);

                                break;

                            default:
                                // Any other kick_out code marks the session as logged in.
                                loginStatus = LoginStatus.LOGIN_ED;
                                break;
                        }
                    }
                    Log.i(TAG, "receiveTextMessage: --->>> " + commonRsp);
                    //扫描二维码 状态回传
                    if (commonRsp.getPushTag().equals("sweeper-transmit/to_bind")) {
                        // The "content" field is itself a JSON string, e.g.
                        // {"content":"{\"control\":\"x\"}"} yields control "x"; if content is an
                        // object instead, the String cast throws and is caught below.
                        JSONObject jsonObject = new JSONObject(text);
                        String content = (String) jsonObject.get("content");
                        JSONObject jsonObject1 = new JSONObject(content);
                        String control = (String) jsonObject1.get("control");

                        // Cancels the delayed transmit reply, so this push replaces the code -1
                        // callback that would otherwise fire 8 s after the transmit reply.
                        weakHandler.removeMessages(MSG_CMD_TRANSMIT);
                        mConnListener.onPushMessage(control, commonRsp.getPushContent());
                    }
                    // kick_out goes to the listener after the state handling above; for other
                    // tags, a match with the last POST's controller is logged once and the tag
                    // cleared.
                    if (commonRsp.getPushTag().equals("kick_out")) {
                        mConnListener.onPushMessage("kick_out", commonRsp.getPushContent());
                    } else {
                        if (!TextUtils.isEmpty(mRequestTag)) {
                            if (commonRsp.getPushTag().equals(mRequestTag)) {
                                //日志显示onResponse
                                logBuilders.append(getCurrentTime() + "-->onResponse：" + commonRsp.getPushTag() + "," + commonRsp.getPushContent() + "\n");
                                EventBus.getDefault().post(new LogMessage("run_log_message", logBuilders.toString(), 2));
                                mRequestTag = null;
                            }
                        }
                    }

                    if (commonRsp.getPushTag().contains("sweeper-robot-center/unbind")) {
                        Log.i("RobotUnbind", "receiveTextMessage: " + commonRsp.getPushTag());
                    }


                } catch (Exception e) {
                    Log.e(TAG, "onTextMessage: Exception: " + e);
                }
            }
            //回调，处理请求消息的回应
            for (int i = 0; i < mCallBackMap.size(); i++) {
                if (mConnListener != null) {
                    if (mCallBackMap.containsKey(traceId)) {
                        // A code 0 transmit reply whose command is not 202 is held for 8,000 ms
                        // under MSG_CMD_TRANSMIT; a to_bind push that arrives in time cancels it.
                        // Every other reply reaches the listener at once with the server code.
                        if (commonRsp.getService().equals("sweeper-transmit/transmit/to_bind") && commonRsp.getCode() == 0 && mCallBackMap.get(traceId) != 202) {
                            //发过去
                            Message message = new Message();
                            message.what = MSG_CMD_TRANSMIT;
                            message.obj = text;
                            message.arg1 = mCallBackMap.get(traceId);
                            weakHandler.sendMessageDelayed(message, CMD_TIME_OUT);
                        } else {
                            //不需要中转 直接返回正确值
                            mConnListener.onResponse(mCallBackMap.get(traceId), commonRsp.getCode(), text);
                        }

                        //日志显示onResponse
                        if (mResponeCmd == mCallBackMap.get(traceId) && mResponeCmd != 0) {
                            // The reply is logged only when its command matches the last logged
                            // request; resetting mResponeCmd to 0, meaning none pending, keeps
                            // later replies out of the log.
                            logBuilders.append(getCurrentTime() + "-->onResponse：" + text + "," + commonRsp.getCode() + "\n");
                            EventBus.getDefault().post(new LogMessage("run_log_message", logBuilders.toString(), 2));
                            mResponeCmd = 0;
                        }
                        // Removing the entry ends the tracking of this trace id, so a duplicate
                        // reply with the same id is ignored.
                        mCallBackMap.remove(traceId);
                    }
                }
            }

            for (String key : mCallBackMap.keySet()) {
            }

        }
    }


    /**
     * Removing the callbacks first keeps a single heartbeat chain alive; the first beat comes
     * after HEART_BEAT_RATE (10,000 ms), and the runnable then reschedules itself.
     */
    private void sendHeartBeat() {
        //定时发送心跳
        mHandler.removeCallbacks(heartBeatRunnable);
        mHandler.postDelayed(heartBeatRunnable, WebSocketConf.HEART_BEAT_RATE);
    }

    /**
     * false stops initWebSocket from opening sockets; it does not close the current one.
     */
    public void setSocketAutoReConnect(boolean connect) {
        this.connect = connect;
    }

    public void resumeSocketAutoReConnect() {
        this.connect = true;
    }

    /**
     * With no network it only resets the counter and logs, then still tries. No socket, or a
     * closed one while not CONNECTING, is marked CONNECTING and reconnected; a closed socket
     * already CONNECTING reconnects without a status change; an open socket is left alone.
     */
    private void reConnect() {
        if (!contextBridgeCallBack.getNetWorkAvailable()) {
            reconnectCount = 0;
            Log.i(TAG, "重连失败,网络不可用");
        }
        if (mWebSocket == null || (!mWebSocket.isOpen() && getStatus() != WsStatus.CONNECTING)) {
            reconnectCount++;
            setStatus(WsStatus.CONNECTING);
            Log.i(TAG, "准备开始第-->>  " + reconnectCount + "," + Constants.WS_SERVER_URL);
            initWebSocket(true);
        } else if (mWebSocket == null || !mWebSocket.isOpen()) {
            reconnectCount++;
            Log.i(TAG, "准备开始第  " + reconnectCount + "," + Constants.WS_SERVER_URL);
            initWebSocket(true);
        }
    }

    public WsStatus getStatus() {
        return mStatus;
    }

    private void setStatus(WsStatus mStatus) {
        this.mStatus = mStatus;
    }

    /**
     * The trace id is the current millisecond time, so two requests in the same millisecond share
     * a key and the later command overwrites the earlier one in mCallBackMap.
     */
    public void sendRequestPacketByDelete(String service, String content, int mCmd) {
        try {
            String traceId = String.valueOf(System.currentTimeMillis());
            RequestParam req = new RequestParam();
            req.setTraceId(traceId);
            req.setMethod("DELETE");
            req.setService(service);
            req.setContent(content);
            mCallBackMap.put(traceId, mCmd);
            webSocketSendRequest(requestParamToJson(req), req.getService());
        } catch (Exception e) {
            Log.e(TAG, "sendRequestPacket: Exception:  --->>  " + e);
        }
    }

    /**
     * Adds factoryId, username and id headers to the current socket before sending the DELETE.
     */
    public void sendRequestPacketByDelete(String service, String content, String username, int id, int mCmd) {
        try {
            Map<String, String> headers = new HashMap<>();
            headers.put("factoryId", MasterRequest.FACTORY_ID);
            headers.put("username", username);
            headers.put("id", id + "");
            String traceId = String.valueOf(System.currentTimeMillis());
            RequestParam req = new RequestParam();
            req.setTraceId(traceId);
            req.setMethod("DELETE");
            req.setService(service);
            req.setContent(content);
            mCallBackMap.put(traceId, mCmd);
            webSocketSendRequest(headers, requestParamToJson(req), req.getService());
        } catch (Exception e) {
            Log.e(TAG, "sendRequestPacket: Exception:  --->>  " + e);
        }
    }

    /**
     * Besides sending, this starts a fresh log entry and records mCmd so that its reply gets
     * logged.
     */
    public void sendRequestPacketByGet(String service, String content, int mCmd) {
        String traceId = System.currentTimeMillis() + "";
        try {
            RequestParam req = new RequestParam();
            req.setTraceId(traceId);
            req.setMethod("GET");
            req.setService(service);
            req.setContent(content);
            mCallBackMap.put(traceId, mCmd);
            webSocketSendRequest(requestParamToJson(req), req.getService());

            // The log buffer is emptied for each logged request, so each posted LogMessage covers
            // only the latest exchange.
            if (logBuilders.length() > 0) {
                logBuilders.delete(0, logBuilders.length());
            }
            mResponeCmd = mCmd;
            logBuilders.append("\n" + getCurrentTime() + "-->onRequest：" + "webSocketUrl: " + Constants.WS_SERVER_URL + ", RequestParam: " + requestParamToJson(req) + "\n");
            EventBus.getDefault().post(new LogMessage("run_log_message", logBuilders.toString(), 2));

        } catch (Exception e) {
            Log.e(TAG, "sendRequestPacket: Exception:  --->>  " + e);
        }
    }

    /**
     * GET with caller headers and no run-log entry.
     */
    public void sendRequestPacketByGet(String service, String content, Map<String, String> headers, int mCmd) {
        String traceId = System.currentTimeMillis() + "";
        try {
            RequestParam req = new RequestParam();
            req.setTraceId(traceId);
            req.setMethod("GET");
            req.setService(service);
            req.setContent(content);
            mCallBackMap.put(traceId, mCmd);
            webSocketSendRequest(headers, requestParamToJson(req), req.getService());
        } catch (Exception e) {
            Log.e(TAG, "sendRequestPacket: Exception:  --->>  " + e);
        }
    }

    /**
     * PUT with no run-log entry.
     */
    public void sendRequestPacketByPut(String service, String content, int mCmd) {
        try {
            String traceId = String.valueOf(System.currentTimeMillis());
            RequestParam req = new RequestParam();
            req.setTraceId(traceId);
            req.setMethod("PUT");
            req.setService(service);
            req.setContent(content);
            mCallBackMap.put(traceId, mCmd);
            webSocketSendRequest(requestParamToJson(req), req.getService());
        } catch (Exception e) {
            Log.e(TAG, "sendRequestPacket: Exception:  --->>  " + e);
        }
    }

    /**
     * POST that also logs the request with passwords masked and records the content's controller
     * name in mRequestTag, for matching against push tags.
     */
    public void sendRequestPacketByPost(String service, String content, int mCmd) {
        try {
            String traceId = String.valueOf(System.currentTimeMillis());
            RequestParam req = new RequestParam();
            req.setTraceId(traceId);
            req.setMethod("POST");
            req.setService(service);
            req.setContent(content);
            mCallBackMap.put(traceId, mCmd);
            webSocketSendRequest(requestParamToJson(req), req.getService());

            if (logBuilders.length() > 0) {
                logBuilders.delete(0, logBuilders.length());
            }

            // Content that is not a DeviceInfoGet object, or parses to null, leaves mRequestTag at
            // its previous value; mResponeCmd is already set either way.
            try {
                mResponeCmd = mCmd;
                Gson gson = new Gson();
                DeviceInfoGet get = gson.fromJson(content, DeviceInfoGet.class);
                if (get == null) {

                } else {
                    mRequestTag = get.getController();
                }
            } catch (Exception e) {

            }

            logBuilders.append("\n" + getCurrentTime() + "-->onRequest：" + "webSocketUrl: " + Constants.WS_SERVER_URL + ", RequestParam: "
                    + forLog(requestParamToJson(req)) + "," + req.getService() + "\n");

            EventBus.getDefault().post(new LogMessage("run_log_message", logBuilders.toString(), 2));

        } catch (Exception e) {
            Log.e(TAG, "sendRequestPacket: Exception:  --->>  " + e);
        }
    }


    /**
     * POST with caller headers and no run-log entry.
     */
    public void sendRequestPacketByPost(String service, String content, Map<String, String> headers, int mCmd) {
        try {
            String traceId = String.valueOf(System.currentTimeMillis());
            RequestParam req = new RequestParam();
            req.setTraceId(traceId);
            req.setMethod("POST");
            req.setService(service);
            req.setContent(content);
            mCallBackMap.put(traceId, mCmd);
            webSocketSendRequest(headers, requestParamToJson(req), req.getService());
        } catch (Exception e) {
            Log.e(TAG, "sendRequestPacket: Exception:  --->>  " + e);
        }
    }

    /**
     * Content is put as a string value, so it is escaped inside the envelope: content {"a":1}
     * becomes "content":"{\"a\":1}".
     */
    private String requestParamToJson(RequestParam requestParam) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("traceId", requestParam.getTraceId());
            jsonObject.put("method", requestParam.getMethod());
            jsonObject.put("service", requestParam.getService());
            jsonObject.put("content", requestParam.getContent());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return String.valueOf(jsonObject);
    }

    /**
     * Messages are never queued. On a closed socket it reconnects and drops the message; protocol
     * services in ServiceProtocol go out regardless of login; any other service goes out only when
     * logged in, and otherwise triggers a login and is dropped, leaving its trace id unanswered.
     */
    private void webSocketSendRequest(String jsonParam, String service) {
        if (!"heart-beat".equals(service)) {
            EventBus.getDefault().post(new LogMessage("run_log_message", "$$$$发送的数据"));
        }

        Log.w(TAG, "onTextMessage0 --->" + forLog(jsonParam) + ", service:" + service);
        if (mWebSocket != null) {
            Log.e(TAG, "webSocketSendRequest: --->>重连 mWebSocket.isOpen()  " + mWebSocket.isOpen());
        } else {
            Log.e(TAG, "webSocketSendRequest: --->>重连 mWebSocket.isOpen()  false");
        }

        if (mWebSocket == null || !mWebSocket.isOpen()) {
            reConnect();
            return;
        }

        if (ServiceProtocol.contains(service)) {
            mWebSocket.sendText(jsonParam);
            Log.i(TAG, "sendPacket: --->>message：" + forLog(jsonParam));
            return;
        }

        if (loginStatus == LoginStatus.LOGIN_NOT || loginStatus == LoginStatus.LOGIN_ING) {
            new MasterRequest().loginByToken(contextBridgeCallBack.getLoginToken(), contextBridgeCallBack.getLoginUID());
        } else {
            mWebSocket.sendText(jsonParam);
            Log.i(TAG, "sendPacket: --->>message：" + forLog(jsonParam));
        }

    }

    /** The request as logged: password values are masked, as in MasterCaller's log. */
    private static String forLog(String jsonParam) {
        // Masks the value of any key ending in "assword", including escaped quotes inside nested
        // JSON: "password":"abc" becomes "password":"***".
        return jsonParam.replaceAll("(assword\\\\*\"\\s*:\\s*\\\\*\")[^\"\\\\]*", "$1***");
    }

    /**
     * Requires mWebSocket to be non-null; the headers are added to the current socket object
     * before the normal send path runs.
     */
    private void webSocketSendRequest(Map<String, String> headers, String jsonParam, String service) {
        for (Map.Entry<String, String> entry : headers.entrySet()) {
            mWebSocket.addHeader(entry.getKey(), entry.getValue());
        }
        webSocketSendRequest(jsonParam, service);
    }


    /**
     * Stops the heartbeat and drops the socket, clearing its listeners first so that its
     * disconnect does not trigger reConnect.
     */
    private void destroyNetWork() {
        mHandler.removeCallbacks(heartBeatRunnable);
        if (mWebSocket != null) {
            mWebSocket.clearListeners();
            mWebSocket.disconnect();
            mWebSocket = null;
        }
    }

    /**
     * 判断是否有地址,如果没有地址 就获取
     */
    private boolean hasHostAddress() {
        // The fetch message is queued, so the HTTP request runs later on weakHandler's looper, not
        // inside this call.
        Log.i(TAG, "hasHostAddress connect: " + Constants.WS_SERVER_URL + " ,url:" + Constants.HTTP_SERVER_URL);

        if (!TextUtils.isEmpty(Constants.WS_SERVER_URL) && !TextUtils.isEmpty(Constants.HTTP_SERVER_URL)) {
            return true;
        }
        weakHandler.sendEmptyMessage(WebSocketConf.BASE_URL_WHAT);
        return false;
    }

    public void setOnConnListener(OnConnListener connListener) {
        mConnListener = connListener;
    }

    public void setOnBinaryCallBack(BinaryCallBack binaryCallBack) {
        this.binaryCallBack = binaryCallBack;
    }

    /**
     * Each byte is masked to 0 to 255 and padded to two hex digits: bytes {5, -1} become "05ff".
     */
    public static String bytesToHex(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for (byte aByte : bytes) {
            String hex = Integer.toHexString(aByte & 0xFF);
            if (hex.length() < 2) {
                sb.append(0);
            }
            sb.append(hex);
        }
        return sb.toString();
    }

    public void setContextBridgeCallBack(ContextBridgeCallBack contextBridgeCallBack) {
        this.contextBridgeCallBack = contextBridgeCallBack;
    }

    /**
     * Written by initWebSocket, reConnect and the listener callbacks; reConnect reads it to tell
     * whether an attempt is already in progress.
     */
    public enum WsStatus {
        CONNECT_SUCCESS, //连接成功
        CONNECT_FAIL, //连接失败
        CONNECTING//连接中
    }

    /**
     * LOGIN_ING once the login call is accepted on connect; LOGIN_ED after any non-heartbeat reply
     * whose code is not 20, 3 or 9; only LOGIN_ED allows non-protocol sends.
     */
    public enum LoginStatus {
        LOGIN_NOT, //未登录
        LOGIN_ING, //登录中
        LOGIN_ED //登录完成
    }

    private static final class ClassHolder {
        static final RobotNetWork robotNetWork = new RobotNetWork();
    }

    private static final class WebSocketConf {
        /**
         * 连接超时时间
         */
        private static final int CONNECT_TIMEOUT = 5 * 1000;
        /**
         * 队列大小
         */
        private static final int FRAME_QUEUE_SIZE = 5;

        /**
         * 获取BaseURL 间隔
         */
        private static final long GET_BASE_URL_INTERVAL = 3 * 1000;
        /**
         * Message code for the base-URL fetch on weakHandler; it must differ from MSG_TIME_OUT and
         * MSG_CMD_TRANSMIT, which are handled by the same callback.
         */
        private static final int BASE_URL_WHAT = 1300;
        /**
         * Used only as the delay before the first heartbeat; later beats use TIME_OUT / 2.
         */
        private static final int HEART_BEAT_RATE = 10 * 1000;

    }

    /**
     * 日志
     */
    private StringBuilder logBuilders;
    /**
     * Command of the last logged request; 0 means no response is waiting to be logged.
     */
    private int mResponeCmd;

    private String getCurrentTime() {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");
        return sdf.format(new Date());
    }

    // 以下json字符串特殊字符处理
    public static String jsonRemoveSymbols(String msg) {
        // Drops backspace, newline, carriage return, form feed, backslash and tab characters
        // outright: "a\tb\\c" becomes "abc".
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < msg.length(); i++) {
            char c = msg.charAt(i);
            switch (c) {
                case '\b':
                    sb.append("");
                    break;
                case '\n':
                    sb.append("");
                    break;
                case '\r':
                    sb.append("");
                    break;
                case '\f':
                    sb.append("");
                    break;
                case '\\':
                    sb.append("");
                    break;
                case '\t':
                    sb.append("");
                    break;
                default:
                    sb.append(c);
            }
        }
        return sb.toString();
    }


    /**
     * Sends a "heart-beat" request through the normal send path, so a closed socket leads to a
     * reconnect rather than a send.
     */
    private class HeartBeatRunnable implements Runnable {
        @Override
        public void run() {
            try {
                RequestParam req = new RequestParam("0", "heart-beat");
                String jsonParam = req.toString();
                webSocketSendRequest(jsonParam, "heart-beat");
                Log.i(TAG, "发送心跳   :  --->>  ");
                //心跳间隔10秒
            } catch (Exception e) {
                Log.e(TAG, "sendReqestHeart: Exception:  --->>  " + e);
            }
            // Reschedules every TIME_OUT / 2 = 10,000 ms whatever the send outcome; only
            // removeCallbacks in sendHeartBeat, the error callbacks or destroyNetWork stops the
            // chain.
            mHandler.postDelayed(this, TIME_OUT / 2);

        }
    }
}
