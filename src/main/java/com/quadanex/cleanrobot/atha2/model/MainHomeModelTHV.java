/*
 * Drives a robot vacuum's home screen: it takes server replies, device pushes and binary map
 * packets, turns them into cached device status and map-view state, and sends clean, pause, stop,
 * area, lock and map requests back to the robot. Callbacks from the SDK are first forwarded raw to
 * the home listener, then wrapped in MessageData and posted to mHandler, so parsing and state
 * changes run on the main looper. Most commands read the cached status and return early while it
 * is null, then arm a 3 s timeout that disLoading cancels when the matching push arrives. initMap
 * must run before onResume and any map-related call, since robotMapApi is only created there.
 */
package com.quadanex.cleanrobot.atha2.model;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseIntArray;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import com.google.gson.Gson;
import com.google.gson.JsonParser;
import com.quadanex.cleanrobot.R;
import com.quadanex.cleanrobot.application.RobotApplication;
import com.quadanex.cleanrobot.atha2.common.MapParseCommon;
import com.quadanex.cleanrobot.atha2.common.ParseBinaryDataListener;
import com.quadanex.cleanrobot.atha2.contract.MainHomeContractTHV;
import com.quadanex.cleanrobot.atha2.model.bean.BinaryBean;
import com.quadanex.cleanrobot.atha2.model.bean.BinaryDataType;
import com.quadanex.cleanrobot.atha2.model.bean.DeviceCurrentStatusMax;
import com.quadanex.cleanrobot.utils.AppCache;
import com.quadanex.cleanrobot.utils.RobotStatus;
import com.quadanex.robotsdk.utils.LogUtils;
import com.quadanex.cleanrobot.utils.SerializUtil;
import com.quadanex.cleanrobot.utils.SharedPreferenceUtil;
import com.quadanex.robotsdk.utils.WeakHandler;
import com.quadanex.robotsdk.conn.callback.BinaryCallBack;
import com.quadanex.robotsdk.conn.listener.OnConnListener;
import com.quadanex.robotsdk.conn.network.RobotNetWork;
import com.quadanex.robotsdk.conn.rsp.CommonRsp;
import com.quadanex.robotsdk.conn.rsp.DeviceInfo;
import com.quadanex.robotsdk.conn.rsp.ResultTransmit;
import com.quadanex.robotsdk.conn.rsp.UpgradePacketInfo;
import com.quadanex.robotsdk.conn.rsp.WallAndAreaRsp;
import com.quadanex.robotsdk.utils.MessageEvent;
import com.mivevo.common.RobotMapApi;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;
import java.util.concurrent.locks.ReadWriteLock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Registers itself as the connection, binary and parse listener in init and onResume and
 * unregisters in onPause, so the SDK delivers JSON replies to onResponse, pushes to onPushMessage
 * and map bytes to onBinaryCallBack only while the screen is active.
 */
public class MainHomeModelTHV implements MainHomeContractTHV.Model , OnConnListener, BinaryCallBack , ParseBinaryDataListener {

    private static final String TAG = "MainHomeModel";

    /**
     * Passed with mHandler to the wall and area edit checks in modeCheckCommon.
     */
    private final static int TIME_WALL_EDIT_CHECK = 100;
    /**
     * Delay in milliseconds for the loading timeout armed before each command, and the retry
     * interval of the lock heartbeat until the device confirms the lock.
     */
    private final static int TIME_OUT = 3000;
    /**
     * When this message fires before disLoading removes it, an EventBus DIS_LOADING event with the
     * NETWORK_TIME_OUT code is posted.
     */
    private final static int MSG_TIME_OUT = 0;
    /**
     * Heartbeat message: each delivery re-sends the lock request and schedules itself again, so it
     * keeps running until removed in onPause or onDestroy.
     */
    private final static int MSG_GET_LOCK = 2;
    /**
     * What codes for messages carrying a server reply (cmd, code, text) and a device push (tag,
     * content); both are parsed on the main looper by mHandler.
     */
    private final static int DATA_BY_SERVER = 101;
    private final static int DATA_BY_DEVICE = 102;

    /**
     * Only the write side is taken, in setDeviceCurrentStatus, around replacing the cached status.
     */
    private final ReadWriteLock readWriteLock = new ReentrantReadWriteLock();

    //model加载完成，是否刷新 UI，首次 model onResume 刷新 UI
    private boolean isUpdateUI ;
    //首次获取机器人在线状态
    private boolean modelCheckUpdateUI;

    /**
     * Last status parsed from a "status" or "get_status" push; null until the first one arrives,
     * and most command methods do nothing while it is null.
     */
    private DeviceCurrentStatusMax deviceCurrentStatus;
    private MainHomeContractTHV.HomeModeListener homeModeListener;
    private Gson gson = new Gson();
    /**
     * Robot id taken from DeviceInfo; matched in the online-check service path, passed to the
     * binary parser and saved as cacheDevId, while outgoing commands use AppCache.did instead.
     */
    private int deviceDId;

    /** 扫地机器人设备类型 */
    private int deviceModeType;
    //机器人操作类型　帮助判断　uc 等操作回调的数据
    private int operation;

    /**
     * initDeviceType fills it with identity pairs, so key 0 maps to 0 up to key 4 mapping to 4.
     */
    private SparseIntArray modeIndexMap = new SparseIntArray();

    /**
     * Subscriptions created by mapViewUpdateStatus; onDestroy disposes those still active through
     * releaseDisposable.
     */
    private List<Disposable> disposableList = new ArrayList<>();
    /**
     * Copied from each status push; stays -1 until then, and area editing, point editing,
     * stopClean(600) and getMemoryStatus only proceed when it equals 1, otherwise they show the
     * home_complete_clean toast.
     */
    private int mAreaCleanFlag = -1;

    private final static int CLEAN_MODE_CLEAN_MANUAL = 0;//遥控模式
    private final static int CLEAN_MODE_CLEAN_SPIRAL = 1;//螺线模式
    private final static int CLEAN_MODE_CLEAN_EDGE = 2;//沿边模式
    private final static int CLEAN_MODE_CLEAN_LOCATION = 3;//定位模式
    private final static int CLEAN_MODE_CLEAN_UPDATE = 4;//升级模式

    /**
     * Map clean mode given to setCurrentCleanMode when stopClean leaves a map-based mode;
     * robotMapApiCurrentCleanModeReset sends the same -1.
     */
    private static final int ROBOT_CLEAN_MODE_AUTO = -1;//自动清扫模式

    /**
     * Map data types sent to getGlobalMapData; getCurrentGlobeMap lets these two through even
     * while the robot is in an area or point work mode.
     */
    private static final int MAP_DATA_AREA = 2;
    private static final int MAP_DATA_POINT = 3;

    /**
     * Map head id from the last status, used to request the map once a lock_device push reports
     * success.
     */
    private long currentMapId;

    /**
     * Created in initMap; getRobotMapApi returns it as is, so calls made before initMap see null.
     */
    private RobotMapApi robotMapApi;

    /**
     * Debounce flag for getCurrentGlobeMap: set after a request is sent or skipped, so later calls
     * return at once until getGlobeMapForMapDataAll, onPause or onDestroy clears it.
     */
    private boolean getGlobeMap;

    /**
     * Holds the wall and area edit check logic that areaEditCheck, wallEditCheck and showAreaCheck
     * delegate to.
     */
    private ModeCheckCommonMax modeCheckCommon;

    //是否启用历史地图
    private int historyMapEnable = -1;

    /**
     * Becomes true the first time a status in a point work mode arrives, so the point map data is
     * fetched only once; a "get_map" push with a non-zero result clears it, allowing another
     * fetch.
     */
    private boolean mapDataCleanMode;

    /**
     * Blocks creation without a DeviceInfo, which supplies deviceDId and deviceModeType.
     */
    private MainHomeModelTHV(){}

