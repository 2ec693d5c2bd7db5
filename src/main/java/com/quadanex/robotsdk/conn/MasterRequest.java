/*
 * Builds request payloads for a robot cleaner's cloud service and hands each one, with a numeric
 * command code, to the RobotNetWork singleton, which performs the actual GET, POST, PUT or DELETE.
 * Account and device-registry calls go to REST paths under "sweeper-app-user" and
 * "sweeper-robot-center". Most robot commands are wrapped in a request object that carries a
 * controller string and a one-element target list, and are posted to
 * "sweeper-transmit/transmit/to_bind". Configuration lives in static fields filled by the full
 * constructor and by initWebSocket, so construct with arguments and call initWebSocket before
 * issuing requests. The command code passed with a request is what tags its outcome, as
 * setUserIcon's failure path shows when it reports to OnConnListener.onResponse. Two methods,
 * setUserIcon and robotUpgrade, first make their own HTTP call and send a follow-up through
 * RobotNetWork only when that call's response qualifies.
 */
package com.quadanex.robotsdk.conn;

import android.app.Application;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.quadanex.robotsdk.conn.listener.OnBinaryDataListener;
import com.quadanex.robotsdk.conn.listener.OnConnListener;
import com.quadanex.robotsdk.conn.network.MapParseCommon;
import com.quadanex.robotsdk.conn.network.RobotNetWork;
import com.quadanex.robotsdk.conn.req.AppConfigLogReq;
import com.quadanex.robotsdk.conn.req.BaseReq;
import com.quadanex.robotsdk.conn.req.BaseUrlReq;
import com.quadanex.robotsdk.conn.req.ConfirmObjectReq;
import com.quadanex.robotsdk.conn.req.ConsumablesReq;
import com.quadanex.robotsdk.conn.req.CtrlUpgradeInfoReq;
import com.quadanex.robotsdk.conn.req.DeviceAiReq;
import com.quadanex.robotsdk.conn.req.DeviceCtrl;
import com.quadanex.robotsdk.conn.req.DeviceInfoGet;
import com.quadanex.robotsdk.conn.req.DeviceLockReq;
import com.quadanex.robotsdk.conn.req.DeviceManualCtrl;
import com.quadanex.robotsdk.conn.req.DeviceZoneSet;
import com.quadanex.robotsdk.conn.req.DfControlResp;
import com.quadanex.robotsdk.conn.req.FoundObject;
import com.quadanex.robotsdk.conn.req.GetMapReq;
import com.quadanex.robotsdk.conn.req.GetMapReqMax;
import com.quadanex.robotsdk.conn.req.LockDeviceServer;
import com.quadanex.robotsdk.conn.req.LoginReq;
import com.quadanex.robotsdk.conn.req.MultPointReq;
import com.quadanex.robotsdk.conn.req.OrderDeleteReq;
import com.quadanex.robotsdk.conn.req.OrderTaskReq;
import com.quadanex.robotsdk.conn.req.Point;
import com.quadanex.robotsdk.conn.req.SetCarpetReq2;
import com.quadanex.robotsdk.conn.req.TakePhotoReq;
import com.quadanex.robotsdk.conn.req.ToPointReq;
import com.quadanex.robotsdk.conn.req.UpgradeConfigReq;
import com.quadanex.robotsdk.conn.req.UseHistoryMapReq;
import com.quadanex.robotsdk.conn.rsp.BaseUrlRsp;
import com.quadanex.robotsdk.conn.rsp.DeviceInfo;
import com.quadanex.robotsdk.conn.rsp.HttpRsp;
import com.quadanex.robotsdk.conn.rsp.MergeRoomRsp;
import com.quadanex.robotsdk.conn.rsp.MergeRoomsRsp;
import com.quadanex.robotsdk.conn.rsp.RoomCleanCustomRsp;
import com.quadanex.robotsdk.conn.rsp.RoomCleanRsp;
import com.quadanex.robotsdk.conn.rsp.SaveCleaPlanRsp;
import com.quadanex.robotsdk.conn.rsp.SelectMapPlanRsp;
import com.quadanex.robotsdk.conn.rsp.SelectMapPlanRsp6090;
import com.quadanex.robotsdk.conn.rsp.SetCustomizeTypeRsp;
import com.quadanex.robotsdk.conn.rsp.SetDeviceVoiceType;
import com.quadanex.robotsdk.conn.rsp.SetDustRsp;
import com.quadanex.robotsdk.conn.rsp.SetStationRsp;
import com.quadanex.robotsdk.conn.rsp.SplitLineDataRsp;
import com.quadanex.robotsdk.conn.rsp.SplitRoomRsp;
import com.quadanex.robotsdk.conn.rsp.SubscribeTask6090;
import com.quadanex.robotsdk.conn.rsp.WallAndAreaRsp;
import com.quadanex.robotsdk.utils.CheckUtil;
import com.quadanex.robotsdk.utils.Constants;
import com.quadanex.robotsdk.utils.LogUtils;
import com.quadanex.robotsdk.utils.SharedPrefUtil;
import com.zhouyou.http.EasyHttp;
import com.zhouyou.http.cache.converter.SerializableDiskConverter;
import com.zhouyou.http.cache.model.CacheMode;
import com.zhouyou.http.callback.SimpleCallBack;
import com.zhouyou.http.exception.ApiException;

import io.reactivex.disposables.Disposable;

import java.io.File;
import java.io.IOException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;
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

/**
 * 此类是向服务器发送请求命令
 */
public class MasterRequest {
    /**
     * Log tag for the Log.i and Log.e calls in this class; several methods log under ad hoc tags
     * instead, so not every line from this class carries it.
     */
    private static final String TAG = "RobotN/MasterRequest";
    /**
     * Private code for the voice-type request sent by setDeviceVoice(List, int, boolean); unlike
     * the public CMD_ constants, callers cannot refer to it by name.
     */
    private static final int DEVICE_VOICE_TYPE = 410;
    /**
     * Each constant below is passed as the last argument of a send call, and it is the code that
     * request is sent with. Most values are literal, but the block starting at CMD_GET_AUTH_CODE
     * is chained from CMD_LOGIN.
     */
    public static final int CMD_REGISTER = 100;
    public static final int CMD_LOGIN = 101;
    public static final int CMD_LOGOUT = 102;
    /**
     * Chained from CMD_LOGIN: 101 + 2 = 103. Each following constant adds one, so
     * CMD_REST_PASSWORD is 104, CMD_CHANGE_PASSWORD is 105, and the chain ends at
     * CMD_SET_USER_ICON = 110. Changing CMD_LOGIN shifts the whole chain.
     */
    public static final int CMD_GET_AUTH_CODE = CMD_LOGIN + 2;

    public static final int CMD_REST_PASSWORD = CMD_GET_AUTH_CODE + 1;

    public static final int CMD_CHANGE_PASSWORD = CMD_REST_PASSWORD + 1;
    public static final int CMD_DELETE_ACCOUNT = CMD_CHANGE_PASSWORD + 1;
    public static final int CMD_MODIFY_EMAIL_ACCOUNT = CMD_DELETE_ACCOUNT + 1;
    public static final int CMD_GET_TOKEN = CMD_MODIFY_EMAIL_ACCOUNT + 1;
    public static final int CMD_GET_USER_ICON = CMD_GET_TOKEN + 1;
    public static final int CMD_SET_USER_ICON = CMD_GET_USER_ICON + 1;

    /**
     * The device-level codes from here on are assigned literally and out of numeric order, so when
     * adding one, check for clashes by value, not by position in the list.
     */
    public static final int CMD_GET_DEVICE_ID = 204;      // 获取设备唯一ID
    public static final int CMD_LOCK_DEVICE = 201;

    public static final int CMD_UNLOCK_DEVICE = 202;
    public static final int CMD_LOCK_SERVER = 205;
    public static final int CMD_BIND_DEVICE = 206;
    public static final int CMD_GET_DEVICE_LIST = 200;
    public static final int CMD_DELETE_DEVICE = 230;
    public static final int CMD_SET_DEVICE_DEAUFLT = 207;
    public static final int CMD_GET_MAP = 300;
    public static final int CMD_GET_All_MAP = 301;

    public static final int CMD_SAVE_MAP = 302;
    public static final int CMD_SAVE_CLEAN_PLAN = 303;
    public static final int CMD_MERGE_ROOM = 304;
    public static final int CMD_SPLIT_ROOM = 305;
    public static final int CMD_SELECT_PLAN = 306;
    public static final int CMD_GET_DEVICE_STATUS = 203;
    public static final int CMD_SET_CLEAN_MODE = 208;
    public static final int CMD_SET_NAVIGATION_MODE = 209;
    public static final int CMD_SET_MANUAL_MODE = 210;

    public static final int CMD_GET_ORDER_LIST = 211;
    public static final int CMD_SET_ORDER = 212;
    public static final int CMD_DELETE_ORDER = 213;
    public static final int CMD_APP_LOG = 400;
    public static final int CMD_GET_SWEEPING_INFO = 214;
    public static final int CMD_DELETE_SWEEPING_INFO = 215;
    public static final int CMD_GET_PREFERENCE = 216;
    public static final int CMD_SET_PREFERENCE = 217;
    public static final int CMD_SET_DEVICE_CTRL = 218;
    public static final int CMD_SET_VWALL_INFO = 219;     // 设置虚拟墙
    public static final int CMD_SET_AREA_INFO = 220;      // 设置禁区
    public static final int CMD_SET_ROOM_CLEAN = 221;     // 设置分区清扫
    public static final int CMD_SET_CUSTOMIZE_TYPE = 408;   // 单房间设置清扫类型
    public static final int CMD_SET_STATION_ACTION = 409;   // 设置基站
    public static final int CMD_GET_DEVICE_INFO = 233;      // 获取设备信息
    public static final int CMD_GET_UPGRADE_PACKET_INFO = 242; // 获取设备所有升级包信息

    public static final int CMD_SET_DEVICE_TIME = 236;      // 设置设备时间
    public static final int CMD_GET_DEVICE_TIME = 235;      // 获取设备时间
    public static final int CMD_SET_DEVICE_NAME = 234;      // 设置设备名称
    public static final int CMD_USER_SHARE_DEVICE = 314;    // 分享设备
    public static final int CMD_GET_USER_SHARE_DEVICE = 315;// 获取分享的设备
    public static final int CMD_SET_USER_REPLY_SHARE_DEVICE = 316;// 回复分享的设备


    /**
     * 设置设备的勿扰模式
     */
    public static final int CMD_SET_DEVICE_QUIET_MODE = 232;
    /**
     * 获取设备的勿扰模式
     */
    public static final int CMD_GET_DEVICE_QUIET_MODE = 231;
    /**
     * 设置设备音量
     */
    public static final int CMD_SET_DEVICE_VOICE = 238;
    /**
     * 获取设备音量
     */
    public static final int CMD_GET_DEVICE_VOICE = 237;
    /**
     * 设置设备升级
     */
    public static final int CMD_UPGRADE_DEVICE = 239;
    /**
     * 获取耗材信息
     */
    public static final int CMD_GET_CONSUMABLES_INFO = 240;
    /**
     * 重置耗材信息
     */
    public static final int CMD_RESET_CONSUMABLES_INFO = 241;
    /**
     * 设置/获取自动升级开关
     */
    public static final int CMD_SET_AUTO_UPGRADE = 243;
    /**
     * Same value as CMD_SET_AUTO_UPGRADE, so setFirmwareAutoUpgrade and getFirmwareAutoUpgrade
     * both send with 243 and their outcomes carry the same code.
     */
    public static final int CMD_GET_AUTO_UPGRADE = 243;
    /**
     * 设置集尘动作
     */
    public static final int CMD_SET_DUST_ACTION = 406;
    /**
     * 设置地毯
     */
    public static final int CMD_SET_CARPET = 405;
    /**
     * Codes 401 to 404 tag useHistoryMap, getAiState, setAiState and setAIConfirmObject
     * respectively.
     */
    public static final int CMD_GET_AI_STATE = 402;
    public static final int CMD_SET_AI_STATE = 403;
    public static final int CMD_SET_CONFIRM_AI_OBJECT = 404;
    public static final int CMD_USE_HISTORY_MAP = 401;
    public static final int CMD_GET_CUSTOMIZE_CLEAN = 317;
    public static final int CMD_BIND_DEVICE_OVERRIDE = 313;

    public static final int CMD_GET_MAP_INFO = 407;

    /**
     * Tags the online query made by getIsRobotOnline.
     */
    public static final int IS_ROBOT_ONLINE = 307;

    /**
     * Used only from robotUpgrade's success callback, for the follow-up trigger request.
     */
    public static final int GET_TRIGGER_UPGRADE = 308;

