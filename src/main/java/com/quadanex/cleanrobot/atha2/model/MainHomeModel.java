/*
 * Links the home screen's listener to the robot. It sends clean, pause, stop, charge, edit and map
 * requests through the application's master request object, and it receives JSON replies, pushed
 * messages and binary map packets in return. Replies and pushes are posted to a main-looper
 * handler, where onResponseHandler and onPushMessageHandler parse them. Status pushes refresh the
 * cached DeviceCurrentStatus, which most command methods read to pick a mode and a pause value.
 * The RobotMapApi built in initMap holds the view's clean mode and edit flag. init or onResume
 * registers the listeners and starts the lock loop, and onPause or onDestroy tears them down.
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
import com.quadanex.cleanrobot.atha2.contract.MainHomeContract;
import com.quadanex.cleanrobot.atha2.model.bean.BinaryBean;
import com.quadanex.cleanrobot.atha2.model.bean.BinaryDataType;
import com.quadanex.cleanrobot.atha2.model.bean.DeviceCurrentStatus;
import com.quadanex.cleanrobot.utils.AppCache;
import com.quadanex.cleanrobot.utils.RobotStatus;
import com.quadanex.robotsdk.utils.LogUtils;
import com.quadanex.cleanrobot.utils.SerializUtil;
import com.quadanex.cleanrobot.utils.SharedPreferenceUtil;
import com.quadanex.robotsdk.utils.WeakHandler;
import com.quadanex.robotsdk.conn.callback.BinaryCallBack;
import com.quadanex.robotsdk.conn.callback.SendCallBack;
import com.quadanex.robotsdk.conn.listener.OnConnListener;
import com.quadanex.robotsdk.conn.network.RobotNetWork;
import com.quadanex.robotsdk.conn.rsp.CommonRsp;
import com.quadanex.robotsdk.conn.rsp.DeviceInfo;
import com.quadanex.robotsdk.conn.rsp.ResultTransmit;
import com.quadanex.robotsdk.conn.rsp.UpgradePacketInfo;
import com.quadanex.robotsdk.conn.rsp.WallAndAreaRsp;
import com.quadanex.robotsdk.utils.MessageEvent;
import com.mivevo.bean.CleanPlanInfo;
import com.mivevo.bean.MemoryMap;
import com.mivevo.bean.StatusInfo;
import com.mivevo.common.RobotMapApi;
import com.mivevo.glview.GlobalView;
import com.mivevo.glview.MapDataParseListener;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.Vector;
import java.util.concurrent.locks.ReadWriteLock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One instance serves as the map view's status, map, parse and room listener, as the connection
 * and binary callbacks, and as the binary-parse listener, so events from all of these sources land
 * on the same fields.
 */