    public MainHomeModelTHV(@NonNull DeviceInfo deviceInfo){
        deviceDId = deviceInfo.getRobotId();
        deviceModeType = deviceInfo.getDeviceType();
        modeCheckCommon = new ModeCheckCommonMax();
    }

    /**
     * The reply comes back as a "get_preference" push, which disLoading treats as an
     * acknowledgement (cancelling the timeout armed here) and whose memory_map value fills
     * historyMapEnable.
     */
    private void getPreference() {
        mHandler.sendEmptyMessageDelayed(MSG_TIME_OUT, TIME_OUT);
        RobotApplication.getMasterRequest().getDevicePreference(AppCache.did, 6);
    }

    /**
     * Sent when message 710 fires, which getDevice_Status schedules; the answer arrives as a
     * "get_status" push.
     */
    private void getStatus() {
        RobotApplication.getMasterRequest().getDeviceStatus(AppCache.did);
    }

    /**
     * Passes the current work mode, map clean mode and edit flag to modeCheckCommon; when its
     * callback runs, the full map is re-requested before the precincts layout is shown or hidden,
     * and this needs a cached status because it reads its work mode.
     */
    private void areaEditCheck() {
        modeCheckCommon.areaEditCheck(mHandler, getDeviceCurrentStatus().getWorkMode(), robotMapApi.getCleanMode(), robotMapApi.getIsEdit(), TIME_WALL_EDIT_CHECK, show -> {
            if (homeModeListener != null) {
                getGlobeMapForMapDataAll();
                homeModeListener.showPrecinctsEditLayout(show);
            }
        });
    }

    /**
     * Same check as areaEditCheck for the virtual wall editor, but the callback only toggles the
     * wall edit layout without refreshing the map.
     */
    private void wallEditCheck() {
        modeCheckCommon.wallEditCheck(mHandler, getDeviceCurrentStatus().getWorkMode(), robotMapApi.getCleanMode(), robotMapApi.getIsEdit(), TIME_WALL_EDIT_CHECK, show -> {
            if (homeModeListener != null) {
                homeModeListener.showWallEditLayout(show);
            }
        });
    }