    public static final int GET_HISTORY_MAP = 312;

    /**
     * Codes 309 to 311 tag the memory-map requests: 309 for saveOrCancelMemoryMap, 310 for
     * saveMemoryMapName and 311 for rePlaceMemoryMap.
     */
    public static final int METHOD_DEVICE_SET_MAP_NAME = 310;
    public static final int METHOD_DEVICE_SET_MAP_REPLACE = 311;
    public static final int CMD_METHOD_SET_SAVE_MAP = 309;

    /**
     * Context from the full constructor. initWebSocket hands it to RobotNetWork.initSocket, so it
     * is null there when the no-argument constructor was used.
     */
    private Context mContext;
    /**
     * Kept here as well as in RobotNetWork because loginByToken and setUserIcon's OkHttp callbacks
     * report to it directly. It is null until setOnConnListener runs, and both of those paths
     * check for null before calling it.
     */
    private OnConnListener mConnListener;
    /**
     * Static, so every MasterRequest instance and every request shares them, and each full
     * construction overwrites them. SERVER_URL is set only by initWebSocket. FACTORY_ID,
     * PROJECT_TYPE, VERSION_CODE and VERSION_NAME are copied into request bodies and query maps.
     */
    public static String FACTORY_ID, PACKAGE_TYPE, PROJECT_TYPE, ROBOT_TYPE, SERVER_URL;
    public static int VERSION_CODE;
    public static String VERSION_NAME;
    /**
     * Handle of the last EasyHttp upgrade query started by robotUpgrade, kept so that the next
     * call can cancel it before starting another.
     */
    private Disposable disposable;

    /**
     * Leaves mContext null and the static fields untouched, so values from an earlier full
     * construction remain in effect.
     */
    public MasterRequest() {
    }

    /**
     * The context is stored per instance, but the six identity values go into static fields, so
     * constructing a second instance replaces them for all instances.
     */
    public MasterRequest(Context context, String fid, int version_code, String version_name, String project_type, String robot_type, String package_type) {
        mContext = context;
        FACTORY_ID = fid;
        VERSION_CODE = version_code;
        VERSION_NAME = version_name;
        PROJECT_TYPE = project_type;
        ROBOT_TYPE = robot_type;
        PACKAGE_TYPE = package_type;
    }

    //*****************************************初始化*********************************************//

    public void initWebSocket(Application application, String url) {
        // SERVER_URL must be assigned before initEasyHttp, which uses it as the EasyHttp base URL.
        // The socket is started last, after HTTP is configured.
        SERVER_URL = url;
        initEasyHttp(application);
        RobotNetWork.getInstance().initSocket(mContext);
    }

    private void initEasyHttp(Application application) {
        Log.i(TAG, "initEsayHttp: --->>>>");
        //初始化EasyHttp
        EasyHttp.init(application);//这行必须有
        // Read timeout is 60 s; write and connect timeouts are 6 s. With a retry count of 3, a 500
        // ms first delay and a 500 ms increment, a failing request is retried after about 0.5 s, 1
        // s and 1.5 s. NO_CACHE is selected, and the disk cache is configured at 100 * 1024 * 1024
        // = 104,857,600 bytes, version 1.
        EasyHttp.getInstance()
                .setBaseUrl(SERVER_URL)
                .debug("EasyHttp", true)
                .setReadTimeOut(60 * 1000)
                .setWriteTimeOut(6 * 1000)
                .setConnectTimeout(6 * 1000)
                .setRetryCount(3)//默认网络不好自动重试3次
                .setRetryDelay(500)//每次延时500ms重试
                .setRetryIncreaseDelay(500)//每次延时叠加500ms
                .setCacheMode(CacheMode.NO_CACHE)
                .setCacheTime(-1)    //-1表示永久缓存,默认永久缓存，单位:毫秒
                .setCacheDiskConverter(new SerializableDiskConverter())//默认缓存使用序列化转化
                .setCacheMaxSize(100 * 1024 * 1024)//设置缓存大小为100M
                .setCacheVersion(1);    //缓存版本为1
    }
    /**
     * 设置连接监听
     * @param listener
     */
    public void setOnConnListener(OnConnListener listener) {
        // Registering replaces any earlier listener, both in this object and in RobotNetWork.
        mConnListener = listener;
        RobotNetWork.getInstance().setOnConnListener(mConnListener);
    }

    /**
     * 设置和机器传输大数据的监听
     * @param listener
     */
    public void setOnBinaryDataListener(OnBinaryDataListener listener) {
        // The binary-data listener is stored only in MapParseCommon, not in this class.
        MapParseCommon.getInstance().setOnBinaryDataListener(listener);
    }


    //******************************************账户相关*******************************************//

    /**
     * 注册
     *
     * @param userName
     * @param password
     * @param code
     */
    public void register(String userName, String password, String code) {
        // Starts empty so that a JSONException leaves it empty; the emptiness check below then
        // returns without sending anything and without any callback.
        String json = "";
        // Any name that CheckUtil does not accept as an email is treated as a phone number and
        // gets the "86-" prefix, e.g. "5551234" becomes "86-5551234". The login, auth-code and
        // reset methods apply the same rule.
        if (!CheckUtil.isEmail(userName)) {
            userName = "86-" + userName;
        }
        JSONObject object = new JSONObject();
        try {
            object.put("username", userName);
            // factoryId and projectType come from the static fields, so the full constructor must
            // have run first, or they are missing.
            object.put("factoryId", FACTORY_ID);
            object.put("password", password);
            object.put("projectType", PROJECT_TYPE);
            object.put("authcode", code);
            json = object.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }

        if (TextUtils.isEmpty(json)) {
            return;
        }
        RobotNetWork.getInstance().sendRequestPacketByPost("sweeper-app-user/auth/register", json, CMD_REGISTER);
    }

    /**
     * 密码方式登录
     * 手机号需要加 “86-” 前缀
     *
     * @param userName
     * @param password
     */
    public void loginByPassword(String userName, String password) {
        // Same phone-prefix rule as register. The password goes into LoginReq unchanged, and the
        // JSON body comes from LoginReq.toString().
        if (!CheckUtil.isEmail(userName)) {
            userName = "86-" + userName;
        }
        LoginReq loginReq = new LoginReq();
        loginReq.setUsername(userName);
        loginReq.setPassword(password);
        String json = loginReq.toString();
        RobotNetWork.getInstance().sendRequestPacketByPost("sweeper-app-user/auth/login", json, CMD_LOGIN);
    }

