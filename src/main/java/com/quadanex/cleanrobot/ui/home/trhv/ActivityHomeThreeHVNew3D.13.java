package com.quadanex.cleanrobot.ui.home.trhv;

import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.quadanex.cleanrobot.R;
import com.quadanex.cleanrobot.broadcast.NetChangeBroadcast;
import com.quadanex.cleanrobot.dialog.RobotDialog;
import com.quadanex.cleanrobot.nativecaller.NativeCaller;
import com.quadanex.cleanrobot.presenter.HomePresenter;
import com.quadanex.cleanrobot.ui.BaseActivity;
import com.quadanex.cleanrobot.utils.AppCache;
import com.quadanex.cleanrobot.utils.OnConnectedListener;
import com.quadanex.cleanrobot.utils.RobotToast;
import com.quadanex.cleanrobot.utils.TcpController;
import com.quadanex.cleanrobot.utils.WeakHandler;
import com.quadanex.cleanrobot.view.HomeViewImp;
import com.quadanex.robotsdk.conn.DeviceCurrentStatus;
import com.quadanex.robotsdk.conn.listener.OnBinaryDataListener;
import com.quadanex.robotsdk.conn.network.BinaryBean;
import com.quadanex.robotsdk.conn.network.BinaryDataType;
import com.mivevo.bean.CleanPlanInfo;
import com.mivevo.common.RobotMapApi;
import com.mivevo.utils.LogUtils;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.schedulers.Schedulers;
import java.util.ArrayList;
import java.util.Set;