    /**
     * Runs on the main looper, so every branch below, including reply and push parsing, runs on
     * the UI thread; the branches are independent ifs keyed on msg.what and the callback always
     * returns false.
     */
    private WeakHandler mHandler = new WeakHandler(Looper.getMainLooper(), new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            // Lock heartbeat: sends a lock request and re-queues itself in 3 s; a successful
            // "lock_device" push replaces the pending copy with one 60 s away, after which the
            // next delivery falls back to 3 s until the next success.
            if (msg.what == MSG_GET_LOCK) {
                RobotApplication.getMasterRequest().lockAtDevice(AppCache.uid, AppCache.did, true);
                mHandler.sendEmptyMessageDelayed(MSG_GET_LOCK, TIME_OUT);
            }
            if (msg.what == MSG_TIME_OUT) {
                EventBus.getDefault().post(new MessageEvent(MessageEvent.Event.DIS_LOADING).setCode(MessageEvent.Event.NETWORK_TIME_OUT));
            }
            // Delayed status poll queued by getDevice_Status.
            if(msg.what == 710){
                getStatus();
            }
            // Messages 9 and 5 re-run the wall and area edit checks; onDestroy removes both.
            if (msg.what == 9) {
                wallEditCheck();
            }
            if (msg.what == 5) {
                areaEditCheck();
            }

            // Reply parsing is wrapped so a malformed body or a wrong obj type is logged rather
            // than thrown out of the handler.
            if (msg.what == DATA_BY_SERVER) {
                try {
                    MessageData messageData = (MessageData) msg.obj;
                    int cmd = messageData.cmd;
                    int code = messageData.code;
                    String body = messageData.originalText;
                    onResponseHandler(cmd, code, body);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // Push parsing runs here after onPushMessage has already filtered out pushes for other
            // devices.
            if (msg.what == DATA_BY_DEVICE) {
                try {
                    MessageData messageData = (MessageData) msg.obj;
                    String tag = messageData.tag;
                    String body = messageData.pushContent;
                    onPushMessageHandler(tag, body);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            return false;
        }
    });

    /**
     * Registers the three callbacks and starts the lock heartbeat; it neither touches the map nor
     * requests status.
     */
    @Override
    public void init() {
        RobotNetWork.getInstance().setOnBinaryCallBack(this);
        RobotApplication.getMasterRequest().setOnConnListener(this);
        MapParseCommon.getInstance().setParseBinaryDataListener(this);
        lockAtDevice();
    }

    @Override
    public void onResume(Context context) {
        Log.d("setSend","MainHomeModel onResume");
        RobotNetWork.getInstance().setOnBinaryCallBack(this);
        RobotApplication.getMasterRequest().setOnConnListener(this);
        MapParseCommon.getInstance().setParseBinaryDataListener(this);
        getRobotMapApi().onResume();
        getUpgradePacketInfo();
        getPreference();
        lockAtDevice();
    }

    @Override
    public void onRestart(Context context) {

    }

    @Override
    public void onPause(Context context) {
        RobotNetWork.getInstance().setOnBinaryCallBack(null);
        RobotApplication.getMasterRequest().setOnConnListener(null);
        MapParseCommon.getInstance().setParseBinaryDataListener(null);
        mHandler.removeMessages(710);
        mHandler.removeMessages(2);
        getRobotMapApi().onPause();
        getGlobeMap = false;
    }

    @Override
    public void onDestroy(Context context) {
        getGlobeMap = false;
        operation = 0;
        releaseDisposable();
        mHandler.removeMessages(MSG_GET_LOCK);
        mHandler.removeMessages(MSG_TIME_OUT);
        mHandler.removeMessages(710);
        mHandler.removeMessages(9);
        mHandler.removeMessages(5);
        getRobotMapApi().onDestroy();
        unLockAtDevice();
    }

    @Override
    public void initDeviceType() {
        modeIndexMap.append(CLEAN_MODE_CLEAN_MANUAL, CLEAN_MODE_CLEAN_MANUAL);
        modeIndexMap.append(CLEAN_MODE_CLEAN_SPIRAL, CLEAN_MODE_CLEAN_SPIRAL);
        modeIndexMap.append(CLEAN_MODE_CLEAN_EDGE, CLEAN_MODE_CLEAN_EDGE);
        modeIndexMap.append(CLEAN_MODE_CLEAN_LOCATION, CLEAN_MODE_CLEAN_LOCATION);
        modeIndexMap.append(CLEAN_MODE_CLEAN_UPDATE, CLEAN_MODE_CLEAN_UPDATE);
    }

    @Override
    public void onResponse(int cmd, int code, String originalText) {
        Log.d("originalText Source",""+originalText);
        if (homeModeListener != null) {
            homeModeListener.onResponse(cmd, code, originalText);
        }

        // MessageData carries the three reply values into the handler because a Message has only
        // one obj slot.
        MessageData messageData = new MessageData(cmd, code, originalText);
        Message msg = mHandler.obtainMessage(DATA_BY_SERVER, messageData);
        mHandler.sendMessage(msg);
    }

    @Override
    public void onPushMessage(String tag, String pushContent) {
        try {
            JSONObject jsonObject = new JSONObject(pushContent);
            int did = jsonObject.getInt("did");
            if (did != AppCache.did) {
                return;
            }
            if (homeModeListener != null) {
                homeModeListener.onPushMessage(tag, pushContent);
            }

            MessageData messageData = new MessageData(tag, pushContent);
            Message msg = mHandler.obtainMessage(DATA_BY_DEVICE, messageData);
            mHandler.sendMessage(msg);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void showBinaryLog(String data) {
        if (homeModeListener != null) {
            homeModeListener.showBinaryLog(data);
        }
    }

    @Override
    public void onBinaryCallBack(byte[] data) {

        Log.e(TAG, "onBinaryCallBack== binary:------------------------");
        if (homeModeListener != null) {
            homeModeListener.onBinaryCallBack(data);
        }

        if (robotMapApi == null) {
            return;
        }

        MapParseCommon.getInstance().filterMessageToContent(deviceDId, data);
    }

    @Override
    public void onBinaryTransmissionCompleted(BinaryBean binaryData) {
        if (binaryData.dataUnAvailable()) {
            return;
        }

        BinaryDataType[] dataTypes = binaryData.getBinaryDataTypes();
        switch (dataTypes[0]) {

            case PACK_TYPE_ROBOT_LOCATION_DATA://0：机器人位置信息
                Log.e(TAG, "MainHomePresenter onBinaryCallBack== binary:  packType  0：机器人位置信息");
                if (dataTypes[1] == BinaryDataType.PACK_DATA_TRANSMISSION_COMPLETED) {//完成
                    getRobotMapApi().parseMapData(4017, binaryData.getContent());
                }
                break;

            case PACK_TYPE_MAP_DATA://1：地图数据
                Log.e(TAG, "MainHomePresenter onBinaryCallBack== binary:  packType  1：地图数据");
                if (dataTypes[1] == BinaryDataType.PACK_DATA_TRANSMISSION_ING) {//传输中
                    Log.e(TAG, "MainHomePresenter onBinaryCallBack== binary:   packType  1：地图数据  packNO > 0 当前数据传输中。。。");
                }
                if (dataTypes[1] == BinaryDataType.PACK_DATA_TRANSMISSION_COMPLETED) {//完成
                    Log.e(TAG, "MainHomePresenter onBinaryCallBack== binary:   packType  1：地图数据  packNO 0 当前数据传输完成");
                    getRobotMapApi().parseMapData(4016, binaryData.getContent());
                }
                break;

            default:
                break;
        }
    }

    @Override
    public void robotMapApiSetMapBinaryData(byte[] binaryData) {
    }

    @Override
    public void robotMapApiSetWorkMode(int workMode, boolean lock) {

    }

    private void onResponseHandler(int cmd, int code, String originalText) {
        // Both branches match the reply's service string exactly, and a reply with an empty
        // service or one that fails to parse changes nothing.
        try {
            CommonRsp response = gson.fromJson(originalText, CommonRsp.class);

            if (!TextUtils.isEmpty(response.getService())
                    && response.getService().equals("sweeper-transmit/transmit/to_bind")) {

                // Online-reporting rule: the listener is asked only while modelCheckUpdateUI is
                // false, and once it returns true further online replies are skipped until an
                // offline reply or a false isUpdateUI resets the flag. Example: replies true,
                // true, false with a listener that returns true each time produce calls on the
                // first and third replies only.
                ResultTransmit responseTransmit = gson.fromJson(originalText, ResultTransmit.class);
                boolean isOnline = responseTransmit.getResult();
                if (!isOnline || !isUpdateUI) {
                    modelCheckUpdateUI = false;
                }

                if (!modelCheckUpdateUI && homeModeListener != null) {
                    isUpdateUI = homeModeListener.isOnline(isOnline);
                    if (isUpdateUI) {
                        modelCheckUpdateUI = true;
                    }
                }

            }

            // Unlike the bind reply, this check always forwards the result; the service path
            // embeds deviceDId, so a reply for another robot id is ignored.
            if (!TextUtils.isEmpty(response.getService())
                    && response.getService().equals("sweeper-robot-center/app/is_robot_online?robotId=" + deviceDId)) {

                ResultTransmit responseTransmit = gson.fromJson(originalText, ResultTransmit.class);
                boolean isOnline = responseTransmit.getResult();
                if (homeModeListener != null) {
                    homeModeListener.isOnline(isOnline);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void onPushMessageHandler(String tag, String pushContent) {
        // The local flag is only used to report true or false to lockDevice.
        try {
            boolean lockAtDevice = true;
            if (TextUtils.isEmpty(tag)) {
                return;
            }

            // Runs before the switch so acknowledgement tags cancel the timeout and dismiss the
            // spinner even if the body then fails to parse.
            disLoading(tag);

            switch (tag) {

                // A failed map fetch clears mapDataCleanMode so the next point-mode status fetches
                // the point data again; the check needs a listener and a cached status.
                case "get_map": {
                    if (homeModeListener != null && deviceCurrentStatus != null) {
                        int result = new JsonParser()
                                .parse(pushContent)
                                .getAsJsonObject()
                                .get("result")
                                .getAsInt();
                        if (result != 0) {
                            mapDataCleanMode = false;
                        }
                    }
                    break;
                }

                case "status": {
                    // Gson yields null for an empty body, which ends handling without touching the
                    // cached status.
                    DeviceCurrentStatusMax deviceCurrentStatus = gson.fromJson(pushContent, DeviceCurrentStatusMax.class);
                    if(deviceCurrentStatus == null){
                        return;
                    }
                    // deviceStatusUpdate runs before the new status is stored, so any map request
                    // it triggers through getCurrentGlobeMap still checks the previous work mode.
                    deviceStatusUpdate(deviceCurrentStatus);
                    setDeviceCurrentStatus(deviceCurrentStatus);

                    if (homeModeListener != null) {
                        if (this.deviceCurrentStatus != null) {
                            // Area flag and map id are refreshed only when a listener is attached.
                            mAreaCleanFlag = this.deviceCurrentStatus.getAreaCleanFlag();
                            currentMapId = this.deviceCurrentStatus.getMap_head_id();
                            homeModeListener.deviceStatus(this.deviceCurrentStatus);
                        }
                    }
                    break;
                }

                // Same handling as "status" except the listener is told through deviceGetStatus,
                // which tells apart the reply to a requested poll from an unsolicited status push.
                case "get_status": {
                    DeviceCurrentStatusMax deviceCurrentStatus = gson.fromJson(pushContent, DeviceCurrentStatusMax.class);
                    if(deviceCurrentStatus == null){
                        return;
                    }
                    deviceStatusUpdate(deviceCurrentStatus);
                    setDeviceCurrentStatus(deviceCurrentStatus);

                    if (homeModeListener != null) {
                        if (this.deviceCurrentStatus != null) {
                            mAreaCleanFlag = this.deviceCurrentStatus.getAreaCleanFlag();
                            currentMapId = this.deviceCurrentStatus.getMap_head_id();
                            homeModeListener.deviceGetStatus(this.deviceCurrentStatus);
                        }
                    }
                    break;
                }

                case "set_virwall": {
                    if (homeModeListener != null && deviceCurrentStatus != null) {
                        int result = new JsonParser()
                                .parse(pushContent)
                                .getAsJsonObject()
                                .get("result")
                                .getAsInt();
                        // On success the map switches to area mode 5 if any areas remain, or back
                        // to -1 if none do, before the wall editor closes; on failure the full map
                        // is re-requested to restore the walls on the device.
                        if (result == 0) {
                            if (getRobotMapApi().getAreaNumber(false) > 0) {
                                setRobotMapApiCurrentCleanMode(5, false);
                            } else {
                                robotMapApiCurrentCleanModeReset();
                            }
                            homeModeListener.goneWallEditLayout(deviceCurrentStatus.getWorkMode());
                        } else {
                            getGlobeMapForMapDataAll();
                            homeModeListener.showToast(R.string.set_failed);
                        }
                    }
                    break;
                }

                case "set_area": {
                    if (homeModeListener != null && deviceCurrentStatus != null) {
                        int result = new JsonParser()
                                .parse(pushContent)
                                .getAsJsonObject()
                                .get("result")
                                .getAsInt();
                        // On success the map enters area mode 5 without edit and the precincts
                        // layout closes; on failure only the area data is reloaded with a spinner.
                        if (result == 0) {

                            setRobotMapApiCurrentCleanMode(5, false);
                            homeModeListener.gonePrecinctsLayout(deviceCurrentStatus.getWorkMode());
                        } else {
                            getGlobeMapForMapType(MAP_DATA_AREA, deviceCurrentStatus.getMap_head_id(), 0, MessageEvent.Event.LOADING);
                            homeModeListener.showToast(R.string.set_failed);
                        }
                    }
                    break;
                }

                case "lock_device": {
                    if (homeModeListener != null) {
                        int result = new JsonParser()
                                .parse(pushContent)
                                .getAsJsonObject()
                                .get("result")
                                .getAsInt();
                        // A successful lock stretches the heartbeat to 60 s and requests the map
                        // for currentMapId, still subject to the getGlobeMap debounce.
                        if (result == 0) {
                            mHandler.removeMessages(MSG_GET_LOCK);
                            mHandler.sendEmptyMessageDelayed(MSG_GET_LOCK, 60000L);
                            getCurrentGlobeMap(2303, currentMapId, 0);
                        }
                        homeModeListener.lockDevice(result == 0 ? lockAtDevice : !lockAtDevice);
                    }
                    break;
                }
                case "setRoomClean": {
                    if (homeModeListener != null && deviceCurrentStatus != null) {
                        int result = new JsonParser()
                                .parse(pushContent)
                                .getAsJsonObject()
                                .get("result")
                                .getAsInt();
                        if (result != 0) {
                            homeModeListener.showToast(R.string.set_failed);
                        }
                    }
                    break;
                }

                case "set_navigation": {
                    // This case parses and reports without checking homeModeListener first.
                    int result = new JsonParser().parse(pushContent)
                            .getAsJsonObject()
                            .get("result")
                            .getAsInt();
                    if (result != 0) {
                        homeModeListener.showToast(R.string.set_failed);
                    }
                    break;
                }

                case "set_mode":
                    break;
                // Gson maps the push body onto UpgradePacketInfo and hands it to the listener as
                // is.
                case "upgrade_packet_info": {
                    UpgradePacketInfo info = gson.fromJson(pushContent, UpgradePacketInfo.class);
                    if (homeModeListener != null) {
                        homeModeListener.callBackCheckUpgradePacketInfo(info);
                    }
                    break;
                }
                case "get_preference": {
                    // memory_map is kept only in the field; getMemoryStatus reads the
                    // shared-preference copy only while the field is still negative.
                    JSONObject jsonObject = new JSONObject(pushContent);
                    historyMapEnable = jsonObject.getInt("memory_map");
                    break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Applies one incoming status to the map view before it is cached: publishes the area flag,
     * finishes a pending stopClean(610), requests the map when there is map data, and moves the
     * map view into or out of area and point modes to match the work mode.
     */
    private void deviceStatusUpdate(DeviceCurrentStatusMax deviceCurrentStatus) {
        int workMode = deviceCurrentStatus.getWorkMode();
        long mapHeadId = deviceCurrentStatus.getMap_head_id();
        int areaCleanFlag = deviceCurrentStatus.getAreaCleanFlag();
        RobotStatus.getInstance().areaCleanFlag = areaCleanFlag; // the plan list reads the map flag there

        // Completes stopClean(610): when the robot reports work mode 2 it detaches all callbacks,
        // resets the map to auto and clears its areas, then asks the listener to open manual
        // control; the steps below still run for this status.
        if (workMode == 2 && operation == 610) {
            operation = 0;
            //断开通讯接口
            RobotNetWork.getInstance().setOnBinaryCallBack(null);
            RobotApplication.getMasterRequest().setOnConnListener(null);
            MapParseCommon.getInstance().setParseBinaryDataListener(null);

            //切换模式
            getRobotMapApi().setCurrentCleanMode(-1, false);
            getRobotMapApi().clearAreaMap();
            if (homeModeListener != null) {
                homeModeListener.goToActivityManualControl();
            }
        }

        // The map is requested when any sign of map data exists; the control flag is consumed so
        // it triggers at most one request. Example: work mode 0, map head id 0, area flag 0 and
        // flag 0 request nothing.
        if (workMode > 0 || mapHeadId > 0 || areaCleanFlag >= 1 || AppCache.method_device_ctrl == 1) {

            AppCache.method_device_ctrl = 0;
            getCurrentGlobeMap(2303, mapHeadId, 0);
        }

        //有区域 且不在规划区域中
        if (DeviceModes.contains(DeviceModes.areaArrayWorkMode, workMode) && getRobotMapApi().getAreaNumber(false) > 0) {

            if (getRobotMapApi().getCleanMode() != 9
                    && getRobotMapApi().getCleanMode() != 6
                    && getRobotMapApi().getCleanMode() != 5) {

                setRobotMapApiCurrentCleanMode(5, getRobotMapApi().getIsEdit());
            }
        }

        //指哪扫哪模式
        if (DeviceModes.contains(DeviceModes.pointArrayWorkMode, workMode)) {
            // First point-mode status of a session: switch the map to mode 6 and load the point
            // data once, with a spinner.
            if(!mapDataCleanMode) {
                mapDataCleanMode = true;
                setRobotMapApiCurrentCleanMode(6, false);
                getGlobeMapForMapType(MAP_DATA_POINT, mapHeadId, 0, MessageEvent.Event.LOADING);
            }
            //进入指哪扫哪模式
            if (getRobotMapApi().getCleanMode() != 9
                    && getRobotMapApi().getCleanMode() != 6) {

                setRobotMapApiCurrentCleanMode(6, false);
            }

            //是暂停状态　并且视角在指哪扫哪编辑模式
            //指哪扫哪UI 显示
            if (DeviceModes.pointArrayWorkMode[1] == workMode || DeviceModes.pointArrayWorkMode[3] == workMode ||DeviceModes.pointArrayWorkMode[4] == workMode) {
                LogUtils.d("getCleanMode:  " , "" + getRobotMapApi().getCleanMode());
                if (homeModeListener != null && getRobotMapApi().getCleanMode() == 6 && !getRobotMapApi().getIsEdit()) {
                    setRobotMapApiCurrentCleanMode(6, true);
                    homeModeListener.showToPointToCleanLayout(workMode);
                }
            }
        }

        //离开指哪扫哪模式
        if (!DeviceModes.contains(DeviceModes.pointArrayWorkMode, workMode)
                && getRobotMapApi().getCleanMode() == 6) {
            //自动清扫模式
            setRobotMapApiCurrentCleanMode(-1, false);
        }
    }

    @Override
    public void getDevice_Status() {
        if (mHandler.hasMessages(710)) {
            mHandler.removeMessages(710);
        }
        Message msg = new Message();
        msg.what = 710;
        mHandler.sendMessageDelayed(msg, 3000L);
    }

    @Override
    public void getIsRobotOnline() {
        RobotApplication.getMasterRequest().getIsRobotOnline(AppCache.did);
    }

    @Override
    public void lockAtDevice() {
        mHandler.sendEmptyMessage(MSG_GET_LOCK);
    }

    @Override
    public void unLockAtDevice() {
        RobotApplication.getMasterRequest().lockAtDevice(AppCache.uid, AppCache.did, false);
    }

    /** 返回充电 */
    @Override
    public void backCharge(int chargeEvent) {
        if(deviceCurrentStatus == null){
            return;
        }
        int chargeStatus = deviceCurrentStatus.getChargeStatus();
        int workMode = deviceCurrentStatus.getWorkMode();
        if (chargeStatus == 0) {
            if (DeviceModes.contains(DeviceModes.chargeOnModeList, workMode)) {
                setMode(3, 0);
            } else {
                setMode(3, 1);
            }
        }

        if (chargeStatus == 1) {
            setMode(3, 0);
        }
    }

    @Override
    public void clean() {
        if(deviceCurrentStatus == null){
            return;
        }
        //重新设置地图当前的清扫模式
        setRobotMapApiCurrentCleanMode(getRobotMapApi().getCleanMode(), false);
        int workMode = deviceCurrentStatus.getWorkMode();
        if (DeviceModes.otherArrayMode[0] == workMode || DeviceModes.otherArrayMode[1] == workMode) {
            autoClean();
        }
        if (DeviceModes.contains(DeviceModes.autoArrayWorkMode, workMode)) {
            autoClean();
        }

        if (DeviceModes.contains(DeviceModes.moppingArrayWorkMode, workMode)) {
            moppingClean();
        }

        if (DeviceModes.contains(DeviceModes.randomArrayWorkMode, workMode)) {
            randomClean();
        }

        if (DeviceModes.contains(DeviceModes.edgeArrayWorkMode, workMode)) {
            edgeClean();
        }

        if (DeviceModes.contains(DeviceModes.pointArrayWorkMode, workMode)) {

            // Point cleaning needs a target chosen on the map; without one the user is prompted
            // and the later area, secondary and spiral checks are skipped.
            if (getRobotMapApi().userGetSettingNavigationPose() == null) {
                if (homeModeListener != null) {
                    homeModeListener.showToast(R.string.home_toast_set_point);
                }
                return;
            }
            toPointToClean();
        }

        if (DeviceModes.contains(DeviceModes.areaArrayWorkMode, workMode)) {
            areaClean();
        }

        if (DeviceModes.contains(DeviceModes.twiceArrayWorkMode, workMode)) {
            secondaryClean();
        }

        if (DeviceModes.contains(DeviceModes.spiralArrayWorkMode, workMode)) {
            spiralClean();
        }
    }

    @Override
    public void pauseClean() {

        if(deviceCurrentStatus == null){
            return;
        }

        int workMode = deviceCurrentStatus.getWorkMode();
        int index = -1;
        if (DeviceModes.contains(DeviceModes.autoArrayWorkMode, workMode)) {
            index = 0;
        }

        if (DeviceModes.contains(DeviceModes.partialArray, workMode)) {
            index = 4;
        }

        if (DeviceModes.contains(DeviceModes.moppingArrayWorkMode, workMode)) {
            index = 2;
        }

        if (DeviceModes.contains(DeviceModes.randomArrayWorkMode, workMode)) {
            //随机模式
            index = 8;
        }

        if (DeviceModes.contains(DeviceModes.edgeArrayWorkMode, workMode)) {
            index = 1;
        }

        if (DeviceModes.contains(DeviceModes.pointArrayWorkMode, workMode)) {
            index = 4;
        }

        if (DeviceModes.contains(DeviceModes.areaArrayWorkMode, workMode)) {
            index = 6;
        }

        if (DeviceModes.contains(DeviceModes.twiceArrayWorkMode, workMode)) {
            index = 10;
        }

        if (DeviceModes.contains(DeviceModes.spiralArrayWorkMode, workMode)) {
            //螺旋模式
            index = 5;
        }

        if (index == -1) {
            return;
        }

        setMode(index, 2);
    }

    @Override
    public void pauseFakeClean() {
        if(deviceCurrentStatus == null){
            return;
        }

        int workMode = deviceCurrentStatus.getWorkMode();
        int index = -1;
        if (DeviceModes.contains(DeviceModes.autoArrayWorkMode, workMode)) {
            index = 0;
        }

        if (DeviceModes.contains(DeviceModes.partialArray, workMode)) {
            index = 4;
        }

        if (DeviceModes.contains(DeviceModes.moppingArrayWorkMode, workMode)) {
            index = 2;
        }

        if (DeviceModes.contains(DeviceModes.randomArrayWorkMode, workMode)) {
            //随机模式
            index = 8;
        }

        if (DeviceModes.contains(DeviceModes.edgeArrayWorkMode, workMode)) {
            index = 1;
        }

        if (DeviceModes.contains(DeviceModes.pointArrayWorkMode, workMode)) {
            index = 4;
        }

        if (DeviceModes.contains(DeviceModes.areaArrayWorkMode, workMode)) {
            index = 6;
        }

        if (DeviceModes.contains(DeviceModes.twiceArrayWorkMode, workMode)) {
            index = 10;
        }

        if (DeviceModes.contains(DeviceModes.spiralArrayWorkMode, workMode)) {
            //螺旋模式
            index = 5;
        }

        if (index == -1) {
            return;
        }

        setMode(index, 3);
    }

    @Override
    public void stopClean(int operation) {
        if (operation == 600) {
            if (mAreaCleanFlag != 1) {
                if (homeModeListener != null) {
                    homeModeListener.showToast(R.string.home_complete_clean);
                }
                return;
            }
            this.operation = operation;
            getRobotMapApi().setCurrentCleanMode(ROBOT_CLEAN_MODE_AUTO, false);
        }

        if (operation == 610) {
            this.operation = operation;
            getRobotMapApi().setCurrentCleanMode(ROBOT_CLEAN_MODE_AUTO, false);
            mHandler.sendEmptyMessageDelayed(MSG_TIME_OUT, TIME_OUT);
            if (homeModeListener != null) {
                homeModeListener.showLoading();
            }
            RobotApplication.getMasterRequest().setCleanManualMode(AppCache.did, 10);
            return;
        }

        stopClean();
    }

    @Override
    public void stopClean() {
        if(deviceCurrentStatus == null){
            return;
        }

        int workMode = deviceCurrentStatus.getWorkMode();

        int index = -1;
        if (DeviceModes.contains(DeviceModes.autoArrayWorkMode, workMode)) {
            index = 0;
        }

        if (DeviceModes.contains(DeviceModes.partialArray, workMode)) {
            index = 4;
        }

        if (DeviceModes.contains(DeviceModes.moppingArrayWorkMode, workMode)) {
            index = 2;
        }

        if (DeviceModes.contains(DeviceModes.randomArrayWorkMode, workMode)) {
            //随机模式
            index = 8;
        }

        if (DeviceModes.contains(DeviceModes.edgeArrayWorkMode, workMode)) {
            index = 0;
        }

        if (DeviceModes.contains(DeviceModes.pointArrayWorkMode, workMode)) {
            index = 0;
        }

        if (DeviceModes.contains(DeviceModes.areaArrayWorkMode, workMode)) {
            index = 0;
        }

        if (DeviceModes.contains(DeviceModes.twiceArrayWorkMode, workMode)) {
            index = 0;
        }

        if (DeviceModes.contains(DeviceModes.spiralArrayWorkMode, workMode)) {
            //螺旋模式
            index = 5;
        }

        if (index == -1) {
            return;
        }
        setMode(index, 0);

        getGlobeMapForMapDataAll();
    }

    @Override
    public void clean(int... param) {
        if (param == null || param.length <= 0) {
            return;
        }
        switch (param[0]) {
            case 0:
                autoClean();
                break;
            case 1:
                edgeClean();
                break;
            case 2:
                moppingClean();
                break;
            case 4:
                toPointToClean();
                break;
            case 5:
                spiralClean();
                break;
            case 6:
                areaClean();
                break;
            case 8:
                randomClean();
                break;
            case 10:
                secondaryClean();
                break;

        }
    }

    @Override
    public void autoClean() {
        if(deviceCurrentStatus == null){
            return;
        }
        int workMode = deviceCurrentStatus.getWorkMode();

        int control = 0;
        if (DeviceModes.contains(DeviceModes.otherArrayMode, workMode)) {
            control = 1;
        } else if (DeviceModes.contains(DeviceModes.autoStartArray, workMode)) {
            control = 1;
        } else if (DeviceModes.contains(DeviceModes.autoPauseArray, workMode)) {
            control = 2;
        }
        setMode(0, control);
    }

    @Override
    public void moppingClean() {
        if(deviceCurrentStatus == null){
            return;
        }
        int workMode = deviceCurrentStatus.getWorkMode();

        int control = 1;
        if (DeviceModes.contains(DeviceModes.moppingArrayWorkMode, workMode)) {


            if (workMode == DeviceModes.moppingArrayWorkMode[4]) {
                //回充状态

            } else if (DeviceModes.contains(DeviceModes.moppingStartArray, workMode)) {
                control = 1;
            } else if (DeviceModes.contains(DeviceModes.moppingPauseArray, workMode)) {
                control = 2;
            } else {
                control = 0;
            }
        }
        // The 3 s scrubbing tip appears only when entering mopping from outside it (or from its
        // index-4 state) with control 1, not when the robot is already mopping.
        if (workMode != DeviceModes.moppingArrayWorkMode[4] && DeviceModes.contains(DeviceModes.moppingArrayWorkMode, workMode)) {
            //已在拖地模式中，不提示
        } else if(homeModeListener != null){
            if(control == 1) {
                homeModeListener.showDialogTrip(R.string.scrubbing_trip, 3 * 1000);
            }
        }

        setMode(2, control);
    }

    @Override
    public void randomClean() {
        if(deviceCurrentStatus == null){
            return;
        }
        int workMode = deviceCurrentStatus.getWorkMode();

        int control = 1;
        if (DeviceModes.contains(DeviceModes.randomArrayWorkMode, workMode)) {
            if (workMode == DeviceModes.randomArrayWorkMode[3]) {
                //回充状态
            } else if (DeviceModes.contains(DeviceModes.randomStartArray, workMode)) {
                control = 1;
            } else if (DeviceModes.contains(DeviceModes.randomPauseArray, workMode)) {
                control = 2;
            } else {
                control = 0;
            }
        }
        setMode(8, control);
    }

    @Override
    public void secondaryClean() {
        if(deviceCurrentStatus == null){
            return;
        }
        int workMode = deviceCurrentStatus.getWorkMode();

        int control = 1;
        if (DeviceModes.contains(DeviceModes.twiceArrayWorkMode, workMode)) {
            if (workMode == DeviceModes.twiceArrayWorkMode[3]) {
                //回充状态
            } else if (DeviceModes.contains(DeviceModes.twiceStartArray, workMode)) {
                control = 1;
            } else if (DeviceModes.contains(DeviceModes.twicePauseArray, workMode)) {
                control = 2;
            } else {
                control = 0;
            }
        }
        setMode(10, control);
    }

    @Override
    public void edgeClean() {
        if(deviceCurrentStatus == null){
            return;
        }
        int workMode = deviceCurrentStatus.getWorkMode();

        int control = 1;
        if (DeviceModes.contains(DeviceModes.edgeArrayWorkMode, workMode)) {
            if (workMode == DeviceModes.edgeArrayWorkMode[3]) {
                //回充状态
            } else if (DeviceModes.contains(DeviceModes.edgeStartArray, workMode)) {
                control = 1;
            } else if (DeviceModes.contains(DeviceModes.edgePauseArray, workMode)) {
                control = 2;
            } else {
                control = 0;
            }
        }
        setMode(1, control);
    }

    @Override
    public void toPointToClean() {
        if(deviceCurrentStatus == null){
            return;
        }
        int workMode = deviceCurrentStatus.getWorkMode();

        int control = 1;
        if (DeviceModes.contains(DeviceModes.pointArrayWorkMode, workMode)) {
            if (workMode == DeviceModes.pointArrayWorkMode[3]) {
                //回充状态
            } else if (DeviceModes.contains(DeviceModes.pointStartArray, workMode)) {
                control = 1;
            } else if (DeviceModes.contains(DeviceModes.pointPauseArray, workMode)) {
                control = 2;
            } else {
                control = 0;
            }
        }
        setMode(4, control);
    }

    @Override
    public void spiralClean() {
        if(deviceCurrentStatus == null){
            return;
        }
        int workMode = deviceCurrentStatus.getWorkMode();
        int control = 0;
        if (workMode == DeviceModes.spiralPauseArray[0]) {
            //螺旋暂停状态
        } else if (!DeviceModes.contains(DeviceModes.edgeArrayWorkMode, workMode)
                || workMode == DeviceModes.edgeArrayWorkMode[3]
                || DeviceModes.contains(DeviceModes.edgeStartArray, workMode)) {
            control = 1;
        } else if (DeviceModes.contains(DeviceModes.edgePauseArray, workMode)) {
            control = 2;
        }
        setMode(5, control);
    }

    @Override
    public void areaClean() {
        if(deviceCurrentStatus == null){
            return;
        }
        int workMode = deviceCurrentStatus.getWorkMode();

        int control = 1;
        if (DeviceModes.contains(DeviceModes.areaArrayWorkMode, workMode)) {
            if (workMode == DeviceModes.areaArrayWorkMode[4]) {
                //回充状态
            } else if (DeviceModes.contains(DeviceModes.areaStartArray, workMode)) {
                control = 1;
            } else if (DeviceModes.contains(DeviceModes.areaPauseArray, workMode)) {
                control = 2;
            } else {
                control = 0;
            }
        }
        setMode(6, control);
    }

    @Override
    public void toPointToCleanEdit(Context context) {
        if (!getMemoryStatus(context, true)) {
            return;
        }
        if (mAreaCleanFlag != 1) {
            if (homeModeListener != null) {
                homeModeListener.showToast(R.string.home_complete_clean);
            }
            return;
        }

        DeviceCurrentStatusMax deviceCurrentStatus = getDeviceCurrentStatus();
        if (deviceCurrentStatus == null) {
            return;
        }

        int workMode = deviceCurrentStatus.getWorkMode();

        long mapHeadId = deviceCurrentStatus.getMap_head_id();
        if (DeviceModes.contains(DeviceModes.pointArrayWorkMode, workMode)) {
            getGlobeMapForMapType(MAP_DATA_POINT, mapHeadId, 0, MessageEvent.Event.DIS_LOADING);
        } else {
            getGlobeMapForMapType(MAP_DATA_POINT, mapHeadId, 0, MessageEvent.Event.LOADING);
        }
    }

    @Override
    public void waitingSaveMap(int type) {
        mHandler.sendEmptyMessageDelayed(MSG_TIME_OUT, TIME_OUT);
        if (homeModeListener != null) {
            homeModeListener.showLoading();
        }
        RobotApplication
                .getMasterRequest()
                .saveMemoryMap(AppCache.did, type == 1);
    }

    @Override
    public void addArea() {
        if (getRobotMapApi().getCleanMode() == 5) {
            addPrecinctsArea();
        }
    }

    @Override
    public void saveArea() {
        if (getRobotMapApi().getCleanMode() == 5) {
            savePrecinctsAreaMap();
        }
    }

    @Override
    public void precinctsEdit(Context context) {
        if (!getMemoryStatus(context, true)) {
            return;
        }

        if (mAreaCleanFlag != 1) {
            if (homeModeListener != null) {
                homeModeListener.showToast(R.string.home_complete_clean);
            }
            return;
        }

        DeviceCurrentStatusMax deviceCurrentStatus = getDeviceCurrentStatus();
        if (deviceCurrentStatus == null) {
            return;
        }

        int workMode = deviceCurrentStatus.getWorkMode();

        if (DeviceModes.contains(DeviceModes.pointArrayWorkMode, workMode)) {
            stopClean();
        }

        if (DeviceModes.areaArrayWorkMode[1] != workMode) {
            setMode(6, 3);
        }

        setRobotMapApiCurrentCleanMode(5, true);

        areaEditCheck();

        operation = 620;
        if (DeviceModes.contains(DeviceModes.areaArrayWorkMode, workMode)) {
            getGlobeMapForMapType(MAP_DATA_AREA, 0, 0, MessageEvent.Event.DIS_LOADING);
        } else {
            getGlobeMapForMapType(MAP_DATA_AREA, 0, 0, MessageEvent.Event.LOADING);
        }
    }

    @Override
    public void addPrecinctsArea() {
        if (getDeviceCurrentStatus() == null) {
            return;
        }
        if (getRobotMapApi().getEventMode() == 1) {
            return;
        }
        setRobotMapApiCurrentCleanMode(5, true);
        int addCleanArea = getRobotMapApi().addCleanArea(false);

        if (addCleanArea >= 1) {
            if (homeModeListener != null) {
                homeModeListener.showToast(R.string.home_area_num_limited);
            }
        }

    }

    @Override
    public void savePrecinctsAreaMap() {

        if (getRobotMapApi().getGlobalView() == null) {
            return;
        }
        if (getRobotMapApi().getEventMode() == 1) {
            return;
        }
        if (getRobotMapApi().getAreaNumber(false) == 0) {
            if (homeModeListener != null) {
                homeModeListener.showToast(R.string.home_area_at_least);
            }
            return;
        }
        Vector<float[]> areaData = getRobotMapApi().getAreaData();
        if (areaData == null) {
            return;
        }
        LogUtils.w(TAG, "wallArray.size() : " + areaData.size());
        if (areaData.size() > 0) {
            List<WallAndAreaRsp.DataBean.WallAndAreaListBean> wallAndAreaListBeans = new ArrayList<>();
            for (float[] area : areaData) {
                // 区域数据：[0] id，[1] 类型，[2] 点数，从 [3] 起为 x、y 坐标对
                float id = area[0];
                float type = area[1];
                float count = area[2];

                WallAndAreaRsp.DataBean.WallAndAreaListBean wallAndAreaListBean = new WallAndAreaRsp.DataBean.WallAndAreaListBean();
                wallAndAreaListBean.setID(((int) id));
                wallAndAreaListBean.setType(((int) type));
                wallAndAreaListBean.setCount(((int) count));
                float pointXY[] = new float[2];
                List<WallAndAreaRsp.DataBean.WallAndAreaListBean.PointListBean> pointListBeans = new ArrayList<>();
                // The loop reads count coordinate pairs starting at index 3. Example: area {7, 1,
                // 2, 10, 20, 30, 40} gives i = 3 and 5 and points (10, 20) and (30, 40).
                for (int i = 3; i < 3 + 2 * count; i += 2) {
                    pointXY[0] = area[i];
                    pointXY[1] = area[i + 1];
                    WallAndAreaRsp.DataBean.WallAndAreaListBean.PointListBean pointListBean = new WallAndAreaRsp.DataBean.WallAndAreaListBean.PointListBean();
                    pointListBean.setPointX(String.valueOf(pointXY[0]));
                    pointListBean.setPointY(String.valueOf(pointXY[1]));
                    pointListBeans.add(pointListBean);
                }
                wallAndAreaListBean.setPointList(pointListBeans);
                wallAndAreaListBeans.add(wallAndAreaListBean);
            }
            mHandler.sendEmptyMessageDelayed(MSG_TIME_OUT, TIME_OUT);
            if (homeModeListener != null) {
                homeModeListener.showLoading();
            }
            // Sent with the map's own head id, false and 1; the "set_area" push then closes the
            // editor or reloads the area data.
            RobotApplication
                    .getMasterRequest()
                    .setAreaAndVwallCleanInfo(
                            AppCache.did,
                            false,
                            getRobotMapApi().getMapHeadId(),
                            1,
                            wallAndAreaListBeans
                    );
        } else {
            if (homeModeListener != null) {
                homeModeListener.showToast(R.string.home_area_at_least);
            }
        }
    }

    @Override
    public void locationRobot() {

        if (deviceCurrentStatus == null) {
            return;
        }
        setDeviceControl(3, 1);
    }

    @Override
    public void setPreference(int key, int value) {
        if (deviceCurrentStatus == null) {
            return;
        }

        mHandler.sendEmptyMessageDelayed(MSG_TIME_OUT, TIME_OUT);
        if (homeModeListener != null) {
            homeModeListener.showLoading();
        }
        RobotApplication.getMasterRequest().setDevicePreference(AppCache.did, key, value);
    }

    @Override
    public boolean isOnCleanModes(DeviceCurrentStatusMax... deviceCurrentStatus) {

        if (deviceCurrentStatus == null || deviceCurrentStatus.length <= 0) {
            return false;
        }
        int workMode = deviceCurrentStatus[0].getWorkMode();

        DeviceStatus deviceStatus = null;
        if (DeviceModes.contains(DeviceModes.otherArrayMode, workMode)) {
            deviceStatus = DeviceStatus.AUTO;
        }

        if (DeviceModes.contains(DeviceModes.autoArrayWorkMode, workMode)) {
            deviceStatus = DeviceStatus.AUTO;
        }

        if (DeviceModes.contains(DeviceModes.edgeArrayWorkMode, workMode)) {
            deviceStatus = DeviceStatus.EDGE;
        }

        if (DeviceModes.contains(DeviceModes.pointArrayWorkMode, workMode)) {

            deviceStatus = DeviceStatus.TO_POINT_TO_CLEAN;
        }

        if (DeviceModes.contains(DeviceModes.areaArrayWorkMode, workMode)) {
            deviceStatus = DeviceStatus.AREA;
        }

        return deviceStatus != null;
    }

    /**
     * Mode 4 goes to the navigation command with the chosen map pose, or (0, 0) when none is set;
     * every other mode uses setCleanMode; both show the spinner and arm the timeout, and the
     * caller must have checked the cached status.
     */
    private void setMode(int mode, int control) {
        DeviceCurrentStatusMax deviceCurrentStatus = getDeviceCurrentStatus();
        int workMode = deviceCurrentStatus.getWorkMode();

        if (mode == 4) {
            float[] point = new float[2];
            float[] floats = getRobotMapApi().userGetSettingNavigationPose();
            if (floats == null) {
                point[0] = 0;
                point[1] = 0;
            } else {
                point[0] = floats[0];
                point[1] = floats[1];
            }

            mHandler.sendEmptyMessageDelayed(MSG_TIME_OUT, TIME_OUT);
            if (homeModeListener != null) {
                homeModeListener.showLoading();
            }
            RobotApplication
                    .getMasterRequest()
                    .setCleanNavigationMode(AppCache.did, getRobotMapApi().getMapHeadId(), control, point[0], point[1]);
            return;
        }

        mHandler.sendEmptyMessageDelayed(MSG_TIME_OUT, TIME_OUT);
        if (homeModeListener != null) {
            homeModeListener.showLoading();
        }
        RobotApplication.getMasterRequest().setCleanMode(AppCache.did, mode, control);
    }

    private void setMode(int mode, int control, long mapHeadId) {
        mHandler.sendEmptyMessageDelayed(MSG_TIME_OUT, TIME_OUT);
        if (homeModeListener != null) {
            homeModeListener.showLoading();
        }
        RobotApplication
                .getMasterRequest()
                .setCleanMode(AppCache.did, mode, control, mapHeadId);
    }

    /**
     * Shared path for device control commands, with the same spinner and 3 s timeout as setMode.
     */
    private void setDeviceControl(int method, int control) {
        mHandler.sendEmptyMessageDelayed(MSG_TIME_OUT, TIME_OUT);
        if (homeModeListener != null) {
            homeModeListener.showLoading();
        }
        RobotApplication.getMasterRequest().setDeviceCtrl(AppCache.did, method, control);
    }

    @Override
    public void initMap(Context context, FrameLayout frameLayout) {

        robotMapApi = new RobotMapApi();
        getRobotMapApi().initMapView(context, frameLayout);
    }

    @Override
    public void updateCacheMapView(Context context) {
        int cacheDid = SharedPreferenceUtil.getFromCache(context, "appConfigue", "cacheDevId", -1);

        com.quadanex.robotsdk.utils.LogUtils.i(TAG, "AppCache.devId : " + AppCache.devId + ", cacheDid : " + cacheDid);
        if (AppCache.devId != cacheDid) {
            SharedPreferenceUtil.clearShareCache(context, "cleanRobot");

            SerializUtil.deleteCacheFile(context, "planTimeFile");
            SerializUtil.deleteCacheFile(context, "globalMap");
            SerializUtil.deleteCacheFile(context, "memoryMap");
            SharedPreferenceUtil.saveToCache(context, "appConfigue", "cacheDevId", deviceDId);
        } else {
            byte[] cacheGlobal = (byte[]) SerializUtil.derializObject(context, "globalMap");
            if (cacheGlobal != null && cacheGlobal.length > 0) {
                com.quadanex.robotsdk.utils.LogUtils.i(TAG, "updateGlobalMap cacheGlobal : " + cacheGlobal.length);
                getRobotMapApi().parseMapData(4015, cacheGlobal);
            }
        }
    }

    /**
     * 重新定位机器人
     */
    @Override
    public void reLocation() {
        getRobotMapApi().reLocation();

        RobotApplication.getMasterRequest().setDeviceCtrl(AppCache.did, 3, 1);
    }

    /**
     * 删除已经去除的画布的背景图
     */
    @Override
    public void mapViewUpdateStatus() {

        Disposable disposable = Observable
                .create(new ObservableOnSubscribe<Boolean>() {
                    @Override
                    public void subscribe(@NonNull ObservableEmitter<Boolean> e) throws Exception {
                        e.onNext(true);
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(@NonNull Boolean show) throws Exception {
                        if (!show) {
                            return;
                        }
                        getRobotMapApi().setBackground(null);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(@NonNull Throwable throwable) throws Exception {

                    }
                }, new Action() {
                    @Override
                    public void run() throws Exception {

                    }
                });
        disposableList.add(disposable);
    }

    @Override
    public DeviceCurrentStatusMax getDeviceCurrentStatus() {
        DeviceCurrentStatusMax deviceCurrentStatusMax;

        deviceCurrentStatusMax = deviceCurrentStatus;

        return deviceCurrentStatusMax;
    }

    private void setDeviceCurrentStatus(DeviceCurrentStatusMax deviceCurrentStatus) {

        readWriteLock.writeLock().lock();
        this.deviceCurrentStatus = deviceCurrentStatus;
        readWriteLock.writeLock().unlock();
    }


    @Override
    public void setHomeModeListener(MainHomeContractTHV.HomeModeListener homeModeListener) {
        this.homeModeListener = homeModeListener;
    }

    @Override
    public void getCurrentGlobeMap(int method, long mapHeaid, int mapID) {

        if (getGlobeMap) {
            return;
        }
        if (deviceCurrentStatus != null) {

            int workMode = deviceCurrentStatus.getWorkMode();
            if (method != MAP_DATA_AREA && method != MAP_DATA_POINT) {
                if (DeviceModes.contains(DeviceModes.areaArrayWorkMode, workMode) || DeviceModes.contains(DeviceModes.pointArrayWorkMode, workMode)) {
                    //区域清扫或指哪扫哪时 不做处理
                    getGlobeMap = true;
                    return;
                }
            }
        }
        RobotApplication.getMasterRequest().getGlobalMapData(AppCache.did, method, mapHeaid, mapID);
        getGlobeMap = true;
    }

    @Override
    public void getGlobeMapForMapDataAll() {
        getGlobeMap = false;
        getCurrentGlobeMap(2303, getDeviceCurrentStatus().getMap_head_id(), 0);
    }

    @Override
    public void getGlobeMapForMapType(int mapDataType, long mapHeadId, int flag, MessageEvent.Event event) {
        mHandler.sendEmptyMessageDelayed(MSG_TIME_OUT, TIME_OUT);
        if (homeModeListener != null && event == MessageEvent.Event.LOADING) {
            homeModeListener.showLoading();
        }
        RobotApplication.getMasterRequest().getGlobalMapData(AppCache.did, mapDataType, mapHeadId, flag);
    }

    @Override
    public void getGlobalMapData(int mapId) {
        RobotApplication.getMasterRequest().getGlobalMapData(mapId, AppCache.did);
    }

    @Override
    public byte[] getCacheGlobal() {
        return getRobotMapApi().getCacheGlobal();
    }

    /**
     * 是否显示区域检查
     */
    @Override
    public boolean showAreaCheck() {
        return modeCheckCommon.isShowAreaCheck(getDeviceCurrentStatus(), getRobotMapApi());
    }

    @Override
    public int getEventMode() {
        return getRobotMapApi().getEventMode();
    }

    @Override
    public RobotMapApi getRobotMapApi() {
        return robotMapApi;
    }

    @Override
    public void robotMapApiCurrentCleanModeReset() {
        setRobotMapApiCurrentCleanMode(-1, false);
    }

    @Override
    public void setRobotMapApiCurrentCleanMode(int currentCleanMode, boolean isEdit) {
        getRobotMapApi().setCurrentCleanMode(currentCleanMode, isEdit);
    }

    @Override
    public boolean getMemoryStatus(Context context, boolean isCanTrafficArea) {
        if (historyMapEnable < 0) {
            historyMapEnable = SharedPreferenceUtil.getFromCache(context, "cleanRobot", "historyMapEnable", -1);
            if(historyMapEnable < 0){
                getPreference();
                return false;
            }
        }

        if (historyMapEnable <= 0) {
            if (homeModeListener != null) {
                if (isCanTrafficArea) {
                    homeModeListener.showToast(R.string.home_enable_memory_map_tip);
                } else {
                    homeModeListener.showDialogNote(R.string.home_enable_memory_map_tip);
                }
            }
            return false;
        }

        if (mAreaCleanFlag != 1) {
            if (homeModeListener != null) {
                homeModeListener.showToast(R.string.home_complete_clean);
            }
            return false;
        }
        return true;
    }

    @Override
    public DeviceStatus clickWarnButton() {
        DeviceStatus deviceStatus = DeviceStatus.NORMAL;
        int workMode = deviceCurrentStatus.getWorkMode();
        if (workMode == DeviceModes.autoStopArray[0]) {
            //全局异常
            deviceStatus = DeviceStatus.ROBOT_WORK_MODE_GLOBAL_BROKEN;
        }

        if (DeviceModes.contains(DeviceModes.deviceBackChargeAllMode, workMode)) {
            //全局自动回充
            deviceStatus = DeviceStatus.ROBOT_WORK_MODE_DEVICE_BACK_CHARGE;
        }
        return deviceStatus;
    }

    @Override
    public void getUpgradePacketInfo() {
        RobotApplication.getMasterRequest().getUpgradePacketInfo(AppCache.did);
    }

    /**
     * Uses either the reply constructor or the push constructor; the unused fields stay at their
     * defaults.
     */
    private static class MessageData {
        MessageData(int cmd, int code, String originalText) {
            this.cmd = cmd;
            this.code = code;
            this.originalText = originalText;
        }

        MessageData(String tag, String pushContent) {
            this.tag = tag;
            this.pushContent = pushContent;
        }

        private int cmd;
        private int code;
        private String originalText;
        private String tag;
        private String pushContent;
    }

    /**
     * Disposes any subscription still active but keeps the list entries.
     */
    private void releaseDisposable(){
        for(Disposable disposable : disposableList){
            if(disposable != null && !disposable.isDisposed()){
                disposable.dispose();
            }
        }
    }

    /**
     * dis loading
     */
    private void disLoading(String tag){
        // Only these acknowledgement tags cancel the timeout and dismiss the spinner; pushes such
        // as "status", "get_status", "lock_device" and "upgrade_packet_info" leave them running.
        if (tag.equals("set_mode")
                || tag.equals("set_virwall")
                || tag.equals("device_ctrl")
                || tag.equals("set_area")
                || tag.equals("set_preference")
                || tag.equals("setSaveMap")
                || tag.equals("get_map")
                || tag.equals("setRoomClean")
                || tag.equals("selectMapPlan")
                || tag.equals("set_navigation")
                || tag.equals("set_direct")
                || tag.equals("get_preference")) {

            if (mHandler.hasMessages(MSG_TIME_OUT)) {
                mHandler.removeMessages(MSG_TIME_OUT);
            }

            if (homeModeListener != null) {
                homeModeListener.dismissLoading();
            }
        }
    }
}