    /**
     * 发送验证码
     *
     * @param userName
     * @param device_lang
     */
    public void getAuthCode(String userName, String device_lang) {
        // A null or empty userName returns before any request or callback.
        if (TextUtils.isEmpty(userName)) {
            return;
        }
        if (!CheckUtil.isEmail(userName)) {
            userName = "86-" + userName;
        }
        JSONObject object = new JSONObject();
        try {
            object.put("username", userName);
            object.put("factoryId", FACTORY_ID);
            object.put("scope", "");
            object.put("lang", device_lang);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RobotNetWork.getInstance().sendRequestPacketByPost("sweeper-app-user/auth/obtain_authcode", object.toString(), CMD_GET_AUTH_CODE);
    }

    /**
     * 验证码方式登录
     *
     * @param userName
     * @param code
     */
    public void loginByCode(String userName, String code) {
        if (!CheckUtil.isEmail(userName)) {
            userName = "86-" + userName;
        }
        // Uses the two-argument LoginReq constructor, with the code first. All three login methods
        // report under CMD_LOGIN (101), so their outcomes share one code.
        LoginReq loginReq = new LoginReq(code, userName);
        String json = loginReq.toString();
        RobotNetWork.getInstance().sendRequestPacketByPost("sweeper-app-user/auth/login_authcode", json, CMD_LOGIN);
    }

    /**
     * 通过Token登录
     *
     * @param token
     * @param userId
     */
    public boolean loginByToken(String token, int userId) {
        Log.i(TAG, "loginByToken: userId： " + userId);
        // A null or empty token, or a userId of zero or below, is not sent. Instead the listener,
        // if set, receives a "kick_out" push with "0", and the method returns false.
        if (TextUtils.isEmpty(token) || userId <= 0) {
            Log.i(TAG, "loginByToken: 不能使用token登录 ");
            if (mConnListener != null) {
                mConnListener.onPushMessage("kick_out", "0"); //强制触发用户退出并重新登录
            }
            return false;
        }
        JSONObject object = new JSONObject();
        try {
            // The body also carries FACTORY_ID, VERSION_CODE and VERSION_NAME from the static
            // fields, so these reflect whichever full construction ran last.
            object.put("factoryId", FACTORY_ID);
            object.put("token", token);
            object.put("userId", userId);
            object.put("versionCode", VERSION_CODE);
            object.put("versionName", VERSION_NAME);
            // Returning true only means the request was handed to RobotNetWork; the login result
            // arrives later under CMD_LOGIN. Any exception while building or sending is logged and
            // turned into false, with no callback.
            RobotNetWork.getInstance().sendRequestPacketByPost("sweeper-app-user/auth/login_token", object.toString(), CMD_LOGIN);
            return true;
        } catch (Exception e) {
            Log.e(TAG, "loginByToken: -->>>Exception: " + e);
            return false;
        }

    }

    /**
     * 老接口-获取Socket通信Token
     *
     * @param userName
     */
    public void getOldServiceToken(String userName) {
        Log.i(TAG, "getOldServiceToken: ---->>> username : " + userName);
        Map params = new HashMap<String, String>();
        params.put("factoryId", FACTORY_ID);
        params.put("username", userName);
        RobotNetWork.getInstance().sendRequestPacketByGet("sweeper-app-user/auth/get_token", "", CMD_GET_TOKEN);
    }

    /**
     * 重置密码
     *
     * @param userName
     * @param password
     * @param code
     */
    public void resetPassword(String userName, String password, String code) {

        // Same phone-prefix rule. The send is inside the try, so a JSONException skips it and
        // nothing is reported.
        if (!CheckUtil.isEmail(userName)) {
            userName = "86-" + userName;
        }
        JSONObject object = new JSONObject();
        try {
            object.put("authcode", code);
            object.put("factoryId", FACTORY_ID);
            object.put("password", password);
            object.put("username", userName);

            RobotNetWork.getInstance().sendRequestPacketByPost("sweeper-app-user/auth/reset_password", object.toString(), CMD_REST_PASSWORD);

        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * 修改密码
     *
     * @param oldPassword
     * @param newPassword
     */
    public void changePassword(String oldPassword, String newPassword, int userId) {
        // No username is sent; the account is identified by userId, and both passwords go as
        // given.
        JSONObject object = new JSONObject();
        try {
            object.put("oldPassword", oldPassword);
            object.put("newPassword", newPassword);
            object.put("userId", userId);

            RobotNetWork.getInstance().sendRequestPacketByPost("sweeper-app-user/auth/change_password", object.toString(), CMD_CHANGE_PASSWORD);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 用户退出
     *
     * @param userId
     */
    public void logout(int userId) {
        JSONObject object = new JSONObject();
        try {
            object.put("userId", userId);
            // Reported under CMD_LOGOUT (102). A JSONException skips the send without any
            // callback.
            RobotNetWork.getInstance().sendRequestPacketByPost("sweeper-app-user/auth/logout", object.toString(), CMD_LOGOUT);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取用户头像
     *
     * @param userId
     */
    public void getUserIcon(int userId) {
        Map params = new HashMap<String, String>();
        // The query map holds strings, so userId is turned into text, e.g. 42 becomes "42".
        params.put("factoryId", FACTORY_ID);
        params.put("id", userId + "");
        RobotNetWork.getInstance().sendRequestPacketByGet("sweeper-app-user/app/user/get_avatar_url", "", params, CMD_GET_USER_ICON);
    }

    /**
     * 设置用户头像
     *
     * @param image
     * @param fileName
     * @param userId
     * @param token
     */
    public void setUserIcon(File image, String fileName, final int userId, String token) {
        // Two-step flow: the file is uploaded directly with OkHttp, and only if that upload
        // returns code 0 is the returned URL posted to update_avatar_url through RobotNetWork. A
        // null image sends nothing and produces no callback. A new OkHttpClient is created on
        // every call.
        OkHttpClient client = new OkHttpClient();

        if (null != image) {
            // A null media type means OkHttp attaches no Content-Type to the file bytes.
            RequestBody photo = RequestBody.create(null, image);

            // The upload URL is built from Constants.HTTP_SERVER_URL, not SERVER_URL. With userId
            // 42 and fileName "a.png", the name parameter is "uploadImg-42-a.png". fileName is not
            // encoded, so it must already be safe inside a query string.
            String url = Constants.HTTP_SERVER_URL + "/shared-platform/fdfs/upload?"
                    + "bucket=" + "app-android" + "&"
                    + "group=" + "sweeper" + "&"
                    + "name=" + "uploadImg-" + userId + "-" + fileName;

            Request request = new Request.Builder()
                    .url(url)
                    .addHeader("authorization", token)  //添加头部 token
                    .addHeader("traceId", String.valueOf(System.currentTimeMillis()))
                    .post(photo)
                    .build();

            // newBuilder() derives a client with a 20 s read timeout. enqueue runs the call
            // asynchronously, and both callbacks run on an OkHttp worker thread, not the Android
            // main thread.
            Call call = client.newBuilder().readTimeout(20000, TimeUnit.MILLISECONDS).build().newCall(request);
            call.enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    e.printStackTrace();
                    if (mConnListener != null) {
                        mConnListener.onResponse(CMD_SET_USER_ICON, -1, e.getMessage());
                    }
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    // string() consumes the whole body, so it cannot be read a second time
                    // afterwards.
                    String result = response.body().string();
                    if (!TextUtils.isEmpty(result)) {
                        // Code 0 means the upload succeeded, and getResult() then holds the stored
                        // file's URL. A non-zero code or an empty body ends with only the log line
                        // below, and the listener gets no callback.
                        HttpRsp httpRsp = new Gson().fromJson(result, HttpRsp.class);
                        if (httpRsp.getCode() == 0) {
                            //请求成功.
                            Map params = new HashMap<String, String>();
                            params.put("factoryId", FACTORY_ID);
                            // userId is declared final so this anonymous callback can read it.
                            params.put("id", userId + "");
                            // The stored URL is URL-encoded with UTF-8 so that its own '/', '?'
                            // and '&' become %2F, %3F and %26 instead of breaking the
                            // update_avatar_url query. The final outcome is then reported through
                            // RobotNetWork under CMD_SET_USER_ICON.
                            String url = "sweeper-app-user/app/user/update_avatar_url?url=" + URLEncoder.encode(httpRsp.getResult(), "UTF-8");
                            RobotNetWork.getInstance().sendRequestPacketByPost(url, "", params, CMD_SET_USER_ICON);
                        }
                    }
                    Log.d("onResponse", result);
                }
            });

        }
    }

    /**
     * 更新邮箱帐号
     *
     * @param authcode
     * @param email
     */
    public void modifyEmailAccount(String authcode, String email) {
        JSONObject object = new JSONObject();
        try {
            object.put("authCode", authcode);
            object.put("email", email);
            object.put("phone", "");
            // Sent with PUT rather than POST, under CMD_MODIFY_EMAIL_ACCOUNT (107). A
            // JSONException skips the send without any callback.
            RobotNetWork.getInstance().sendRequestPacketByPut("sweeper-app-user/app/user/modify_email", object.toString(), CMD_MODIFY_EMAIL_ACCOUNT);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 删除用户
     *
     * @param token
     * @param userId
     */
    public void deleteAcount(String token, int userId) {
        // The token and userId are passed to RobotNetWork's DELETE overload as separate arguments,
        // and the body is empty.
        RobotNetWork.getInstance().sendRequestPacketByDelete("sweeper-app-user/app/user", "", token, userId, CMD_DELETE_ACCOUNT);
    }

    /**
     * 设置是否自动重连
     */
    public void setSocketAutoReConnect(boolean isAutoReConnect) {
        // Passed straight through to the socket layer; nothing is stored here.
        RobotNetWork.getInstance().setSocketAutoReConnect(isAutoReConnect);
    }

    //*******************************************************登录后*******************************************//

    /**
     * 获取设备ID
     *
     * @param mac
     * @param sn
     */
    public void getDevideId(String mac, String sn) {
        // mac and sn are concatenated into the query without encoding, so they must contain no
        // '&', '=', '#' or spaces.
        String url = "sweeper-robot-center/app/get_robot_info?mac=" + mac + "&sn=" + sn;
        RobotNetWork.getInstance().sendRequestPacketByGet(url, "", CMD_GET_DEVICE_ID);
    }

    /**
     * 直接去服务器加锁
     *
     * @param uid
     * @param deviceid
     * @param key
     * @param value
     */
    public void lockDeviceByServer(int uid, int deviceid, String key, String value) {
        // The lock request is built for one device and then wrapped. LockDeviceServer copies its
        // client type, carries it as data together with the caller's key/value pair, and names the
        // same device as target. It goes to "sweeper-transmit/transmit/lock", not to_bind, under
        // CMD_LOCK_SERVER (205).
        DeviceLockReq lockReq = new DeviceLockReq("lock_device", uid, new int[]{deviceid});

        LockDeviceServer server = new LockDeviceServer();
        server.setClientType(lockReq.getClientType());
        server.setData(lockReq);
        server.setK(key);
        server.setV(value);
        server.setTarget(deviceid);
        String json = server.toString();
        RobotNetWork.getInstance().sendRequestPacketByPost("sweeper-transmit/transmit/lock", json, CMD_LOCK_SERVER);
    }

    /**
     * 绑定设备
     *
     * @param id
     * @param sn
     * @param mac
     * @param nickName
     */
    public void bindDevice(int id, String sn, String mac, String nickName) {
        // The device identity goes in the JSON body, while the user id travels separately as the
        // "id" parameter.
        JSONObject object = new JSONObject();
        try {
            object.put("mac", mac);
            object.put("nickname", nickName);
            object.put("sn", sn);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Map params = new HashMap<String, String>();
        params.put("id", id + "");

        RobotNetWork.getInstance().sendRequestPacketByPost("sweeper-robot-center/app/bind", object.toString(), params, CMD_BIND_DEVICE);

    }

    /**
     * 绑定设备,重复绑定会覆盖旧用户
     *
     * @param id
     * @param sn
     * @param mac
     * @param nickName
     */
    public void setBindOverride(int id, String sn, String mac, String nickName) {
        JSONObject object = new JSONObject();
        try {
            object.put("mac", mac);
            object.put("nickname", nickName);
            object.put("sn", sn);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Map params = new HashMap<String, String>();
        // Same payload as bindDevice; only the "bind_override" endpoint and the code
        // CMD_BIND_DEVICE_OVERRIDE (313) differ. String.valueOf(id) yields the same text as id +
        // "".
        params.put("id", String.valueOf(id));

        RobotNetWork.getInstance().sendRequestPacketByPost("sweeper-robot-center/app/bind_override", object.toString(), params, CMD_BIND_DEVICE_OVERRIDE);

    }

    /**
     * 获取设备列表
     */
    public void getDevideList() {
        RobotNetWork.getInstance().sendRequestPacketByGet("sweeper-robot-center/app/get_user_bind", "", CMD_GET_DEVICE_LIST);

    }

    /**
     * 设置默认设备
     *
     * @param robotId
     */
    public void setDeviceDefault(int robotId) {
        try {
            // robotId goes in the query string and the body is empty. Any runtime exception from
            // the send is logged here instead of reaching the caller.
            RobotNetWork.getInstance().sendRequestPacketByPost("sweeper-robot-center/app/set_default?robotId=" + robotId, "", CMD_SET_DEVICE_DEAUFLT);
        } catch (Exception e) {
            Log.e(TAG, "setDeviceDefault: " + e);
        }
    }

    /**
     * 删除设备
     *
     * @param robotId
     */
    public void deleteDevice(int robotId) {
        // Unlike the other query-only POSTs, this passes null as the body rather than "".
        RobotNetWork.getInstance().sendRequestPacketByPost("sweeper-robot-center/app/unbind?robotId=" + robotId, null, CMD_DELETE_DEVICE);

    }

    /**
     * 锁定或者解锁
     *
     * @param userId
     * @param robotId
     * @param isLock
     */
    public void lockAtDevice(int userId, int robotId, boolean isLock) {
        Log.i(TAG, "lockAtDevice: ---->>>>>> uid : " + userId + " ,deviceId: " + robotId + " ,isLock: " + isLock);
        // 锁定的操作是 lock_device ，解锁为 unlock_device。
        String controller = isLock ? "lock_device" : "unlock_device";
        // isLock selects both controller and code: true gives "lock_device" with 201, false gives
        // "unlock_device" with 202, both on the same to_bind endpoint.
        DeviceLockReq lockReq = new DeviceLockReq(controller, userId, new int[]{robotId});
        String json = lockReq.toString();
        RobotNetWork.getInstance().sendRequestPacketByPost("sweeper-transmit/transmit/to_bind", json, isLock ? CMD_LOCK_DEVICE : CMD_UNLOCK_DEVICE);
    }


    /**
     * 获得机器人的全局地图
     *
     * @param userId
     * @param robotId
     */
    public void getGlobalMapData(int userId, int robotId) {
        Log.i(TAG, "getGlobalMapData: ----------------------------------------- " + userId + ",deviceId: " + robotId);
        // This overload takes userId first and robotId second, while the other two
        // getGlobalMapData overloads take robotId first. All are ints, so swapped arguments still
        // compile.
        GetMapReq getMapReq = new GetMapReq("get_map", userId, new int[]{robotId});

        String json = getMapReq.toString();
        RobotNetWork.getInstance().sendRequestPacketByPost("sweeper-transmit/transmit/to_bind", json, CMD_GET_MAP);
    }

    /**
     * 获取机器人的全局地图
     *
     * @param userId  ,
     * @param robotId ,
     */
    public void getGlobalMapData(int robotId, int userId, int mapType, int mapData) {
        Log.i(TAG, "getGlobalMapData: ----------------------------------------- " + userId + ",deviceId: " + robotId);
        // The two extra ints go straight into GetMapReq. A call such as getGlobalMapData(7, 42, 1,
        // 0) with int literals resolves here and asks device 7 on behalf of user 42.
        GetMapReq getMapReq = new GetMapReq("get_map", userId, mapType, mapData, new int[]{robotId});

        String json = getMapReq.toString();
        RobotNetWork.getInstance().sendRequestPacketByPost("sweeper-transmit/transmit/to_bind", json, CMD_GET_MAP);
    }

    /**
     * 获取机器人的全局地图
     *
     * @param userId  ,
     * @param robotId ,
     */
    public void getGlobalMapData(int robotId, int userId, long specifyMapHeadId, int getType) {
        Log.i(TAG, "getGlobalMapData: ----------------------------------------- " + userId + ",deviceId: " + robotId);
        // Chosen when the third argument is a long, e.g. getGlobalMapData(7, 42, 1274L, 0). That
        // builds a GetMapReqMax carrying the map head id instead of a GetMapReq. All three
        // overloads report under CMD_GET_MAP (300).
        GetMapReqMax getMapReq = new GetMapReqMax("get_map", userId, specifyMapHeadId, getType, new int[]{robotId});

        String json = getMapReq.toString();
        RobotNetWork.getInstance().sendRequestPacketByPost("sweeper-transmit/transmit/to_bind", json, CMD_GET_MAP);
    }

    /**
     * 获取所有的记忆地图
     *
     * @param robotId
     */
    public void getAllMemoryMap(int userId, int robotId) {
        Log.i(TAG, "getAllMemoryMap: ------------------------------------->>>>" + userId + ",deviceId: " + robotId);
        // The "getMapAll" controller with only the user and device. getAllMemoryMapByID sends the
        // same controller with a map list in place of the user.
        GetMapReq getMapReq = new GetMapReq("getMapAll", userId, new int[]{robotId});

        String json = getMapReq.toString();
        RobotNetWork.getInstance().sendRequestPacketByPost("sweeper-transmit/transmit/to_bind", json, CMD_GET_All_MAP);
    }

    /**
     * 获取指定ID的记忆地图
     *
     * @param mapID
     * @param robotId
     */
    public void getAllMemoryMapByID(long mapID, int robotId) {
        // A mapID of zero or below sends nothing and produces no callback.
        if (mapID > 0) {
            Log.i(TAG, "getAllMemoryMapByID: - ----->>>>mapId " + mapID + ",,,did--->" + robotId);
            List<GetMapReq.Map> mapList = new ArrayList<>();
            // A one-element list wrapping the requested id.
            mapList.add(new GetMapReq.Map(mapID));
            GetMapReq getMapReq = new GetMapReq("getMapAll", mapList, new int[]{robotId});
            String json = getMapReq.toString();
            //mapID>0才需要获取记忆地图
            RobotNetWork.getInstance().sendRequestPacketByPost("sweeper-transmit/transmit/to_bind", json, CMD_GET_All_MAP);
            LogUtils.d(TAG, "TTT_AllMemoryMap--->" + json);
        }

    }

    /**
     * 获取当前地图
     *
     * @param userId
     * @param rangeStart
     * @param rangeEnd
     * @param deviceId
     */
    public void getCurrentGlobeMap(int userId, int rangeStart, int rangeEnd, int deviceId) {
        // Same GetMapReq constructor as the four-int getGlobalMapData, but with userId first and
        // deviceId last; rangeStart and rangeEnd fill the two middle slots. Reported under
        // CMD_GET_MAP too.
        GetMapReq getMapReq = new GetMapReq("get_map", userId, rangeStart, rangeEnd, new int[]{deviceId});

        String json = getMapReq.toString();
        RobotNetWork.getInstance().sendRequestPacketByPost("sweeper-transmit/transmit/to_bind", json, CMD_GET_MAP);
        LogUtils.e("控制设备:获取设备当前全图 ", "" + json);
    }


    /**
     * 获得机器人当前状态
     */
    public void getDeviceStatus(int robotId) {
        List<Integer> ids = new ArrayList<>();
        ids.add(robotId);

        // DeviceCtrl(targets, controller, value1, value2) is the shape most status and preference
        // calls share. "get_status" passes -1 in both value slots.
        DeviceCtrl deviceCtrl = new DeviceCtrl(ids, "get_status", -1, -1);
        String json = deviceCtrl.toString();
        RobotNetWork.getInstance().sendRequestPacketByPost("sweeper-transmit/transmit/to_bind", json, CMD_GET_DEVICE_STATUS);
    }

    /**
     * 获取开关状态
     *
     * @param deviceId
     */
    public void getDevicePreference(int deviceId) {
        Log.i(TAG, "getDevicePreference: --->> deviceId " + deviceId);
        List<Integer> ids = new ArrayList<>();
        ids.add(deviceId);
        // The control type is fixed at 0x06, i.e. 6, so this sends the same request as
        // getDevicePreference(deviceId, 6).
        DeviceCtrl deviceCtrl = new DeviceCtrl(ids, "get_preference", 0x06, -1);
        String json = deviceCtrl.toString();
        RobotNetWork.getInstance().sendRequestPacketByPost("sweeper-transmit/transmit/to_bind", json, CMD_GET_PREFERENCE);
    }

    /**
     * 获取设备在线状态
     *
     * @param robotId
     */
    public void getIsRobotOnline(int robotId) {
        Map params = new HashMap<String, String>();
        // The id is sent twice: as robotId in the query and as a bracketed list in bindList, e.g.
        // 7 gives "[7]". Reported under IS_ROBOT_ONLINE (307).
        params.put("bindList", "[" + robotId + "]");
        RobotNetWork.getInstance().sendRequestPacketByGet("sweeper-robot-center/app/is_robot_online?robotId=" + robotId, "", params, IS_ROBOT_ONLINE);

    }
    /**
     * 获取开关状态
     *
     * @param deviceId
     * @param controlType
     */
    public void getDevicePreference(int deviceId, int controlType) {
        Log.i(TAG, "getDevicePreference: --->> deviceId " + deviceId);
        List<Integer> ids = new ArrayList<>();
        ids.add(deviceId);
        DeviceCtrl deviceCtrl = new DeviceCtrl(ids, "get_preference", controlType, -1);
        String json = deviceCtrl.toString();
        RobotNetWork.getInstance().sendRequestPacketByPost("sweeper-transmit/transmit/to_bind", json, CMD_GET_PREFERENCE);
    }

    /**
     * 设置开关状态
     *
     * @param deviceId
     * @param controlType 模式类型：（0-扫地机；1-寻物报警，2- 自动回充 ；3-断点续扫。4-夜灯，5-吸邮器灵敏度，6-Dynamic RAVp 7-下发遥控遥感,8-超静音模式）
     * @param value       禁止:   0
     *                    打开:   1
     */
    public void setDevicePreference(int deviceId, int controlType, int value) {
        Log.d(TAG, "setDevicePreference: -->>deviceId:" + deviceId + " ,controlType: " + controlType + " , value: " + value);
        List<Integer> ids = new ArrayList<>();
        ids.add(deviceId);

        // controlType and value fill DeviceCtrl's two value slots in that order, and the generated
        // JSON is logged as well.
        DeviceCtrl deviceCtrl = new DeviceCtrl(ids, "set_preference", controlType, value);
        String json = deviceCtrl.toString();
        RobotNetWork.getInstance().sendRequestPacketByPost("sweeper-transmit/transmit/to_bind", json, CMD_SET_PREFERENCE);
        LogUtils.d(TAG, "TTT_setDevicePreference-->" + json);
    }

    /**
     * 设置清扫模式
     *
     * @param robotId
     * @param mode      0强,1标准,2安静
     * @param scrubCont
     */
    public void setCleanMode(int robotId, int mode, int scrubCont) {
        Log.i(TAG, "setCleanMode: -->>>>cmd: " + CMD_SET_CLEAN_MODE + " ,deviceId: " + robotId + " ,ctrlType: " + mode + " ,value : " + scrubCont);
        List<Integer> ids = new ArrayList<>();
        ids.add(robotId);
        // mode fills the first value slot and scrubCont the second; this form has no third value,
        // unlike the two overloads below.
        DeviceCtrl ctrlSet = new DeviceCtrl(ids, "set_mode", mode, scrubCont);
        String json = ctrlSet.toString();
        RobotNetWork.getInstance().sendRequestPacketByPost("sweeper-transmit/transmit/to_bind", json, CMD_SET_CLEAN_MODE);
    }

    /**
     * 设置清扫模式
     *
     * @param robotId
     * @param mode      0强,1标准,2安静
     * @param scrubCont 拖地参数
     * @param value3    吸尘器预留
     */
    public void setCleanMode(int robotId, int mode, int scrubCont, int value3) {
        Log.i(TAG, "setCleanMode: -->>>>cmd: " + CMD_SET_CLEAN_MODE + " ,deviceId: " + robotId + " ,ctrlType: " + mode + " ,value : " + scrubCont);
        List<Integer> ids = new ArrayList<>();
        ids.add(robotId);
        // Uses the five-argument DeviceCtrl with an int third value. The overload is picked by
        // value3's type: setCleanMode(7, 1, 2, 3) lands here, and setCleanMode(7, 1, 2, 3L) lands
        // in the long version. The log line omits value3.
        DeviceCtrl ctrlSet = new DeviceCtrl(ids, "set_mode", mode, scrubCont, value3);
        String json = ctrlSet.toString();
        RobotNetWork.getInstance().sendRequestPacketByPost("sweeper-transmit/transmit/to_bind", json, CMD_SET_CLEAN_MODE);
    }

    /**
     * 设置清扫模式
     *
     * @param robotId
     * @param mode      0强,1标准,2安静
     * @param scrubCont 拖地参数
     * @param value3    电解水机没有
     */
    public void setCleanMode(int robotId, int mode, int scrubCont, long value3) {
        Log.i(TAG, "setCleanMode: -->>>>cmd: " + CMD_SET_CLEAN_MODE + " ,deviceId: " + robotId + " ,ctrlType: " + mode + " ,value : " + scrubCont);
        List<Integer> ids = new ArrayList<>();
        ids.add(robotId);
        // Same request as the int overload, but built with the long DeviceCtrl constructor. All
        // three setCleanMode forms report under CMD_SET_CLEAN_MODE (208).
        DeviceCtrl ctrlSet = new DeviceCtrl(ids, "set_mode", mode, scrubCont, value3);
        String json = ctrlSet.toString();
        RobotNetWork.getInstance().sendRequestPacketByPost("sweeper-transmit/transmit/to_bind", json, CMD_SET_CLEAN_MODE);
    }

    /**
     * 设置导航模式
     *
     * @param robotId
     * @param navigationMode
     * @param type
     * @param x
     * @param y
     */
    public void setCleanNavigationMode(int robotId, int navigationMode, int type, float x, float y) {
        List<Integer> ids = new ArrayList<>();
        ids.add(robotId);

        // navigationMode, type and the x/y coordinates are packed into a NavigationData, which
        // ToPointReq wraps before the single target is set.
        ToPointReq.NavigationData navigationData = new ToPointReq.NavigationData("set_navigation", navigationMode, type, x, y);
        ToPointReq toPointReq = new ToPointReq(navigationData);
        toPointReq.setTargets(ids);


        String json = toPointReq.toString();
        RobotNetWork.getInstance().sendRequestPacketByPost("sweeper-transmit/transmit/to_bind", json, CMD_SET_NAVIGATION_MODE);
    }

    /**
     * 多点导航
     *
     * @param robotId
     * @param operation
     * @param type
     * @param pointsList
     */
    public void setNavigationMult(int robotId, int operation, int type, List<Point> pointsList) {
        MultPointReq.setMultNavigationData navigationData = new MultPointReq.setMultNavigationData("set_mult_navigation", operation, type, pointsList);
        MultPointReq multPointReq = new MultPointReq();     //多点导航
        multPointReq.setData(navigationData);

        List<Integer> ids = new ArrayList<>();
        ids.add(robotId);
        multPointReq.setTargets(ids);
        String json = multPointReq.toString();
        // Reported under CMD_SET_NAVIGATION_MODE (209), the same code as setCleanNavigationMode,
        // so single-point and multi-point navigation outcomes carry one code.
        RobotNetWork.getInstance().sendRequestPacketByPost("sweeper-transmit/transmit/to_bind", json, CMD_SET_NAVIGATION_MODE);
        LogUtils.d("setNavigationMult 控制设备:手动指哪里扫哪里", "" + json);
    }

    /**
     * 设置分区清扫
     *
     * @param robotId
     * @param mapHeadId
     * @param status
     * @param roomList
     */
    public void setRoomClean(int robotId, int mapHeadId, int status, byte[] roomList) {
        List<Integer> ids = new ArrayList<>();
        ids.add(robotId);
        // roomList is passed through unchanged; its length is not checked here.
        RoomCleanRsp.SetRoomClean roomClean = new RoomCleanRsp.SetRoomClean("setRoomClean", mapHeadId, status, roomList);
        RoomCleanRsp rsp = new RoomCleanRsp(roomClean);
        rsp.setTargets(ids);
        String json = rsp.toString();
        RobotNetWork.getInstance().sendRequestPacketByPost("sweeper-transmit/transmit/to_bind", json, CMD_SET_ROOM_CLEAN);
    }

    /**
     * 设置定制清扫
     *
     * @param robotId
     * @param userId
     * @param mapId
     * @param cleanPlanList
     * @param operation
     */
    public void setCustomClean(int robotId, int userId, long mapId, List<RoomCleanCustomRsp.OrderCleanPlan> cleanPlanList, int operation) {
        // A null plan list returns before any request or callback; an empty list is still sent.
        if (cleanPlanList == null) return;
        List<Integer> ids = new ArrayList<>();
        ids.add(robotId);
        // Builds the same "set_custom_clean" payload as setCustomizeClean; the two differ only in
        // parameter order.
        RoomCleanCustomRsp.SetCustomClean roomClean = new RoomCleanCustomRsp.SetCustomClean(userId, mapId, cleanPlanList, "set_custom_clean", operation);
        RoomCleanCustomRsp rsp = new RoomCleanCustomRsp(roomClean);
        rsp.setTargets(ids);
        String json = rsp.toString();
        RobotNetWork.getInstance().sendRequestPacketByPost("sweeper-transmit/transmit/to_bind", json, CMD_SET_ROOM_CLEAN);
    }

    /**
     * 设置清扫类型
     */
    public void setCustomType(int robotId, int customType) {
        List<Integer> ids = new ArrayList<>();
        ids.add(robotId);
        // SetCustomizeTypeRsp takes the targets directly, so no setTargets call follows. Reported
        // under CMD_SET_CUSTOMIZE_TYPE (408).
        SetCustomizeTypeRsp roomClean = new SetCustomizeTypeRsp(ids, "set_custom_type", customType);
        RobotNetWork.getInstance().sendRequestPacketByPost("sweeper-transmit/transmit/to_bind", roomClean.toString(), CMD_SET_CUSTOMIZE_TYPE);
    }

    /**
     * 开始打扫
     *
     * @param robotId
     * @param cleanPlanList
     * @param operator
     */
    public void setCustomizeStartClean(int robotId, List<RoomCleanCustomRsp.OrderCleanPlan> cleanPlanList, int operator) {
        if (cleanPlanList == null) return;
        List<Integer> ids = new ArrayList<>();
        ids.add(robotId);
        // Uses the other SetCustomClean constructor, with no user or map id, the controller
        // "start_custom_clean" and a fixed trailing 1. Every custom-clean method here reports
        // under CMD_SET_ROOM_CLEAN (221), as setRoomClean does.
        RoomCleanCustomRsp.SetCustomClean roomClean = new RoomCleanCustomRsp.SetCustomClean(cleanPlanList, "start_custom_clean", operator, 1);
        RoomCleanCustomRsp customRsp = new RoomCleanCustomRsp(roomClean);
        customRsp.setTargets(ids);
        String json = customRsp.toString();
        RobotNetWork.getInstance().sendRequestPacketByPost("sweeper-transmit/transmit/to_bind", json, CMD_SET_ROOM_CLEAN);
    }

    /**
     * 设置打扫计划
     *
     * @param robotId
     * @param cleanPlanList
     * @param mapHeadId
     * @param operator
     * @param userId
     */
    public void setCustomizeClean(int robotId, List<RoomCleanCustomRsp.OrderCleanPlan> cleanPlanList, long mapHeadId, int operator, int userId) {
        if (cleanPlanList == null) return;
        List<Integer> ids = new ArrayList<>();
        ids.add(robotId);
        RoomCleanCustomRsp.SetCustomClean roomClean = new RoomCleanCustomRsp.SetCustomClean(userId, mapHeadId, cleanPlanList, "set_custom_clean", operator);
        RoomCleanCustomRsp rsp = new RoomCleanCustomRsp(roomClean);
        rsp.setTargets(ids);
        String json = rsp.toString();
        RobotNetWork.getInstance().sendRequestPacketByPost("sweeper-transmit/transmit/to_bind", json, CMD_SET_ROOM_CLEAN);
    }

    /**
     * 删除打扫计划
     *
     * @param robotId
     * @param cleanPlanList
     * @param mapHeadId
     */
    public void setDelCustomizeClean(int robotId, List<RoomCleanCustomRsp.OrderCleanPlan> cleanPlanList, long mapHeadId) {
        if (cleanPlanList == null) return;
        List<Integer> ids = new ArrayList<>();
        ids.add(robotId);
        // Deletion passes 0 as the user id and 1 as the operation, with the controller
        // "delete_custom_clean".
        RoomCleanCustomRsp.SetCustomClean roomClean = new RoomCleanCustomRsp.SetCustomClean(0, mapHeadId, cleanPlanList, "delete_custom_clean", 1);
        RoomCleanCustomRsp rsp = new RoomCleanCustomRsp(roomClean);
        rsp.setTargets(ids);
        String json = rsp.toString();
        RobotNetWork.getInstance().sendRequestPacketByPost("sweeper-transmit/transmit/to_bind", json, CMD_SET_ROOM_CLEAN);
    }

    /**
     * 切换手动模式
     *
     * @param robotId
     * @param control 1←
     *                2→
     *                3↑
     *                4↓
     */
    public void setCleanManualMode(int robotId, int control) {
        Log.i(TAG, "setCleanManualMode: --->> " + robotId + " ,value: " + control);
        // control is sent as given; values outside the documented 1 to 4 are not rejected here.
        DeviceManualCtrl manualCtrl = new DeviceManualCtrl(new int[]{robotId}, "set_direct", control);

        String json = manualCtrl.toString();
        RobotNetWork.getInstance().sendRequestPacketByPost("sweeper-transmit/transmit/to_bind", json, CMD_SET_MANUAL_MODE);
    }

    /**
     * 设置角度控制
     *
     * @param robotId
     * @param direct
     * @param angle
     */
    public void startManualControlAngle(int robotId, int direct, float angle) {
        // Same "set_direct" controller as setCleanManualMode, with an angle added. Both report
        // under CMD_SET_MANUAL_MODE (210).
        DeviceManualCtrl manualCtrl = new DeviceManualCtrl(new int[]{robotId}, "set_direct", direct, angle);

        String json = manualCtrl.toString();
        RobotNetWork.getInstance().sendRequestPacketByPost("sweeper-transmit/transmit/to_bind", json, CMD_SET_MANUAL_MODE);
        LogUtils.e("控制设备:手动控制", "" + json);
    }

    /**
     * 拍照上传
     *
     * @param robotId
     * @param type
     * @param path
     */
    public void setTakePhoto(int robotId, int type, String path) {
        TakePhotoReq.TakePhoto takePhoto = new TakePhotoReq.TakePhoto("setTakePhoto", type, path);

        TakePhotoReq tp = new TakePhotoReq(takePhoto, new int[]{robotId});


        String json = tp.toString();
        // The photo request is also reported under CMD_SET_MANUAL_MODE (210), so its outcome
        // shares a code with manual driving.
        RobotNetWork.getInstance().sendRequestPacketByPost("sweeper-transmit/transmit/to_bind", json, CMD_SET_MANUAL_MODE);
        LogUtils.e("setTakePhoto 拍照上传", "" + json);
    }

    /**
     * 设置虚拟墙和禁区
     *
     * @param robotId
     * @param isVwall
     * @param mapHeadId
     * @param cleanId
     * @param wallList
     */
    public void setAreaAndVwallCleanInfo(int robotId, boolean isVwall, int mapHeadId, int cleanId, List<WallAndAreaRsp.DataBean.WallAndAreaListBean> wallList) {
        WallAndAreaRsp wallAndAreaRsp = new WallAndAreaRsp();

        WallAndAreaRsp.DataBean wallData = new WallAndAreaRsp.DataBean();
        // isVwall picks both controller and code: true gives "set_virwall" with CMD_SET_VWALL_INFO
        // (219), false gives "set_area" with CMD_SET_AREA_INFO (220). Areas travel in the same
        // virwallCount and virwallList fields.
        wallData.setController(isVwall ? "set_virwall" : "set_area");
        wallData.setMap_head_id(mapHeadId);
        wallData.setClean_plan_id(cleanId);
        // The count is taken from the list, so wallList must not be null; an empty list sends a
        // count of 0.
        wallData.setVirwallCount(wallList.size());
        wallData.setVirwallList(wallList);

        wallAndAreaRsp.setData(wallData);
        List<Integer> ids = new ArrayList<>();
        ids.add(robotId);
        wallAndAreaRsp.setTargets(ids);

        String json = wallAndAreaRsp.toString();
        RobotNetWork.getInstance().sendRequestPacketByPost("sweeper-transmit/transmit/to_bind", json, isVwall ? CMD_SET_VWALL_INFO : CMD_SET_AREA_INFO);
    }

    /**
     * 获取任务规划清扫
     *
     * @param robotId
     */
    public void getOrderList(int robotId) {
        Log.i(TAG, "getOrderList: ---->>>");
        List<Integer> ids = new ArrayList<>();
        ids.add(robotId);

        // "get_order" with -1 in both value slots, reported under CMD_GET_ORDER_LIST (211).
        DeviceCtrl ctrl = new DeviceCtrl(ids, "get_order", -1, -1);
        RobotNetWork.getInstance().sendRequestPacketByPost("sweeper-transmit/transmit/to_bind", ctrl.toString(), CMD_GET_ORDER_LIST);
    }

    /**
     * 设置任务规划清扫
     * userId int32 用户ID
     * operation        int32 控制动作：1为新增定时任务，2为修改定时任务。也可参照cmd操作码进行填写
     * cmd    int32 预留参数控制码，限制操作码，具体取值参照cmd操作码。
     * //           当cmd为108时，为电量范围控制，此时预约任务中的电量范围有效
     * dateType         string 定时任务日期类型，预留使用
     * hours            string 定时任务时间数组，预留使用
     * note             string 任务名称
     * plantype         int32 工作模式，目前包括整机,仅吸行,整机快,仅吸快,拖清扫等
     * roomNum          int32 打扫区域数
     * vWallNum         int32 虚拟墙数目
     * rooms            []bytes 具体清扫的房间值以byte{0,0,1,0....}方式描述,0为不清扫，1为清扫
     * log              string 接口调用方日志上传的URL.请填写公有云日志地址(产测用户需要上传日志)
     * sunday           bool 周日任务开启标志
     * monday           bool 周一任务开启标志
     * tuesday          bool 周二任务开启标志
     * wednesday        bool 周三任务开启标志
     * thursday         bool 周四任务开启标志
     * friday           bool 周五任务开启标志
     * saturday         bool 周六任务开启标志
     * virwallList      []VirwallInfo 虚拟墙数据
     * mapHeadId        long64 地图ID
     * isCustom          bool 是否为定制清扫
     * id               int32 接口调用方任务ID（0为新增），服务器自动生成加入订单则次字段为定时订单ID
     * open             bool 定时任务开启状态，T为开启，F为关闭
     * hasWifiOpen      bool 设备wifi唤醒标志，T为开启，F为关闭，预留字段
     * areaNum          int32 预留字段，禁区数
     * areaList         []AreaList 禁区数据，预留字段
     *
     * @param robotId
     */
    public void setOrder(int robotId, OrderTaskReq.DataBean data) {
        OrderTaskReq orderTaskReq = new OrderTaskReq();
        List<Integer> ids = new ArrayList<>();
        ids.add(robotId);
        orderTaskReq.setTargets(ids);
        // The caller's DataBean is changed in place: its control is overwritten with "set_order"
        // before it is wrapped, so data must not be null.
        data.setControl("set_order");
        orderTaskReq.setData(data);
        String json = orderTaskReq.toString();
        RobotNetWork.getInstance().sendRequestPacketByPost("sweeper-transmit/transmit/to_bind", json, CMD_SET_ORDER);
    }

    /**
     * 设置任务规划清扫
     *
     * @param robotId
     */
    public void setOrder6090(int robotId, SubscribeTask6090.DataBean.CleanOrder cleanOrder, boolean newOrder) {
        // A null order returns without sending. Otherwise the order is wrapped in a fresh DataBean
        // with control "set_plan_order" and, like setOrder, reported under CMD_SET_ORDER (212).
        if (cleanOrder == null) return;
        SubscribeTask6090 orderTaskReq = new SubscribeTask6090();
        List<Integer> ids = new ArrayList<>();
        ids.add(robotId);
        orderTaskReq.setTargets(ids);
        SubscribeTask6090.DataBean data = new SubscribeTask6090.DataBean();
        data.setOrder(cleanOrder);
        data.setControl("set_plan_order");
        orderTaskReq.setData(data);
        String json = orderTaskReq.toString();
        RobotNetWork.getInstance().sendRequestPacketByPost("sweeper-transmit/transmit/to_bind", json, CMD_SET_ORDER);
        LogUtils.e("控制设备:设置新的清扫预约6090 ", "" + json);
    }

    /**
     * 删除清扫任务
     *
     * @param orderPlanId
     * @param orderId
     */
    public void deleteOrder(int orderPlanId, String orderId) {
        // No target list is set here; the request carries only what OrderDeleteReq builds from the
        // order id and the plan id.
        OrderDeleteReq.DeleteOrder order = new OrderDeleteReq.DeleteOrder(orderId, orderPlanId);
        OrderDeleteReq orderDeleteReq = new OrderDeleteReq(order);
        String json = orderDeleteReq.toString();
        RobotNetWork.getInstance().sendRequestPacketByPost("sweeper-transmit/transmit/to_bind", json, CMD_DELETE_ORDER);
    }

    /**
     * 获取清扫记录
     *
     * @param robotId
     */
    public void getSweepingInfo(int robotId) {
        // The window ends now and starts 30 days earlier: 30 * 24 * 60 * 60 * 1000L =
        // 2,592,000,000 ms. The L suffix matters, because that product exceeds Integer.MAX_VALUE
        // (2,147,483,647) and would wrap negative as an int. Only the first page of up to 1000
        // records is requested, and the two currentTimeMillis reads may differ by a few
        // milliseconds.
        String url = "sweeper-report/app/sweeping_info?endTime=" + System.currentTimeMillis() +
                "&page=1&pageSize=1000&robotId=" + robotId + "&beginTime=" + (System.currentTimeMillis() - 30 * 24 * 60 * 60 * 1000L);

        Map headers = new HashMap<String, String>();
        headers.put("factoryId", FACTORY_ID);
        RobotNetWork.getInstance().sendRequestPacketByGet(url, "", CMD_GET_SWEEPING_INFO);

    }

    /**
     * 删除清扫记录
     *
     * @param robotId
     * @param taskId
     * @param beginTime
     * @param endTime
     */
    public void deleteSweepingInfo(int robotId, int taskId, long beginTime, long endTime) {
        Log.i(TAG, "deleteSweepingInfo: -->>>" + taskId + " , " + beginTime + " , " + endTime);
        String url;
        // A positive taskId deletes that single task. Zero or below falls back to the time range;
        // e.g. taskId 0 with beginTime 1000 and endTime 2000 sends both times and the robot id
        // instead.
        if (taskId > 0) {
            url = "sweeper-report/app/deleteSweepHist?robotId=" + robotId + "&taskId=" + taskId;
        } else {
            url = "sweeper-report/app/deleteSweepHist?beginTime=" + beginTime + "&endTime=" + endTime + "&robotId=" + robotId;
        }
        RobotNetWork.getInstance().sendRequestPacketByDelete(url, "", CMD_DELETE_SWEEPING_INFO);
    }

    /**
     * 获取勿扰模式
     *
     * @param robotId
     */
    public void getQuietMode(int robotId) {
        Log.i(TAG, "getQuietMode: " + robotId);
        List<Integer> ids = new ArrayList<>();
        ids.add(robotId);

        // "get_quiet_time" sends 0 in both value slots, unlike the -1 used by get_status and
        // get_order.
        DeviceCtrl ctrl = new DeviceCtrl(ids, "get_quiet_time", 0, 0);
        RobotNetWork.getInstance().sendRequestPacketByPost("sweeper-transmit/transmit/to_bind", ctrl.toString(), CMD_GET_DEVICE_QUIET_MODE);
    }

    /**
     * 设置勿扰模式
     *
     * @param robotId
     * @param isOpen
     * @param startTime
     * @param endTime
     */
    public void setQuietMode(int robotId, boolean isOpen, int startTime, int endTime) {
        Log.i(TAG, "setQuietMode: ");
        List<Integer> ids = new ArrayList<>();
        ids.add(robotId);

        // Five-argument form: the on/off flag becomes 1 or 0, followed by startTime and endTime
        // exactly as given, with no unit conversion here.
        DeviceCtrl ctrl = new DeviceCtrl(ids, "set_quiet_time", isOpen ? 1 : 0, startTime, endTime);
        RobotNetWork.getInstance().sendRequestPacketByPost("sweeper-transmit/transmit/to_bind", ctrl.toString(), CMD_SET_DEVICE_QUIET_MODE);
    }

    /**
     * 查询设备时间
     *
     * @param robotId
     */
    public void getDeviceTime(int robotId) {
        Log.i(TAG, "getDeviceTime  deviceId: " + robotId);
        // DeviceInfoGet takes its targets as an int array and the controller through a setter,
        // rather than through a DeviceCtrl; the client type "ROBOT" is set explicitly.
        DeviceInfoGet deviceInfoGet = new DeviceInfoGet();
        deviceInfoGet.setClientType("ROBOT");
        deviceInfoGet.setTargets(new int[]{robotId});
        deviceInfoGet.setController("get_time");

        String json = deviceInfoGet.toString();
        RobotNetWork.getInstance().sendRequestPacketByPost("sweeper-transmit/transmit/to_bind", json, CMD_GET_DEVICE_TIME);
    }

    /**
     * 设置设备时间
     *
     * @param robotId
     */
    public void setDeviceTime(int robotId) {
        Log.i(TAG, "setDeviceTime: ");
        // Both values are in seconds. getOffset(now) includes any daylight saving in effect at
        // this instant, so a device at UTC+8 sends 28800 and one at UTC-5 without daylight saving
        // sends -18000. The timestamp and the offset come from two separate clock reads.
        long timeStempSecond = System.currentTimeMillis() / 1000;           // 秒
        int timeZoneOffset = TimeZone.getDefault().getOffset
                        (System.currentTimeMillis()) / 1000;                // 秒
        DeviceZoneSet deviceZoneSet = new DeviceZoneSet();
        deviceZoneSet.setClientType("ROBOT");
        deviceZoneSet.setTargets(new int[]{robotId});
        deviceZoneSet.setController("set_time");
        deviceZoneSet.setTimezone(timeZoneOffset);
        deviceZoneSet.setTimesec(timeStempSecond);
        String json = deviceZoneSet.toString();
        RobotNetWork.getInstance().sendRequestPacketByPost("sweeper-transmit/transmit/to_bind", json, CMD_SET_DEVICE_TIME);
    }

    /**
     * 设置设备名称
     *
     * @param robotId
     * @param nickName
     */
    public void setDeviceName(int robotId, String nickName) {
        Log.i(TAG, "setDeviceName: ");
        // The nickname is URL-encoded before it is placed into the query string.
        try {
            // With UTF-8 encoding a space becomes '+', so "Living Room" is sent as "Living+Room".
            // UnsupportedEncodingException is a subclass of IOException, which is why IOException
            // is caught; the request is skipped only if encoding throws.
            RobotNetWork.getInstance().sendRequestPacketByPost("sweeper-robot-center/app/modify_nickname?nickname=" + URLEncoder.encode(nickName, "UTF-8") + "&robotId=" + robotId, "", CMD_SET_DEVICE_NAME);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * 分享设备
     *
     * @param userId
     * @param deviceId
     * @param shareUserId
     */
    public void setShareDevice(int userId, int deviceId, String shareUserId) {
        Map params = new HashMap<String, String>();
        params.put("id", String.valueOf(userId));
        // The inviting user goes in the "id" parameter, while deviceId and shareUserId are
        // concatenated into the query without encoding.
        RobotNetWork.getInstance().sendRequestPacketByPost("sweeper-robot-center/app/share_robot?robotId=" + deviceId + "&beInvited=" + shareUserId, "", params, CMD_USER_SHARE_DEVICE);

    }

    /**
     * 获取分享的设备
     */
    public void getShareDevice() {
        RobotNetWork.getInstance().sendRequestPacketByGet("sweeper-robot-center/app/get_shared_robot", "", CMD_GET_USER_SHARE_DEVICE);

    }

    /**
     * 回复分享的设备
     *
     * @param dealType  1-接受 2-拒绝
     * @param inviterId
     * @param robotId
     */
    public void setReplyShareDevices(int dealType, int inviterId, int robotId) {
        // All three values go into the query string as given; dealType is not checked against 1 or
        // 2 here.
        RobotNetWork.getInstance().sendRequestPacketByPost("sweeper-robot-center/app/shared_robot_reply?inviterId=" + inviterId + "&robotId=" + robotId + "&dealType=" + dealType, "", CMD_SET_USER_REPLY_SHARE_DEVICE);
    }

    /**
     * 获取设备音量
     *
     * @param robotId
     */
    public void getDeviceVoice(int robotId) {
        List<Integer> ids = new ArrayList<>();
        ids.add(robotId);

        // "get_voice" with 0 in both value slots, reported under CMD_GET_DEVICE_VOICE (237).
        DeviceCtrl ctrl = new DeviceCtrl(ids, "get_voice", 0, 0);
        RobotNetWork.getInstance().sendRequestPacketByPost("sweeper-transmit/transmit/to_bind", ctrl.toString(), CMD_GET_DEVICE_VOICE);
    }

    /**
     * 设置设备音量
     *
     * @param robotId
     * @param enable
     * @param valume
     */
    public void setDevieVoice(int robotId, boolean enable, int valume) {
        Log.i(TAG, "setDevieVoice: deviceId  " + robotId + " ,enable " + enable + " ,volume " + valume);
        List<Integer> ids = new ArrayList<>();
        ids.add(robotId);

        // Sets volume, not the voice type handled by setDeviceVoice further down: enable becomes 1
        // or 0 in the first value slot and the volume goes in the second, under
        // CMD_SET_DEVICE_VOICE (238).
        DeviceCtrl ctrl = new DeviceCtrl(ids, "set_voice", enable ? 1 : 0, valume);
        RobotNetWork.getInstance().sendRequestPacketByPost("sweeper-transmit/transmit/to_bind", ctrl.toString(), CMD_SET_DEVICE_VOICE);
    }


    /**
     * 设置集尘动作
     *
     * @param robotId
     * @param action
     */
    public void setDust(int robotId, int action) {
        List<Integer> ids = new ArrayList<>();
        ids.add(robotId);
        // setDust and setStationAction build the same shape, targets plus controller plus one
        // action value, under CMD_SET_DUST_ACTION (406) and CMD_SET_STATION_ACTION (409)
        // respectively.
        SetDustRsp setDustRsp = new SetDustRsp(ids, "set_dust_action", action);
        String json = setDustRsp.toString();
        RobotNetWork.getInstance().sendRequestPacketByPost("sweeper-transmit/transmit/to_bind", json, CMD_SET_DUST_ACTION);
    }

    /**
     * 设置基站动作
     * @param robotId
     * @param action
     */
    public void setStationAction(int robotId, int action){
        List<Integer> ids = new ArrayList<>();
        ids.add(robotId);
        SetStationRsp setStation = new SetStationRsp(ids, "set_station_action", action);
        String json = setStation.toString();
        RobotNetWork.getInstance().sendRequestPacketByPost("sweeper-transmit/transmit/to_bind", json, CMD_SET_STATION_ACTION);
    }
    /**
     * 获取地图数据
     *
     * @param robotId
     */
    public void getMapList(int robotId) {
        List<Integer> ids = new ArrayList<>();
        ids.add(robotId);
        // DfControlResp carries only the targets and the controller "get_map_list_info", and is
        // reported under CMD_GET_MAP_INFO (407).
        DfControlResp setMapList = new DfControlResp(ids, "get_map_list_info");
        String json = setMapList.toString();
        RobotNetWork.getInstance().sendRequestPacketByPost("sweeper-transmit/transmit/to_bind", json, CMD_GET_MAP_INFO);
    }

    /**
     * 设备控制指令函数1-1
     *
     * @param robotId
     * @param ctrlCmd 2-休眠 3-唤醒 4-暂停 5-回充
     */
    public void setDeviceCtrl(int robotId, int ctrlCmd) {
        Log.i(TAG, "setDeviceCtrl: ---->>> deviceId:" + robotId + " , type: " + ctrlCmd);
        List<Integer> ids = new ArrayList<>();
        ids.add(robotId);
        // This form fixes the second value at 1, so setDeviceCtrl(7, 5) sends the same request as
        // setDeviceCtrl(7, 5, 1).
        DeviceCtrl ctrlSet = new DeviceCtrl(ids, "device_ctrl", ctrlCmd, 1);
        String json = ctrlSet.toString();
        RobotNetWork.getInstance().sendRequestPacketByPost("sweeper-transmit/transmit/to_bind", json, CMD_SET_DEVICE_CTRL);
    }

    /**
     * 设备控制指令函数1-2
     *
     * @param robotId
     * @param ctrlCmd 2-休眠 3-唤醒 4-暂停 5-回充
     */
    public void setDeviceCtrl(int robotId, int ctrlCmd, int value2) {
        Log.i(TAG, "setDeviceCtrl: ---->>> deviceId:" + robotId + " , type: " + ctrlCmd);
        List<Integer> ids = new ArrayList<>();
        ids.add(robotId);
        DeviceCtrl ctrlSet = new DeviceCtrl(ids, "device_ctrl", ctrlCmd, value2);
        String json = ctrlSet.toString();
        RobotNetWork.getInstance().sendRequestPacketByPost("sweeper-transmit/transmit/to_bind", json, CMD_SET_DEVICE_CTRL);
    }

    /**
     * 获取设备信息(名称版本号等)
     *
     * @param robotId
     */
    public void getDeviceInfo(int robotId) {
        Log.i(TAG, "getDeviceBaseInfo: " + robotId);
        // Same DeviceInfoGet shape as getDeviceTime, with the controller "get_device_info",
        // reported under CMD_GET_DEVICE_INFO (233).
        DeviceInfoGet deviceInfoGet = new DeviceInfoGet();
        deviceInfoGet.setClientType("ROBOT");
        deviceInfoGet.setTargets(new int[]{robotId});
        deviceInfoGet.setController("get_device_info");

        String json = deviceInfoGet.toString();
        RobotNetWork.getInstance().sendRequestPacketByPost("sweeper-transmit/transmit/to_bind", json, CMD_GET_DEVICE_INFO);

    }


    /**
     * 查询设备有没的升级包
     *
     * @param robotId
     */
    public void getUpgradePacketInfo(int robotId) {
        DeviceInfoGet deviceInfoGet = new DeviceInfoGet();
        deviceInfoGet.setClientType("ROBOT");
        deviceInfoGet.setTargets(new int[]{robotId});
        // Same shape again with "upgrade_packet_info", reported under CMD_GET_UPGRADE_PACKET_INFO
        // (242).
        deviceInfoGet.setController("upgrade_packet_info");

        String json = deviceInfoGet.toString();
        RobotNetWork.getInstance().sendRequestPacketByPost("sweeper-transmit/transmit/to_bind", json, CMD_GET_UPGRADE_PACKET_INFO);
    }

    /**
     * 是否保存内存地图 0-取消保存，1-保存
     */
    public void saveOrCancelMemoryMap(int target, int robotId) {
        List<Integer> ids = new ArrayList<>();
        ids.add(robotId);
        // Three-argument DeviceCtrl carrying only target. The "setSaveMap" controller is also used
        // by saveMemoryMap and rePlaceMemoryMap, but each reports under its own code: 309 here,
        // 302 for saveMemoryMap and 311 for rePlaceMemoryMap.
        DeviceCtrl preferenceSetValue = new DeviceCtrl(ids, "setSaveMap", target);
        String json = preferenceSetValue.toString();
        RobotNetWork.getInstance().sendRequestPacketByPost("sweeper-transmit/transmit/to_bind", json, CMD_METHOD_SET_SAVE_MAP);
        LogUtils.e("控制设备:保存或者取消保存记忆地图", "" + json);

    }

    /**
     * 修改记忆地图名称
     */
    public void saveMemoryMapName(long mapHeadId, String nickname, int robotId) {
        List<Integer> ids = new ArrayList<>();
        ids.add(robotId);

        // DeviceCtrl overload taking a long map id and a name, reported under
        // METHOD_DEVICE_SET_MAP_NAME (310).
        DeviceCtrl preferenceSetValue = new DeviceCtrl(ids, "setMapName", mapHeadId, nickname);
        String json = preferenceSetValue.toString();
        
        RobotNetWork.getInstance().sendRequestPacketByPost("sweeper-transmit/transmit/to_bind", json, METHOD_DEVICE_SET_MAP_NAME);
        LogUtils.e("控制设备:修改记忆地图", json);
    }

    /**
     * 保存地图并且切换
     */
    public void rePlaceMemoryMap(int target, long mapId, int robotId) {
        List<Integer> ids = new ArrayList<>();
        ids.add(robotId);

        // Adds mapId as a long after target, which selects the DeviceCtrl overload taking a long,
        // and reports under METHOD_DEVICE_SET_MAP_REPLACE (311).
        DeviceCtrl preferenceSetValue = new DeviceCtrl(ids, "setSaveMap", target, mapId);
        String json = preferenceSetValue.toString();

        RobotNetWork.getInstance().sendRequestPacketByPost("sweeper-transmit/transmit/to_bind", json, METHOD_DEVICE_SET_MAP_REPLACE);
        LogUtils.e("控制设备:保存并且替换记忆地图", "" + json);
    }

    /**
     * 检查版本并且升级
     */
    public void upgradeDevice() {
        Log.i(TAG, "upgradeDevice: ");
        // The fixed value 2 goes into CtrlUpgradeInfo. No target device is set in this method, and
        // the request reports under CMD_UPGRADE_DEVICE (239).
        CtrlUpgradeInfoReq.CtrlUpgradeInfo ctrlUpgradeInfo = new CtrlUpgradeInfoReq.CtrlUpgradeInfo("ctrlUpgrade", 2);
        CtrlUpgradeInfoReq ctrlUpgradeInfoReq = new CtrlUpgradeInfoReq(ctrlUpgradeInfo);
        String json = ctrlUpgradeInfoReq.toString();
        RobotNetWork.getInstance().sendRequestPacketByPost("sweeper-transmit/transmit/to_bind", json, CMD_UPGRADE_DEVICE);
    }

    /**
     * 设置升级
     */
    public void setFirmwareAutoUpgrade(int setType) {
        // The set form carries setType, and the get form below uses the one-argument constructor.
        // Both report under 243 because the two constants are equal, and neither sets a target
        // device here.
        UpgradeConfigReq.UpgradeConfig ctrlUpgradeInfo = new UpgradeConfigReq.UpgradeConfig("set_upgrade_config", setType);
        UpgradeConfigReq ctrlUpgradeInfoReq = new UpgradeConfigReq(ctrlUpgradeInfo);
        String json = ctrlUpgradeInfoReq.toString();
        RobotNetWork.getInstance().sendRequestPacketByPost("sweeper-transmit/transmit/to_bind", json, CMD_SET_AUTO_UPGRADE);
    }

    /**
     * 获取升级
     */
    public void getFirmwareAutoUpgrade() {
        Log.i(TAG, "getFirmwareAutoUpgrade: -->>>");
        UpgradeConfigReq.UpgradeConfig ctrlUpgradeInfo = new UpgradeConfigReq.UpgradeConfig("get_upgrade_config");
        UpgradeConfigReq ctrlUpgradeInfoReq = new UpgradeConfigReq(ctrlUpgradeInfo);
        String json = ctrlUpgradeInfoReq.toString();
        RobotNetWork.getInstance().sendRequestPacketByPost("sweeper-transmit/transmit/to_bind", json, CMD_GET_AUTO_UPGRADE);
    }

    /**
     * 设置机器人的声音类型
     */
    public void setDeviceVoice(List<Integer> targets, int voiceType, boolean isAdd) {
        // Unlike the other device commands, the target list comes from the caller and may name
        // several robots. The request goes out under the private code DEVICE_VOICE_TYPE (410).
        SetDeviceVoiceType setDeviceVoiceType = new SetDeviceVoiceType(targets, "setVoiceType", voiceType);
        String json = setDeviceVoiceType.toString();
        LogUtils.d(TAG, "TTTdeviceCtrl--->" + json);

        RobotNetWork.getInstance().sendRequestPacketByPost("sweeper-transmit/transmit/to_bind", json, DEVICE_VOICE_TYPE);
    }

    /**
     * 获取机器人的耗材信息
     */
    public void getConsumablesInfo(int robotId) {
        Log.i(TAG, "getConsumablesInfo: -->>> " + robotId);
        List<Integer> ids = new ArrayList<>();
        ids.add(robotId);
        // -1 in both value slots, as with get_status, reported under CMD_GET_CONSUMABLES_INFO
        // (240).
        DeviceCtrl deviceCtrl = new DeviceCtrl(ids, "get_consumables", -1, -1);
        String json = deviceCtrl.toString();
        RobotNetWork.getInstance().sendRequestPacketByPost("sweeper-transmit/transmit/to_bind", json, CMD_GET_CONSUMABLES_INFO);
    }

    /**
     * 重置耗材信息
     *
     * @param robotId
     * @param type
     */
    public void resetConsumable(int robotId, int type) {
        List<Integer> ids = new ArrayList<>();
        ids.add(robotId);
        Log.i(TAG, "resetConsumable: --->>> type: " + type);
        // type selects which consumable is reset and is passed through unchecked, under
        // CMD_RESET_CONSUMABLES_INFO (241).
        ConsumablesReq.ResetConsumables resetConsumables = new ConsumablesReq.ResetConsumables("set_consumables", type);
        ConsumablesReq consumablesReq = new ConsumablesReq(resetConsumables);
        consumablesReq.setTargets(ids);
        String json = consumablesReq.toString();
        RobotNetWork.getInstance().sendRequestPacketByPost("sweeper-transmit/transmit/to_bind", json, CMD_RESET_CONSUMABLES_INFO);
    }

    /**
     * 保存或者取消保存记忆地图
     *
     * @param robotId
     * @param target  0:删除 1:保存
     */
    public void saveMemoryMap(int robotId, boolean target) {

        Log.i(TAG, "saveMemoryMap: --->>>>");
        List<Integer> ids = new ArrayList<>();
        ids.add(robotId);
        // true sends 1 and false sends 0 with "setSaveMap", the same request that
        // saveOrCancelMemoryMap(1 or 0, robotId) builds, but here the outcome is tagged
        // CMD_SAVE_MAP (302) instead of 309.
        DeviceCtrl preferenceSetValue = new DeviceCtrl(ids, "setSaveMap", target ? 1 : 0);
        String json = preferenceSetValue.toString();

        RobotNetWork.getInstance().sendRequestPacketByPost("sweeper-transmit/transmit/to_bind", json, CMD_SAVE_MAP);
    }

    /**
     * 合并房间
     *
     * @param robotId
     * @param mapHeadId
     * @param roomIds
     */
    public void mergeRoom(int robotId, int mapHeadId, byte[] roomIds) {
        //{"control":"mergeRoom","mapHeadId":1274,"roomIds":"{0,0,1}"}
        MergeRoomRsp.MergeRoomData mergeRoomData = new MergeRoomRsp.MergeRoomData("mergeRoom", mapHeadId, roomIds);
        // The wrapper fixes the client type "ROBOT" and a single target around the mergeRoom data,
        // reported under CMD_MERGE_ROOM (304).
        MergeRoomRsp mergeRoomRsp = new MergeRoomRsp("ROBOT", new int[]{robotId}, mergeRoomData);
        String json = mergeRoomRsp.toString();
        RobotNetWork.getInstance().sendRequestPacketByPost("sweeper-transmit/transmit/to_bind", json, CMD_MERGE_ROOM);
    }

    /**
     * 合并多个房间
     * @param robotId
     * @param mapHeadId
     * @param roomIds
     */
    public void mergeRooms(int robotId, int mapHeadId, List<byte[]> roomIds){
        // Takes a list of byte arrays instead of one, with the controller "mergeRooms", and shares
        // CMD_MERGE_ROOM (304) with mergeRoom.
        MergeRoomsRsp.MergeRoomsData data = new MergeRoomsRsp.MergeRoomsData("mergeRooms", mapHeadId, roomIds);
        MergeRoomsRsp mergeRoomsRsp = new MergeRoomsRsp("ROBOT", new int[]{robotId}, data);
        String json = mergeRoomsRsp.toString();
        RobotNetWork.getInstance().sendRequestPacketByPost("sweeper-transmit/transmit/to_bind", json, CMD_MERGE_ROOM);
    }

    /**
     * 分割房间
     *
     * @param robotId
     * @param mapHeadId
     * @param cleanId
     * @param splitStartX 分割线的四个坐标值
     */
    public void splitRoom(int robotId, int mapHeadId, int cleanId, float[] splitStartX) {
        //{"control":"splitRoom","mapHeadId":1274,"cleanId":2,"splitStartX":"-1.2 ,float"," splitEndX":"-0.9 ,float"," splitY":"4.9 ,float"}
        SplitRoomRsp.SplitRoomData splitRoomData = new SplitRoomRsp.SplitRoomData("splitRoom", mapHeadId, cleanId,
                splitStartX[0], splitStartX[1], splitStartX[2], splitStartX[3]);
        // The SplitRoomData above reads splitStartX[0] to splitStartX[3] before any request
        // exists. The array therefore needs at least four elements: a shorter one throws
        // ArrayIndexOutOfBoundsException and nothing is sent, while elements past index 3 are
        // ignored.
        SplitRoomRsp splitRoomRsp = new SplitRoomRsp("ROBOT", new int[]{robotId}, splitRoomData);
        String json = splitRoomRsp.toString();
        RobotNetWork.getInstance().sendRequestPacketByPost("sweeper-transmit/transmit/to_bind", json, CMD_SPLIT_ROOM);
    }

    public void splitRooms(int robotId, int mapHeadId, int cleanId, List<SplitLineDataRsp.SplitLineData.LineBean> lineBeans){
        // Line-list form of splitRoom: any number of LineBean segments under the controller
        // "splitRooms", sharing CMD_SPLIT_ROOM (305). toString() runs a second time for the log
        // line.
        SplitLineDataRsp.SplitLineData splitRoomData = new SplitLineDataRsp.SplitLineData("splitRooms", mapHeadId, cleanId, lineBeans);
        SplitLineDataRsp splitRoomRsp = new SplitLineDataRsp("ROBOT", new int[]{robotId}, splitRoomData);
        String json = splitRoomRsp.toString();
        Log.i(TAG, "splitRooms: -->>"+splitRoomRsp.toString());
        RobotNetWork.getInstance().sendRequestPacketByPost("sweeper-transmit/transmit/to_bind", json, CMD_SPLIT_ROOM);
    }

    /**
     * 保存清扫计划
     *
     * @param robotId
     * @param mapHeadId
     * @param cleanId
     * @param planName
     * @param planUrl
     * @param mapRoomInfoList
     * @param robotAreaDataInfos
     */
    public void saveCleanPlan(int robotId, int mapHeadId, int cleanId, String planName, String planUrl,
                              List<SaveCleaPlanRsp.SetPlanData.MapRoomInfo> mapRoomInfoList
            , List<SaveCleaPlanRsp.SetPlanData.RobotAreaDataInfo> robotAreaDataInfos) {
        Log.i(TAG, "saveCleanPlan: ---->>>>>>");
        // saveCleanPlan and the seven-argument saveCleanPlan6090 build identical "setPlan"
        // requests under CMD_SAVE_CLEAN_PLAN (303); only the method names differ.
        SaveCleaPlanRsp.SetPlanData setPlanData = new SaveCleaPlanRsp.SetPlanData("setPlan", mapHeadId, cleanId, planName, planUrl, mapRoomInfoList, robotAreaDataInfos);
        SaveCleaPlanRsp setPlanRsp = new SaveCleaPlanRsp("ROBOT", new int[]{robotId}, setPlanData);
        String json = setPlanRsp.toString();
        RobotNetWork.getInstance().sendRequestPacketByPost("sweeper-transmit/transmit/to_bind", json, CMD_SAVE_CLEAN_PLAN);
    }

    /**
     * 保存清扫计划
     *
     * @param robotId
     * @param mapHeadId
     * @param cleanId
     * @param planName
     * @param planUrl
     * @param mapRoomInfoList
     * @param robotAreaDataInfos
     */
    public void saveCleanPlan6090(int robotId, int mapHeadId, int cleanId, String planName, String planUrl,
                                  List<SaveCleaPlanRsp.SetPlanData.MapRoomInfo> mapRoomInfoList
            , List<SaveCleaPlanRsp.SetPlanData.RobotAreaDataInfo> robotAreaDataInfos) {
        Log.i(TAG, "saveCleanPlan: ---->>>>>>");
        SaveCleaPlanRsp.SetPlanData setPlanData = new SaveCleaPlanRsp.SetPlanData("setPlan", mapHeadId, cleanId, planName, planUrl, mapRoomInfoList, robotAreaDataInfos);
        SaveCleaPlanRsp setPlanRsp = new SaveCleaPlanRsp("ROBOT", new int[]{robotId}, setPlanData);
        String json = setPlanRsp.toString();
        RobotNetWork.getInstance().sendRequestPacketByPost("sweeper-transmit/transmit/to_bind", json, CMD_SAVE_CLEAN_PLAN);
    }

    /**
     * 保存3.0V清扫计划
     *
     * @param robotId
     * @param mapHeadId
     * @param planName
     * @param virwallList
     */
    public void saveCleanPlan300V(int robotId, long mapHeadId, String planName,
                                  List<SelectMapPlanRsp6090.SelectMapPlan.Virwall> virwallList,
                                  List<SelectMapPlanRsp6090.SelectMapPlan.RoomInfo> roomInfoList, boolean... openAddOrEdit) {
        List<Integer> ids = new ArrayList<>();
        ids.add(robotId);
        // Takes mapHeadId as a long, while the five-argument saveCleanPlan6090 takes an int. Both
        // send the controller "setPlanData6090", with the room list given before the wall list,
        // under 303.
        SelectMapPlanRsp6090.SelectMapPlan data = new SelectMapPlanRsp6090.SelectMapPlan("setPlanData6090", mapHeadId, planName, roomInfoList, virwallList);
        SelectMapPlanRsp6090 selectMapPlanRsp = new SelectMapPlanRsp6090(ids, data);
        String json = selectMapPlanRsp.toString();

        RobotNetWork.getInstance().sendRequestPacketByPost("sweeper-transmit/transmit/to_bind", json, CMD_SAVE_CLEAN_PLAN);
    }

    /**
     * 保存6090清扫计划
     *
     * @param robotId
     * @param mapHeadId
     * @param planName
     * @param virwallList
     */
    public void saveCleanPlan6090(int robotId, int mapHeadId, String planName,
                                  List<SelectMapPlanRsp6090.SelectMapPlan.Virwall> virwallList,
                                  List<SelectMapPlanRsp6090.SelectMapPlan.RoomInfo> roomInfoList, boolean... openAddOrEdit) {

        List<Integer> ids = new ArrayList<>();
        ids.add(robotId);
        SelectMapPlanRsp6090.SelectMapPlan data = new SelectMapPlanRsp6090.SelectMapPlan("setPlanData6090", mapHeadId, planName, roomInfoList, virwallList);
        SelectMapPlanRsp6090 selectMapPlanRsp = new SelectMapPlanRsp6090(ids, data);
        String json = selectMapPlanRsp.toString();
        RobotNetWork.getInstance().sendRequestPacketByPost("sweeper-transmit/transmit/to_bind", json, CMD_SAVE_CLEAN_PLAN);
        Log.e("userSelectMapPlan_6090 ", "" + json);
    }

    /**
     * 开始清扫请求
     *
     * @param robotId
     * @param mapHeadId
     * @param cleanId
     * @param entryType
     */
    public void userSelectMapPlan(int robotId, long mapHeadId, int cleanId, int entryType) {
        Log.i(TAG, "userSelectMapPlan: ---->>>>>>>>  mapId: " + mapHeadId + " ,planId: " + cleanId + " , type: " + entryType);
        List<Integer> ids = new ArrayList<>();
        ids.add(robotId);

        // entryType is passed through with the map and plan ids, and the request is reported under
        // CMD_SELECT_PLAN (306).
        SelectMapPlanRsp.SelectMapPlan selectMapPlan = new SelectMapPlanRsp.SelectMapPlan("selectMapPlan", mapHeadId, cleanId, entryType);
        SelectMapPlanRsp rsp = new SelectMapPlanRsp(selectMapPlan);
        rsp.setTargets(ids);

        String json = rsp.toString();

        RobotNetWork.getInstance().sendRequestPacketByPost("sweeper-transmit/transmit/to_bind", json, CMD_SELECT_PLAN);
    }

    /**
     * 上传日志
     *
     * @param req
     */
    public void upLoadAppConfingLog(AppConfigLogReq req) {
        // req.toString() is both the logged text and the POST body, so req must not be null. It
        // goes to "sweeper-report/app/log" under CMD_APP_LOG (400), not to the device relay.
        Log.i(TAG, "upLoadAppConfingLog: ---->>>>>>>>  req: " + req.toString());
        RobotNetWork.getInstance().sendRequestPacketByPost("sweeper-report/app/log", req.toString(), CMD_APP_LOG);
    }


    /**
     * 使用历史地图或者取消
     *
     * @param deviceId
     * @param mapHeadId
     * @param target
     */
    public void useHistoryMap(int deviceId, long mapHeadId, int target) {
        Log.i(TAG, "upLoadAppConfingLog: ---->>>>>>>>  req:  mapId " + mapHeadId + " ,taskId  " + target);

        List<Integer> ids = new ArrayList<>();
        ids.add(deviceId);

        // target is forwarded as given, alongside the long map head id, under CMD_USE_HISTORY_MAP
        // (401).
        UseHistoryMapReq.UseHistoryMap historyMap = new UseHistoryMapReq.UseHistoryMap("useHistoryMap", mapHeadId, target);

        UseHistoryMapReq req = new UseHistoryMapReq(historyMap);
        req.setTargets(ids);
        String json = req.toString();
        RobotNetWork.getInstance().sendRequestPacketByPost("sweeper-transmit/transmit/to_bind", json, CMD_USE_HISTORY_MAP);
        Log.i(TAG, "upLoadAppConfingLog: ---->>>>>>>>  content : " + json);
    }

    /**
     * 获取机器人的Ai开关
     *
     * @param deviceId
     */
    public void getAiState(int deviceId) {
        // toStringGet() gives the serialisation for the get form. setAiState below uses toString()
        // on a request that also carries userId; the codes are 402 and 403.
        String json = new DeviceAiReq("getAIState", new int[]{deviceId}).toStringGet();
        RobotNetWork.getInstance().sendRequestPacketByPost("sweeper-transmit/transmit/to_bind", json, CMD_GET_AI_STATE);
        Log.i("getAiState  获取Ai开关", "" + json);
    }

    /**
     * 设置AI物体识别
     */
    public void setAiState(int userId, int deviceId) {
        String json = new DeviceAiReq("setAIState", userId, new int[]{deviceId}).toString();
        RobotNetWork.getInstance().sendRequestPacketByPost("sweeper-transmit/transmit/to_bind", json, CMD_SET_AI_STATE);
        Log.e("setAiState 设置Ai开关", "" + json);
    }

    /**
     * 设置识别物体类型
     */
    public void setAIConfirmObject(int deviceId, FoundObject object) {
        List<Integer> ids = new ArrayList<>();
        ids.add(deviceId);
        // The FoundObject is wrapped as-is with the controller "setConfirmObject", under
        // CMD_SET_CONFIRM_AI_OBJECT (404).
        ConfirmObjectReq.ConfirmObjectData confirmObjectData = new ConfirmObjectReq.ConfirmObjectData("setConfirmObject", object);
        ConfirmObjectReq confirmObjectReq = new ConfirmObjectReq(confirmObjectData, ids);
        String json = confirmObjectReq.toString();
        RobotNetWork.getInstance().sendRequestPacketByPost("sweeper-transmit/transmit/to_bind", json, CMD_SET_CONFIRM_AI_OBJECT);
        Log.e("控制设备:确认物体类别 ", "" + json);
    }

    /**
     * 设置地毯数据
     */
    public void setCarpetData(int robotId, Long mapId, List<SetCarpetReq2.CarpetChain> carpet2List) {
        List<Integer> ids = new ArrayList<>();
        ids.add(robotId);
        // Controller "edit_furniture" with a fixed 0 after the map id, reported under
        // CMD_SET_CARPET (405).
        SetCarpetReq2 setCarpetReq = new SetCarpetReq2(ids, "edit_furniture", mapId, 0, carpet2List);
        String json = setCarpetReq.toString();
        RobotNetWork.getInstance().sendRequestPacketByPost("sweeper-transmit/transmit/to_bind", json, CMD_SET_CARPET);
    }

    /**
     * 机器人升级
     *
     * @param info
     */
    public void robotUpgrade(Context context, DeviceInfo info) {
        // Cancelling the previous subscription means only the latest upgrade check can deliver a
        // result; an earlier one still in flight is dropped.
        if (null != disposable) {
            EasyHttp.cancelSubscription(disposable);       //是否重复请求
        }
        BaseUrlReq baseUrlReq = new BaseUrlReq();
        baseUrlReq.setRobotType("sweeper");
        // The serial number serves as the username. Each version entry of the device contributes
        // its packageType and version, so an empty version list sends an empty packageVersions
        // list.
        baseUrlReq.setusername(info.getSn());
        baseUrlReq.setProjectType(info.getProjectType());
        List<BaseReq.PackageVersionsBean> packageVersionsBeans = new ArrayList<>();
        List<DeviceInfo.Versions> versionsList = info.getVersionsInfo();
        for (int i = 0; i < versionsList.size(); i++) {
            DeviceInfo.Versions versions = versionsList.get(i);
            BaseReq.PackageVersionsBean packageVersionsBean = new BaseReq.PackageVersionsBean();
            packageVersionsBean.setPackageType(versions.getPackageType());
            packageVersionsBean.setVersion(versions.getVersion());
            packageVersionsBeans.add(packageVersionsBean);
        }
        baseUrlReq.setPackageVersions(packageVersionsBeans);

        // Sent as a JSON body. The token is read from the "user_info" cache through the context
        // passed in, not mContext.
        MediaType mediaType = MediaType.parse("application/json; charset=utf-8");
        RequestBody requestBody = RequestBody.create(mediaType, baseUrlReq.toString());
        disposable = EasyHttp.post("service-publish/app/get_robot_upgrade")
                .headers("traceId", String.valueOf(System.currentTimeMillis()))
                .headers("authorization", SharedPrefUtil.getFromCache(context, "user_info", "token"))
                .requestBody(requestBody)
                .execute(new SimpleCallBack<String>() {
                    @Override
                    public void onError(ApiException e) {
                        e.printStackTrace();
                    }

                    @Override
                    public void onSuccess(String s) {
                        LogUtils.i("EasyHttp", "onSuccess:" + s);
                        // Parsed with Gson; a null body or a null result skips the comparison
                        // entirely.
                        BaseUrlRsp baseUrlRsp = new Gson().fromJson(s, BaseUrlRsp.class);
                        if (baseUrlRsp != null && baseUrlRsp.getResult() != null) {
                            List<BaseUrlRsp.ResultBean.PackageInfoBean> packageInfoBeans = baseUrlRsp.getResult().getPackageList();
                            // Only the first server package is compared with the device's first
                            // version entry, and only a strictly higher server version triggers:
                            // 105 against 104 sends the trigger, 104 against 104 does not. An
                            // empty list on either side skips it.
                            if (packageInfoBeans != null && packageInfoBeans.size() > 0 && info.getVersionsInfo().size() > 0 && packageInfoBeans.get(0).getVersion() > info.getVersionsInfo().get(0).getVersion()) {
                                // The trigger is a GET with robotId in the query, reported under
                                // GET_TRIGGER_UPGRADE (308). When the check fails, nothing at all
                                // goes through RobotNetWork.
                                RobotNetWork.getInstance().sendRequestPacketByGet("sweeper-robot-center/app/trigger_upgrade?robotId=" + info.getRobotId(), "", GET_TRIGGER_UPGRADE);
                            }
                        }
                    }
                });

    }

}