public class ActivityHomeThreeHVNew3D extends BaseActivity
        implements NetChangeBroadcast.NetEvent, OnConnectedListener, OnBinaryDataListener, HomeViewImp {

    private TcpController tcpController;

    private HomePresenter presenter;

    private final WeakHandler mHandler;

    private int mPreviousMode;
    private int mCurrentMode;
    private int mCurrentWorkStatus;
    private boolean mGoMapEdit;
    private int mSetMapNameType;
    private boolean mSaveMapFlag;

    private boolean mIsAutoStart;

    private Set<Byte> mSelectRoomSet;

    private String mMapName;

    private String mLogText;

    private String onPushContent;

    private ImageView mAreaEditImage;
    private ImageView mSpotImage;
    private RelativeLayout mSpotLayout;
    private FrameLayout mHomeMapLayout;

    /**
     * 是否是局部清扫
     */
    public static int mAreaCleanFlag = -1;

    /**
     * show save tip dialog
     */
    private void showSaveTipDialog() {
        // Mode 4 selects the area tip text; any other mode gets the wall tip.
        RobotDialog robotDialog = new RobotDialog(this).builder();

        String text;
        if (mCurrentMode == 4) {
            text = getString(R.string.home_save_area_tip);
        } else {
            text = getString(R.string.home_save_wall_tip);
        }

        robotDialog.setTitle(getString(R.string.note))
                .setMessage(text)
                .setPositiveButton(getString(R.string.ok), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        /**
                         *  保存地图
                         */
                        saveAreaMapJava();
                    }
                })
                .setNegativeButton(getString(R.string.cancel), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Cancelling returns to the area widgets in mode 4, otherwise it restores
                        // the previous mode through onBackPressedWall.
                        if (mCurrentMode == 4) {
                            showAreaWidget();
                        } else {
                            onBackPressedWall();
                        }
                    }
                })
                .show();
    }

    private boolean mIsSpot;

    private void showExitModeTipDialog() {
        int resId;
        // Modes with no matching case return at once with no side effects: nothing stops and the
        // activity stays open.
        switch (mCurrentMode) {
            case 1:
            case 16:
                resId = R.string.home_dialog_exit_mode_scrubbing;
                break;
            case 2:
            case 17:
                resId = R.string.home_dialog_exit_mode_edge;
                break;
            case 3:
                resId = R.string.home_dialog_exit_mode_spot;
                break;
            case 4:
                resId = R.string.home_dialog_exit_mode_area;
                break;
            case 11:
                resId = R.string.home_dialog_exit_mode_room;
                break;
            case 15:
                resId = R.string.home_dialog_exit_mode_spiral;
                break;
            default:
                return;
        }
        // The message text is resolved but not shown
        getString(resId);

        mSpotLayout.setVisibility(View.VISIBLE);
        mIsSpot = false;
        mSpotImage.setAlpha(1.0f);
        mAreaEditImage.setImageResource(R.drawable.home_edit_new);

        cancelGetMapTimer();
        // The map timer is cancelled before cleaning stops, so no map request is issued while the
        // stop is in flight.
        stopClean(this);

        // Leaving room mode (11) resets the work status to -1, switches the mode to 12 and drops
        // the chosen rooms, so no stale room selection is left behind.
        if (mCurrentMode == 11) {
            mCurrentWorkStatus = -1;
            mCurrentMode = 12;
            mSelectRoomSet.clear();
        }
        finish();
    }

    private void sleepCurrentThread(long time) {
        try {
            Thread.sleep(time);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    private void showRenameMapDialog(final int mapId, String mapName) {
        // Type 1 marks a rename; the first-clean dialog sets type 2.
        mSetMapNameType = 1;
        final RobotDialog renameDialog = new RobotDialog(this).builder();
        renameDialog.setTitle(getString(R.string.note))
                .setMessage(getString(R.string.home_map_rename))
                .setEditText(mapName)
                .setCancelable(false)
                .setPositiveButton(getString(R.string.save), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String newName = renameDialog.getEditText();
                        if (TextUtils.isEmpty(newName)) {
                            return;
                        }
                        // The limit is 32 bytes in the platform default encoding, not 32
                        // characters, so multi-byte names hit it sooner. Empty names are ignored
                        // without a message.
                        if (newName.getBytes().length > 32) {
                            RobotToast.getInstance(mContext).show(getString(R.string.name_length_limit));
                            return;
                        }
                        showTimeOutLoadingDialog();
                        LogUtils.i("Robot/ActivityHome", "mapId : " + mapId + ", mapName : " + newName);
                        NativeCaller.UserChangeNameParams(mapId, 0, newName);
                    }
                })
                .setNegativeButton(getString(R.string.cancel), null)
                .show();
    }

    private void showFirstCleanDialog() {
        // The dialog is built once and reused; each time it is shown its text is reset to empty.
        if (mFirstCleanDialog == null) {
            mFirstCleanDialog = new RobotDialog(this).builder();
            mFirstCleanDialog.setTitle(getString(R.string.note))
                    .setMessage(getString(R.string.home_first_clean_tip))
                    .setEditTextHint(getString(R.string.home_new_map))
                    .setCancelable(false)
                    .setPositiveButton(getString(R.string.save), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            mMapName = mFirstCleanDialog.getEditText();
                            if (TextUtils.isEmpty(mMapName)) {
                                return;
                            }
                            if (mMapName.getBytes().length > 32) {
                                RobotToast.getInstance(mContext).show(getString(R.string.name_length_limit));
                                return;
                            }
                            showLoadingDialog();
                            // Message 0 is posted after 6000 ms; the name is kept in mMapName for
                            // later use.
                            mHandler.sendEmptyMessageDelayed(0, 6000L);
                        }
                    }, false);
        }
        mSetMapNameType = 2;
        if (!mFirstCleanDialog.isShowing()) {
            mFirstCleanDialog.setEditText("");
            mFirstCleanDialog.show();
        }
    }

    private void dismissFirstCleanDialog() {
        // Runs on the UI thread because it can be called from push callbacks on other threads.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mFirstCleanDialog != null && mFirstCleanDialog.isShowing()) {
                    mFirstCleanDialog.dismiss();
                }
            }
        });
    }

    private RobotDialog mFirstCleanDialog;

    private NetChangeBroadcast mNetChangeBroadcast;

    private void registerNetworkReceiver() {
        if (mNetChangeBroadcast == null) {
            mNetChangeBroadcast = new NetChangeBroadcast();
        }

        mNetChangeBroadcast.setNetEventListener(this);

        IntentFilter filter = new IntentFilter();
        // The receiver is created only once and can be registered again on later calls;
        // unregistering swallows IllegalArgumentException, which is thrown when the receiver is
        // not registered.
        filter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
        registerReceiver(mNetChangeBroadcast, filter);
    }

    private void unregisterNetworkReceiver() {
        if (mNetChangeBroadcast != null) {
            // The listener is detached first so no network event reaches this activity while it is
            // being unregistered.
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
            public void subscribe(ObservableEmitter<ArrayList> e) throws Exception {
            }
        }).subscribeOn(Schedulers.io()).subscribe();
        // The TCP link stops on every onStop.
        if (tcpController != null) {
            tcpController.stop();
        }
    }

    @Override
    public void onBackPressed() {
        LogUtils.i("Robot/ActivityHome", "onBackPressed -> mCurrentMode : " + mCurrentMode + ", mCurrentWorkStatus : " + mCurrentWorkStatus);

        // finish() is called before the super call, so the activity closes whatever the mode or
        // work status.
        finish();
        super.onBackPressed();
    }

    /**
     * 退出墙贴清扫
     */
    private void onBackPressedWall() {
        // Restores the mode saved before wall mode. In mode 3, work statuses 9 and 14 show the
        // spot widgets; other statuses show the wall widgets.
        mCurrentMode = mPreviousMode;
        setTitleModeText(mPreviousMode);

        if (mCurrentMode == 4) {
            showAreaWidget();
        } else if (mCurrentMode == 3) {
            if (mCurrentWorkStatus != 9 && mCurrentWorkStatus != 14) {
                showWallWidget();
            } else {
                showSpotWidget();
            }
        } else if (mCurrentMode == 2 || mCurrentMode == 1) {
            showWallWidget();
        } else {
            showAllWidget();
        }

        // Cleaning restarts only when it was set to start automatically.
        if (mIsAutoStart) {
            startClean(this);
        }
    }

    @Override
    public void onDestroy() {
        cancelGetMapTimer();
        // Pending handler messages are removed before the dialogs close and the views are cleared,
        // so none of them runs against the destroyed UI.
        mHandler.removeCallbacksAndMessages(null);

        dismissSaveMapDialog();
        dismissMoreDialog();
        dismissLoadingDialog();
        dismissMapManageDialog();
        mCurrentWorkStatus = -1;
        mHomeMapLayout.removeAllViews();
        super.onDestroy();
    }

    @Override
    public void onConnected() {
        LogUtils.i("Robot/ActivityHome", "GetDeviceSSIDIP->onConnected");
    }

    @Override
    public void onDisconnected() {
        LogUtils.e("Robot/ActivityHome", "GetDeviceSSIDIP->onDisconnected");
    }

    @Override
    public void onReceiveData(byte[] data, int datalen) {
        // Only two length codes are handled: 1002 carries an encoded image decoded into a Bitmap
        // and posted as message 3, 1003 carries text posted as message 4; any other length is
        // dropped. The whole array is decoded, not just the first datalen bytes.
        if (datalen == 1002) {
            // decodeByteArray returns null when the bytes are not a decodable image, so nothing is
            // posted in that case and only a log line is written.
            Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
            if (bitmap != null) {
                Message msg = new Message();
                msg.what = 3;
                msg.obj = bitmap;
                mHandler.sendMessage(msg);
            } else {
                LogUtils.e("Robot/ActivityHome", "GetDeviceSSIDIP->bitmap:" + bitmap);
            }
        } else if (datalen == 1003) {
            // Uses the platform default charset, so non-ASCII text can differ across devices if
            // the sender used another encoding.
            String str = new String(data, 0, data.length);
            LogUtils.e("Robot/ActivityHome", "GetDeviceSSIDIP->string:" + str);
            Message msg = new Message();
            msg.what = 4;
            msg.obj = str;
            mHandler.sendMessage(msg);
        }
    }

    @Override
    public void onResponse(int cmdType, int code, String content) {
        super.onResponse(cmdType, code, content);
        Log.i("Robot/ActivityHome", "onResponse: cmd: " + cmdType + " , code: " + code + " , " + content);
        switch (cmdType) {
            // 账号多端登录了
            case 101:
                // Code 9 on command 101 means the account was logged in elsewhere.
                if (code == 9) {
                    accountExpiredJava();
                }
                break;
            case 201:
                lockAtDeviceResponseJava(code, content);
                break;
            case 208:
                dismissLoadingDialog();
                break;
            default:
                break;
        }

    }

    @Override
    public void onPushMessage(String function, final String pushContent) {
        super.onPushMessage(function, pushContent);

        // 设备状态回调统一处理
        try {
            // The did check filters pushes meant for other devices. If the content is not a JSON
            // object or has no "did", the exception is only logged and the push still falls
            // through to the handlers below, so unfiltered content can reach them.
            JsonObject object = new JsonParser().parse(pushContent).getAsJsonObject();
            int pushDid = object.get("did").getAsInt();
            if (pushDid != AppCache.did) {
                return;
            }
        } catch (Exception e) {
            Log.e("Robot/ActivityHome", "onPushMessege: ------------------------------->>>>>>>>>>>>>>>>>>>>>" + e);
        }


        Log.e("Robot/ActivityHome", "onPushMessege: 11 --->>tag ; " + function + " , " + pushContent);

        if (TextUtils.equals(function, "status")) { // 设备状态回调
            DeviceCurrentStatus currentStatus = new Gson().fromJson(pushContent, DeviceCurrentStatus.class);
            if (currentStatus == null) {
                return;
            }

            // A status push clears any pending message 5 before the status is refreshed.
            if (mHandler.hasMessages(5)) {
                mHandler.removeMessages(5);
            }
            Log.e("Robot/ActivityHome", "onPushMessege: 设备状态回调" + ">>tag ; " + function + " , " + pushContent);
            onPushContent = pushContent;
            // The static flag is shared by every instance of this class and keeps its last value
            // after the activity finishes; -1 means no status has arrived yet.
            mAreaCleanFlag = currentStatus.getAreaCleanFlag();

            // 刷新设备状态
            dismissLoadingDialog();
            refreshStatus(
                    currentStatus.getCleanTime(), // 清扫时间（分钟）
                    currentStatus.getBattary(),   // 电池电量
                    currentStatus.getCleanSize(), // 清扫面积（平方米）
                    currentStatus.getChargeStatus(), // 充电状态
                    currentStatus.getWorkMode(), // 当前清扫模式
                    currentStatus.getCleanPerference(), // 吸力等级
                    currentStatus.getRepeatClean(), // 重复清扫
                    currentStatus.getWaterlevel(), // 水量等级
                    currentStatus.getDustBox_type(), // 尘盒类型
                    currentStatus.getMop_type(), // 拖布类型
                    currentStatus.getType(),   // 设备类型
                    currentStatus.getFaultCode(),     // 故障码
                    currentStatus.getDid(),            // 设备ID
                    currentStatus.getSweep_or_mopping()            // 拖扫
            );

        } else if (TextUtils.equals(function, "lock_device")) { // 获取控制权回调
            // Message 21 is queued with zero delay, so it runs on the handler after this push
            // handler returns, not inline.
            mHandler.sendEmptyMessageDelayed(21, 0);
            Log.i("Robot/ActivityHome", "lockAtDeviceResponse: --- 获取控制权回调 ");
            lockAtDeviceResponseJava(0, pushContent);
        } else if (TextUtils.equals(function, "sweeper-robot-center/off_line")) { // 设备下线回调
            offLineResponseJava(pushContent);
        } else if (TextUtils.equals(function, "sweeper-robot-center/on_line")) { // 设备上线回调
            onLineResponseJava(pushContent);
        } else if (TextUtils.equals(function, "set_mode")
                || TextUtils.equals(function, "set_navigation")) { // 模式切换成功返回
            Log.i("Robot/ActivityHome", "onPushMessege: ---->> METHOD_SET_MODE "
                    + " METHOD_SET_NAVIGATION " + pushContent);
            dismissLoadingDialog();
        } else if (TextUtils.equals(function, "selectMapPlan")) {
            Log.i("Robot/ActivityHome", "onPushMessege: ---->> 选择当前方案  ");
            setMapPlanSelectResponseJava(pushContent);
        } else if (TextUtils.equals(function, "noticeSaveMap")) {
            Log.i("Robot/ActivityHome", "onPushMessege: ---->> 记忆地图保存  推送    ");
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    showSaveMapDialog();
                }
            });
        } else if (TextUtils.equals(function, "setSaveMap")) {
            Log.i("Robot/ActivityHome", "onPushMessege: ---->> 记忆地图保存    ");
            dismissSaveMapDialog();
            // mSaveMapFlag decides the outcome of a save: when set, the flag is cleared, the full
            // map is requested again and cleaning stops; otherwise only the loading dialog closes.
            if (mSaveMapFlag) {
                mSaveMapFlag = false;
                getGlobalMapData(RobotMapApi.MAP_DATA_ALL_NEW);
                stopClean(mContext);
            } else {
                dismissLoadingDialog();
            }
        } else if (TextUtils.equals(function, "set_preference")) {
            LogUtils.d("Robot/ActivityHome", "TTT_set_content" + pushContent);
            // 保存清扫偏好成功回调
            try {
                JsonObject object = new JsonParser().parse(pushContent).getAsJsonObject();
                // Preferences are read back only when result is 0; a missing "result" throws and
                // is just logged.
                if (object.get("result").getAsInt() == 0) {
                    getPreference();
                }
            } catch (Exception e) {
                Log.e("Robot/ActivityHome", "onPushMessege: ------------------------------->>>>>>>>>>>>>>>>>>>>>" + e);
            }
        } else if (TextUtils.equals(function, "get_preference")) {
            dismissLoadingDialog();
        } else if (TextUtils.equals(function, "device_ctrl")) {
            dismissLoadingDialog();
        } else if (TextUtils.equals(function, "set_area")) {  // 设置分区已完成。
            dismissLoadingDialog();
            setAreaInfoResult(0, pushContent);
        } else if (TextUtils.equals(function, "set_virwall")) {
            dismissLoadingDialog();
            setAreaInfoResult(0, pushContent);
        } else if (TextUtils.equals(function, "get_time")) {
            getDeviceTimeResponseJava(pushContent);
        } else if (TextUtils.equals(function, "upgrade_packet_info")) {  // 云端升级包体获取
            getUpgradePacketInfoResponseJava(pushContent);
        } else if (TextUtils.equals(function, "getAIState")) { // 获取ai识别开关状态
            getAiStateResponse(pushContent);
        } else if (TextUtils.equals(function, "setAIState")) { // 设置ai识别开关状态
            setAiStateResponse(pushContent);
        } else if (TextUtils.equals(function, "Find_object")) {
            parseObjectFindData(pushContent);
        } else if (TextUtils.equals(function, "get_device_info")) {
            showDebugText(pushContent);
        }
    }

    private void showDebugText(String pushContent) {
        // No try/catch here, so non-JSON content throws out of onPushMessage; a JSON null "ipaddr"
        // also throws on getAsString.
        JsonObject object = new JsonParser().parse(pushContent).getAsJsonObject();
        if (object.get("ipaddr") != null && object.get("ipaddr").getAsString() != null) {
            setDebugStr("ipAddress : " + object.get("ipaddr").getAsString());
        }

    }

    @Override
    public void onBinaryData(BinaryBean binaryBean) {
        Log.i("Robot/ActivityHome", "onBinaryData: --->>" + binaryBean.toString());
        // The map timer is cancelled before the device id check, so binary data for another device
        // still stops it.
        cancelGetMapTimer();
        if (binaryBean.getDeviceID() != AppCache.did) return;
        BinaryDataType[] types = binaryBean.getBinaryDataTypes();
        // types[0] is the packet kind and types[1] the transfer state; the array must hold at
        // least two entries, or the indexing below throws.
        switch (types[0]) {
            // 实时处理, 机器人位置信息
            case PACK_TYPE_ROBOT_LOCATION_DATA:
                Log.i("Robot/ActivityHome", "MainHomePresenter onBinaryCallBack== binary:  packType  0" + "：机器人位置信息" + "type_1=" + types[1]);
                // Only completed transfers are parsed; partial packets are ignored here.
                if (types[1] == BinaryDataType.PACK_DATA_TRANSMISSION_COMPLETED) {
                    presenter.parseMapData(binaryBean.getBinaryData(), BinaryDataType.PACK_TYPE_ROBOT_LOCATION_DATA);
                }
                break;
            //地图数据
            case PACK_TYPE_MAP_DATA:
                Log.i("Robot/ActivityHome", "MainHomePresenter onBinaryCallBack== binary:  packType  1" + "：地图数据" + "type_1=" + types[1]);
                // 地图分包传输完成
                if (types[1] == BinaryDataType.PACK_DATA_TRANSMISSION_COMPLETED) {
                    Log.i("Robot/ActivityHome", "MainHomePresenter onBinaryCallBack== binary:   packType  1" + "：地图数据" + "  packNO" + " 0 " + "当前数据传输完成");
                    presenter.parseMapData(binaryBean.getBinaryData(), BinaryDataType.PACK_TYPE_MAP_DATA);
                    // mGoMapEdit is a one-shot flag: the first completed map after it is set opens
                    // the clean plan screen with plan id 1 and an empty name, and the flag is
                    // cleared so later maps only refresh the view.
                    if (mGoMapEdit) {
                        mGoMapEdit = false;
                        dismissLoadingDialog();
                        CleanPlanInfo.RoomCleanPlan plan = new CleanPlanInfo.RoomCleanPlan(1, "");
                        startCleanPlanActivity(mMapName, plan, binaryBean.getBinaryData());
                        return;
                    }
                }
                break;
            case PACK_TYPE_MAP_DATA_PLAN_ALL:
                Log.i("Robot/ActivityHome", "MainHomePresenter onBinaryCallBack== binary:  packType  1" + "：地图数据" + "type_11=" + types[1]);
                // 地图分包传输完成
                if (types[1] == BinaryDataType.PACK_DATA_TRANSMISSION_COMPLETED) {
                    cancelGetMapTimer();
                    Log.i("Robot/ActivityHome", "MainHomePresenter onBinaryCallBack== binary:   packType  1" + "：地图数据" + "  packNO" + " 0 " + "当前数据传输完成");
                    // Plan-all data is parsed as ordinary map data.
                    presenter.parseMapData(binaryBean.getBinaryData(), BinaryDataType.PACK_TYPE_MAP_DATA);
                    return;
                }
                break;
            default:
                break;
        }
    }

    private void offLineResponseJava(String jsonStr) {
        try {
            JsonObject jsonObject = new JsonParser().parse(jsonStr).getAsJsonObject();
            // Only the current device's offline push changes the UI; a missing or non-numeric
            // "value" is logged and ignored.
            if (jsonObject.get("value").getAsInt() == AppCache.did) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        setButtonDisable();
                        setStatusView(0);
                        // New log lines are prepended, so the newest message comes first; on the
                        // first call the earlier text is null and is appended as the word "null".
                        mLogText = "设备下线了，请检查设备网络!!!" + "\n" + mLogText;
                    }
                });
            }
        } catch (Exception e) {
            Log.e("Robot/ActivityHome", "offLineResponseJava: Exception: " + e);
        }
    }

    private void onLineResponseJava(String jsonStr) {
        try {
            JsonObject jsonObject = new JsonParser().parse(jsonStr).getAsJsonObject();
            if (jsonObject.get("value").getAsInt() == AppCache.did) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                        setButtonEnable();

                    }
                });
            }
        } catch (Exception e) {
            Log.e("Robot/ActivityHome", "offLineResponseJava: Exception: " + e);
        }

    }


}
