/*
 * Connects the home screen to one robot: it receives server replies, device pushes and raw binary
 * map packets, and turns the device's reported work mode into map-view modes and clean commands.
 * Text events are wrapped in MessageData and queued on mHandler, a main-looper handler that routes
 * them to onResponseHandler or onPushMessageHandler. Binary packets pass through MapParseCommon
 * and return through onBinaryTransmissionCompleted into RobotMapApi.parseMapData. The command
 * methods read deviceCurrentStatus, the last pushed status, and most of them do nothing until one
 * has arrived. Call initMap before anything that uses getRobotMapApi; init and onResume register
 * this object as listener, onPause clears the listeners, and onDestroy cancels pending messages
 * and unlocks the device.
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
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.quadanex.cleanrobot.R;
import com.quadanex.cleanrobot.application.RobotApplication;
import com.quadanex.cleanrobot.atha2.common.MapParseCommon;
import com.quadanex.cleanrobot.atha2.common.ParseBinaryDataListener;
import com.quadanex.cleanrobot.atha2.contract.MainHomeContractTHG;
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

public class MainHomeModelTHG implements MainHomeContractTHG.Model, OnConnListener, BinaryCallBack, ParseBinaryDataListener {
    private static final String TAG = "MainHomeModel";
    /**
     * What-codes that carry server replies and device pushes through mHandler; they sit beside the
     * handler's other codes 0, 2, 5, 9 and 710 and must stay distinct from them.
     */
    private static final int DATA_BY_SERVER = 0x65;
    private static final int DATA_BY_DEVICE = 0x66;
    /**
     * Passed to RobotMapApi.setCurrentCleanMode to drop the map view out of the area (5) and point
     * (6) view modes; stopClean(int) passes the same -1 as a literal.
     */
    private static final int ROBOT_CLEAN_MODE_AUTO = -1;
    /**
     * The handler re-posts this message every time it runs, so lock requests repeat every TIME_OUT
     * until a successful lock_device push stretches the delay to 60000 ms.
     */
    private static final int MSG_GET_LOCK = 2;
    private static final int TIME_WALL_EDIT_CHECK = 100;
    /**
     * Milliseconds, used as the delay for the loading timeout, the lock retry and the debounced
     * status request.
     */
    private static final int TIME_OUT = 3000;
    /**
     * Armed before each request that shows loading; disLoading removes it when a matching reply
     * tag arrives, otherwise after 3000 ms it posts a DIS_LOADING event with the NETWORK_TIME_OUT
     * code.
     */
    private static final int MSG_TIME_OUT = 0;

    //当前工作模式数据源类型
    private static final int MAP_DATA_AREA = 2;
    /**
     * Map types passed to getGlobalMapData; getCurrentGlobeMap lets only these two through while
     * the robot is in an area or point work mode.
     */
    private static final int MAP_DATA_POINT = 3;

    //客户端清扫模式
    private static final int CLEAN_MODE_CLEAN_MANUAL = 0;
    /**
     * Values stored by initDeviceType; clean(int...) compares its first argument against them by
     * value.
     */
    private static final int CLEAN_MODE_CLEAN_SPIRAL = 1;
    private static final int CLEAN_MODE_CLEAN_EDGE = 2;
    private static final int CLEAN_MODE_CLEAN_LOCATION = 3;
    private static final int CLEAN_MODE_CLEAN_UPDATE = 4;

    /**
     * Only the write lock is taken, around the assignment in setDeviceCurrentStatus;
     * getDeviceCurrentStatus reads the field directly.
     */
    private final ReadWriteLock readWriteLock = new ReentrantReadWriteLock();
    private Gson gson = new Gson();
    /**
     * Robot id from the DeviceInfo; used to filter binary packets, to build the online-check
     * service path and as the cached device id. Requests themselves use AppCache.did.
     */
    private int deviceDId;
    /**
     * Filled by initDeviceType so that index i maps to the clean-mode constant with the same
     * value, 0 to 4.
     */
    private SparseIntArray modeIndexMap = new SparseIntArray();
    /**
     * Helper for the area check and for the wall and area edit checks, which get mHandler and a
     * delay.
     */
    private ModeCheckCommonMax modeCheckCommon;

    /**
     * The last status decoded from a status or get_status push; it stays null until the first
     * push, and most command methods return early while it is null.
     */
    private DeviceCurrentStatusMax deviceCurrentStatus;
    private MainHomeContractTHG.HomeModeListener homeModeListener;
    /**
     * Subscriptions made by mapViewUpdateStatus; onDestroy disposes them through
     * releaseDisposable.
     */
    private List<Disposable> disposableList = new ArrayList<>();
    /**
     * Guard for getCurrentGlobeMap: once set, later calls send nothing until
     * getGlobeMapForMapDataAll, onPause or onDestroy clears it.
     */
    private boolean getGlobeMap;

    /**
     * Copied from each status push; -1 until the first push arrives. Point edit, precincts edit,
     * getMemoryStatus and stopClean(600) all need it to equal 1.
     */
    private int mAreaCleanFlag = -1;
    /**
     * Map head id from the last status, used for the map request sent after a successful lock.
     */
    private long currentMapId;
    /**
     * Together with isUpdateUI, stops repeated to_bind replies from calling isOnline again after
     * the listener has accepted a true result; a false result resets both.
     */
    private boolean modelCheckUpdateUI;
    private boolean isUpdateUI;

    /**
     * Private, so an instance can only be built from a DeviceInfo.
     */
    private MainHomeModelTHG() {
    }

    /**
     * Stores only the robot id and the mode-check helper; listeners are registered in init and the
     * map view is created in initMap.
     */
    public MainHomeModelTHG(@NonNull DeviceInfo deviceInfo) {
        this.deviceDId = deviceInfo.getRobotId();
        modeCheckCommon = new ModeCheckCommonMax();
    }

    /**
     * Registers for binary, connection and parse callbacks, then starts the self-repeating lock
     * request.
     */
    @Override
    public void init() {
        RobotNetWork.getInstance().setOnBinaryCallBack(this);
        RobotApplication.getMasterRequest().setOnConnListener(this);
        MapParseCommon.getInstance().setParseBinaryDataListener(this);
        lockAtDevice();
    }

    /**
     * Registers the same three listeners again, because onPause cleared them, and resumes the map
     * view, so initMap must have run. It also requests upgrade info and the memory-map preference
     * (this arms the loading timeout) and restarts the lock loop.
     */
    @Override
    public void onResume(Context context) {
        Log.d("setSend", "MainHomeModel onResume");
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

    /**
     * Clears the three listeners so pushes that arrive while paused do not reach this model, stops
     * lock renewal and any queued status request (710), and clears getGlobeMap so the first map
     * request after resume is sent.
     */
    @Override
    public void onPause(Context context) {
        RobotNetWork.getInstance().setOnBinaryCallBack(null);
        RobotApplication.getMasterRequest().setOnConnListener(null);
        MapParseCommon.getInstance().setParseBinaryDataListener(null);
        mHandler.removeMessages(MSG_GET_LOCK);
        mHandler.removeMessages(710);
        getRobotMapApi().onPause();
        getGlobeMap = false;
    }

    /**
     * Cancels the pending lock, timeout, status (710) and edit-check (9, 5) messages before
     * sending the unlock request, so the lock loop cannot lock the device again afterwards;
     * operation goes back to 0.
     */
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

    /**
     * Appends keys in ascending order 0 to 4, each mapped to the constant with the same value.
     */
    @Override
    public void initDeviceType() {
        modeIndexMap.append(0, CLEAN_MODE_CLEAN_MANUAL);
        modeIndexMap.append(1, CLEAN_MODE_CLEAN_SPIRAL);
        modeIndexMap.append(2, CLEAN_MODE_CLEAN_EDGE);
        modeIndexMap.append(3, CLEAN_MODE_CLEAN_LOCATION);
        modeIndexMap.append(4, CLEAN_MODE_CLEAN_UPDATE);
    }

    /**
     * The listener gets the raw reply at once on the calling thread; a copy is queued so that
     * onResponseHandler runs on the main looper.
     */
    @Override
    public void onResponse(int cmd, int code, String originalText) {
        Log.d("originalText Source", originalText + "");
        if (homeModeListener != null) {
            homeModeListener.onResponse(cmd, code, originalText);
        }
        MessageData data = new MessageData(cmd, code, originalText);
        Message message = mHandler.obtainMessage(DATA_BY_SERVER, data);
        mHandler.sendMessage(message);
    }

    /**
     * Pushes whose "did" differs from AppCache.did are dropped. A push without an integer "did",
     * or one that is not a JSON object, throws JSONException here and is dropped as well.
     */
    @Override
    public void onPushMessage(String tag, String pushContent) {
        try {
            JSONObject content = new JSONObject(pushContent);
            int did = content.getInt("did");
            if (did != AppCache.did) {
                return;
            }
            if (homeModeListener != null) {
                homeModeListener.onPushMessage(tag, pushContent);
            }
            MessageData data = new MessageData(tag, pushContent);
            Message message = mHandler.obtainMessage(DATA_BY_DEVICE, data);
            mHandler.sendMessage(message);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Element 0 of the type array picks the payload kind and element 1 the transfer state. Only a
     * completed transfer is passed to parseMapData: 4017 for the robot-location packet and 4016
     * for map data. Packets still in transfer are only logged.
     */
    @Override
    public void onBinaryTransmissionCompleted(BinaryBean binaryBean) {
        if (binaryBean.dataUnAvailable()) {
            return;
        }
        BinaryDataType[] binaryDataType = binaryBean.getBinaryDataTypes();
        switch (binaryDataType[0]) {
            case PACK_TYPE_ROBOT_LOCATION_DATA:
                Log.e(TAG, "MainHomePresenter onBinaryCallBack== binary: " + " packType" + "  0：机器人位置信息");
                if (binaryDataType[1] == BinaryDataType.PACK_DATA_TRANSMISSION_COMPLETED) {
                    getRobotMapApi().parseMapData(4017, binaryBean.getContent());
                }
                break;
            case PACK_TYPE_MAP_DATA:
                Log.e(TAG, "MainHomePresenter onBinaryCallBack== binary: " + " packType" + "  1：地图数据");
                if (binaryDataType[1] == BinaryDataType.PACK_DATA_TRANSMISSION_ING) {
                    Log.e(TAG, "MainHomePresenter onBinaryCallBack== binary: " + "  packType" + "  1：地图数据" + "  packNO > 0 当前数据传输中。。。");
                }
                if (binaryDataType[1] == BinaryDataType.PACK_DATA_TRANSMISSION_COMPLETED) {
                    Log.e(TAG, "MainHomePresenter onBinaryCallBack== binary: " + "  packType" + "  1：地图数据" + "  packNO" + " 0 当前数据传输完成");
                    getRobotMapApi().parseMapData(4016, binaryBean.getContent());
                }
                break;
            default:
                break;
        }
    }

    /**
     * Passes the parser's log text on to the listener.
     */
    @Override
    public void showBinaryLog(String logStr) {
        if (homeModeListener != null) {
            homeModeListener.showBinaryLog(logStr);
        }
    }

    /**
     * The listener sees every raw packet, but parsing through MapParseCommon waits until initMap
     * has created robotMapApi; packets that arrive earlier are not parsed.
     */
    @Override
    public void onBinaryCallBack(byte[] binary) {
        Log.e(TAG, "onBinaryCallBack== binary:------------------------");
        //处理数据
        if (homeModeListener != null) {
            homeModeListener.onBinaryCallBack(binary);
        }
        if (robotMapApi == null) {
            return;
        }
        MapParseCommon.getInstance().filterMessageToContent(deviceDId, binary);
    }

    @Override
    public void robotMapApiSetWorkMode(int mode, boolean isEdit) {
    }

    @Override
    public void robotMapApiSetMapBinaryData(byte[] mapBinaryData) {
    }

    /**
     * One holder for both kinds of queued event: the server constructor fills cmd, code and
     * originalText, the push constructor fills tag and pushContent, and the other fields keep
     * their defaults.
     */
    private static class MessageData {
        private int cmd;
        private int code;
        private String originalText;
        private String tag;
        private String pushContent;

        MessageData(int cmd, int code, String originalText) {
            this.cmd = cmd;
            this.code = code;
            this.originalText = originalText;
        }

        MessageData(String tag, String pushContent) {
            this.tag = tag;
            this.pushContent = pushContent;
        }
    }

    /**
     * Reads only the service path from the reply. Two services are handled, and anything that
     * fails while parsing or handling is caught and printed.
     */
    private void onResponseHandler(int cmd, int code, String originalText) {
        try {
            CommonRsp commonRsp = gson.fromJson(originalText, CommonRsp.class);
            //避免重复提示
            if (!TextUtils.isEmpty(commonRsp.getService()) &&
                    commonRsp.getService().equals("sweeper-transmit/transmit/to_bind")) {
                // Example: the first true reply calls isOnline(true); if that returns true, both
                // flags become true and later true replies skip the call. A false reply clears
                // modelCheckUpdateUI, so isOnline(false) is called and its return value becomes
                // isUpdateUI.
                ResultTransmit resultTransmit = gson.fromJson(originalText, ResultTransmit.class);
                boolean result = resultTransmit.getResult();
                if (!result || !isUpdateUI) {
                    modelCheckUpdateUI = false;
                }
                if (!modelCheckUpdateUI && homeModeListener != null) {
                    isUpdateUI = homeModeListener.isOnline(result);
                    if (isUpdateUI) {
                        modelCheckUpdateUI = true;
                    }
                }
            }
            // The path includes deviceDId, so for robot 12 it must equal
            // "sweeper-robot-center/app/is_robot_online?robotId=12". This result is forwarded each
            // time, with no suppression.
            if (!TextUtils.isEmpty(commonRsp.getService()) &&
                    commonRsp.getService().equals("sweeper-robot-center/app/is_robot_online" + "?robotId=" + deviceDId)) {
                ResultTransmit resultTransmit = gson.fromJson(originalText, ResultTransmit.class);
                boolean result = resultTransmit.getResult();
                if (homeModeListener != null) {
                    homeModeListener.isOnline(result);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Built on the main looper, so every queued reply, push and timer runs there. Each what-code
     * is tested with its own if, and the callback returns false.
     */
    private WeakHandler mHandler = new WeakHandler(Looper.getMainLooper(), new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if (msg.what == MSG_GET_LOCK) {
                // Sends the lock request and queues the next one; the chain stops only when
                // something removes MSG_GET_LOCK.
                RobotApplication.getMasterRequest().lockAtDevice(AppCache.uid, AppCache.did, true);
                mHandler.sendEmptyMessageDelayed(MSG_GET_LOCK, TIME_OUT);
            }
            if (msg.what == MSG_TIME_OUT) {
                // Reached only if no matching reply tag reached disLoading within TIME_OUT.
                EventBus.getDefault().post(new MessageEvent(MessageEvent.Event.DIS_LOADING).setCode(MessageEvent.Event.NETWORK_TIME_OUT));
            }
            // Posted by getDevice_Status with a 3000 ms delay, so it results in a single status
            // request.
            if (msg.what == 710) {
                getStatus();
            }
            // Runs the wall edit check (9) and the area edit check (5); both hand mHandler and
            // TIME_WALL_EDIT_CHECK to ModeCheckCommonMax.
            if (msg.what == 9) {
                wallEditCheck();
            }
            if (msg.what == 5) {
                areaEditCheck();
            }
            if (msg.what == DATA_BY_SERVER) {
                try {
                    // The cast sits inside the try, so an obj of another type is caught and
                    // printed rather than stopping the handler.
                    MessageData data = (MessageData) msg.obj;
                    onResponseHandler(data.cmd, data.code, data.originalText);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            if (msg.what == DATA_BY_DEVICE) {
                try {
                    MessageData data = (MessageData) msg.obj;
                    onPushMessageHandler(data.tag, data.pushContent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            return false;
        }
    });

    /**
     * Arms the timeout, then asks for preference type 6. The get_preference reply stores
     * memory_map in historyMapEnable, and disLoading cancels the timeout.
     */
    private void getPreference() {
        mHandler.sendEmptyMessageDelayed(MSG_TIME_OUT, TIME_OUT);
        RobotApplication.getMasterRequest().getDevicePreference(AppCache.did, 6);
    }

    /**
     * Set the first time a status shows a point work mode, which triggers one point-map request; a
     * failed get_map reply clears it, so the next point status asks again.
     */
    private boolean mapDataCleanMode;
    /**
     * Holds 600 or 610 from stopClean(int); deviceStatusUpdate acts on 610 and resets it to 0, and
     * onDestroy resets it too.
     */
    private int operation;
    private void getStatus() {
        RobotApplication.getMasterRequest().getDeviceStatus(AppCache.did);
    }

    /**
     * disLoading runs before the switch, so every listed reply tag ends the loading state whatever
     * its result. Tags with no case do nothing else, and any parsing exception is caught.
     */
    private void onPushMessageHandler(String tag, String message) {
        try {
            if (TextUtils.isEmpty(tag)) {
                return;
            }
            disLoading(tag);
            switch (tag) {
                case "status":
                case "get_status":
                    // Gson returns null for an empty message, which ends handling here.
                    DeviceCurrentStatusMax deviceCurrentStatusMax = gson.fromJson(message, DeviceCurrentStatusMax.class);

                    if (deviceCurrentStatusMax == null) {
                        return;
                    }
                    // Runs before the new status is stored, so getCurrentGlobeMap inside it still
                    // tests the previous work mode; on the first push the field is null and that
                    // filter is skipped.
                    deviceStatusUpdate(deviceCurrentStatusMax);
                    setDeviceCurrentStatus(deviceCurrentStatusMax);
                    if (homeModeListener != null) {
                        if (deviceCurrentStatus == null) {
                            return;
                        }
                        // The area flag and map id are refreshed only while a listener is set.
                        mAreaCleanFlag = deviceCurrentStatus.getAreaCleanFlag();
                        RobotStatus.getInstance().areaCleanFlag = mAreaCleanFlag; // the plan list reads the map flag there
                        currentMapId = deviceCurrentStatus.getMap_head_id();
                        // A pushed "status" goes to deviceStatus; a get_status reply goes to
                        // deviceGetStatus.
                        if ("status".equals(tag)) {
                            homeModeListener.deviceStatus(deviceCurrentStatus);
                        } else {
                            homeModeListener.deviceGetStatus(deviceCurrentStatus);
                        }
                    }
                    break;
                // A non-zero result clears mapDataCleanMode, so the next point-mode status
                // requests the point map again.
                case "get_map":
                    if (homeModeListener != null) {
                        if (deviceCurrentStatus == null) {
                            return;
                        }
                        JsonObject getMap = new JsonParser().parse(message).getAsJsonObject();
                        int result = getMap.get("result").getAsInt();
                        if (result != 0) {
                            mapDataCleanMode = false;
                        }
                    }
                    break;
                // A non-zero result shows the set-failed toast; success shows nothing.
                case "set_navigation":
                    JsonObject setNavigation = new JsonParser().parse(message).getAsJsonObject();
                    int navigationResult = setNavigation.get("result").getAsInt();
                    if (navigationResult != 0) {
                        homeModeListener.showToast(R.string.set_failed);
                    }
                    break;
                // On success the view switches to area mode 5 (not editing) if the map has areas,
                // otherwise back to auto, and the wall layout is hidden. On failure the full map
                // is requested again (getGlobeMapForMapDataAll clears the guard first) and a toast
                // is shown.
                case "set_virwall":
                    if (homeModeListener != null) {
                        if (deviceCurrentStatus == null) {
                            return;
                        }
                        JsonObject wallEdit = new JsonParser().parse(message).getAsJsonObject();
                        int result = wallEdit.get("result").getAsInt();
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
                // On failure the area map is requested again with the loading indicator, which
                // bypasses the getGlobeMap guard.
                case "set_area":
                    if (homeModeListener != null) {
                        if (deviceCurrentStatus == null) {
                            return;
                        }
                        JsonObject precinctsEdit = new JsonParser().parse(message).getAsJsonObject();
                        int result = precinctsEdit.get("result").getAsInt();
                        if (result == 0) {
                            setRobotMapApiCurrentCleanMode(5, false);
                            homeModeListener.gonePrecinctsLayout(deviceCurrentStatus.getWorkMode());
                        } else {
                            getGlobeMapForMapType(MAP_DATA_AREA, deviceCurrentStatus.getMap_head_id(), 0, MessageEvent.Event.LOADING);
                            homeModeListener.showToast(R.string.set_failed);
                        }
                    }
                    break;
                // On success every pending lock message is removed and a single renewal is queued
                // for 60 s, so duplicate lock chains collapse into one. A map request for
                // currentMapId follows, subject to the getGlobeMap guard. The listener is told the
                // outcome in both cases.
                case "lock_device":
                    if (homeModeListener != null) {
                        JsonObject lock = new JsonParser().parse(message).getAsJsonObject();
                        int result = lock.get("result").getAsInt();
                        //更新地图
                        if (result == 0) {
                            mHandler.removeMessages(MSG_GET_LOCK);
                            mHandler.sendEmptyMessageDelayed(MSG_GET_LOCK, 60000);
                            getCurrentGlobeMap(2303, currentMapId, 0);
                        }
                        homeModeListener.lockDevice(result == 0);
                    }
                    break;
                case "upgrade_packet_info":
                    UpgradePacketInfo upgradePacketInfo = gson.fromJson(message, UpgradePacketInfo.class);
                    if (homeModeListener != null) {
                        homeModeListener.callBackCheckUpgradePacketInfo(upgradePacketInfo);
                    }
                    break;
                case "setRoomClean":
                    if (homeModeListener != null) {
                        if (deviceCurrentStatus == null) {
                            return;
                        }
                        JsonObject roomClean = new JsonParser().parse(message).getAsJsonObject();
                        int result = roomClean.get("result").getAsInt();
                        if (result != 0) {
                            homeModeListener.showToast(R.string.set_failed);
                        }
                    }
                    break;
                // memory_map is stored as read; getMemoryStatus treats a value below 0 as unknown
                // and 0 or below as disabled. A missing key throws and is caught.
                case "get_preference":
                    historyMapEnable = new JSONObject(message).getInt("memory_map");
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Brings the map view in line with the work mode in a freshly decoded status; the parameter is
     * the new status.
     */
    private void deviceStatusUpdate(DeviceCurrentStatusMax deviceCurrentStatus) {
        int ctrlType = deviceCurrentStatus.getWorkMode();
        long mapHeadId = deviceCurrentStatus.getMap_head_id();
        int pct_enable = deviceCurrentStatus.getAreaCleanFlag();

        // Completes stopClean(610): when work mode 2 is reported, this model detaches from all
        // three callback sources and resets the view before the listener opens manual control. The
        // rest of the method still runs.
        if (ctrlType == 2 && operation == 610) {
            operation = 0;
            RobotNetWork.getInstance().setOnBinaryCallBack(null);
            RobotApplication.getMasterRequest().setOnConnListener(null);
            MapParseCommon.getInstance().setParseBinaryDataListener(null);
            getRobotMapApi().setCurrentCleanMode(ROBOT_CLEAN_MODE_AUTO, false);
            getRobotMapApi().clearAreaMap();
            if (homeModeListener != null) {
                homeModeListener.goToActivityManualControl();
            }
        }
        // Any non-zero work mode, a map id above 0, an area flag of 1 or more, or a pending
        // AppCache.method_device_ctrl of 1 requests the full map (2303). Clearing
        // method_device_ctrl makes that last trigger one-shot, and the getGlobeMap guard lets only
        // the first such request through until it is reset.
        if (ctrlType > 0 || mapHeadId > 0 || pct_enable >= 1 || AppCache.method_device_ctrl == 1) {
            AppCache.method_device_ctrl = 0;
            getCurrentGlobeMap(2303, mapHeadId, 0);
        }

        // In an area work mode with at least one area drawn, the view moves to mode 5, keeping the
        // current edit flag, unless it is already in mode 9, 6 or 5.
        if (DeviceModes.contains(DeviceModes.areaArrayWorkMode, ctrlType) && getRobotMapApi().getAreaNumber(false) > 0) {
            if (getRobotMapApi().getCleanMode() != 9
                    && getRobotMapApi().getCleanMode() != 6
                    && getRobotMapApi().getCleanMode() != 5) {
                setRobotMapApiCurrentCleanMode(5, getRobotMapApi().getIsEdit());
            }
        }
        // mapDataCleanMode makes the point-map request happen once per entry into a point work
        // mode, not on every status push.
        if (DeviceModes.contains(DeviceModes.pointArrayWorkMode, ctrlType)) {
            if (!mapDataCleanMode) {
                mapDataCleanMode = true;
                setRobotMapApiCurrentCleanMode(6, false);
                getGlobeMapForMapType(MAP_DATA_POINT, mapHeadId, 0, MessageEvent.Event.LOADING);
            }
            if (getRobotMapApi().getCleanMode() != 9
                    && getRobotMapApi().getCleanMode() != 6) {
                setRobotMapApiCurrentCleanMode(6, false);
            }

            // For the point work modes at indexes 1, 3 and 4, a view that is in mode 6 but not
            // editing is switched to editing and the point layout is shown; this happens only
            // while a listener is set.
            if (DeviceModes.pointArrayWorkMode[1] == ctrlType
                    || DeviceModes.pointArrayWorkMode[3] == ctrlType
                    || DeviceModes.pointArrayWorkMode[4] == ctrlType) {
                LogUtils.d("getCleanMode:  ", getRobotMapApi().getCleanMode() + "");
                if (homeModeListener != null) {
                    if (getRobotMapApi().getCleanMode() == 6
                            && !getRobotMapApi().getIsEdit()) {
                        setRobotMapApiCurrentCleanMode(6, true);
                        homeModeListener.showToPointToCleanLayout(ctrlType);
                    }
                }
            }
        }
        // Leaving the point work modes while the view is still in mode 6 sends it back to auto.
        if (!DeviceModes.contains(DeviceModes.pointArrayWorkMode, ctrlType)
                && getRobotMapApi().getCleanMode() == 6) {
            setRobotMapApiCurrentCleanMode(ROBOT_CLEAN_MODE_AUTO, false);
        }
    }

    /**
     * Only these reply tags cancel the pending timeout and hide loading; other tags such as
     * status, lock_device and upgrade_packet_info leave the loading state as it is.
     */
    private void disLoading(String tag) {
        switch (tag) {
            case "set_mode":
            case "set_virwall":
            case "device_ctrl":
            case "set_area":
            case "set_preference":
            case "setSaveMap":
            case "get_map":
            case "setRoomClean":
            case "selectMapPlan":
            case "set_navigation":
            case "set_direct":
            case "get_preference":
                if (mHandler.hasMessages(MSG_TIME_OUT)) {
                    mHandler.removeMessages(MSG_TIME_OUT);
                }
                if (homeModeListener != null) {
                    homeModeListener.dismissLoading();
                }
                break;
        }
    }

    /**
     * Disposes each subscription that is still live; the list keeps its entries.
     */
    private void releaseDisposable() {
        for (Disposable disposable : disposableList) {
            if (disposable != null) {
                if (!disposable.isDisposed()) {
                    disposable.dispose();
                }
            }
        }
    }

    /*controls*/
    @Override
    public void getIsRobotOnline() {
        // The reply comes back through onResponse and is matched by its is_robot_online service
        // path.
        RobotApplication.getMasterRequest().getIsRobotOnline(AppCache.did);
    }

    //定时重新加锁，保持对设备的锁定
    @Override
    public void lockAtDevice() {
        // Each call starts another MSG_GET_LOCK chain; the first successful lock_device reply
        // removes them all and leaves one 60 s renewal.
        mHandler.sendEmptyMessage(MSG_GET_LOCK);
    }

    @Override
    public void unLockAtDevice() {
        // Sends the same lock request with false; it does not remove MSG_GET_LOCK, which is why
        // onDestroy removes it first.
        RobotApplication.getMasterRequest().lockAtDevice(AppCache.uid, AppCache.did, false);
    }

    /**
     * Debounce: every call within 3000 ms of the last one restarts the timer, so a burst of calls
     * produces one status request 3 s after the final call.
     */
    @Override
    public void getDevice_Status() {
        if (mHandler.hasMessages(710)) {
            mHandler.removeMessages(710);
        }
        Message message = new Message();
        message.what = 710;
        mHandler.sendMessageDelayed(message, TIME_OUT);
    }

    /**
     * The status argument does not affect the command. Charge status 0 sends mode 3 with status 0
     * if the work mode is in chargeOnModeList, otherwise with status 1; charge status 1 sends mode
     * 3 with status 0; other charge values send nothing.
     */
    @Override
    public void backCharge(int status) {
        if (deviceCurrentStatus == null) {
            return;
        }
        int charge_status = deviceCurrentStatus.getChargeStatus();
        int ctrlType = deviceCurrentStatus.getWorkMode();
        if (charge_status == 0) {
            if (DeviceModes.contains(DeviceModes.chargeOnModeList, ctrlType)) {
                setMode(3, 0);
            } else {
                setMode(3, 1);
            }
        }
        if (charge_status == 1) {
            setMode(3, 0);
        }
    }


    //Clean mode
    //开始、暂停 清扫任务
    @Override
    public void clean() {
        if (deviceCurrentStatus == null) {
            return;
        }
        //保持当前清扫模式，退出编辑状态
        getRobotMapApi().setCurrentCleanMode(getRobotMapApi().getCleanMode(), false);

        // The groups are checked with separate ifs, so a work mode that appears in two groups
        // sends two commands, in this order.
        int ctrlType = deviceCurrentStatus.getWorkMode();
        if (DeviceModes.otherArrayMode[0] == ctrlType
                || DeviceModes.otherArrayMode[1] == ctrlType) {
            autoClean();
        }
        if (DeviceModes.contains(DeviceModes.autoArrayWorkMode, ctrlType)) {
            autoClean();
        }
        if (DeviceModes.contains(DeviceModes.moppingArrayWorkMode, ctrlType)) {
            moppingClean();
        }
        if (DeviceModes.contains(DeviceModes.randomArrayWorkMode, ctrlType)) {
            randomClean();
        }
        if (DeviceModes.contains(DeviceModes.edgeArrayWorkMode, ctrlType)) {
            edgeClean();
        }
        // Without a navigation pose chosen on the map, this shows a toast and returns, and the
        // area, twice, spiral and gyro checks below are skipped.
        if (DeviceModes.contains(DeviceModes.pointArrayWorkMode, ctrlType)) {
            if (getRobotMapApi().userGetSettingNavigationPose() == null) {
                if (homeModeListener != null) {
                    homeModeListener.showToast(R.string.home_toast_set_point);
                }
                return;
            } else {
                toPointToClean();
            }
        }
        if (DeviceModes.contains(DeviceModes.areaArrayWorkMode, ctrlType)) {
            areaClean();
        }
        if (DeviceModes.contains(DeviceModes.twiceArrayWorkMode, ctrlType)) {
            secondaryClean();
        }
        if (DeviceModes.contains(DeviceModes.spiralArrayWorkMode, ctrlType)) {
            spiralClean();
        }
        if (DeviceModes.contains(DeviceModes.gyroArrayWorkMode, ctrlType)) {
            gyroClean();
        }
    }

    /**
     * Each matching group overwrites mode, so the last match wins: a work mode in both
     * autoArrayWorkMode and areaArrayWorkMode pauses with mode 6. A work mode in none of the
     * groups sends nothing.
     */
    @Override
    public void pauseClean() {
        if (deviceCurrentStatus == null) {
            return;
        }
        int ctrlType = deviceCurrentStatus.getWorkMode();
        int mode = -1;
        if (DeviceModes.contains(DeviceModes.autoArrayWorkMode, ctrlType)) {
            mode = 0;
        }
        if (DeviceModes.contains(DeviceModes.partialArray, ctrlType)) {
            mode = 4;
        }
        if (DeviceModes.contains(DeviceModes.moppingArrayWorkMode, ctrlType)) {
            mode = 2;
        }
        if (DeviceModes.contains(DeviceModes.randomArrayWorkMode, ctrlType)) {
            mode = 8;
        }
        if (DeviceModes.contains(DeviceModes.edgeArrayWorkMode, ctrlType)) {
            mode = 1;
        }
        if (DeviceModes.contains(DeviceModes.pointArrayWorkMode, ctrlType)) {
            mode = 4;
        }
        if (DeviceModes.contains(DeviceModes.areaArrayWorkMode, ctrlType)) {
            mode = 6;
        }
        if (DeviceModes.contains(DeviceModes.twiceArrayWorkMode, ctrlType)) {
            mode = 10;
        }
        if (DeviceModes.contains(DeviceModes.spiralArrayWorkMode, ctrlType)) {
            mode = 5;
        }
        if (DeviceModes.contains(DeviceModes.gyroArrayWorkMode, ctrlType)) {
            mode = 9;
        }
        if (mode == -1) {
            return;
        }
        setMode(mode, 2);
    }

    /**
     * Same mode mapping as pauseClean, but sent with status 3 instead of 2.
     */
    @Override
    public void pauseFakeClean() {
        if (deviceCurrentStatus == null) {
            return;
        }
        int ctrlType = deviceCurrentStatus.getWorkMode();
        int mode = -1;
        if (DeviceModes.contains(DeviceModes.autoArrayWorkMode, ctrlType)) {
            mode = 0;
        }
        if (DeviceModes.contains(DeviceModes.partialArray, ctrlType)) {
            mode = 4;
        }
        if (DeviceModes.contains(DeviceModes.moppingArrayWorkMode, ctrlType)) {
            mode = 2;
        }
        if (DeviceModes.contains(DeviceModes.randomArrayWorkMode, ctrlType)) {
            mode = 8;
        }
        if (DeviceModes.contains(DeviceModes.edgeArrayWorkMode, ctrlType)) {
            mode = 1;
        }
        if (DeviceModes.contains(DeviceModes.pointArrayWorkMode, ctrlType)) {
            mode = 4;
        }
        if (DeviceModes.contains(DeviceModes.areaArrayWorkMode, ctrlType)) {
            mode = 6;
        }
        if (DeviceModes.contains(DeviceModes.twiceArrayWorkMode, ctrlType)) {
            mode = 10;
        }
        if (DeviceModes.contains(DeviceModes.spiralArrayWorkMode, ctrlType)) {
            mode = 5;
        }
        if (DeviceModes.contains(DeviceModes.gyroArrayWorkMode, ctrlType)) {
            mode = 9;
        }
        if (mode == -1) {
            return;
        }
        setMode(mode, 3);
    }

    /**
     * 600 needs mAreaCleanFlag 1; without it a toast is shown and nothing is sent, with it the
     * operation is recorded and the view reset before stopClean() runs. 610 sends manual mode 10
     * and returns; deviceStatusUpdate finishes the job when work mode 2 is reported. Any other
     * type goes straight to stopClean().
     */
    @Override
    public void stopClean(int type) {
        if (type == 600) {
            if (mAreaCleanFlag != 1) {
                if (homeModeListener != null) {
                    homeModeListener.showToast(R.string.home_complete_clean);
                }
                return;
            } else {
                operation = type;
                getRobotMapApi().setCurrentCleanMode(-1, false);
            }
        }
        if (type == 610) {
            operation = type;
            getRobotMapApi().setCurrentCleanMode(-1, false);
            mHandler.sendEmptyMessageDelayed(MSG_TIME_OUT, TIME_OUT);
            if (homeModeListener != null) {
                homeModeListener.showLoading();
            }
            RobotApplication.getMasterRequest().setCleanManualMode(AppCache.did, 10);
            return;
        }
        stopClean();
    }

    /**
     * Unlike the pause mapping, the edge, point, area and twice groups stop with mode 0. After the
     * stop command it requests the full map, clearing the guard so the request is sent.
     */
    @Override
    public void stopClean() {
        if (deviceCurrentStatus == null) {
            return;
        }
        int ctrlType = deviceCurrentStatus.getWorkMode();
        int mode = -1;
        if (DeviceModes.contains(DeviceModes.autoArrayWorkMode, ctrlType)) {
            mode = 0;
        }
        if (DeviceModes.contains(DeviceModes.partialArray, ctrlType)) {
            mode = 4;
        }
        if (DeviceModes.contains(DeviceModes.moppingArrayWorkMode, ctrlType)) {
            mode = 2;
        }
        if (DeviceModes.contains(DeviceModes.randomArrayWorkMode, ctrlType)) {
            mode = 8;
        }
        if (DeviceModes.contains(DeviceModes.edgeArrayWorkMode, ctrlType)) {
            mode = 0;
        }
        if (DeviceModes.contains(DeviceModes.pointArrayWorkMode, ctrlType)) {
            mode = 0;
        }
        if (DeviceModes.contains(DeviceModes.areaArrayWorkMode, ctrlType)) {
            mode = 0;
        }
        if (DeviceModes.contains(DeviceModes.twiceArrayWorkMode, ctrlType)) {
            mode = 0;
        }
        if (DeviceModes.contains(DeviceModes.spiralArrayWorkMode, ctrlType)) {
            mode = 5;
        }
        if (DeviceModes.contains(DeviceModes.gyroArrayWorkMode, ctrlType)) {
            mode = 9;
        }
        if (mode == -1) {
            return;
        }
        setMode(mode, 0);
        getGlobeMapForMapDataAll();
    }


    /**
     * Only the first argument is used, compared by value: 0 auto, 1 edge, 2 mopping, 4 point, 5
     * spiral, 8 random, 9 gyro, 10 twice, 6 area. 3 and other values, a null array or an empty
     * array do nothing.
     */
    @Override
    public void clean(int... modes) {
        if (modes != null && modes.length > 0) {
            switch (modes[0]) {
                case CLEAN_MODE_CLEAN_MANUAL:
                    autoClean();
                    break;
                case CLEAN_MODE_CLEAN_SPIRAL:
                    edgeClean();
                    break;
                case CLEAN_MODE_CLEAN_EDGE:
                    moppingClean();
                    break;
                case 4:
                    toPointToClean();
                    break;
                case 5:
                    spiralClean();
                    break;
                case 8:
                    randomClean();
                    break;
                case 9:
                    gyroClean();
                    break;
                case 10:
                    secondaryClean();
                    break;
                case 6:
                    areaClean();
                    break;
            }
        }
    }

    /**
     * Status 1 if the work mode is in otherArrayMode or autoStartArray, 2 if it is in
     * autoPauseArray, otherwise 0; the chosen status goes out with mode 0.
     */
    @Override
    public void autoClean() {
        if (deviceCurrentStatus == null) {
            return;
        }
        int ctrlType = deviceCurrentStatus.getWorkMode();
        int status = 0;
        if (DeviceModes.contains(DeviceModes.otherArrayMode, ctrlType)
                || DeviceModes.contains(DeviceModes.autoStartArray, ctrlType)) {
            status = 1;
        } else {
            if (DeviceModes.contains(DeviceModes.autoPauseArray, ctrlType)) {
                status = 2;
            } else {
                status = 0;
            }
        }
        setMode(0, status);
    }

    /**
     * Inside the mopping group, index 4 and the start list give 1, the pause list gives 2, and
     * other values give 0; any work mode outside the group gives 1. The 3000 ms trip dialog
     * appears only for a status of 1 reached from index 4 or from outside the group.
     */
    @Override
    public void moppingClean() {
        if (deviceCurrentStatus == null) {
            return;
        }
        int ctrlType = deviceCurrentStatus.getWorkMode();
        int status = 0;

        if (DeviceModes.contains(DeviceModes.moppingArrayWorkMode, ctrlType)) {
            if (ctrlType == DeviceModes.moppingArrayWorkMode[4]) {
                status = 1;
            } else if (DeviceModes.contains(DeviceModes.moppingStartArray, ctrlType)) {
                status = 1;
            } else {
                if (DeviceModes.contains(DeviceModes.moppingPauseArray, ctrlType)) {
                    status = 2;
                } else {
                    status = 0;
                }
            }
        } else {
            status = 1;
        }
        if (ctrlType == DeviceModes.moppingArrayWorkMode[4] || !DeviceModes.contains(DeviceModes.moppingArrayWorkMode, ctrlType)) {
            if (homeModeListener != null && status == 1) {
                homeModeListener.showDialogTrip(R.string.scrubbing_trip, 3000L);
            }
        }
        setMode(2, status);
    }

    /**
     * Same pattern as moppingClean using the edge arrays, with index 3 treated as start; sends
     * mode 1 and shows no dialog.
     */
    @Override
    public void edgeClean() {
        if (deviceCurrentStatus == null) {
            return;
        }
        int ctrlType = deviceCurrentStatus.getWorkMode();
        int status = 0;
        if (DeviceModes.contains(DeviceModes.edgeArrayWorkMode, ctrlType)) {
            if (ctrlType == DeviceModes.edgeArrayWorkMode[3]) {
                status = 1;
            } else if (DeviceModes.contains(DeviceModes.edgeStartArray, ctrlType)) {
                status = 1;
            } else {
                if (DeviceModes.contains(DeviceModes.edgePauseArray, ctrlType)) {
                    status = 2;
                } else {
                    status = 0;
                }
            }
        } else {
            status = 1;
        }
        setMode(1, status);
    }

    /**
     * Index 3 of the point group is handled like a work mode outside it, status 1. Mode 4 sends
     * the navigation request, which carries the chosen pose.
     */
    @Override
    public void toPointToClean() {
        if (deviceCurrentStatus == null) {
            return;
        }
        int ctrlType = deviceCurrentStatus.getWorkMode();
        int status = 0;
        if (DeviceModes.contains(DeviceModes.pointArrayWorkMode, ctrlType)
                && ctrlType != DeviceModes.pointArrayWorkMode[3]) {
            if (DeviceModes.contains(DeviceModes.pointStartArray, ctrlType)) {
                status = 1;
            } else {
                if (DeviceModes.contains(DeviceModes.pointPauseArray, ctrlType)) {
                    status = 2;
                } else {
                    status = 0;
                }
            }
        } else {
            status = 1;
        }
        setMode(4, status);
    }

    /**
     * Gyro group with index 3 handled as outside, so it starts with status 1; sends mode 9.
     */
    @Override
    public void gyroClean() {
        if (deviceCurrentStatus == null) {
            return;
        }
        int ctrlType = deviceCurrentStatus.getWorkMode();
        int status = 0;
        if (DeviceModes.contains(DeviceModes.gyroArrayWorkMode, ctrlType)
                && ctrlType != DeviceModes.gyroArrayWorkMode[3]) {
            if (DeviceModes.contains(DeviceModes.gyroStartArray, ctrlType)) {
                status = 1;
            } else {
                if (DeviceModes.contains(DeviceModes.gyroPauseArray, ctrlType)) {
                    status = 2;
                } else {
                    status = 0;
                }
            }
        } else {
            status = 1;
        }
        setMode(9, status);
    }

    /**
     * The status is chosen from the edge arrays, not a spiral set, and sent with mode 5.
     */
    @Override
    public void spiralClean() {
        if (deviceCurrentStatus == null) {
            return;
        }
        int ctrlType = deviceCurrentStatus.getWorkMode();
        int status = 0;
        if (DeviceModes.contains(DeviceModes.edgeArrayWorkMode, ctrlType)
                && ctrlType != DeviceModes.edgeArrayWorkMode[3]) {
            if (DeviceModes.contains(DeviceModes.edgeStartArray, ctrlType)) {
                status = 1;
            } else {
                if (DeviceModes.contains(DeviceModes.edgePauseArray, ctrlType)) {
                    status = 2;
                } else {
                    status = 0;
                }
            }
        } else {
            status = 1;
        }
        setMode(5, status);
    }

    /**
     * Random group with index 3 handled as outside, so it starts; sends mode 8.
     */
    @Override
    public void randomClean() {
        if (deviceCurrentStatus == null) {
            return;
        }
        int ctrlType = deviceCurrentStatus.getWorkMode();
        int status = 0;
        if (DeviceModes.contains(DeviceModes.randomArrayWorkMode, ctrlType)
                && ctrlType != DeviceModes.randomArrayWorkMode[3]) {
            if (DeviceModes.contains(DeviceModes.randomStartArray, ctrlType)) {
                status = 1;
            } else {
                if (DeviceModes.contains(DeviceModes.randomPauseArray, ctrlType)) {
                    status = 2;
                } else {
                    status = 0;
                }
            }
        } else {
            status = 1;
        }
        setMode(8, status);
    }

    /**
     * Twice group with index 3 handled as outside, so it starts; sends mode 10.
     */
    @Override
    public void secondaryClean() {
        if (deviceCurrentStatus == null) {
            return;
        }
        int ctrlType = deviceCurrentStatus.getWorkMode();
        int status = 0;
        if (DeviceModes.contains(DeviceModes.twiceArrayWorkMode, ctrlType)
                && ctrlType != DeviceModes.twiceArrayWorkMode[3]) {
            if (DeviceModes.contains(DeviceModes.twiceStartArray, ctrlType)) {
                status = 1;
            } else {
                if (DeviceModes.contains(DeviceModes.twicePauseArray, ctrlType)) {
                    status = 2;
                } else {
                    status = 0;
                }
            }
        } else {
            status = 1;
        }
        setMode(10, status);
    }

    /**
     * Area group with index 4 handled as outside, so it starts; sends mode 6.
     */
    @Override
    public void areaClean() {
        if (deviceCurrentStatus == null) {
            return;
        }
        int ctrlType = deviceCurrentStatus.getWorkMode();
        int status = 0;
        if (DeviceModes.contains(DeviceModes.areaArrayWorkMode, ctrlType)
                && ctrlType != DeviceModes.areaArrayWorkMode[4]) {
            if (DeviceModes.contains(DeviceModes.areaStartArray, ctrlType)) {
                status = 1;
            } else {
                if (DeviceModes.contains(DeviceModes.areaPauseArray, ctrlType)) {
                    status = 2;
                } else {
                    status = 0;
                }
            }
        } else {
            status = 1;
        }
        setMode(6, status);
    }

    /**
     * NORMAL by default; the first autoStopArray value gives the global-broken state, and any
     * back-charge work mode overrides that because it is checked second.
     */
    @Override
    public DeviceStatus clickWarnButton() {
        DeviceStatus deviceStatus = DeviceStatus.NORMAL;
        int ctrlType = deviceCurrentStatus.getWorkMode();
        if (ctrlType == DeviceModes.autoStopArray[0]) {
            deviceStatus = DeviceStatus.ROBOT_WORK_MODE_GLOBAL_BROKEN;
        }
        if (DeviceModes.contains(DeviceModes.deviceBackChargeAllMode, ctrlType)) {
            //机器人返回充电座
            deviceStatus = DeviceStatus.ROBOT_WORK_MODE_DEVICE_BACK_CHARGE;
        }
        return deviceStatus;
    }

    /**
     * The reply comes back as an upgrade_packet_info push and goes to
     * callBackCheckUpgradePacketInfo.
     */
    @Override
    public void getUpgradePacketInfo() {
        RobotApplication.getMasterRequest().getUpgradePacketInfo(AppCache.did);
    }

    /**
     * getMemoryStatus already shows its own message when it fails. If the robot is not yet in a
     * point work mode, this sends the navigation request with status 4 and the current pose, or
     * (0,0) when none is set.
     */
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
        DeviceCurrentStatusMax deviceCurrentStatusMax = getDeviceCurrentStatus();
        if (deviceCurrentStatusMax == null) {
            return;
        }
        int ctrlType = deviceCurrentStatusMax.getWorkMode();
        if (!DeviceModes.contains(DeviceModes.pointArrayWorkMode, ctrlType)) {
            setMode(4, 4);
        }
    }

    /**
     * Type 1 saves the memory map with true, any other type with false; a setSaveMap reply cancels
     * the timeout.
     */
    @Override
    public void waitingSaveMap(int type) {
        mHandler.sendEmptyMessageDelayed(MSG_TIME_OUT, TIME_OUT);
        if (homeModeListener != null) {
            homeModeListener.showLoading();
        }
        RobotApplication.getMasterRequest().saveMemoryMap(AppCache.did, type == 1);
    }

    /**
     * Looks only at the first status: true if its work mode is in the other, auto, edge, point or
     * area groups. A null or empty argument gives false.
     */
    @Override
    public boolean isOnCleanModes(DeviceCurrentStatusMax... deviceCurrentStatus) {
        if (deviceCurrentStatus == null || deviceCurrentStatus.length <= 0) {
            return false;
        }
        DeviceStatus deviceStatus = null;
        int ctrlType = deviceCurrentStatus[0].getWorkMode();
        if (DeviceModes.contains(DeviceModes.otherArrayMode, ctrlType)) {
            deviceStatus = DeviceStatus.AUTO;
        }
        if (DeviceModes.contains(DeviceModes.autoArrayWorkMode, ctrlType)) {
            deviceStatus = DeviceStatus.AUTO;
        }
        if (DeviceModes.contains(DeviceModes.edgeArrayWorkMode, ctrlType)) {
            deviceStatus = DeviceStatus.EDGE;
        }
        if (DeviceModes.contains(DeviceModes.pointArrayWorkMode, ctrlType)) {
            deviceStatus = DeviceStatus.TO_POINT_TO_CLEAN;
        }
        if (DeviceModes.contains(DeviceModes.areaArrayWorkMode, ctrlType)) {
            deviceStatus = DeviceStatus.AREA;
        }
        return deviceStatus != null;
    }

    /**
     * The same timeout and loading steps as the two-argument form, plus an explicit map id for the
     * request.
     */
    private void setMode(final int info, int status, long mapId) {
        mHandler.sendEmptyMessageDelayed(MSG_TIME_OUT, TIME_OUT);
        if (homeModeListener != null) {
            homeModeListener.showLoading();
        }
        RobotApplication.getMasterRequest().setCleanMode(AppCache.did, info, status, mapId);
    }

    /**
     * Reads the stored status first, so callers need deviceCurrentStatus to be set. Mode 4 sends a
     * navigation request with the map view's head id and pose, using (0,0) when no pose is set.
     * Both branches arm the timeout, which only a tag listed in disLoading cancels.
     */
    private void setMode(final int info, int status) {
        int currentCtrl = getDeviceCurrentStatus().getWorkMode();
        if (info == 4) {
            float[] point = null;
            float[] position = new float[2];
            point = getRobotMapApi().userGetSettingNavigationPose();
            if (point == null) {
                position[0] = 0;
                position[1] = 0;
            } else {
                position[0] = point[0];
                position[1] = point[1];
            }
            mHandler.sendEmptyMessageDelayed(MSG_TIME_OUT, TIME_OUT);
            if (homeModeListener != null) {
                homeModeListener.showLoading();
            }
            RobotApplication.getMasterRequest().setCleanNavigationMode(AppCache.did, getRobotMapApi().getMapHeadId(), status, position[0], position[1]);
        } else {
            mHandler.sendEmptyMessageDelayed(MSG_TIME_OUT, TIME_OUT);
            if (homeModeListener != null) {
                homeModeListener.showLoading();
            }
            RobotApplication.getMasterRequest().setCleanMode(AppCache.did, info, status);
        }
    }

    /**
     * Arms the timeout and shows loading; the device_ctrl reply tag cancels both.
     */
    private void setDeviceControl(int type, int status) {
        mHandler.sendEmptyMessageDelayed(MSG_TIME_OUT, TIME_OUT);
        if (homeModeListener != null) {
            homeModeListener.showLoading();
        }
        RobotApplication.getMasterRequest().setDeviceCtrl(AppCache.did, type, status);
    }

    /**
     * Does nothing unless the map view is in area mode 5.
     */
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
    public void locationRobot() {
        if (deviceCurrentStatus == null) {
            return;
        }
        // Device control 3 with status 1, the same request reLocation sends, here wrapped with
        // timeout and loading.
        setDeviceControl(3, 1);
    }

    /**
     * The set_preference reply tag cancels the timeout.
     */
    @Override
    public void setPreference(int type, int data) {
        if (deviceCurrentStatus == null) {
            return;
        }
        mHandler.sendEmptyMessageDelayed(MSG_TIME_OUT, TIME_OUT);
        if (homeModeListener != null) {
            homeModeListener.showLoading();
        }
        RobotApplication.getMasterRequest().setDevicePreference(AppCache.did, type, data);
    }

    /**
     * Creates a new RobotMapApi on every call; methods that use getRobotMapApi depend on this
     * having run.
     */
    @Override
    public void initMap(Context context, FrameLayout framelayout) {
        robotMapApi = new RobotMapApi();
        getRobotMapApi().initMapView(context, framelayout);
    }

    @Override
    public void updateCacheMapView(Context context) {
        //获取存储的did
        int cacheDid = SharedPreferenceUtil.getFromCache(context, "appConfigue", "cacheDevId", -1);
        // A missing cached id reads as -1, so the first run takes the mismatch branch.
        com.quadanex.robotsdk.utils.LogUtils.i(TAG, "AppCache.devId : " + AppCache.devId + ", cacheDid : " + cacheDid);
        // On mismatch the cached plans and cached maps are deleted and deviceDId is stored as the
        // cached id. On a match, a non-empty cached global map is parsed into the view with 4015.
        if (AppCache.devId != cacheDid) {
            //清除缓存的定时计划文件
            SharedPreferenceUtil.clearShareCache(context, "cleanRobot");
            SerializUtil.deleteCacheFile(context, "planTimeFile");
            //清除缓存地图数据
            SerializUtil.deleteCacheFile(context, "globalMap");
            SerializUtil.deleteCacheFile(context, "memoryMap");
            //当前did和缓存的did不一致
            SharedPreferenceUtil.saveToCache(context, "appConfigue", "cacheDevId", deviceDId);
        } else {
            //更新缓存的全局地图
            byte[] cacheGlobal = (byte[]) SerializUtil.derializObject(context, "globalMap");
            if (cacheGlobal != null && cacheGlobal.length > 0) {
                com.quadanex.robotsdk.utils.LogUtils.i(TAG, "updateGlobalMap cacheGlobal : " + cacheGlobal.length);
                getRobotMapApi().parseMapData(4015, cacheGlobal);
            }
        }
    }

    @Override
    public void robotMapApiCurrentCleanModeReset() {
        setRobotMapApiCurrentCleanMode(ROBOT_CLEAN_MODE_AUTO, false);
    }

    @Override
    public void setRobotMapApiCurrentCleanMode(int mode, boolean operation) {
        getRobotMapApi().setCurrentCleanMode(mode, operation);
    }

    /**
     * Sends the same device control as locationRobot but without the timeout, the loading
     * indicator or the status check.
     */
    @Override
    public void reLocation() {
        getRobotMapApi().reLocation();
        RobotApplication.getMasterRequest().setDeviceCtrl(AppCache.did, 3, 1);
    }

    @Override
    public void mapViewUpdateStatus() {
        // Emits once on the io scheduler and clears the map background on the main thread; errors
        // are ignored. The subscription is kept so onDestroy can dispose it.
        Disposable disposable = Observable.create(new ObservableOnSubscribe<Boolean>() {
            @Override
            public void subscribe(ObservableEmitter<Boolean> emitter) {
                emitter.onNext(true);
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<Boolean>() {
            @Override
            public void accept(Boolean update) {
                if (update) {
                    getRobotMapApi().setBackground(null);
                }
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) {
            }
        }, new Action() {
            @Override
            public void run() {
            }
        });
        disposableList.add(disposable);
    }

    /**
     * Example: with the guard clear and the robot in an area work mode, type 2303 only sets the
     * guard and sends nothing, while type MAP_DATA_AREA is sent. In both cases later calls are
     * ignored until the guard is cleared.
     */
    @Override
    public void getCurrentGlobeMap(int type, long id, int map_order) {
        if (getGlobeMap) {
            return;
        }
        if (deviceCurrentStatus != null) {
            int ctrlType = deviceCurrentStatus.getWorkMode();
            //点、区域清扫模式下只请求对应类型的地图
            if (type != MAP_DATA_POINT && type != MAP_DATA_AREA
                    && (DeviceModes.contains(DeviceModes.areaArrayWorkMode, ctrlType)
                    || DeviceModes.contains(DeviceModes.pointArrayWorkMode, ctrlType))) {
                getGlobeMap = true;//防止多次发送请求
                return;
            }
        }
        RobotApplication.getMasterRequest().getGlobalMapData(AppCache.did, type, id, map_order);
        getGlobeMap = true;
    }

    /**
     * Clears the guard so the 2303 request is always considered; it reads the stored status
     * directly, so that status must not be null.
     */
    @Override
    public void getGlobeMapForMapDataAll() {
        this.getGlobeMap = false;
        getCurrentGlobeMap(2303, getDeviceCurrentStatus().getMap_head_id(), 0);
    }

    /**
     * Bypasses the getGlobeMap guard and arms the timeout; loading is shown only for the LOADING
     * event, and a get_map reply tag cancels the timeout.
     */
    @Override
    public void getGlobeMapForMapType(int type, long map_head_id, int map_order, MessageEvent.Event event) {
        mHandler.sendEmptyMessageDelayed(MSG_TIME_OUT, TIME_OUT);
        if (homeModeListener != null && event == MessageEvent.Event.LOADING) {
            homeModeListener.showLoading();
        }
        RobotApplication.getMasterRequest().getGlobalMapData(AppCache.did, type, map_head_id, map_order);
    }

    @Override
    public void getGlobalMapData(int type) {
        // Uses the two-argument request, with the type first and no map id, and skips timeout and
        // loading.
        RobotApplication.getMasterRequest().getGlobalMapData(type, AppCache.did);
    }

    @Override
    public RobotMapApi getRobotMapApi() {
        return robotMapApi;
    }

    /**
     * Null until initMap; onBinaryCallBack tests it before parsing.
     */
    private RobotMapApi robotMapApi;//lanch map

    @Override
    public boolean showAreaCheck() {
        // Passes the stored status and the map view to the helper.
        return modeCheckCommon.isShowAreaCheck(getDeviceCurrentStatus(), getRobotMapApi());
    }

    @Override
    public int getEventMode() {
        return getRobotMapApi().getEventMode();
    }

    //Precincts edit begin
    @Override
    public void precinctsEdit(Context context) {
        // getMemoryStatus also checks mAreaCleanFlag, so the check just below only fires if that
        // flag changes in between.
        if (!getMemoryStatus(context, true)) {
            return;
        }
        if (mAreaCleanFlag != 1) {
            if (homeModeListener != null) {
                homeModeListener.showToast(R.string.home_complete_clean);
            }
            return;
        }
        DeviceCurrentStatusMax deviceCurrentStatusMax = getDeviceCurrentStatus();
        if (deviceCurrentStatusMax == null) {
            return;
        }
        int ctrlType = deviceCurrentStatusMax.getWorkMode();
        long map_head_id = deviceCurrentStatusMax.getMap_head_id();
        //如果设备在点清扫模式下，切换到禁区模式，下发停止指令
        if (DeviceModes.contains(DeviceModes.pointArrayWorkMode, ctrlType)) {
            stopClean();
        }
        if (DeviceModes.areaArrayWorkMode[1] != ctrlType) {
            setMode(6, 1);
        }
    }

    @Override
    public void addPrecinctsArea() {
        DeviceCurrentStatusMax deviceCurrentStatusMax = getDeviceCurrentStatus();
        if (deviceCurrentStatusMax == null) {
            return;
        }
        // Event mode 1 blocks adding an area. Otherwise the view enters area edit, and a return of
        // 1 or more from addCleanArea(false) shows the area-limit toast.
        if (getRobotMapApi().getEventMode() == 1) {
            return;
        }
        setRobotMapApiCurrentCleanMode(5, true);
        if (getRobotMapApi().addCleanArea(false) >= 1) {
            if (homeModeListener != null) {
                homeModeListener.showToast(R.string.home_area_num_limited);
            }
        }
    }

    /**
     * Does nothing without a global view or while event mode is 1; with no areas it shows the
     * at-least-one toast and returns.
     */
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
        Vector areaData = getRobotMapApi().getAreaData();
        if (areaData == null) {
            return;
        }
        LogUtils.w(TAG, "wallArray.size() : " + areaData.size());
        List<WallAndAreaRsp.DataBean.WallAndAreaListBean> wallAndAreaListBeanArrayList = new ArrayList<>();
        if (areaData.size() > 0) {
            // Each element is a float[] laid out as id, type, point count, then pointCount x,y
            // pairs from index 3 on.
            for (Object area : areaData) {
                float[] floatArr = (float[]) area;
                int areaID = (int) floatArr[0];
                int areaType = (int) floatArr[1];
                int pointCount = (int) floatArr[2];
                WallAndAreaRsp.DataBean.WallAndAreaListBean areaBean = new WallAndAreaRsp.DataBean.WallAndAreaListBean();
                areaBean.setID(areaID);
                areaBean.setType(areaType);
                areaBean.setCount(pointCount);
                // Reused for every point; the values become strings at once, so the reuse does not
                // carry over between points.
                float[] pointF = new float[2];
                List<WallAndAreaRsp.DataBean.WallAndAreaListBean.PointListBean> pointList = new ArrayList<>();
                // i moves two per pass, because ++i reads y. With pointCount 2 it reads x,y from
                // 3,4 and 5,6, then stops at 7, which is 2*2+3.
                for (int i = 3; i < 2 * pointCount + 3; i++) {
                    pointF[0] = floatArr[i];
                    pointF[1] = floatArr[++i];
                    WallAndAreaRsp.DataBean.WallAndAreaListBean.PointListBean point = new WallAndAreaRsp.DataBean.WallAndAreaListBean.PointListBean();
                    point.setPointX(String.valueOf(pointF[0]));
                    point.setPointY(String.valueOf(pointF[1]));
                    pointList.add(point);
                }
                areaBean.setPointList(pointList);
                wallAndAreaListBeanArrayList.add(areaBean);
            }
            mHandler.sendEmptyMessageDelayed(MSG_TIME_OUT, TIME_OUT);
            if (homeModeListener != null) {
                homeModeListener.showLoading();
            }
            // Sent with false, the map view's head id and 1. The set_area reply tag ends loading,
            // and the push handler then updates the view or reports failure.
            RobotApplication.getMasterRequest().setAreaAndVwallCleanInfo(AppCache.did, false, getRobotMapApi().getMapHeadId(), 1, wallAndAreaListBeanArrayList);
        } else {
            if (homeModeListener != null) {
                homeModeListener.showToast(R.string.home_area_at_least);
            }
        }
    }

    @Override
    public DeviceCurrentStatusMax getDeviceCurrentStatus() {
        return deviceCurrentStatus;
    }

    /**
     * Writes under the write lock; onPushMessageHandler calls it right after deviceStatusUpdate.
     */
    private void setDeviceCurrentStatus(DeviceCurrentStatusMax deviceCurrentStatus) {
        readWriteLock.writeLock().lock();
        this.deviceCurrentStatus = deviceCurrentStatus;
        readWriteLock.writeLock().unlock();
    }

    @Override
    public void setHomeModeListener(MainHomeContractTHG.HomeModeListener homeModeListener) {
        this.homeModeListener = homeModeListener;
    }

    @Override
    public byte[] getCacheGlobal() {
        return getRobotMapApi().getCacheGlobal();
    }

    /**
     * The stored value is tried first, then the "cleanRobot" cache, where a missing key reads as
     * -1. If both are unknown, the preference is requested and false is returned with no message.
     * A value of 0 or below shows the memory-map tip as a toast or a dialog, chosen by isToast.
     * True needs memory map enabled and mAreaCleanFlag equal to 1.
     */
    @Override
    public boolean getMemoryStatus(Context context, boolean isToast) {
        if (historyMapEnable < 0) {
            historyMapEnable = SharedPreferenceUtil.getFromCache(context, "cleanRobot", "historyMapEnable", -1);
            if (historyMapEnable < 0) {
                getPreference();
                return false;
            }
        }
        if (historyMapEnable <= 0) {
            if (homeModeListener != null) {
                if (isToast) {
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

    /**
     * -1 means unknown; set from a get_preference reply or loaded from the cache by
     * getMemoryStatus.
     */
    private int historyMapEnable = -1;

    /**
     * Reads the stored status and the map view's mode and edit flag; dereferences the status, so
     * it needs a status to have arrived. The helper's result decides which wall edit layout is
     * shown.
     */
    private void wallEditCheck() {
        modeCheckCommon.wallEditCheck(mHandler, getDeviceCurrentStatus().getWorkMode(),
                getRobotMapApi().getCleanMode(), getRobotMapApi().getIsEdit(), TIME_WALL_EDIT_CHECK, result -> {
                    if (homeModeListener != null) {
                        homeModeListener.showWallEditLayout(result);
                    }
                });
    }

    /**
     * Like wallEditCheck, but it also requests the full map again, clearing the guard, before
     * showing the precincts layout.
     */
    private void areaEditCheck() {
        modeCheckCommon.areaEditCheck(mHandler, getDeviceCurrentStatus().getWorkMode(),
                getRobotMapApi().getCleanMode(), getRobotMapApi().getIsEdit(), TIME_WALL_EDIT_CHECK, result -> {
                    if (homeModeListener != null) {
                        getGlobeMapForMapDataAll();
                        homeModeListener.showPrecinctsEditLayout(result);
                    }
                });
    }


}