public class MainHomeModel
        implements MainHomeContract.Model,
        RobotMapApi.StatusListener,
        RobotMapApi.MapListener,
        RobotMapApi.OnParseMapListener,
        GlobalView.RoomListener,
        OnConnListener,
        BinaryCallBack,
        ParseBinaryDataListener,
        SendCallBack {

    private static final String TAG = "MainHomeModel";

    /**
     * Holds the robot id from the DeviceInfo. It builds the online-check service string, filters
     * binary packets in MapParseCommon, and is saved as the cached device id. Outgoing commands
     * are addressed with AppCache.did instead.
     */
    private int deviceDId;

    /**
     * Creates no ModeCheckCommon. The public constructor is the one that prepares the helper used
     * by the wall, area and room checks.
     */
    private MainHomeModel() {
    }

    /**
     * Required by the contract but empty. The view's mode and edit flag are changed through
     * setRobotMapApiCurrentCleanMode instead.
     */
    @Override
    public void robotMapApiSetWorkMode(int workMode, boolean isEdit) {

    }

    /**
     * Required by the contract but empty. Binary map data reaches the view through
     * onBinaryTransmissionCompleted and parseMapData.
     */
    @Override
    public void robotMapApiSetMapBinaryData(byte[] data) {

    }

    /**
     * Only the robot id and the mode-check helper are prepared here. robotMapApi stays null until
     * initMap runs, so anything that calls getRobotMapApi() before then gets null.
     */
    public MainHomeModel(@NonNull DeviceInfo deviceInfo) {
        deviceDId = deviceInfo.getRobotId();
        modeCheckCommon = new ModeCheckCommon();
    }

    /**
     * Arms the 3-second loading timeout, then asks the robot for preference type 6. The
     * get_preference push fills historyMapEnable, and disLoading cancels the timeout when that
     * push arrives.
     */
    private void getPreference() {
        mHandler.sendEmptyMessageDelayed(MSG_TIME_OUT, TIME_OUT);
        RobotApplication.getMasterRequest().getDevicePreference(AppCache.did, 6);
    }

    /*** 物理交互 获取设备状态***/
    private void getStatus() {
        // Sends a one-off status request without waiting for it. Any later status push is
        // processed in onPushMessageHandler. The handler calls this method for message 710, which
        // getDevice_Status schedules.
        RobotApplication.getMasterRequest().getDeviceStatus(AppCache.did);
    }

    /**
     * 定区编辑模式检查
     */
    private void areaEditCheck() {
        // Needs a non-null device status and an initialized map view. The handler calls
        // areaEditCheck again when it receives what == CLEAN_MODE_CLEAN_UPDATE, which gives
        // ModeCheckCommon a way to re-run the check through mHandler with the 100 ms delay.
        modeCheckCommon.areaEditCheck(mHandler, getDeviceCurrentStatus().getWorkMode(), robotMapApi.getCleanMode(), robotMapApi.getIsEdit(), TIME_WALL_EDIT_CHECK,
        new ModeCheckCommon.CheckCall() {
            @Override
            public void run(int status) {
                if (homeModeListener != null) {
                    getGlobeMapForMapDataAll();
                    // Records whether the robot was in an auto work mode when area editing began.
                    // It refreshes the whole map before the listener shows the edit layout.
                    lastTimeClean = DeviceModes.contains(DeviceModes.autoArrayWorkMode, status);
                    homeModeListener.showPrecinctsEditLayout(status);
                }
            }
        });
    }

    /**
     * 虚拟墙编辑模式检查
     */
    private void wallEditCheck() {
        // Works the same way as areaEditCheck but for virtual walls. It passes the whole status
        // and the map API, and the handler re-runs it for message 13.
        modeCheckCommon.wallEditCheck(mHandler, getDeviceCurrentStatus(), robotMapApi, robotMapApi.getIsEdit(), TIME_WALL_EDIT_CHECK,
        new ModeCheckCommon.CheckCall() {
            @Override
            public void run(int status) {
                if (homeModeListener != null) {
                    // When the robot was cleaning as the wall edit began, lastTimeClean becomes
                    // true, and a successful set_virwall reply then calls clean() to resume.
                    lastTimeClean = DeviceModes.contains(DeviceModes.cleaningWorkMode, status);
                    homeModeListener.showWallEditLayout(status);
                }
            }
        });
    }

    /**
     * TIME_OUT is 3000 ms. It serves both as the loading timeout and as the retry interval of the
     * lock loop until a lock succeeds, after which the loop waits 60 000 ms.
     */
    private static final int TIME_OUT = 3000;
    /**
     * The timeout message posts a DIS_LOADING event with the NETWORK_TIME_OUT code, so a request
     * with no matching push closes the loading view after 3 s.
     */
    private static final int MSG_TIME_OUT = 0;
    private static final int MSG_GET_LOCK = 2;
    /**
     * These clean-mode values are sent to setMode as work modes and compared with the map's clean
     * mode. CLEAN_MODE_CLEAN_UPDATE (4) also serves as a handler what value that triggers
     * areaEditCheck.
     */
    private static final int CLEAN_MODE_CLEAN_MANUAL = 0;
    private static final int CLEAN_MODE_CLEAN_SPIRAL = 1;
    private static final int CLEAN_MODE_CLEAN_EDGE = 2;
    private static final int CLEAN_MODE_CLEAN_LOCATION = 3;
    private static final int CLEAN_MODE_CLEAN_UPDATE = 4;
    /**
     * Delay in milliseconds that areaEditCheck and wallEditCheck pass to ModeCheckCommon.
     */
    private static final int TIME_WALL_EDIT_CHECK = 100;

    /**
     * A value of -1 clears the map view's clean mode. robotMapApiCurrentCleanModeReset and several
     * exit paths set it.
     */
    private static final int ROBOT_CLEAN_MODE_AUTO = -1;
    /**
     * Stays -1 until the first status push or a map status callback arrives. stopClean(600),
     * toPointToCleanEdit, precinctsEdit and editRoomSelect proceed only when it equals 1.
     */
    private int mAreaCleanFlag = -1;
    /**
     * Three states: -1 unknown, 0 or less disabled, above 0 enabled. It is filled from the
     * get_preference push or from SharedPreferences inside getMemoryStatus.
     */
    private int historyMapEnable = -1;
    private Gson gson = new Gson();
    /*** 机器状态观察者***/
    private MainHomeContract.HomeModeListener homeModeListener;
    /*** 机器状态***/
    private DeviceCurrentStatus deviceCurrentStatus;
    /**
     * The last full-map packet, kept even while its transfer is still in progress, so that
     * triggerRefreshUI can replay it through onBinaryTransmissionCompleted.
     */
    private BinaryBean binaryBeanCache;
    /**
     * initDeviceType fills it with each of 0 to 4 mapped to itself.
     */
    private SparseIntArray modeIndexMap = new SparseIntArray();
    // 本地地图状态
    private static SparseIntArray modeLocalMap = new SparseIntArray();

    /**
     * Set by the edit-check callbacks. A successful set_virwall reply reads it to decide whether
     * to call clean() again.
     */
    private boolean lastTimeClean;

    // 房间编辑模式下选中的房间
    private Set<Byte> mSelectRoomSet = new HashSet<>();
    /**
     * isUpdateUI stores what the listener's isOnline returned. modelCheckUpdateUI latches once
     * that value is true. Together they stop repeated to_bind online replies from reaching the
     * listener.
     */
    private boolean isUpdateUI;
    private boolean modelCheckUpdateUI;

    //地图存储dialog是否显示
    private boolean showSaveMapDialog;

    /**
     * Handler what values for relayed server replies and pushes. They are kept distinct from the
     * other what values the handler checks: 0, 2, 4, 13 and 710.
     */
    private static final int DATA_BY_SERVER = 101;
    private static final int DATA_BY_DEVICE = 102;

    private boolean mapDataCleanMode;//是否第一次初始化地图

    /**
     * Taken from map_head_id on every status push. It is the map requested after a successful
     * lock.
     */
    private int currentMapId;
    /**
     * Subscriptions made in mapViewUpdateStatus. onDestroy disposes every live one through
     * releaseDisposable.
     */
    private List<Disposable> disposableList = new ArrayList<>();

    /**
     * Maps each of 0 to 4 to itself in modeIndexMap. append is used, so keys arrive in ascending
     * order.
     */
    @Override
    public void initDeviceType() {
        modeIndexMap.append(0, 0);
        modeIndexMap.append(1, 1);
        modeIndexMap.append(2, 2);
        modeIndexMap.append(3, 3);
        modeIndexMap.append(4, 4);

    }

    @Override
    public void onResponse(int cmd, int statusCode, String response) {

        // Logs the raw reply and passes it to the listener at once on the calling thread. It then
        // posts a copy to mHandler, so onResponseHandler runs on the main looper.
        Log.d("originalText Source", "" + response);
        if (homeModeListener != null) homeModeListener.onResponse(cmd, statusCode, response);
        MessageData msgData = new MessageData(cmd, statusCode, response);
        Message msg = mHandler.obtainMessage(DATA_BY_SERVER, msgData);
        mHandler.sendMessage(msg);

    }

    @Override
    public void onPushMessage(String tag, String pushMessage) {
        // A push whose did differs from AppCache.did is dropped before the listener sees it. A
        // push without a did field throws JSONException, which is caught here, so it is dropped as
        // well.
        try {
            JSONObject data = new JSONObject(pushMessage);

            int did = data.getInt("did");
            if (did != AppCache.did) {
                return;
            }

            if (homeModeListener != null) homeModeListener.onPushMessage(tag, pushMessage);
            MessageData msgData = new MessageData(tag, pushMessage);
            Message msg = mHandler.obtainMessage(DATA_BY_DEVICE, msgData);
            mHandler.sendMessage(msg);

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Carries either a server reply (cmd, code, text) or a push (tag, content) through the
     * handler. Whichever pair a constructor does not set keeps its default value.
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
     * Every branch is a separate if on msg.what, and each what value matches at most one branch.
     * The callback always returns false.
     */
    private WeakHandler mHandler = new WeakHandler(Looper.getMainLooper(), new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            // The lock loop: each MSG_GET_LOCK sends a lock request and schedules the next one
            // TIME_OUT later. A successful lock_device push reschedules it for one minute later.
            // onPause and onDestroy remove it.
            if (msg.what == MSG_GET_LOCK) {
                RobotApplication.getMasterRequest().lockAtDevice(AppCache.uid, AppCache.did, true);
                mHandler.sendEmptyMessageDelayed(MSG_GET_LOCK, TIME_OUT);
            }
            if (msg.what == MSG_TIME_OUT) {
                EventBus.getDefault().post(new MessageEvent(MessageEvent.Event.DIS_LOADING).setCode(MessageEvent.Event.NETWORK_TIME_OUT));
            }
            // Message 710 is the delayed status fetch that getDevice_Status schedules.
            if (msg.what == 710) {
                getStatus();
            }
            if (msg.what == 13) {
                wallEditCheck();
            }
            if (msg.what == CLEAN_MODE_CLEAN_UPDATE) {
                areaEditCheck();
            }
            if (msg.what == DATA_BY_SERVER) {
                // A failed cast or parse is logged and swallowed, so one bad message does not stop
                // later messages from being handled.
                try {
                    MessageData mData = (MessageData) msg.obj;
                    onResponseHandler(mData.cmd, mData.code, mData.originalText);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            if (msg.what == DATA_BY_DEVICE) {
                try {
                    MessageData mData = (MessageData) msg.obj;
                    onPushMessageHandler(mData.tag, mData.pushContent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            return false;
        }
    });

    /**
     * Reads only the service field from each reply. Two service strings are acted on; every other
     * reply was already passed to the listener in onResponse.
     */
    private void onResponseHandler(int cmd, int code, String originalText) {
        try {
            String service;
            CommonRsp commonRsp = gson.fromJson(originalText, CommonRsp.class);
            service = commonRsp.getService();

            if (!TextUtils.isEmpty(service) && service.equals("sweeper-transmit/transmit/to_bind")) {
                ResultTransmit resultTransmit = gson.fromJson(originalText, ResultTransmit.class);
                boolean result = resultTransmit.getResult(); // "result" : true, //true:在线，false：不在线

                // Worked case: the first reply has result true, so modelCheckUpdateUI is false and
                // isOnline(true) is called. If the listener returns true, both flags become true
                // and later true replies are skipped. A false result clears the latch, so the
                // listener hears false, and isUpdateUI takes whatever it returns.
                if (!result || !isUpdateUI) {
                    modelCheckUpdateUI = false;
                }

                if (!modelCheckUpdateUI) {
                    if (homeModeListener != null) {
                        isUpdateUI = homeModeListener.isOnline(result);
                        if (isUpdateUI) {
                            modelCheckUpdateUI = true;
                        }
                    }
                }
            }
            // The service string includes deviceDId, so only replies for this robot match. This
            // branch always forwards the result, with no latch.
            if (!TextUtils.isEmpty(service) && service.equals("sweeper-robot-center/app/is_robot_online?robotId=" + deviceDId)) {
                ResultTransmit resultTransmit = gson.fromJson(originalText, ResultTransmit.class);
                boolean result = resultTransmit.getResult(); // "result" : true, //true:在线，false：不在线
                if (homeModeListener != null) homeModeListener.isOnline(result);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 操作结果回调
     *
     * @param tag         命令的key
     * @param pushMessage 对应key的回调
     */
    private void onPushMessageHandler(String tag, String pushMessage) {

        try {
            // disLoading runs before the switch, so the loading timeout for a listed tag is
            // cancelled even if parsing the body then fails.
            if (!TextUtils.isEmpty(tag)) {
                disLoading(tag);

                switch (tag) {
                    /// function: 选择地图规划
                    case "selectMapPlan": {
                        if (homeModeListener != null && deviceCurrentStatus != null) {
                            if (new JsonParser().parse(pushMessage).getAsJsonObject().get("result").getAsInt() == 0) {
                                if (mGoMapEdit) {
                                    mGoMapEditResult = true;
                                }
                                homeModeListener.goneWallEditLayout(deviceCurrentStatus.getWorkMode());
                                homeModeListener.dismissMapManageDialog();
                            } else {
                                homeModeListener.showToast(R.string.set_failed);
                            }
                        }
                        break;
                    }

                    /// >function: 获取状态
                    case "get_status": { //单独获取
                        // A body that parses to null ends the handler here. Otherwise the map view
                        // is reconciled first and then the cached status is replaced. get_status
                        // reports through deviceGetStatus, whereas the periodic status tag below
                        // uses deviceStatus.
                        DeviceCurrentStatus info = gson.fromJson(pushMessage, DeviceCurrentStatus.class);
                        if (info == null) return;
                        deviceStatusUpdate(info);
                        setDeviceCurrentStatus(info);

                        if (homeModeListener != null && deviceCurrentStatus != null) {
                            // The area flag and map id are copied from the status just stored, so
                            // later edit checks and the lock-success map request use the robot's
                            // latest values.
                            mAreaCleanFlag = deviceCurrentStatus.getAreaCleanFlag();
                            currentMapId = deviceCurrentStatus.getMap_head_id();
                            homeModeListener.deviceGetStatus(deviceCurrentStatus);
                        }
                        break;
                    }
                    // Does the same as get_status; only the listener method differs.
                    case "status": { //定期获取
                        DeviceCurrentStatus status = gson.fromJson(pushMessage, DeviceCurrentStatus.class);
                        if (status == null) return;
                        deviceStatusUpdate(status);
                        setDeviceCurrentStatus(status);

                        if (homeModeListener != null && deviceCurrentStatus != null) {
                            mAreaCleanFlag = deviceCurrentStatus.getAreaCleanFlag();
                            currentMapId = deviceCurrentStatus.getMap_head_id();
                            homeModeListener.deviceStatus(deviceCurrentStatus);
                        }
                        break;
                    }

                    // On success the map stays in mode 4 without editing and the precinct layout
                    // closes. On failure the map is requested again (command 14847, progress 0)
                    // and a failure toast is shown.
                    case "set_area": {//设置区域清扫
                        if (homeModeListener != null && deviceCurrentStatus != null) {
                            if (new JsonParser().parse(pushMessage).getAsJsonObject().get("result").getAsInt() == 0) {
                                setRobotMapApiCurrentCleanMode(MainHomeModel.CLEAN_MODE_CLEAN_UPDATE, false);
                                homeModeListener.gonePrecinctsLayout(deviceCurrentStatus.getWorkMode());
                            } else {
                                getGlobeMapForMapType(14847, deviceCurrentStatus.getMap_head_id(), 0, MessageEvent.Event.LOADING);
                                homeModeListener.showToast(R.string.set_failed);
                            }
                        }
                        break;
                    }


                    /// function: 虚拟墙增删
                    case "set_virwall": { //设置虚拟墙
                        if (homeModeListener != null && deviceCurrentStatus != null) {
                            if (new JsonParser().parse(pushMessage).getAsJsonObject().get("result").getAsInt() == 0) {
                                // After the walls are saved, the map stays in mode 4 if any
                                // cleaning area exists; otherwise it returns to mode -1. Cleaning
                                // is resumed only if the robot was cleaning when wall editing
                                // began.
                                if (getRobotMapApi().getAreaNumber(false) > 0) {
                                    setRobotMapApiCurrentCleanMode(CLEAN_MODE_CLEAN_UPDATE, false);
                                } else {
                                    robotMapApiCurrentCleanModeReset();
                                }
                                homeModeListener.goneWallEditLayout(deviceCurrentStatus.getWorkMode());
                                if (lastTimeClean) clean();
                            } else {
                                // On failure the whole current map is requested again, replacing
                                // the unsaved wall edits in the view.
                                getGlobeMapForMapDataAll();
                                homeModeListener.showToast(R.string.set_failed);
                            }
                        }
                        break;
                    }


                    /// function: 通过房间选择
                    case "setRoomClean": { //设置房间清扫
                        if (homeModeListener != null && deviceCurrentStatus != null) {
                            // Only a failure is reported. A successful room-clean reply needs no
                            // action here beyond closing the loading view in disLoading.
                            if (new JsonParser().parse(pushMessage).getAsJsonObject().get("result").getAsInt() != 0) {
                                homeModeListener.showToast(R.string.set_failed);
                            }
                        }
                        break;
                    }
                    case "noticeSaveMap": {//地图存储
                        // showSaveMapDialog lets only the first notice stop cleaning and open the
                        // dialog. Later notices are ignored until a successful setSaveMap clears
                        // the flag.
                        if (homeModeListener != null && deviceCurrentStatus != null && !showSaveMapDialog) {
                            stopClean();
                            showSaveMapDialog = true;
                            homeModeListener.noteSaveMemoryMap(true);
                        }
                        break;
                    }
                    case "setSaveMap": {//地图存储
                        if (homeModeListener != null && deviceCurrentStatus != null) {
                            // On success the dialog closes, the flag clears, and the map is
                            // requested with command 14591 and progress 1.
                            if (new JsonParser().parse(pushMessage).getAsJsonObject().get("result").getAsInt() == 0) {
                                homeModeListener.noteSaveMemoryMap(false);
                                showSaveMapDialog = false;
                                getGlobeMapForMapType(14591, deviceCurrentStatus.getMap_head_id(), 1, MessageEvent.Event.LOADING);
                                homeModeListener.showToast(R.string.set_success);
                            } else {
                                homeModeListener.showToast(R.string.set_failed);
                            }
                        }
                        break;
                    }

                    /// function: 点对点导航
                    case "set_navigation": {
                        // The result field is read without the listener checks the other cases
                        // use. Only a non-zero result leads to an action, a failure toast.
                        if (new JsonParser().parse(pushMessage).getAsJsonObject().get("result").getAsInt() != 0) {
                            homeModeListener.showToast(R.string.set_failed);
                        }
                        break;
                    }

                    /// function: 获取地图
                    case "get_map": {
                        if (homeModeListener != null && deviceCurrentStatus != null) {
                            // A non-zero result clears mapDataCleanMode, so the next status in a
                            // point work mode requests the map again.
                            if (new JsonParser().parse(pushMessage).getAsJsonObject().get("result").getAsInt() != 0) {
                                mapDataCleanMode = false;
                            }
                        }
                        break;
                    }

                    /// function: 获取全部规划
                    case "getMapAll": {
                        if (homeModeListener != null && deviceCurrentStatus != null) {
                            new JsonParser().parse(pushMessage).getAsJsonObject().get("result").getAsInt();
                        }
                        break;
                    }

                    /// function: 客户端申请锁定设备
                    case "lock_device": {
                        // Result 0 replaces any pending lock retry with one a minute later and
                        // asks for the current map. The listener is told the outcome in both
                        // cases.
                        if (homeModeListener != null) {
                            int result = new JsonParser().parse(pushMessage).getAsJsonObject().get("result").getAsInt();
                            if (result == 0) {
                                mHandler.removeMessages(MSG_GET_LOCK);
                                mHandler.sendEmptyMessageDelayed(MSG_GET_LOCK, 1 * 60 * 1000);
                                getCurrentGlobeMap(14591, currentMapId, 0);
                            }
                            homeModeListener.lockDevice(result == 0);
                        }
                        break;
                    }
                    case "upgrade_packet_info": {//检查升级结果
                        // The whole body is parsed into UpgradePacketInfo and passed on unchecked.
                        UpgradePacketInfo upgradePacketInfo = gson.fromJson(pushMessage, UpgradePacketInfo.class);
                        if (homeModeListener != null)
                            homeModeListener.callBackCheckUpgradePacketInfo(upgradePacketInfo);
                        break;
                    }
                    case "get_preference": {//获取配置变量
                        // The memory_map value is kept only in memory here. getMemoryStatus reads
                        // this field before it falls back to SharedPreferences.
                        historyMapEnable = new JSONObject(pushMessage).getInt("memory_map");
                        break;
                    }
                    default:
                        break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Pending action for the next status push. stopClean(int) sets 600 or 610 and precinctsEdit
     * sets 620. deviceStatusUpdate handles 600 and 610 and resets them to 0.
     */
    private int operation = 0;

    /**
     * Reconciles the map view's clean mode, room selection and widgets with the work mode in a new
     * status. It also completes pending operations and requests the map when needed. The checks
     * run in order and several can apply to one status.
     */
    private void deviceStatusUpdate(DeviceCurrentStatus info) {
        int workMode = info.getWorkMode();
        int mapHeadId = info.getMap_head_id();
        int areaCleanFlag = info.getAreaCleanFlag();
        RobotStatus.getInstance().areaCleanFlag = areaCleanFlag; // the plan list reads the map flag there

        // When a manual-control request (610) is pending and work mode 2 arrives, all three
        // listeners are unregistered, the room and area state is cleared, and the listener opens
        // manual control. Traffic stops reaching this model until onResume registers it again.
        if (workMode == 2 && operation == 610) {
            operation = 0;
            RobotNetWork.getInstance().setOnBinaryCallBack(null);
            RobotApplication.getMasterRequest().setOnConnListener(null);
            MapParseCommon.getInstance().setParseBinaryDataListener(null);

            getRobotMapApi().setCurrentCleanMode(ROBOT_CLEAN_MODE_AUTO, false);
            getRobotMapApi().setRoomEnableEdit(false);
            getRobotMapApi().setIsSelectRoom(false);
            getRobotMapApi().resetEnableRoom();
            mSelectRoomSet.clear();
            getRobotMapApi().clearAreaMap();
            if (homeModeListener != null) homeModeListener.goToActivityManualControl();
        }

        // The pending 600 is used up by the next status whatever it says. The memory-map dialog
        // appears only if that status is idle, so a robot still working just clears the request.
        if (operation == 600) {
            operation = 0;
            if (DeviceModes.currentModeIsIdle(workMode)) {
                if (homeModeListener != null) {
                    homeModeListener.showMemoryMapDialog();
                }
            }
        }

        // A map is requested when the robot is busy, has a map or has an area flag, or when
        // AppCache.method_device_ctrl is 1, which is reset here. getCurrentGlobeMap sends at most
        // one request until its guard is cleared, so repeated pushes do not send repeated
        // requests.
        if (workMode > 0 || mapHeadId > 0 || areaCleanFlag >= 1 || AppCache.method_device_ctrl == 1) {
            AppCache.method_device_ctrl = 0;
            getCurrentGlobeMap(14591, mapHeadId, 0);
        }

        // In an area work mode with at least one drawn area, the map moves to mode 4 and keeps its
        // edit flag, unless it is already in mode 13, 3 or 4.
        if (DeviceModes.contains(DeviceModes.areaArrayWorkMode, workMode) && getRobotMapApi().getAreaNumber(false) > 0) {
            if (getRobotMapApi().getCleanMode() != 13
                    && getRobotMapApi().getCleanMode() != CLEAN_MODE_CLEAN_LOCATION
                    && getRobotMapApi().getCleanMode() != CLEAN_MODE_CLEAN_UPDATE) {

                setRobotMapApiCurrentCleanMode(CLEAN_MODE_CLEAN_UPDATE, getRobotMapApi().getIsEdit());
            }
        }

        if (DeviceModes.contains(DeviceModes.pointArrayWorkMode, workMode)) {

            // Only the first point-mode status switches the map to mode 3 and fetches map 15103.
            // mapDataCleanMode keeps this to once until a failed get_map clears it.
            if (!mapDataCleanMode) {
                mapDataCleanMode = true;
                setRobotMapApiCurrentCleanMode(CLEAN_MODE_CLEAN_LOCATION, false);
                getGlobeMapForMapType(15103, mapHeadId, 0, MessageEvent.Event.LOADING);
            }

            // While the work mode stays a point mode, the map is held in mode 3, except during
            // wall editing (13).
            if (getRobotMapApi().getCleanMode() != 13 && getRobotMapApi().getCleanMode() != CLEAN_MODE_CLEAN_LOCATION) {
                setRobotMapApiCurrentCleanMode(CLEAN_MODE_CLEAN_LOCATION, false);
            }

            // For entries 1, 3 and 4 of pointArrayWorkMode, the map becomes editable in mode 3 and
            // the point layout is shown. The check on getIsEdit shows the layout only once per
            // entry.
            if (DeviceModes.pointArrayWorkMode[1] == workMode || DeviceModes.pointArrayWorkMode[3] == workMode || DeviceModes.pointArrayWorkMode[4] == workMode) {
                LogUtils.d("getCleanMode:  ", getRobotMapApi().getCleanMode() + "");
                if (homeModeListener != null) {
                    if (getRobotMapApi().getCleanMode() == CLEAN_MODE_CLEAN_LOCATION
                            && !getRobotMapApi().getIsEdit()) {
                        setRobotMapApiCurrentCleanMode(CLEAN_MODE_CLEAN_LOCATION, true);
                        homeModeListener.showToPointToCleanLayout(workMode);
                    }
                }
            }
        }

        // Leaving every point work mode drops the map from mode 3 back to -1, so the point overlay
        // does not linger.
        if (!DeviceModes.contains(DeviceModes.pointArrayWorkMode, workMode) ) {
            if (getRobotMapApi().getCleanMode() == CLEAN_MODE_CLEAN_LOCATION) {
                setRobotMapApiCurrentCleanMode(-1, false);
            }
        }

        // The room selector is shown only when ModeCheckCommon allows it and the map is not
        // already in room-select modes 10, 16 or 17.
        if (modeCheckCommon.isShowRoomCheck(info)
                && getRobotMapApi().getCleanMode() != 10
                && getRobotMapApi().getCleanMode() != 16
                && getRobotMapApi().getCleanMode() != 17) {
            if (homeModeListener != null) homeModeListener.showSelectRoomWidget(workMode, true);
        } else {
            if (homeModeListener != null) homeModeListener.showSelectRoomWidget(workMode, false);
        }

        if (DeviceModes.contains(DeviceModes.autoArrayWorkMode, workMode) || DeviceModes.contains(DeviceModes.moppingArrayWorkMode, workMode)
                || DeviceModes.contains(DeviceModes.edgeArrayWorkMode, workMode)) {
            // In auto, mopping or edge modes other than the three listed entries, a room-select
            // map mode is kept but room editing and selection are switched off.
            if (workMode != DeviceModes.moppingArrayWorkMode[4] && workMode != DeviceModes.edgeArrayWorkMode[4] && workMode != DeviceModes.otherArrayMode[0]) {
                if (getRobotMapApi().getCleanMode() == 10
                        || getRobotMapApi().getCleanMode() == 16
                        || getRobotMapApi().getCleanMode() == 17) {
                    getRobotMapApi().setRoomEnableEdit(false);
                    getRobotMapApi().setIsSelectRoom(false);
                    setRobotMapApiCurrentCleanMode(getRobotMapApi().getCleanMode(), false);
                }
            }
        }

        // When ModeCheckCommon reports that room editing no longer fits the work mode, the map
        // mode, room flags and selected rooms are all reset.
        if (modeCheckCommon.roomEditCheck(workMode, getRobotMapApi().getCleanMode())) {
            setRobotMapApiCurrentCleanMode(-1, false);
            getRobotMapApi().setRoomEnableEdit(false);
            getRobotMapApi().setIsSelectRoom(false);
            getRobotMapApi().resetEnableRoom();
            mSelectRoomSet.clear();
        }
    }

    @Override
    public void getDevice_Status() {
        // Debounces status fetches: any pending 710 is dropped and a new one is scheduled 3 s out.
        // Calls at 0 s and 2 s therefore give a single request at 5 s.
        if (mHandler.hasMessages(710)) {
            mHandler.removeMessages(710);
        }
        Message msg = new Message();
        msg.what = 710;
        mHandler.sendMessageDelayed(msg, 3 * 1000);
    }

    @Override
    public void getIsRobotOnline() {
        RobotApplication.getMasterRequest().getIsRobotOnline(AppCache.did);
    }

    /*** 获取锁定设备***/
    @Override
    public void lockAtDevice() {
        // Starts the lock loop at once. Each run reschedules itself, as described at the handler.
        mHandler.sendEmptyMessage(MSG_GET_LOCK);
    }

    @Override
    public void unLockAtDevice() {
        // Releases the robot lock. onDestroy calls this after stopping the lock loop.
        RobotApplication.getMasterRequest().lockAtDevice(AppCache.uid, AppCache.did, false);
    }


    @Override
    public void backCharge(int position) {
        // Sends work mode 3 with a pause value chosen from the charge status. With charge status
        // 0, a work mode in chargeOnModeList sends 0, and anything else sends 1. Charge status 1
        // sends 0. Any other charge status sends nothing. Example: status 0 with a work mode
        // outside the list gives setCleanMode(did, 3, 1).
        DeviceCurrentStatus deviceCurrentStatus = this.deviceCurrentStatus;
        if (deviceCurrentStatus == null) {
            return;
        }

        int chargeStatus = deviceCurrentStatus.getChargeStatus();
        int workMode = this.deviceCurrentStatus.getWorkMode();
        if (chargeStatus == 0) {
            if (DeviceModes.contains(DeviceModes.chargeOnModeList, workMode)) {
                DeviceStatus cancel = DeviceStatus.CHARGE_STATUS_GOING;
                setMode(CLEAN_MODE_CLEAN_LOCATION, 0);
            } else {
                DeviceStatus confirm = DeviceStatus.CHARGE_STATUS_NOT;
                setMode(CLEAN_MODE_CLEAN_LOCATION, 1);
            }
        }
        if (chargeStatus == 1) {
            DeviceStatus confirm = DeviceStatus.CHARGE_STATUS_GONE;
            setMode(CLEAN_MODE_CLEAN_LOCATION, 0);
        }
    }

    private void setRoomClean(int cleanMode, int operation) {
        // Copies the selected room ids into a byte array in the set's iteration order. An empty
        // set shows a toast and sends nothing.
        int selectRoomSize = mSelectRoomSet.size();
        byte[] selectRooms;
        Log.i(TAG, "startClean:mSelectRoomSet " + mSelectRoomSet);
        if (selectRoomSize >= 1) {
            selectRooms = new byte[selectRoomSize];
            int index = 0;
            Iterator<Byte> iterator = mSelectRoomSet.iterator();
            while (iterator.hasNext()) {
                byte next = iterator.next();
                selectRooms[index] = next;
                index++;
            }
            Log.e(TAG, "startClean: CLEAN_MODE_ROOM  selectRooms " + Arrays.toString(selectRooms));
        } else {
            if (homeModeListener != null)
                homeModeListener.showToast(R.string.home_room_at_least);
            return;
        }
        mHandler.sendEmptyMessageDelayed(MSG_TIME_OUT, TIME_OUT);
        if (homeModeListener != null) homeModeListener.showLoading();
        RobotApplication.getMasterRequest().setRoomClean(AppCache.did, cleanMode, operation, selectRooms);

        // Room editing is switched off as soon as the request is sent, before the reply arrives.
        getRobotMapApi().setRoomEnableEdit(false);

    }

    @Override
    public void clean() {
        // First clears the map's edit flag while keeping its mode, then starts cleaning in the
        // group that matches the work mode. The checks are separate ifs, so a work mode found in
        // several groups triggers each matching start.
        if (deviceCurrentStatus == null) return;
        getRobotMapApi().setCurrentCleanMode(getRobotMapApi().getCleanMode(), false);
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
        if (DeviceModes.contains(DeviceModes.edgeArrayWorkMode, workMode)) {
            edgeClean();
        }
        if (DeviceModes.contains(DeviceModes.pointArrayWorkMode, workMode)) {
            // A point work mode with no target pose on the map shows a toast and returns, which
            // also skips the area check below.
            if (getRobotMapApi().userGetSettingNavigationPose() == null) {
                if (homeModeListener != null)
                    homeModeListener.showToast(R.string.home_toast_set_point);
                return;
            }
            toPointToClean();
        }
        if (DeviceModes.contains(DeviceModes.areaArrayWorkMode, workMode)) {
            areaClean();
        }
    }



    @Override
    public void pauseClean() {
        // Chooses the mode to resend with pause value 2. Later ifs override earlier ones, so a
        // work mode in several groups takes the last match. An area mode sends (6, 2); a work mode
        // in no group sends nothing.
        DeviceCurrentStatus deviceCurrentStatus = this.deviceCurrentStatus;
        if (deviceCurrentStatus == null) {
            return;
        }

        int workMode = deviceCurrentStatus.getWorkMode();
        int currentCleanMode = -1;//清扫模式
        if (DeviceModes.contains(DeviceModes.autoArrayWorkMode, workMode)) {
            currentCleanMode = CLEAN_MODE_CLEAN_MANUAL;
        }
        if (DeviceModes.contains(DeviceModes.partialArray, workMode)) {
            currentCleanMode = CLEAN_MODE_CLEAN_UPDATE;
        }
        if (DeviceModes.contains(DeviceModes.moppingArrayWorkMode, workMode)) {
            currentCleanMode = CLEAN_MODE_CLEAN_EDGE;
        }
        if (DeviceModes.contains(DeviceModes.edgeArrayWorkMode, workMode)) {
            currentCleanMode = CLEAN_MODE_CLEAN_SPIRAL;
        }
        if (DeviceModes.contains(DeviceModes.pointArrayWorkMode, workMode)) {
            currentCleanMode = CLEAN_MODE_CLEAN_UPDATE;
        }
        if (DeviceModes.contains(DeviceModes.areaArrayWorkMode, workMode)) {
            currentCleanMode = 6;
        }
        if (currentCleanMode == -1) {
            return;
        }
        setMode(currentCleanMode, 2);
    }


    /**
     * 假暂停
     */
    @Override
    public void pauseFakeClean() {
        // Uses the same work-mode table as pauseClean but sends pause value 3. wallEdit calls it
        // before wall editing starts.
        DeviceCurrentStatus deviceCurrentStatus = this.deviceCurrentStatus;
        if (deviceCurrentStatus == null) {
            return;
        }

        int workMode = deviceCurrentStatus.getWorkMode();
        int currentCleanMode = -1;//清扫模式
        if (DeviceModes.contains(DeviceModes.autoArrayWorkMode, workMode)) {
            currentCleanMode = CLEAN_MODE_CLEAN_MANUAL;
        }
        if (DeviceModes.contains(DeviceModes.partialArray, workMode)) {
            currentCleanMode = CLEAN_MODE_CLEAN_UPDATE;
        }
        if (DeviceModes.contains(DeviceModes.moppingArrayWorkMode, workMode)) {
            currentCleanMode = CLEAN_MODE_CLEAN_EDGE;
        }
        if (DeviceModes.contains(DeviceModes.edgeArrayWorkMode, workMode)) {
            currentCleanMode = CLEAN_MODE_CLEAN_SPIRAL;
        }
        if (DeviceModes.contains(DeviceModes.pointArrayWorkMode, workMode)) {
            currentCleanMode = CLEAN_MODE_CLEAN_UPDATE;
        }
        if (DeviceModes.contains(DeviceModes.areaArrayWorkMode, workMode)) {
            currentCleanMode = 6;
        }
        if (currentCleanMode == -1) {
            return;
        }
        setMode(currentCleanMode, 3);
    }

    /**
     * 停止清扫
     */
    @Override
    public void stopClean(int operationId) {


        // 600 needs mAreaCleanFlag == 1; if not, a toast appears and nothing is sent. If it is 1,
        // the operation is recorded, the map mode is cleared, and the plain stop below runs.
        if (operationId == 600) {
            if (mAreaCleanFlag != 1) {
                if (homeModeListener != null) {
                    homeModeListener.showToast(R.string.home_complete_clean);
                }

                return;
            } else {
                this.operation = operationId;
                getRobotMapApi().setCurrentCleanMode(-1, false);
            }

        }
        // 610 sends manual mode 10 and returns without the plain stop. deviceStatusUpdate finishes
        // the switch when work mode 2 arrives.
        if (operationId == 610) {
            this.operation = operationId;
            getRobotMapApi().setCurrentCleanMode(-1, false);
            mHandler.sendEmptyMessageDelayed(MSG_TIME_OUT, TIME_OUT);
            if (homeModeListener != null) homeModeListener.showLoading();
            RobotApplication.getMasterRequest().setCleanManualMode(AppCache.did, 10);
            return;

        }

        stopClean();
    }

    /**
     * 停止清扫
     */
    @Override
    public void stopClean() {
        // Uses the same work-mode table as pauseClean, with pause value 0. It then clears the
        // map-request guard and fetches the current map.
        DeviceCurrentStatus deviceCurrentStatus = this.deviceCurrentStatus;
        if (deviceCurrentStatus == null) {
            return;
        }

        int workMode = deviceCurrentStatus.getWorkMode();
        int currentCleanMode = -1;//清扫模式
        if (DeviceModes.contains(DeviceModes.autoArrayWorkMode, workMode)) {
            currentCleanMode = CLEAN_MODE_CLEAN_MANUAL;
        }
        if (DeviceModes.contains(DeviceModes.partialArray, workMode)) {
            currentCleanMode = CLEAN_MODE_CLEAN_UPDATE;
        }
        if (DeviceModes.contains(DeviceModes.moppingArrayWorkMode, workMode)) {
            currentCleanMode = CLEAN_MODE_CLEAN_EDGE;
        }
        if (DeviceModes.contains(DeviceModes.edgeArrayWorkMode, workMode)) {
            currentCleanMode = CLEAN_MODE_CLEAN_SPIRAL;
        }
        if (DeviceModes.contains(DeviceModes.pointArrayWorkMode, workMode)) {
            currentCleanMode = CLEAN_MODE_CLEAN_UPDATE;
        }
        if (DeviceModes.contains(DeviceModes.areaArrayWorkMode, workMode)) {
            currentCleanMode = 6;
        }
        if (currentCleanMode == -1) {
            return;
        }
        setMode(currentCleanMode, 0);
        getGlobeMapForMapDataAll();
    }


    /**
     * 按类型清扫
     */
    @Override
    public void clean(int... cleanTypes) {
        // Only the first value is read. 0, 1, 2, 4 and 6 start auto, edge, mopping, point and area
        // cleaning; any other value, or no argument, does nothing.
        if (cleanTypes != null && cleanTypes.length > 0) {
            int cleanType = cleanTypes[0];
            switch (cleanType) {
                case CLEAN_MODE_CLEAN_MANUAL:// 全部清扫
                    autoClean();
                    break;
                case CLEAN_MODE_CLEAN_SPIRAL:// 沿边清扫
                    edgeClean();
                    break;
                case CLEAN_MODE_CLEAN_EDGE:// 拖地清扫
                    moppingClean();
                    break;
                case 4:// 定点清扫
                    toPointToClean();
                    break;
                case 6:// 分区清扫
                    areaClean();
                    break;
            }
        }
    }

    @Override
    public void autoClean() {
        // The pause value is 1 when the work mode is in otherArrayMode or autoStartArray, 2 when
        // it is in autoPauseArray, and otherwise 0. It is sent with work mode 0, so setMode may
        // turn it into a room clean.
        DeviceCurrentStatus deviceCurrentStatus = this.deviceCurrentStatus;
        if (deviceCurrentStatus == null) {
            return;
        }

        int workMode = deviceCurrentStatus.getWorkMode();
        int cleanMode = CLEAN_MODE_CLEAN_MANUAL;
        if (!(DeviceModes.contains(DeviceModes.otherArrayMode, workMode) || DeviceModes.contains(DeviceModes.autoStartArray, workMode))) {
            if (DeviceModes.contains(DeviceModes.autoPauseArray, workMode)) {
                cleanMode = 2;
            } else {
                cleanMode = 0;
            }
        } else {
            cleanMode = 1;
        }
        setMode(CLEAN_MODE_CLEAN_MANUAL, cleanMode);
    }


    /**
     * 拖地清扫
     */
    @Override
    public void moppingClean() {
        // The pause value is 1 outside the mopping modes, at entry 4, or in moppingStartArray.
        // Otherwise it is 2 in moppingPauseArray and 0 in the rest.
        DeviceCurrentStatus deviceCurrentStatus = this.deviceCurrentStatus;
        if (deviceCurrentStatus == null) {
            return;
        }

        int workMode = deviceCurrentStatus.getWorkMode();

        int cleanMode = 0;
        if (DeviceModes.contains(DeviceModes.moppingArrayWorkMode, workMode)
                        && workMode != DeviceModes.moppingArrayWorkMode[4] && !DeviceModes.contains(DeviceModes.moppingStartArray, workMode)) {
            if (DeviceModes.contains(DeviceModes.moppingPauseArray, workMode)) {
                cleanMode = 2;
            } else {
                cleanMode = 0;
            }
        } else {
            cleanMode = 1;
        }
        // When mopping starts from outside the mopping modes, or from entry 4, a tip dialog is
        // shown for 3000 ms before the command is sent.
        if (workMode == DeviceModes.moppingArrayWorkMode[4] || !DeviceModes.contains(DeviceModes.moppingArrayWorkMode, workMode)) {
            if (homeModeListener != null && cleanMode == 1) {
                homeModeListener.showDialogTrip(R.string.scrubbing_trip, 3000L);
            }
        }
        setMode(CLEAN_MODE_CLEAN_EDGE, cleanMode);
    }


    /**
     * 沿边清扫
     */
    @Override
    public void edgeClean() {
        // Follows the same pattern as moppingClean, except that edge entry 3 is excluded and no
        // tip dialog is shown. The mode is sent as 1.
        DeviceCurrentStatus deviceCurrentStatus = this.deviceCurrentStatus;
        if (deviceCurrentStatus == null) {
            return;
        }


        int workMode = deviceCurrentStatus.getWorkMode();
        int cleanMode = 0;
        if (DeviceModes.contains(DeviceModes.edgeArrayWorkMode, workMode)
                        && workMode != DeviceModes.edgeArrayWorkMode[3] && !DeviceModes.contains(DeviceModes.edgeStartArray, workMode)) {
            if (DeviceModes.contains(DeviceModes.edgePauseArray, workMode)) {
                cleanMode = 2;
            } else {
                cleanMode = 0;
            }
        } else {
            cleanMode = 1;
        }


        setMode(CLEAN_MODE_CLEAN_SPIRAL, cleanMode);
    }

    /**
     * Required by the contract; does nothing.
     */
    @Override
    public void spiralClean() {
    }


    /**
     * 定点清扫
     */
    @Override
    public void toPointToClean() {
        // The pause value follows the same pattern with point entry 3 excluded. Work mode 4 makes
        // setMode send a navigation command with the map's target pose.
        DeviceCurrentStatus deviceCurrentStatus = this.deviceCurrentStatus;
        if (deviceCurrentStatus == null) {
            return;
        }


        int workMode = deviceCurrentStatus.getWorkMode();

        int cleanMode = 0;
        if (DeviceModes.contains(DeviceModes.pointArrayWorkMode, workMode) && workMode != DeviceModes.pointArrayWorkMode[3] && !DeviceModes.contains(DeviceModes.pointStartArray, workMode)) {
            if (DeviceModes.contains(DeviceModes.pointPauseArray, workMode)) {
                cleanMode = 2;
            } else {
                cleanMode = 0;
            }
        } else {
            cleanMode = 1;
        }
        setMode(4, cleanMode);
    }

    /**
     * 分区清扫
     */
    @Override
    public void areaClean() {
        // Uses the same rule as a single expression. Area entry 4, the start array, or any
        // non-area work mode gives 1; the pause array gives 2; other area modes give 0.
        DeviceCurrentStatus deviceCurrentStatus = this.deviceCurrentStatus;
        if (deviceCurrentStatus == null) {
            return;
        }

        int workMode = deviceCurrentStatus.getWorkMode();
        int cleanMode = (DeviceModes.contains(DeviceModes.areaArrayWorkMode, workMode) && workMode != DeviceModes.areaArrayWorkMode[4] && !DeviceModes.contains(DeviceModes.areaStartArray, workMode))
                ? (DeviceModes.contains(DeviceModes.areaPauseArray, workMode) ? 2 : 0) : 1;
        setMode(6, cleanMode);
    }


    /**
     * 点对点编辑
     */
    @Override
    public void toPointToCleanEdit(Context context) {
        // getMemoryStatus may show a toast and, if the preference is still unknown, request it.
        // The history flag must equal 1. Cleaning is stopped unless the robot is idle, map 15103
        // is fetched, and work mode 4 with pause value 4 is sent for the current map through the
        // overload that never reroutes.
        if (!getMemoryStatus(context, true)) {
            return;
        }
        if (mAreaCleanFlag != 1) {
            if (homeModeListener != null) {
                homeModeListener.showToast(R.string.home_complete_clean);
            }
            return;
        }


        DeviceCurrentStatus deviceCurrentStatus = getDeviceCurrentStatus();
        if (deviceCurrentStatus == null) {
            return;
        }
        int workMode = deviceCurrentStatus.getWorkMode();
        int mapHeadId = deviceCurrentStatus.getMap_head_id();

        if (!DeviceModes.currentModeIsIdle(workMode)) {
            stopClean();
        }
        getGlobeMapForMapType(15103, mapHeadId, 0, MessageEvent.Event.LOADING);
        setMode(4, 4, mapHeadId);
        setSpotDetectListener();
    }


    @Override
    public void waitingSaveMap(int mapId) {
        mHandler.sendEmptyMessageDelayed(MSG_TIME_OUT, TIME_OUT);
        if (this.homeModeListener != null) this.homeModeListener.showLoading();
        RobotApplication.getMasterRequest().saveMemoryMap(AppCache.did, mapId == 1);
    }

    /**
     * 房间编辑
     */
    @Override
    public void editRoomSelect() {
        // Switches the map to room mode 10, 16 or 17 by work-mode group and enables room
        // selection, clearing earlier picks. The map is fetched with command 14591 when there is
        // no map id or no picked room; since the picks are cleared here, the next call also
        // fetches.
        DeviceCurrentStatus deviceCurrentStatus = getDeviceCurrentStatus();
        if (deviceCurrentStatus == null) {
            return;
        }
        int workMode = deviceCurrentStatus.getWorkMode();
        // 获取地图数据
        int mapHeadId = deviceCurrentStatus.getMap_head_id();
        if (mAreaCleanFlag != 1) {
            if (homeModeListener != null) {
                homeModeListener.showToast(R.string.home_complete_clean);
                return;
            }
        }
        if (mapHeadId == 0 || mSelectRoomSet.size() < 1) {
            getGlobalMapData(14591);
        }
        if (DeviceModes.contains(DeviceModes.autoArrayWorkMode, workMode)) {
            setRobotMapApiCurrentCleanMode(10, true);
        }
        if (DeviceModes.contains(DeviceModes.moppingArrayWorkMode, workMode)) {
            setRobotMapApiCurrentCleanMode(16, true);
        }
        if (DeviceModes.contains(DeviceModes.edgeArrayWorkMode, workMode)) {
            setRobotMapApiCurrentCleanMode(17, true);
        }
        getRobotMapApi().setRoomEnableEdit(true);
        getRobotMapApi().setIsSelectRoom(true);
        getRobotMapApi().resetEnableRoom();
        mSelectRoomSet.clear();
        if (homeModeListener != null) homeModeListener.showSelectRoomWidget(workMode, false);


        // 显示加载框，1秒后超时消息将其关闭
        mHandler.sendEmptyMessageDelayed(MSG_TIME_OUT, 1000);
        EventBus.getDefault().post(new MessageEvent(MessageEvent.Event.LOADING));

    }

    @Override
    public void onRoomEnableNotInfo() {
        // When the map reports no room data while a room mode is active and not being edited, all
        // room-selection state is dropped.
        if (getRobotMapApi().getCleanMode() == 10
                || getRobotMapApi().getCleanMode() == 16
                || getRobotMapApi().getCleanMode() == 17) {
            if (!getRobotMapApi().getIsEdit()) {
                setRobotMapApiCurrentCleanMode(-1, false);
                getRobotMapApi().setRoomEnableEdit(false);
                getRobotMapApi().setIsSelectRoom(false);
                getRobotMapApi().resetEnableRoom();
                mSelectRoomSet.clear();
            }
        }
    }

    @Override
    public void onRoomEnableInfo(int mapHeadId, int roomCount, HashSet<Byte> roomIdList) {
        // Replaces the selection with the rooms the map reports. A positive count also sets the
        // room mode for the work-mode group; any other work mode is passed through unchanged. The
        // loading view is closed in every case.
        mSelectRoomSet.clear();
        if (roomCount > 0) {
            mSelectRoomSet.addAll(roomIdList);

            // Reached only with roomCount above 0. It needs a non-null device status.
            int workMode = getDeviceCurrentStatus().getWorkMode();
            if (DeviceModes.contains(DeviceModes.autoArrayWorkMode, workMode)) {
                workMode = 10;
            } else if (DeviceModes.contains(DeviceModes.moppingArrayWorkMode, workMode)) {
                workMode = 16;
            } else if (DeviceModes.contains(DeviceModes.edgeArrayWorkMode, workMode)) {
                workMode = 17;
            }
            setRobotMapApiCurrentCleanMode(workMode, false);
        }

        if (mHandler.hasMessages(MSG_TIME_OUT)) {
            mHandler.removeMessages(MSG_TIME_OUT);
        }
        EventBus.getDefault().post(new MessageEvent(MessageEvent.Event.DIS_LOADING));

    }

    @Override
    public void clickRoomRect(int[] roomIndex, byte roomId, int roomType) {
    }

    @Override
    public void setSelect(byte index, boolean select) {
        // Because the set removes duplicates, selecting a room twice keeps one entry, and
        // deselecting a room that is not selected changes nothing.
        if (select) {
            mSelectRoomSet.add(index);
        } else {
            mSelectRoomSet.remove(index);
        }
    }

    @Override
    public void addArea() {
        // Acts only in map mode 4 (areas) or 13 (walls); other modes do nothing.
        if (getRobotMapApi().getCleanMode() == 4) {
            addPrecinctsArea();
        }
        if (getRobotMapApi().getCleanMode() == 13) {
            addWallArea();
        }
    }

    @Override
    public void saveArea() {
        // Uses the same mode dispatch as addArea, to the save methods.
        if (getRobotMapApi().getCleanMode() == 4) {
            savePrecinctsAreaMap();
        }
        if (getRobotMapApi().getCleanMode() == 13) {
            saveWallAreaMap();
        }
    }

    /**
     * 虚拟墙编辑
     */
    @Override
    public void wallEdit() {
        // The guards run in order: a status exists, the robot is not charging, a map exists, and
        // the robot is not idle. For a cleaning work mode it sends a fake pause and registers the
        // overlap detectors. It then enters mode 13, editable only when showWallCheck allows, and
        // runs wallEditCheck.
        DeviceCurrentStatus deviceCurrentStatus = getDeviceCurrentStatus();
        if (deviceCurrentStatus == null) {
            return;
        }
        int workMode = deviceCurrentStatus.getWorkMode();

        if (deviceCurrentStatus.getChargeStatus() == 1) {
            if (homeModeListener != null) {
                homeModeListener.showToast(R.string.home_wall_auto_clean_tip);
                return;
            }
        }


        //地图是否存在
        if (!getRobotMapApi().isMapInitialized()) {
            if (homeModeListener != null) {
                homeModeListener.showToast(R.string.home_no_map);
                return;
            }
        }


        //未清扫情况下编辑虚拟墙判断
        if (DeviceModes.currentModeIsIdle(workMode)) { //模式未清扫
            if (homeModeListener != null) {
                homeModeListener.showToast(R.string.home_wall_auto_clean_tip);
                return;
            }
        }
        if (isOnCleanModes(deviceCurrentStatus)) {
            pauseFakeClean();
            setRobotPoseDetectListener();
            setChargeBaseDetectListener();
            setSpotDetectListener();

            if (showWallCheck()) {
                setRobotMapApiCurrentCleanMode(13, true);
            } else {
                setRobotMapApiCurrentCleanMode(13, false);
            }
            wallEditCheck();
        } else {
            if (homeModeListener != null)
                homeModeListener.showToast(R.string.home_wall_not_other_mode);
        }
    }

    @Override
    public void addWallArea() {
        if (getDeviceCurrentStatus() == null) return;
        // Does nothing in event mode 1. addWallArea returns a count, and 10 or more shows the
        // limit toast.
        if (getRobotMapApi().getEventMode() == 1) return;

        setRobotMapApiCurrentCleanMode(13, true);
        if (getRobotMapApi().addWallArea(true, 1) >= 10) {
            if (homeModeListener != null)
                homeModeListener.showToast(R.string.home_wall_num_limited);
        }
    }

    @Override
    public void saveWallAreaMap() {
        if (getRobotMapApi().getGlobalView() == null) return;
        if (getRobotMapApi().getEventMode() == 1) return;


        // Each entry is a float array laid out as [id, type, count, x1, y1, x2, y2, …]. The inner
        // loop advances j by two per pass (j++ plus ++j). With count 2 it reads indexes 3–4 and
        // 5–6, then stops at 7.
        Vector areaArray = getRobotMapApi().getAreaData();
        if (areaArray == null) {
            return;
        }
        LogUtils.w(TAG, "wallArray.size() : " + areaArray.size());
        List<WallAndAreaRsp.DataBean.WallAndAreaListBean> list = new ArrayList<>();
        if (areaArray.size() > 0) {
            for (float[] floats : (Vector<float[]>) areaArray) {
                float ID = floats[0];
                float areaType = floats[1];
                float pointCount = floats[2];
                WallAndAreaRsp.DataBean.WallAndAreaListBean wallAndAreaListBean = new WallAndAreaRsp.DataBean.WallAndAreaListBean();
                wallAndAreaListBean.setID((int) ID);
                wallAndAreaListBean.setType((int) areaType);
                wallAndAreaListBean.setCount((int) pointCount);
                // The scratch pair is reused for every point. Each pair is turned into strings
                // before the next one overwrites it.
                float[] point = new float[2];

                List<WallAndAreaRsp.DataBean.WallAndAreaListBean.PointListBean> pointList = new ArrayList<>();
                for (int j = 3; j < (2 * pointCount + 3); j++) {
                    point[0] = floats[j];
                    point[1] = floats[++j];
                    WallAndAreaRsp.DataBean.WallAndAreaListBean.PointListBean pointListBean = new WallAndAreaRsp.DataBean.WallAndAreaListBean.PointListBean();
                    pointListBean.setPointX(String.valueOf(point[0]));
                    pointListBean.setPointY(String.valueOf(point[1]));
                    pointList.add(pointListBean);
                }
                wallAndAreaListBean.setPointList(pointList);

                list.add(wallAndAreaListBean);
            }
            mHandler.sendEmptyMessageDelayed(MSG_TIME_OUT, TIME_OUT);
            if (homeModeListener != null) homeModeListener.showLoading();
            // Walls go out with flag true and type value 0 for the map's head id. The set_virwall
            // push reports the result.
            RobotApplication.getMasterRequest().setAreaAndVwallCleanInfo(AppCache.did, true, getRobotMapApi().getMapHeadId(), 0, list);

        } else {
            if (homeModeListener != null)
                homeModeListener.showToast(R.string.home_wall_at_least);
        }
    }

    /**
     * 定区编辑
     */
    @Override
    public void precinctsEdit(Context context) {
        // Point cleaning is stopped first. If the work mode is not area entry 1, a fake pause (6,
        // 3) is sent. The map then enters editable mode 4, the area check starts, operation is set
        // to 620, map 14847 is fetched, and (6, 4) is sent for the current map.
        if (!getMemoryStatus(context, true)) {
            return;
        }

        if (mAreaCleanFlag != 1) {
            if (homeModeListener != null) {
                homeModeListener.showToast(R.string.home_complete_clean);
            }
            return;
        }

        DeviceCurrentStatus deviceCurrentStatus = getDeviceCurrentStatus();
        if (deviceCurrentStatus == null) {
            return;
        }
        int workMode = deviceCurrentStatus.getWorkMode();
        int mapHeadId = deviceCurrentStatus.getMap_head_id();


        if (DeviceModes.contains(DeviceModes.pointArrayWorkMode, workMode)) {
            stopClean();
        }
        if (DeviceModes.areaArrayWorkMode[1] != workMode) {
            setMode(6, 3);
        }
        setRobotMapApiCurrentCleanMode(4, true);
        areaEditCheck();
        operation = 620;
        getGlobeMapForMapType(14847, mapHeadId, 0, MessageEvent.Event.LOADING);
        setMode(6, 4, mapHeadId);
    }

    @Override
    public void addPrecinctsArea() {
        // Does nothing in event mode 1. Ten or more areas returned by addCleanArea(false) shows
        // the limit toast.
        if (getDeviceCurrentStatus() == null) return;
        if (getRobotMapApi().getEventMode() == 1) return;

        setRobotMapApiCurrentCleanMode(4, true);
        if (getRobotMapApi().addCleanArea(false) >= 10) {
            if (homeModeListener != null) homeModeListener.showToast(R.string.home_area_num_limited);
        }
    }

    /***
     * 让机器保存定区数据
     */
    @Override
    public void savePrecinctsAreaMap() {
        if (getRobotMapApi().getGlobalView() == null) {
            return;
        }

        if (getRobotMapApi().getEventMode() == 1) {
            return;
        }

        // Zero areas ends here with a toast, before any data is read.
        int areaNum = getRobotMapApi().getAreaNumber(false);
        if (areaNum == 0) {
            if (homeModeListener != null)
                homeModeListener.showToast(R.string.home_area_at_least);
            return;
        }


        Vector areaArray = getRobotMapApi().getAreaData();
        if (areaArray == null) {
            return;
        }
        LogUtils.w(TAG, "wallArray.size() : " + areaArray.size());
        List<WallAndAreaRsp.DataBean.WallAndAreaListBean> list = new ArrayList<>();

        if (areaArray.size() > 0) {
            for (float[] floats : (Vector<float[]>) areaArray) {
                float ID = floats[0];
                float areaType = floats[1];
                float pointCount = floats[2];
                WallAndAreaRsp.DataBean.WallAndAreaListBean wallAndAreaListBean = new WallAndAreaRsp.DataBean.WallAndAreaListBean();
                wallAndAreaListBean.setID((int) ID);
                wallAndAreaListBean.setType((int) areaType);
                wallAndAreaListBean.setCount((int) pointCount);

                float[] point = new float[2];
                List<WallAndAreaRsp.DataBean.WallAndAreaListBean.PointListBean> pointList = new ArrayList<>();
                for (int j = 3; j < (2 * pointCount + 3); j++) {
                    point[0] = floats[j];
                    point[1] = floats[++j];
                    WallAndAreaRsp.DataBean.WallAndAreaListBean.PointListBean pointListBean = new WallAndAreaRsp.DataBean.WallAndAreaListBean.PointListBean();
                    pointListBean.setPointX(String.valueOf(point[0]));
                    pointListBean.setPointY(String.valueOf(point[1]));
                    pointList.add(pointListBean);
                }
                wallAndAreaListBean.setPointList(pointList);

                list.add(wallAndAreaListBean);

            }
            mHandler.sendEmptyMessageDelayed(MSG_TIME_OUT, TIME_OUT);
            if (homeModeListener != null) homeModeListener.showLoading();
            // Areas use the same serialization as walls but go out with flag false and type value
            // 1. The set_area push reports the result.
            RobotApplication.getMasterRequest().setAreaAndVwallCleanInfo(AppCache.did, false, getRobotMapApi().getMapHeadId(), 1, list);
        } else {
            if (homeModeListener != null)
                homeModeListener.showToast(R.string.home_area_at_least);
        }
    }

    /**
     * 定位按钮
     */
    @Override
    public void locationRobot() {
        // Sends device control 3 with mode 1, the same values reLocation sends.
        if (deviceCurrentStatus == null) {
            return;
        }
        setDeviceControl(3, 1);
    }

    /**
     * 设置配置变量
     */
    @Override
    public void setPreference(int preferenceType, int memoryStatus) {
        if (deviceCurrentStatus == null) {
            return;
        }
        // The reply tag set_preference is in disLoading's list, so its push cancels this timeout.
        mHandler.sendEmptyMessageDelayed(MSG_TIME_OUT, TIME_OUT);
        if (homeModeListener != null) homeModeListener.showLoading();
        RobotApplication.getMasterRequest().setDevicePreference(AppCache.did, preferenceType, memoryStatus);
    }

    @Override
    public boolean isOnCleanModes(DeviceCurrentStatus... deviceStatuses) {
        // Only the first argument is read. The result is true when its work mode is in any of the
        // six work-mode groups, and false for no argument.
        if (deviceStatuses == null || deviceStatuses.length <= 0) return false;
        DeviceCurrentStatus deviceCurrentStatus = deviceStatuses[0];
        DeviceStatus deviceStatus = null;
        int workMode = deviceCurrentStatus.getWorkMode();

        LogUtils.d(TAG, "TTT" + "isOnCleanModes" + workMode);

        if (DeviceModes.contains(DeviceModes.otherArrayMode, workMode)) {
            deviceStatus = DeviceStatus.AUTO;
        }
        if (DeviceModes.contains(DeviceModes.autoArrayWorkMode, workMode)) {
            deviceStatus = DeviceStatus.AUTO;
        }
        if (DeviceModes.contains(DeviceModes.moppingArrayWorkMode, workMode)) {
            deviceStatus = DeviceStatus.MOPPING;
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


    @Override
    public void userSelectMapPlan(int action, int type, int mapId) {
        // The outcome arrives as a selectMapPlan push.
        mHandler.sendEmptyMessageDelayed(MSG_TIME_OUT, TIME_OUT);
        if (homeModeListener != null) homeModeListener.showLoading();
        RobotApplication.getMasterRequest().userSelectMapPlan(AppCache.did, action, type, mapId);
    }

    /***清扫/控制 相关方法***/

    /*** 物理交互 设置机器工作模式；房间清扫模式下改为按选中房间清扫 ***/
    private void setMode(int workMode, int pauseId) {
        // Example: in an auto work mode with map mode 10, setMode(0, 2) finds key 0 in
        // modeLocalMap, sets map mode 10, and because localWorkMode 0 equals 0 it sends
        // setRoomClean(0, 2) instead of a plain mode change. A stop (pause value 0) never takes
        // this path.
        boolean localModeStatus = false;
        int currentWorkMode = getDeviceCurrentStatus().getWorkMode();
        if ((DeviceModes.contains(DeviceModes.autoArrayWorkMode, currentWorkMode)
                || DeviceModes.contains(DeviceModes.moppingArrayWorkMode, currentWorkMode)
                || DeviceModes.contains(DeviceModes.edgeArrayWorkMode, currentWorkMode)) && pauseId != 0) {
            int mapWorkMode = getRobotMapApi().getCleanMode();
            if (mapWorkMode == 10 || mapWorkMode == 16 || mapWorkMode == 17) {

                // A linear scan over the keys, equivalent to a direct lookup in modeLocalMap. Work
                // modes without a key leave the map mode unchanged.
                for (int i = 0; i < modeLocalMap.size(); i++) {
                    int mode = modeLocalMap.keyAt(i);
                    if (mode == workMode) {
                        setRobotMapApiCurrentCleanMode(modeLocalMap.get(workMode), false);
                        break;
                    }
                }
                int localCleanMode = getRobotMapApi().getCleanMode();
                int localWorkMode;
                int roomCleanMode;
                // Turns the map's room mode into the work mode it belongs to and the room-clean
                // mode to send: 10 gives (0, 0), 16 gives (2, 1) and 17 gives (1, 2). Any other
                // mode gives -1, which never matches.
                if (localCleanMode == 10) {
                    localWorkMode = 0;
                    roomCleanMode = 0;
                } else {
                    localWorkMode = -1;
                    roomCleanMode = -1;
                }
                if (localCleanMode == 16) {
                    localWorkMode = 2;
                    roomCleanMode = 1;
                }
                if (localCleanMode == 17) {
                    localWorkMode = 1;
                    roomCleanMode = 2;
                }

                Log.d("localMapWorkMode", localCleanMode + "=========" + roomCleanMode + "===" + workMode);
                if (localWorkMode == workMode) {
                    int pauseIdToRoom;
                    // Pause values 1 and 2 pass through; 3 and 4 become -1 for the room-clean
                    // request.
                    if (pauseId == 2) {
                        pauseIdToRoom = 2;
                    } else if (pauseId == 1) {
                        pauseIdToRoom = 1;
                    } else {
                        pauseIdToRoom = -1;
                    }
                    setRoomClean(roomCleanMode, pauseIdToRoom);

                    localModeStatus = true;
                }
            }
        }

        if (localModeStatus) return;

        if (workMode == 4) {
            float[] to_floats = new float[2];
            // Without a target pose set on the map, the navigation command carries coordinates 0,
            // 0.
            float[] hasDealFloat = getRobotMapApi().userGetSettingNavigationPose();
            if (hasDealFloat == null) {
                to_floats[0] = 0;
                to_floats[1] = 0;
            } else {
                to_floats[0] = hasDealFloat[0];
                to_floats[1] = hasDealFloat[1];
            }
            mHandler.sendEmptyMessageDelayed(MSG_TIME_OUT, TIME_OUT);
            if (homeModeListener != null) homeModeListener.showLoading();
            RobotApplication.getMasterRequest().setCleanNavigationMode(AppCache.did, getRobotMapApi().getMapHeadId(), pauseId, to_floats[0], to_floats[1]);

        } else {
            mHandler.sendEmptyMessageDelayed(MSG_TIME_OUT, TIME_OUT);
            if (homeModeListener != null) homeModeListener.showLoading();
            RobotApplication.getMasterRequest().setCleanMode(AppCache.did, workMode, pauseId);
        }
    }

    /**
     * 设置带地图id的工作模式
     */
    private void setMode(int workMode, int pauseId, int mapId) {
        // Unlike the two-argument form, this always sends a plain mode change for the given map id
        // and never reroutes to room cleaning or navigation.
        mHandler.sendEmptyMessageDelayed(MSG_TIME_OUT, TIME_OUT);
        if (homeModeListener != null) homeModeListener.showLoading();
        RobotApplication.getMasterRequest().setCleanMode(AppCache.did, workMode, pauseId, mapId);
    }

    /**
     * 设备控制
     */
    private void setDeviceControl(int operationId, int operationMode) {
        // Like the other senders, it arms the 3-second timeout and shows loading before the
        // request. The device_ctrl push cancels both.
        mHandler.sendEmptyMessageDelayed(MSG_TIME_OUT, TIME_OUT);
        if (homeModeListener != null) homeModeListener.showLoading();
        RobotApplication.getMasterRequest().setDeviceCtrl(AppCache.did, operationId, operationMode);
    }


    @Override
    public void initMap(final Context context, FrameLayout mapContainer) {
        // Must run before any method that uses getRobotMapApi(). It builds a new map API into the
        // container and registers this model for status, map, room and parse events; the
        // data-parse callbacks are empty.
        robotMapApi = new RobotMapApi();
        getRobotMapApi().initMapView(context, mapContainer);
        getRobotMapApi().setStatusListener(this);
        getRobotMapApi().setMapListener(this);
        getRobotMapApi().setRoomListener(this);
        getRobotMapApi().setOnParseMapListener(this);
        getRobotMapApi().setMapDataParseListener(new MapDataParseListener() {
            @Override
            public void isGetGlobalData(boolean isLoadingData) {
            }

            @Override
            public void callRefreshMap() {
            }

            @Override
            public void callGetLidarMap() {
            }
        });
    }

    // 切换设备时清除缓存，否则加载缓存的地图
    @Override
    public void updateCacheMapView(Context context) {
        //get dev id and compare to cache dev id
        int cacheDevId = SharedPreferenceUtil.getFromCache(context, "appConfigue", "cacheDevId", -1);
        // If the cached device id differs from AppCache.devId, the plan, global and memory map
        // caches are deleted and deviceDId is saved as the new cached id. Otherwise a non-empty
        // cached global map is parsed at once with code 4015.
        com.quadanex.robotsdk.utils.LogUtils.i(TAG, "AppCache.devId : " + AppCache.devId + ", cacheDid : " + cacheDevId);

        //if not same delete cache file before load map data
        if (AppCache.devId != cacheDevId) {
            SharedPreferenceUtil.clearShareCache(context, "cleanRobot");
            SerializUtil.deleteCacheFile(context, "planTimeFile");
            SerializUtil.deleteCacheFile(context, "globalMap");
            SerializUtil.deleteCacheFile(context, "memoryMap");
            //save current dev id record switch dev action
            SharedPreferenceUtil.saveToCache(context, "appConfigue", "cacheDevId", deviceDId);
        } else {
            byte[] cacheGlobal = (byte[]) SerializUtil.derializObject(context, "globalMap");
            if (cacheGlobal != null && cacheGlobal.length > 0) {
                com.quadanex.robotsdk.utils.LogUtils.i(TAG, "updateGlobalMap cacheGlobal : " + cacheGlobal.length);
                getRobotMapApi().parseMapData(4015, cacheGlobal);
            }
        }
    }


    @Override
    public void reLocation() {
        // Resets the robot's location in the map view, then sends device control 3 with mode 1.
        getRobotMapApi().reLocation();
        RobotApplication.getMasterRequest().setDeviceCtrl(AppCache.did, 3, 1);
    }

    @Override
    public void mapViewUpdateStatus() {

        // Emits true once on the io scheduler and clears the map background on the main thread.
        // The emitter never completes, so the subscription stays live until onDestroy disposes it.
        Disposable subscribe = Observable.create(new ObservableOnSubscribe<Boolean>() {
            @Override
            public void subscribe(ObservableEmitter<Boolean> emitter) throws Exception {
                emitter.onNext(true);
            }
        }).subscribeOn(Schedulers.io())
          .observeOn(AndroidSchedulers.mainThread())
          .subscribe(new Consumer<Boolean>() {
              @Override
              public void accept(Boolean aBoolean) throws Exception {
                  if (aBoolean) {
                      getRobotMapApi().setBackground(null);
                  }
              }
          }, new Consumer<Throwable>() {
              @Override
              public void accept(Throwable throwable) throws Exception {

              }
          }, new Action() {
              @Override
              public void run() throws Exception {

              }
          });
        disposableList.add(subscribe);
    }

    @Override
    public CleanPlanInfo getCleanPlanInfo() {
        return getRobotMapApi().getCleanPlanInfo();
    }

    /**
     * Taken around the write in setDeviceCurrentStatus. getDeviceCurrentStatus reads the field
     * without it.
     */
    private final ReadWriteLock readWriteLock = new ReentrantReadWriteLock();

    /**
     * 获取当前模式
     *
     * @return 当前机器状态
     */
    @Override
    public DeviceCurrentStatus getDeviceCurrentStatus() {
        // Returns null until the first status push. Callers that dereference the result need a
        // status to have arrived.
        return this.deviceCurrentStatus;
    }

    /**
     * 设置当前模式
     *
     * @param currentStatus 机器状态 CurrentStatus
     */
    private void setDeviceCurrentStatus(DeviceCurrentStatus currentStatus) {
        readWriteLock.writeLock().lock();
        this.deviceCurrentStatus = currentStatus;
        readWriteLock.writeLock().unlock();
    }

    @Override
    public void setHomeModeListener(MainHomeContract.HomeModeListener mainHomePresenter) {
        this.homeModeListener = mainHomePresenter;
    }

    /**
     * 刷新UI
     */
    @Override
    public void triggerRefreshUI(DeviceStatus... deviceStatuses) {
        // With AREA as the first argument, the cached status is reported again through
        // deviceGetStatus. Any other call re-parses the cached map packet, if there is one.
        if (deviceStatuses != null && deviceStatuses.length > 0) {
            if (deviceStatuses[0] == DeviceStatus.AREA) {
                homeModeListener.deviceGetStatus(deviceCurrentStatus);
                return;
            }
        }
        if (binaryBeanCache != null) onBinaryTransmissionCompleted(binaryBeanCache);
    }

    /**
     * （注册consumer，请求锁定设备）
     */
    @Override
    public void init() {
        // modeLocalMap is static, so every instance shares it. It maps setMode's work modes 0, 1
        // and 2 to room modes 10, 17 and 16.
        modeLocalMap.put(0, 10);
        modeLocalMap.put(1, 17);
        modeLocalMap.put(2, 16);

        // Registers this model for binary packets, replies and pushes, and parsed map data, then
        // starts the lock loop.
        RobotNetWork.getInstance().setOnBinaryCallBack(this);
        RobotApplication.getMasterRequest().setOnConnListener(this);
        MapParseCommon.getInstance().setParseBinaryDataListener(this);

        lockAtDevice();
    }

    @Override
    public void onResume(Context context) {
        Log.d("setSend", "MainHomeModel onResume");
        // Registers again because onPause unregistered. It also resumes the map and requests
        // upgrade info and preferences, with a loading timeout, before restarting the lock loop.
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
        // Unregisters all three sources, stops the pending status fetch and the lock loop, and
        // clears the map-request guard so the next request after resume goes out.
        RobotNetWork.getInstance().setOnBinaryCallBack(null);
        RobotApplication.getMasterRequest().setOnConnListener(null);
        MapParseCommon.getInstance().setParseBinaryDataListener(null);

        mHandler.removeMessages(710);
        mHandler.removeMessages(MSG_GET_LOCK);

        getRobotMapApi().onPause();
        getGlobeMap = false;
    }

    @Override
    public void onDestroy(Context context) {
        // Beyond what onPause does, this disposes subscriptions, clears the pending operation and
        // the timeout, wall-check and area-check messages, destroys the map view, and releases the
        // lock.
        getGlobeMap = false;
        operation = 0;
        releaseDisposable();
        mHandler.removeMessages(MSG_GET_LOCK);
        mHandler.removeMessages(MSG_TIME_OUT);
        mHandler.removeMessages(710);
        mHandler.removeMessages(13);
        mHandler.removeMessages(CLEAN_MODE_CLEAN_UPDATE);


        getRobotMapApi().onDestroy();

        unLockAtDevice();
    }

    @Override
    public void getAllMap() {
        // Fetches all memory maps with command 14591; the loading view closes on the 3-second
        // timeout.
        mHandler.sendEmptyMessageDelayed(MSG_TIME_OUT, TIME_OUT);
        if (homeModeListener != null) homeModeListener.showLoading();
        RobotApplication.getMasterRequest().getAllMemoryMap(14591, AppCache.did);
    }


    @Override
    public void onStatusListener(StatusInfo statusInfo) {
        // The map's history flag replaces mAreaCleanFlag until the next status push overwrites it.
        mAreaCleanFlag = statusInfo.getHasHistoryMap();
    }


    /**
     * 功能描述 ：更新正在使用的地图
     *
     * @param mapInfo 地图信息 当前地图
     */
    @Override
    public void updateMapFinish(MemoryMap mapInfo) {
        // The single current map is wrapped in a one-item list and sent through the same listener
        // call as the full list.
        if (homeModeListener != null) {
            ArrayList<MemoryMap> list = new ArrayList<>();
            list.add(mapInfo);
            homeModeListener.onMemoryMapList(list);//current map
        }
    }

    /**
     * 功能描述 ：更新地图列表
     *
     * @param list 地图列表数据
     */
    @Override
    public void onUpdateMapList(List<CleanPlanInfo.MapInfo> list) {
        if (homeModeListener != null) homeModeListener.onUpdateMapList(list);
    }


    @Override
    public void onUpdateCleanPlanList(int mapId, List<CleanPlanInfo.RoomCleanPlan> planList) {
    }

    /**
     * 功能描述 ：更新历史地图列表
     *
     * @param list 全数据地图列表
     */
    @Override
    public void onMemoryMapList(ArrayList<MemoryMap> list) {
        if (homeModeListener != null) homeModeListener.onMemoryMapList(list);
    }


    /**
     * 功能描述 ：获取缓存中的二进制地图
     *
     * @return byte[] 当前地图的二进制数据
     */
    @Override
    public byte[] getCacheGlobal() {
        return getRobotMapApi().getCacheGlobal();
    }

    /**
     * Set by getCurrentGlobeMap after it sends a request. onPause, onDestroy and
     * getGlobeMapForMapDataAll clear it.
     */
    private boolean getGlobeMap;//防止重复请求全局地图

    /**
     * 二进制文件传输完成的处理 地图数据传输完成会进入此方法
     *
     * @param binaryBean 二进制数据
     */
    @Override
    public void onBinaryTransmissionCompleted(BinaryBean binaryBean) {

        // types[0] is the packet kind and types[1] the transfer stage. Only completed transfers
        // are parsed, and device-id-version packets skip the zip length parameters.
        if (binaryBean.dataUnAvailable()) return;

        BinaryDataType[] types = binaryBean.getBinaryDataTypes();

        // When a plan selection succeeded in map-edit mode, this packet's kind is overwritten to
        // plan-edit. Both flags are cleared, so only one packet is redirected.
        if (mGoMapEdit && mGoMapEditResult) {
            setGoMapEdit(false);
            mGoMapEditResult = false;
            types[0] = BinaryDataType.PACK_TYPE_MAP_DATA_PLAN_EDIT;
        }

        switch (types[0]) {
            case PACK_TYPE_ROBOT_LOCATION_DATA:
                Log.e(TAG, "MainHomePresenter onBinaryCallBack== binary:  packType  0：机器人位置信息");
                if (types[1] == BinaryDataType.PACK_DATA_TRANSMISSION_COMPLETED) {
                    if (!binaryBean.isDeviceIdVersion()) {
                        int zipAfter = binaryBean.getZipAfter();
                        getRobotMapApi().parseMapData(4017, binaryBean.getContent(), zipAfter);
                    } else {
                        getRobotMapApi().parseMapData(4017, binaryBean.getContent());
                    }
                }
                break;
            case PACK_TYPE_MAP_DATA://1 地图数据
                // Cached before its stage is checked, so triggerRefreshUI may replay an unfinished
                // transfer.
                this.binaryBeanCache = binaryBean;
                Log.e(TAG, "MainHomePresenter onBinaryCallBack== binary:  packType  1：地图数据");
                if (types[1] == BinaryDataType.PACK_DATA_TRANSMISSION_ING)
                    Log.e(TAG, "MainHomePresenter onBinaryCallBack== binary:   packType  1：地图数据  packNO > 0 当前数据传输中。。。");
                if (types[1] == BinaryDataType.PACK_DATA_TRANSMISSION_COMPLETED) {
                    Log.e(TAG, "MainHomePresenter onBinaryCallBack== binary:   packType  1：地图数据  packNO 0 当前数据传输完成");
                    if (!binaryBean.isDeviceIdVersion()) {
                        int zipAfter = binaryBean.getZipAfter();
                        int unZipDataLength = binaryBean.getUnZipDataLength();
                        getRobotMapApi().parseMapData(4016, binaryBean.getContent(), zipAfter, unZipDataLength);
                    } else {
                        getRobotMapApi().parseMapData(4016, binaryBean.getContent());

                    }
                }

                break;


            case PACK_TYPE_MAP_DATA_PLAN_ALL://全量地图数据
                // Full-map packets cancel the get_map loading timeout as soon as they arrive, at
                // any stage.
                disLoading("get_map");

                Log.e(TAG, "MainHomePresenter onBinaryCallBack== binary:  packType  1：地图数据");
                if (types[1] == BinaryDataType.PACK_DATA_TRANSMISSION_ING)
                    Log.e(TAG, "MainHomePresenter onBinaryCallBack== binary:   packType  1：地图数据  packNO > 0 当前数据传输中。。。");
                if (types[1] == BinaryDataType.PACK_DATA_TRANSMISSION_COMPLETED) {
                    Log.e(TAG, "MainHomePresenter onBinaryCallBack== binary:   packType  1：地图数据  packNO 0 当前数据传输完成");

                    if (!binaryBean.isDeviceIdVersion()) {
                        int zipAfter = binaryBean.getZipAfter();
                        int unZipDataLength = binaryBean.getUnZipDataLength();
                        getRobotMapApi().parseMapData(4022, binaryBean.getContent(), zipAfter, unZipDataLength);
                    } else {
                        getRobotMapApi().parseMapData(4022, binaryBean.getContent());
                    }
                }

                break;
            case PACK_TYPE_MAP_DATA_PLAN_EDIT:
                if (homeModeListener != null) {
                    // The packet content is passed raw with a plan of id 1 and empty names.
                    CleanPlanInfo.RoomCleanPlan roomCleanPlan = new CleanPlanInfo.RoomCleanPlan(1, "");
                    homeModeListener.loadSaveMemoryMap("", roomCleanPlan, binaryBean.getContent());
                }
                break;
            default:
                break;
        }
    }

    private boolean mGoMapEdit;
    private boolean mGoMapEditResult;

    @Override
    public void showBinaryLog(String message) {
        if (homeModeListener != null) homeModeListener.showBinaryLog(message);
    }

    /**
     * 二进制数据回调
     *
     * @param content 二进制内容
     */
    @Override
    public void onBinaryCallBack(byte[] content) {
        Log.e(TAG, "onBinaryCallBack== binary:------------------------");
        // The listener sees every raw packet. Packets are dropped before initMap, and also while a
        // point target is being edited (point work mode, map mode 3, editing), so incoming map
        // data does not reach the view during that edit.
        if (homeModeListener != null) homeModeListener.onBinaryCallBack(content);
        if (robotMapApi == null) return;
        if (deviceCurrentStatus != null && DeviceModes.contains(DeviceModes.pointArrayWorkMode, deviceCurrentStatus.getWorkMode()) && getRobotMapApi().getCleanMode() == 3 && getRobotMapApi().getIsEdit()) {
            return;
        }

        // MapParseCommon filters the packet by deviceDId. Its results come back through the
        // ParseBinaryDataListener methods this model implements.
        MapParseCommon.getInstance().filterMessageToContent(deviceDId, content);//调取统一数据处理工具类
    }


    /**
     * 下载数据调用
     *
     * @param cmdTags    命令key值
     * @param mapId      mapId
     * @param progressId 分类
     * @param event      加载框
     */
    @Override
    public void getGlobeMapForMapType(int cmdTags, int mapId, int progressId, MessageEvent.Event event) {
        // Always sends, with a loading timeout, and ignores the getGlobeMap guard.
        mHandler.sendEmptyMessageDelayed(MSG_TIME_OUT, TIME_OUT);
        if (homeModeListener != null) homeModeListener.showLoading();
        RobotApplication.getMasterRequest().getGlobalMapData(AppCache.did, cmdTags, mapId, progressId);
    }


    /**
     * 下载地图
     * @param cmd    命令值
     */
    @Override
    public void getGlobalMapData(int cmd) {
        // Passes the command and device id in the other overload's order. It arms no timeout and
        // ignores the guard.
        RobotApplication.getMasterRequest().getGlobalMapData(cmd, AppCache.did);
    }

    @Override
    public void getGlobeMapForMapDataAll() {
        // Clears the guard first, so this request always goes out. A device status must exist.
        getGlobeMap = false;
        getCurrentGlobeMap(14591, getDeviceCurrentStatus().getMap_head_id(), 0);
    }

    @Override
    public void getCurrentGlobeMap(int cmd, int mapId, int progressId) {
        // Sends at most one request until the guard is cleared. Two calls in a row produce one
        // request.
        if (getGlobeMap) return;
        RobotApplication.getMasterRequest().getGlobalMapData(AppCache.did, cmd, mapId, progressId);
        getGlobeMap = true;
    }

    @Override
    public void onFirstCleanListener() {
    }

    @Override
    public void onParseFinish() {
    }

    @Override
    public void onRequestRender() {
    }

    @Override
    public void setModeStatus(int mode) {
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
        // Sets mode -1 and ends editing.
        setRobotMapApiCurrentCleanMode(ROBOT_CLEAN_MODE_AUTO, false);
    }




    @Override
    public void setRobotMapApiCurrentCleanMode(int robotMapApiCleanMode, boolean isEdit) {
        getRobotMapApi().setCurrentCleanMode(robotMapApiCleanMode, isEdit);
    }

    @Override
    public void setGoMapEdit(boolean goMapEdit) {
        // Arms the plan-edit redirect. A successful selectMapPlan push then sets mGoMapEditResult,
        // and onBinaryTransmissionCompleted clears both flags.
        mGoMapEdit = goMapEdit;
    }

    @Override
    public boolean showWallCheck() {
        return modeCheckCommon.isShowWallCheck(getDeviceCurrentStatus(), getRobotMapApi());
    }

    @Override
    public boolean showRoomCheck() {
        // Repeats the room-widget rule deviceStatusUpdate applies: allowed by ModeCheckCommon and
        // not already in room mode 10, 16 or 17.
        return modeCheckCommon.isShowRoomCheck(getDeviceCurrentStatus())
                && getRobotMapApi().getCleanMode() != 10
                && getRobotMapApi().getCleanMode() != 16
                && getRobotMapApi().getCleanMode() != 17;
    }

    @Override
    public boolean showAreaCheck() {
        return modeCheckCommon.isShowAreaCheck(getDeviceCurrentStatus(), getRobotMapApi());
    }

    private void setRobotPoseDetectListener() {
        // While walls are edited, each detector shows a toast when a drawn wall covers the robot,
        // the charging base or a spot.
        getRobotMapApi().setRobotPoseDetectListener(() -> {
            if (homeModeListener != null) homeModeListener.showToast(R.string.home_wall_cover_point);
        });
    }

    private void setChargeBaseDetectListener() {
        getRobotMapApi().setChargeBaseDetectListener(new GlobalView.ChargeBaseDetectListener() {
            @Override
            public void chargeBaseDetect() {
                if (homeModeListener != null)
                    homeModeListener.showToast(R.string.home_wall_cover_charge_base);
            }
        });
    }

    private void setSpotDetectListener() {
        getRobotMapApi().setSpotDetectListener(new GlobalView.SpotDetectListener() {
            @Override
            public void spotDetect() {
                if (homeModeListener != null) homeModeListener.showToast(R.string.home_wall_cover_spot);
            }

            @Override
            public void spotOutOfMap() {
            }
        });
    }

    /**
     * Null until initMap runs; getRobotMapApi returns this field as it is.
     */
    private RobotMapApi robotMapApi;
    private ModeCheckCommon modeCheckCommon;

    @Override
    public boolean getMemoryStatus(Context context, boolean useToast) {
        // Example: -1 in memory and -1 in preferences requests the preference and returns false
        // with no message. A stored 0 shows the tip as a toast or dialog and returns false. A
        // positive value returns true.
        if (historyMapEnable < 0) {
            historyMapEnable = SharedPreferenceUtil.getFromCache(context, "cleanRobot", "historyMapEnable", -1);
            if (historyMapEnable < 0) {
                getPreference();
                return false;
            }
        }

        if (historyMapEnable <= 0) {
            if (homeModeListener != null) {
                if (useToast) homeModeListener.showToast(R.string.home_enable_memory_map_tip);
                else homeModeListener.showDialogNote(R.string.home_enable_memory_map_tip);
            }
            return false;
        }
        return true;
    }


    @Override
    public DeviceStatus clickWarnButton() {
        // Starts as NORMAL. Entry 0 of autoStopArray gives the broken status, and the back-charge
        // check runs afterwards, so it wins if both match. A device status must exist.
        DeviceStatus deviceStatus = DeviceStatus.NORMAL;
        int warnMode = deviceCurrentStatus.getWorkMode();

        if (warnMode == DeviceModes.autoStopArray[0]) {
            deviceStatus = DeviceStatus.ROBOT_WORK_MODE_GLOBAL_BROKEN;
        }
        if (DeviceModes.contains(DeviceModes.deviceBackChargeAllMode, warnMode)) {
            deviceStatus = DeviceStatus.ROBOT_WORK_MODE_DEVICE_BACK_CHARGE;
        }

        return deviceStatus;
    }


    @Override
    public void selectRoomSetClear() {
        mSelectRoomSet.clear();
    }

    @Override
    public boolean isLocalMapContainsMode() {
        // True when the map's clean mode appears in LOCAL_MAP_CLEAN_MODE.
        int[] modes = DeviceModes.LOCAL_MAP_CLEAN_MODE;
        boolean result = false;
        for (int localModeStatus : modes) {
            if (getRobotMapApi().getCleanMode() == localModeStatus) {
                result = true;
                break;
            }
        }
        return result;
    }

    @Override
    public void getUpgradePacketInfo() {
        RobotApplication.getMasterRequest().getUpgradePacketInfo(AppCache.did);
    }

    private void releaseDisposable() {
        // Disposes every live subscription. The list itself keeps its entries.
        for (Disposable disposable : disposableList) {
            if (disposable != null && !disposable.isDisposed()) {
                disposable.dispose();
            }
        }
    }

    private void disLoading(String tags) {
        // Only these reply tags cancel the pending timeout and close the loading view. Every other
        // tag leaves the loading view to the 3-second timeout.
        if (tags.equals("set_mode") || tags.equals("set_virwall") || tags.equals("device_ctrl")
                || tags.equals("set_area") || tags.equals("set_preference")
                || tags.equals("setSaveMap") || tags.equals("get_map") || tags.equals("setRoomClean")
                || tags.equals("selectMapPlan") || tags.equals("set_navigation")
                || tags.equals("set_direct") || tags.equals("get_preference")) {
            if (mHandler.hasMessages(MSG_TIME_OUT)) {
                mHandler.removeMessages(MSG_TIME_OUT);
            }
            if (homeModeListener != null) homeModeListener.dismissLoading();
        }
    }
}
