package com.quadanex.cleanrobot.ui.home;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.quadanex.cleanrobot.application.RobotApplication;
import com.quadanex.cleanrobot.broadcast.NetChangeBroadcast;
import com.quadanex.cleanrobot.dialog.RobotDialog;
import com.quadanex.cleanrobot.ui.BaseActivity;
import com.quadanex.cleanrobot.utils.AppCache;
import com.quadanex.cleanrobot.utils.OnConnectedListener;
import com.quadanex.cleanrobot.utils.SerializUtil;
import com.quadanex.cleanrobot.utils.TcpController;
import com.quadanex.cleanrobot.utils.WeakHandler;
import com.quadanex.robotsdk.conn.DeviceCurrentStatus;
import com.quadanex.robotsdk.conn.listener.OnBinaryDataListener;
import com.quadanex.robotsdk.conn.network.BinaryBean;
import com.quadanex.robotsdk.conn.network.BinaryDataType;
import com.mivevo.bean.CleanPlanInfo;
import com.mivevo.common.RobotMapApi;
import com.mivevo.glview.GlobalView;
import com.mivevo.utils.LogUtils;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.schedulers.Schedulers;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.TimeZone;
import org.json.JSONObject;

/**
 * des：首页
 */
public class ActivityHomeTHA extends BaseActivity implements
        NetChangeBroadcast.NetEvent, RobotMapApi.StatusListener, RobotMapApi.MapListener,
        GlobalView.RoomListener, OnConnectedListener, OnBinaryDataListener,
        GlobalView.OnAiObjectListener {

    private int mCurrentWorkStatus;
    private int mCurrentMode;
    private int mPreviousMode;
    private int mAreaCleanFlag; //区域清扫码

    private boolean mGoMapEdit;
    private boolean mSaveMapFlag;
    private String mMapName; //保存的地图名字

    private NetChangeBroadcast mNetChangeBroadcast;

    private RobotDialog mFirstCleanDialog;

    /**
     * 返回后是否自动开启清扫
     */
    private boolean mIsAutoStart;

    private RobotMapApi mRobotMapApi;
    private WeakHandler mHandler;
    private TcpController tcpController;
    private FrameLayout mHomeMapLayout;
    private RelativeLayout mRightControlLayout;
    private RelativeLayout mAreaEditLayout;

    private String mLogText;

    private long mRecTime;

    private void dismissFirstCleanDialog() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mFirstCleanDialog != null && mFirstCleanDialog.isShowing()) {
                    mFirstCleanDialog.dismiss();
                }
            }
        });
    }

    private void registerNetworkReceiver() {
        if (mNetChangeBroadcast == null) {
            mNetChangeBroadcast = new NetChangeBroadcast();
        }
        mNetChangeBroadcast.setNetEventListener(this);
        IntentFilter filter = new IntentFilter();
        filter.addAction(android.net.ConnectivityManager.CONNECTIVITY_ACTION);
        // The same mNetChangeBroadcast instance is reused, so a repeated registration adds the
        // same receiver again.
        registerReceiver(mNetChangeBroadcast, filter);
    }

    private void unregisterNetworkReceiver() {
        if (mNetChangeBroadcast != null) {
            // The listener is cleared first, so a broadcast that comes in during unregistration
            // does nothing. A receiver that was never registered throws IllegalArgumentException,
            // which is only logged.
            mNetChangeBroadcast.setNetEventListener(null);
            try {
                unregisterReceiver(mNetChangeBroadcast);
            } catch (IllegalArgumentException e) {
                LogUtils.e("Robot/ActivityHome", "unregisterReceiver Exception", e);
            }
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        Observable.create(new ObservableOnSubscribe<ArrayList>() {
            @Override
            public void subscribe(ObservableEmitter<ArrayList> emitter) throws Exception {
                // This runs on an io thread after onStop has returned, so the map snapshot is
                // taken then, not at the call. Null or empty snapshots are not saved. The
                // subscribe has no error handler.
                byte[] bytes = mRobotMapApi.getCacheGlobal();
                if (bytes != null && bytes.length > 0) {
                    SerializUtil.serializ(bytes, mContext, "globalMap");
                }
            }
        }).subscribeOn(Schedulers.io()).subscribe();
        if (tcpController != null) {
            tcpController.stop();
        }
    }

    @Override
    public void onBackPressed() {
        LogUtils.i("Robot/ActivityHome", "onBackPressed -> mCurrentMode : " + mCurrentMode + ", mCurrentWorkStatus : " + mCurrentWorkStatus);
        // Event mode 1 blocks the back key entirely.
        if (mRobotMapApi.getEventMode() == 1) {
            return;
        }
        // Modes 1, 2, 3, 10, 15, 16 and 17 always ask before leaving. Mode 4 with status 35 or 31
        // and mode 13 first check for unsaved area changes. Every other mode falls through to the
        // default back handling.
        if (mCurrentMode == 1 || mCurrentMode == 2
                || mCurrentMode == 3 || mCurrentMode == 10) {
            showExitModeTipDialog();
        } else if (mCurrentMode == 4) {
            if (mCurrentWorkStatus == 35 || mCurrentWorkStatus == 31) {
                // The exit prompt appears only when both the right controls and the area editor
                // are visible. Otherwise the back key leaves area editing.
                if (mRightControlLayout.getVisibility() == View.VISIBLE && mAreaEditLayout.getVisibility() == View.VISIBLE) {
                    showExitModeTipDialog();
                } else {
                    if (mRobotMapApi.isChangeArea()) { //区域清扫，地图是否有增加区域
                        showSaveTipDialog();
                    } else {
                        showAreaWidget();
                        if (mIsAutoStart) {
                            startClean(this);
                        }
                    }
                }
            } else {
                showExitModeTipDialog();
            }
        } else if (mCurrentMode == 13) {
            if (mRobotMapApi.isChangeArea()) { //地图是否有增加区域
               showSaveTipDialog();
            } else {
                onBackPressedWall();
            }
        } else if (mCurrentMode == 16 || mCurrentMode == 17
                || mCurrentMode == 15) {
            showExitModeTipDialog();
        } else {
            super.onBackPressed();
        }
    }

    private void onBackPressedWall() {
        // Leaving wall mode returns to the mode saved in mPreviousMode. The widget set is chosen
        // from that mode, with statuses 9 and 14 in mode 3 showing the spot widgets.
        mCurrentMode = mPreviousMode;
        setTitleModeText(mCurrentMode);
        if (mCurrentMode == 4) {
            showAreaWidget();
        } else if (mCurrentMode == 3){
            if (mCurrentWorkStatus == 9 || mCurrentWorkStatus == 14) {
                showSpotWidget();
            } else {
                showWallWidget();
            }
        } else if (mCurrentMode == 2 || mCurrentMode == 1) {
            showWallWidget();
        } else {
            showAllWidget();
        }
        // mIsAutoStart restarts cleaning after the user backs out of an edit without changes.
        if (mIsAutoStart) {
            startClean(this);
        }
    }

    @Override
    public void onDestroy() {
        // The timer and handler messages are cleared first, so no queued callback touches the
        // dialogs or map views torn down below.
        cancelGetMapTimer();
        mHandler.removeCallbacksAndMessages(null);
        dismissSaveMapDialog();
        dismissMoreDialog();
        dismissLoadingDialog();
        dismissMapManageDialog();
        // -1 marks the work status as unknown, so any late callback cannot match a real status.
        mCurrentWorkStatus = -1;
        // The map views are detached before mRobotMapApi.onDestroy, and super.onDestroy runs last.
        mHomeMapLayout.removeAllViews();
        mRobotMapApi.onDestroy();
        super.onDestroy();
    }

    /**
     * 网络断开
     */
    @Override
    public void onDisconnected() {
        LogUtils.e("Robot/ActivityHome", "GetDeviceSSIDIP->onDisconnected");
    }

    /**
     * 网络链接
     */
    @Override
    public void onConnected() {
        LogUtils.i("Robot/ActivityHome", "GetDeviceSSIDIP->onConnected");
    }

    @Override
    public void onReceiveData(byte[] data, final int dataType) {
        // Binary frames arrive as type codes: 1002 is decoded as an image and 1003 as text; any
        // other type is dropped without a log. Both hand their result to mHandler instead of
        // touching views, which keeps UI work on the handler's thread.
        if (dataType == 1002) { // 图片数据
            // decodeByteArray returns null for bytes it cannot decode, so a bad frame is only
            // logged and never reaches the handler.
            Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
            if (bitmap != null) {
                Message message = new Message();
                message.what = 3;
                message.obj = bitmap;
                mHandler.sendMessage(message);
            } else {
                LogUtils.e("Robot/ActivityHome", "GetDeviceSSIDIP->bitmap:" + bitmap);
            }
        } else if (dataType == 1003) { // 字符串数据
            // The bytes are decoded with the platform default charset, not a fixed one.
            String result = new String(data, 0, data.length);
            LogUtils.e("Robot/ActivityHome", "GetDeviceSSIDIP->string:" + result);
            Message message = new Message();
            message.what = 4;
            message.obj = result;
            mHandler.sendMessage(message);
        }
    }

    /**
     * 请求响应
     */
    @Override
    public void onResponse(int method, int resultCode, String resultDes) {
        super.onResponse(method, resultCode, resultDes);

        Log.i("Robot/ActivityHome", "onResponse: cmd: " + method + " , code: " + resultCode + " , " + resultDes);

        switch (method) {
            case 201:
                lockAtDeviceResponseJava(resultCode, resultDes);
                break;
            case 101:
                if (resultCode == 9) {
                    accountExpiredJava();
                }
                break;
            case 208:
                dismissLoadingDialog();
                break;
            default:
                break;
        }

    }

    /**
     * 消息推送
     */
    @Override
    public void onPushMessage(String topic, String msg) {
        super.onPushMessage(topic, msg);
        // Pushes for another device are dropped here. If parsing fails or "did" is missing, the
        // exception is only logged and the message still falls through to the topic dispatch
        // below.
        try {
            JsonParser parser = new JsonParser();
            JsonObject jsonObject = parser.parse(msg).getAsJsonObject();
            int did = jsonObject.get("did").getAsInt();
            if (did != AppCache.did) {
                return;
            }
        } catch (Exception e) {
            Log.e("Robot/ActivityHome", "onPushMessege: ------------------------------->>>>>>>>>>>>>>>>>>>>>" + e);
        }

        Log.e("Robot/ActivityHome", "onPushMessege: 11 --->>tag ; " + topic + " , " + msg);
        if (TextUtils.equals(topic, "status") || TextUtils.equals(topic, "get_status")) {
            // fromJson returns null for empty input, so a blank status push stops here instead of
            // refreshing the screen.
            DeviceCurrentStatus status = new Gson().fromJson(msg, DeviceCurrentStatus.class);
            if (status == null) {
                return;
            }
            // Every status push clears pending message 5. The lock callbacks below clear it too,
            // so message 5 only fires when no status or lock answer has come in.
            if (mHandler.hasMessages(5)) {
                mHandler.removeMessages(5);
            }
            mAreaCleanFlag = status.getAreaCleanFlag();
            refreshStatus(status.getCleanTime(), status.getBattary(), status.getCleanSize(),
                    status.getChargeStatus(), status.getWorkMode(), status.getCleanPerference(),
                    status.getRepeatClean(), status.getWaterlevel(), status.getDustBox_type(),
                    status.getMop_type(), status.getType(), status.getFaultCode(), status.getDid());
        } else if (TextUtils.equals(topic, "lock_device")) {
            lockAtDeviceResponseJava(0, msg);
        } else if (TextUtils.equals(topic, "sweeper-robot-center/off_line")) {
            //设备下线
            offLineResponseJava(msg);
        } else if (TextUtils.equals(topic, "sweeper-robot-center/on_line")) {
            //设备上线
            onLineResponseJava(msg);
        } else if (TextUtils.equals(topic, "set_mode")
                || TextUtils.equals(topic, "set_navigation")) {
            Log.i("Robot/ActivityHome", "onPushMessege: ---->> METHOD_SET_MODE  METHOD_SET_NAVIGATION ");
            dismissLoadingDialog();
        }  else if (TextUtils.equals(topic, "selectMapPlan")) { //选择地图
            Log.i("Robot/ActivityHome", "onPushMessege: ---->> 选择当前方案  ");
            setMapPlanSelectResponseJava(msg);
        } else if (TextUtils.equals(topic, "noticeSaveMap")) {  //记忆地图保存推送
            Log.i("Robot/ActivityHome", "onPushMessege: ---->> 记忆地图保存  推送    ");
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    showSaveMapDialog();
                }
            });
        } else if (TextUtils.equals(topic, "setSaveMap")) {
            Log.i("Robot/ActivityHome", "onPushMessege: ---->> 记忆地图保存    "  );
            dismissSaveMapDialog();
            // mSaveMapFlag decides what a "setSaveMap" reply means. When set, it is consumed once
            // and turned into mGoMapEdit, so the next complete map frame opens the plan editor;
            // otherwise the reply only closes the loading dialog.
            if (mSaveMapFlag) {
                mSaveMapFlag = false;
                mGoMapEdit = true;
                // The map request goes out before stopClean, and mGoMapEdit is already set, so the
                // returning map frame finds the flag in place.
                getGlobalMapData(RobotMapApi.MAP_DATA_ALL);
                stopClean(mContext);
            } else {
                dismissLoadingDialog();
            }
        } else if (TextUtils.equals(topic, "set_preference")) {
            dismissLoadingDialog();
        } else if (TextUtils.equals(topic, "device_ctrl")) {
            dismissLoadingDialog();
        } else if (TextUtils.equals(topic, "set_area")) {
            dismissLoadingDialog();
            setAreaInfoResult(0, msg);
        } else if (TextUtils.equals(topic, "set_virwall")) {
            dismissLoadingDialog();
            setAreaInfoResult(0, msg);
        } else if (TextUtils.equals(topic, "get_time")) {
            getDeviceTimeResponseJava(msg);
        } else if (TextUtils.equals(topic, "upgrade_packet_info")) {
            getUpgradePacketInfoResponseJava(msg);
        } else if (TextUtils.equals(topic, "getAIState")) {
            getAiStateResponse(msg);
        } else if (TextUtils.equals(topic, "setAIState")) {
            setAiStateResponse(msg);
        } else if (TextUtils.equals(topic, "Find_object")) {
            parseObjectFindData(msg);
        }
    }

    @Override
    public void onBinaryData(BinaryBean binaryBean) {
        Log.i("Robot/ActivityHome", "onBinaryData: --->>" + binaryBean.toString());
        cancelGetMapTimer();
        // cancelGetMapTimer runs before the device check, so a frame for another device also stops
        // the wait timer.
        if (binaryBean.getDeviceID() != AppCache.did) {
            return;
        }
        // add_new_plan is reset on every frame for the current device, whatever its pack type.
        mRobotMapApi.add_new_plan = false;
        BinaryDataType[] binaryDataType = binaryBean.getBinaryDataTypes();
        // Index 0 of the type array is the pack kind and index 1 its transfer state. Only a frame
        // marked PACK_DATA_TRANSMISSION_COMPLETED is parsed. The array must hold at least two
        // entries for the kinds handled below.
        switch (binaryDataType[0]) {
            case PACK_TYPE_ROBOT_LOCATION_DATA: //0：机器人位置信息
                Log.i("Robot/ActivityHome", "MainHomePresenter onBinaryCallBack== binary:  packType  0：机器人位置信息");
                if (binaryDataType[1] == BinaryDataType.PACK_DATA_TRANSMISSION_COMPLETED) {
                    // 4017, 4016 and 4022 tell parseMapData which pack kind the bytes hold: robot
                    // position, map, and all map plans. Each must match its case.
                    mRobotMapApi.parseMapData(4017, binaryBean.getBinaryData(), 0);
                }
                break;
            case PACK_TYPE_MAP_DATA: //1：地图数据
                Log.i("Robot/ActivityHome", "MainHomePresenter onBinaryCallBack== binary:  packType  1：地图数据");
                cancelGetMapTimer();
                if (binaryDataType[1] == BinaryDataType.PACK_DATA_TRANSMISSION_COMPLETED) {
                    Log.i("Robot/ActivityHome", "MainHomePresenter onBinaryCallBack== binary:   packType  1：地图数据  packNO 0 当前数据传输完成");
                    mRobotMapApi.parseMapData(4016, binaryBean.getBinaryData(), 0);
                    // mRecTime records when the last complete map was parsed.
                    mRecTime = System.currentTimeMillis();
                    // mGoMapEdit is cleared before the editor opens, so a later map frame redraws
                    // the home map instead of opening the editor again.
                    if (mGoMapEdit) {
                        mGoMapEdit = false;
                        dismissLoadingDialog();
                        CleanPlanInfo.RoomCleanPlan cleanPlan = new CleanPlanInfo.RoomCleanPlan(1, "");
                        startCleanPlanActivity(mMapName, cleanPlan, binaryBean.getBinaryData());
                    }
                }
                break;
            case  PACK_TYPE_MAP_DATA_PLAN_ALL:
                Log.i("Robot/ActivityHome", "MainHomePresenter onBinaryCallBack== binary:  packType  1：地图数据");
                if (binaryDataType[1] == BinaryDataType.PACK_DATA_TRANSMISSION_COMPLETED) {
                    cancelGetMapTimer();
                    Log.i("Robot/ActivityHome", "MainHomePresenter onBinaryCallBack== binary:   packType  1：地图数据  packNO 0 当前数据传输完成");
                    mRobotMapApi.parseMapData(4022, binaryBean.getBinaryData(), 0);
                }
                break;
            default:
                break;
        }
    }

    private void offLineResponseJava(String msg) {
        try {
            JsonParser parser = new JsonParser();
            JsonObject jsonObject = parser.parse(msg).getAsJsonObject();
            int value = jsonObject.get("value").getAsInt();
            // Only an off-line notice whose "value" matches the current device disables the
            // controls. The view changes run on the UI thread because pushes can arrive on other
            // threads.
            if (value != AppCache.did) {
                return;
            }
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    setButtonDisable();
                    setStatusView(0);
                    // New lines go at the front, so the newest entry stays on top. Starting from
                    // null, the first entry ends with the text "null".
                    mLogText = "设备下线了，请检查设备网络!!!\n" + mLogText;
                }
            });
        } catch (Exception e) {
            Log.e("Robot/ActivityHome", "offLineResponseJava: Exception: " + e);
        }
    }

    private void onLineResponseJava(String msg) {
        try {
            JsonParser parser = new JsonParser();
            JsonObject jsonObject = parser.parse(msg).getAsJsonObject();
            int value = jsonObject.get("value").getAsInt();
            if (value != AppCache.did) {
                return;
            }
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    setButtonEnable();
                }
            });
        } catch (Exception e) {
            Log.e("Robot/ActivityHome", "offLineResponseJava: Exception: " + e);
        }
    }

    private void lockAtDeviceResponseJava(int resultCode, String resultDes) {
        //获取控制权回调
        try {
            // resultCode 0 is a reply to check; -1 asks for the lock again; 17 only clears pending
            // message 5; other codes are ignored.
            if (resultCode == 0) {
                if (mHandler.hasMessages(5)) {
                    mHandler.removeMessages(5);
                }
                JSONObject jsonObject = new JSONObject(resultDes);
                // The casts assume "result" and "did" are plain JSON integers. Any other type
                // throws, and the catch below only logs it.
                int result = (Integer) jsonObject.get("result");
                int did = (Integer) jsonObject.get("did");

                if (did != AppCache.did) {
                    return;
                }
                Log.i("Robot/ActivityHome", "lockAtDeviceResponse: --- 获取控制权回调 是否在线 " + result);
                // A result of 0 means control was granted, so status, full map, time, upgrade info
                // and AI state are all requested at once. Any other result asks for the lock
                // again, which repeats until the device grants it.
                if (result == 0) {
                    getDeviceStatusJava(AppCache.did);
                    getGlobalMapDataJava(RobotMapApi.MAP_DATA_ALL);
                    RobotApplication.getMasterRequest().getDeviceTime(AppCache.did);
                    RobotApplication.getMasterRequest().getUpgradePacketInfo(AppCache.did);
                    RobotApplication.getMasterRequest().getAiState(AppCache.did);
                } else {
                    lockAtDeviceJava(true, AppCache.did);
                }
            } else if (resultCode == -1) {
                lockAtDeviceJava(true, AppCache.did);
            } else if (resultCode == 17) {
                if (mHandler.hasMessages(5)) {
                    mHandler.removeMessages(5);
                }
            }
        } catch (Exception e) {
            Log.e("Robot/ActivityHome", "lockAtDeviceResponse: Exception: " + e);
        }
    }

    private void getGlobalMapDataJava(int filter) {
        Log.i("Robot/ActivityHome", "getGlobalMapData: ------->>> " + filter);
        RobotApplication.getMasterRequest().getGlobalMapData(filter, AppCache.did);
    }

    /**
     * 获取设备时间
     *
     * @param msg 包含当前时间
     */
    private void getDeviceTimeResponseJava(String msg) {
        try {
            JsonParser parser = new JsonParser();
            JsonObject jsonObject = parser.parse(msg).getAsJsonObject();
            int did = jsonObject.get("did").getAsInt();
            if (did != AppCache.did) {
                return;
            }

            // Both fields are read as int: deviceTime is epoch seconds, and deviceTimezone is
            // compared with an offset in seconds.
            int deviceTime = jsonObject.get("deviceTime").getAsInt();
            int deviceTimezone = jsonObject.get("deviceTimezone").getAsInt();

            TimeZone timeZone = TimeZone.getDefault();
            // getOffset includes daylight saving at the current instant, and dividing by 1000
            // gives seconds. For example, UTC+8 gives 28800000 ms, or 28800 s.
            int timezone = timeZone.getOffset(System.currentTimeMillis()) / 1000;
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            Log.i("Robot/ActivityHome", "getDeviceTimeResponseJava: " + simpleDateFormat.format(new Date(1000L * deviceTime)));
            // Device time is rewritten only when the offsets differ. A matching timezone skips the
            // update even if the clock itself differs.
            if (deviceTimezone == timezone) { //判断时区是否相等
                return;
            }
            RobotApplication.getMasterRequest().setDeviceTime(AppCache.did);
        } catch (Exception e) {
            Log.e("Robot/ActivityHome", "getDeviceTimeResponseJava: Exception: " + e);
        }
    }

    /**
     * 设置机器人工作模式
     */
    private void setCleanModeJava(final int mode, final int value) {
        showTimeOutLoadingDialog();
        RobotApplication.getMasterRequest().setCleanMode(AppCache.did, mode, value);
    }

    /**
     * 指哪扫哪
     */
    private void setCleanNavigationModeJava(final int workMode, final int areaID, float x, float y) {
        showTimeOutLoadingDialog();
        RobotApplication.getMasterRequest().setCleanNavigationMode(AppCache.did, workMode, areaID, x, y);
    }

    /**
     * 回充
     */
    private void clickBackChargeJava(boolean autoAction) {
        showTimeOutLoadingDialog();
        // Clean mode 3 is used for returning to the charger; autoAction is sent as 1 or 0.
        RobotApplication.getMasterRequest().setCleanMode(AppCache.did, 3, autoAction ? 1 : 0);
    }

    /**
     * 配置项
     */
    private void setDevicePreferenceJava(final int global, final int preference) {
        showTimeOutLoadingDialog();
        RobotApplication.getMasterRequest().setDevicePreference(AppCache.did, global, preference);
    }

    /**
     * 设备寻路
     */
    private void seekLocationJava() {
        showTimeOutLoadingDialog();
        RobotApplication.getMasterRequest().setDeviceCtrl(AppCache.did, 3);
    }

}
