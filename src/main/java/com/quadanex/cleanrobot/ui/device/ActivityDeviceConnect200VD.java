/*
 * Provisions a robot onto Wi-Fi and binds it to the signed-in user, then opens the home screen or
 * an error screen. In auto mode, initViews starts SmartLinkMgr with the SSID and password from the
 * intent and arms a 120-second timeout on mHandler. Server answers then arrive through onEventMsg,
 * onResponse and NetMessage. One chain runs robot info, then lockDevice, then the lock reply, then
 * bindDevice, then the bind reply. Each success path sets mIsConfigSuccess and calls
 * showSuccessView, which cancels the timeout. If the timeout fires first, connectTimeOut uploads
 * timing logs and opens ActivityConnectError.
 */
package com.quadanex.cleanrobot.ui.device;

import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.quadanex.cleanrobot.BridgeService;
import com.quadanex.cleanrobot.R;
import com.quadanex.cleanrobot.application.RobotApplication;
import com.quadanex.cleanrobot.bean.Device;
import com.quadanex.cleanrobot.bean.EventMsg;
import com.quadanex.cleanrobot.database.RobotHandler;
import com.quadanex.cleanrobot.dialog.RobotDialog;
import com.quadanex.cleanrobot.dialog.WifiListDialog;
import com.quadanex.cleanrobot.manager.SmartLinkMgr;
import com.quadanex.cleanrobot.nativecaller.NativeCaller;
import com.quadanex.cleanrobot.nativecaller.NativeCallerImpl;
import com.quadanex.cleanrobot.ui.BaseActivity;
import com.quadanex.cleanrobot.ui.home.ActivityHomeGD;
import com.quadanex.cleanrobot.utils.AppCache;
import com.quadanex.cleanrobot.utils.CheckNetWork;
import com.quadanex.cleanrobot.utils.DeviceRsp;
import com.quadanex.cleanrobot.utils.NetworkUtil;
import com.quadanex.cleanrobot.utils.RobotToast;
import com.quadanex.cleanrobot.utils.SerializUtil;
import com.quadanex.cleanrobot.utils.SharedPreferenceUtil;
import com.quadanex.cleanrobot.utils.Utils;
import com.quadanex.robotsdk.conn.MasterRequest;
import com.quadanex.robotsdk.utils.WeakHandler;
import com.quadanex.networkmqtt.caller.ProductType;
import com.quadanex.robotsdk.conn.bean.LogMessage;
import com.quadanex.robotsdk.conn.rsp.ConfigRobotInfo;
import com.quadanex.robotsdk.conn.rsp.DeviceInfo;
import com.quadanex.robotsdk.utils.Constants;
import com.quadanex.robotsdk.utils.SharedPrefUtil;
import com.quadanex.robotsdk.utils.LogUtils;

import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

/**
 * All view updates, including startStep and the log TextView, must run on the main thread. That is
 * why callbacks from SmartLinkMgr and the network wrap them in runOnUiThread.
 */
public class ActivityDeviceConnect200VD extends BaseActivity {
    private static final String TAG = "Robot/AcDeviceConnect";
    private View mManuallyLayout;
    private View mAutoLayout;

    private ImageView mConnectingImage;
    private ImageView mSendingMessageImage;
    private ImageView mRobotConnectAppImage;
    private TextView mSendingMessageText;
    private TextView mRobotConnectAppText;
    private Button mConnectButton;
    private TextView mDeviceSsidText;
    private TextView mCurrentSsidText;

    private NetworkUtil mNetworkUtil;

    private WifiListDialog mWifiListDialog;
    private List<String> mSsidList = new ArrayList<>();
    /**
     * Set to true only when a 3007 reply carries a positive device ID.
     */
    private boolean mAddDeviceStatus = false;

    /**
     * Guards both outcomes. connectTimeOut does nothing once this is true, and showSuccessView
     * navigates to the home screen only when it is true.
     */
    private boolean mIsConfigSuccess;
    /**
     * Cleared once the device is locked, once the lock reply says online, and in onDestroy.
     */
    private boolean mTimerBool = true;
    private Disposable mDisposable;
    private boolean mIsGotoSettings = false;
    /**
     * Network ID captured in initViews, before any provisioning starts.
     */
    private int mOldNetWorkId = -1;
    // 连接模式
    private int mConnectMode = 0;
    private boolean mGetRobotInfo = true;
    private boolean mLockDevice = false;
    private boolean mLoginServer = false;
    private boolean mOnline = false;
    /**
     * This field and the ones through ctrlVersion are joined into the failure log that
     * startConnectErrorActivity uploads. ctrlVersion is overwritten when robot info arrives.
     */
    private String wifi_name = "";
    private String wifi_pwd = "";
    private String mServer;
    private String mac = "nil";
    private String ctrlVersion = "";
    /**
     * Stored through RobotHandler before the failure log is uploaded. They are filled in by event
     * 3 or by a robot-info reply.
     */
    private int robotID;
    private String deviceSN;
    private int mDeviceType;
    private String ssid;
    private String password;
    TextView mTvLogInfo;
    boolean isOpenLog = false;
    /**
     * On-screen log with the newest entry first, because every write uses insert(0, ...). It is
     * shown only when isOpenLog is true.
     */
    StringBuilder mConfigNetLog = new StringBuilder();
    private View mQrConfigNet;
    /**
     * Built by prepending, so the latest step reads first.
     */
    String mLogText;
    private String mCommLogText;
    private SmartLinkMgr smartLinkMgr;
    /**
     * Message code 0 on mHandler means the provisioning deadline has passed.
     */
    private static final int MSG_TIME_OUT = 0x00;

    /**
     * Timestamps passed to uploadMessage. mTime0 is set when the screen opens, mTime1 on SmartLink
     * success, mTime2 on event 3, and mTime3 on timeout.
     */
    private long mTime0;
    long mTime1;
    private long mTime2;
    private long mTime3;
    /**
     * 120 × 1000 ms, which is a 2-minute window. smartLink arms it, event 3 re-arms it, and
     * success or leaving the screen removes it.
     */
    private static final int TIME_OUT = 120 * 1000;
    /**
     * mHandler is also passed to SmartLinkMgr.link, so codes 4, 8 and 9 carry log strings in
     * msg.obj. Those strings are posted to EventBus and, for codes 4 and 9, also written to the
     * on-screen log when isOpenLog is true. Returning false leaves the message unconsumed.
     */
    WeakHandler mHandler = new WeakHandler(msg -> {
        LogUtils.i(TAG, "handleMessage : " + String.valueOf(msg));
        switch (msg.what) {
            case MSG_TIME_OUT:
                LogUtils.i(TAG, "handleMessage : MSG_TIME_OUT");
                connectTimeOut();
                break;
            // 轮询服务器结果
            case 4:
                // The cast assumes the sender put a String in msg.obj. A message with code 4 and
                // any other payload would throw here.
                String loopServerLog = (String) msg.obj;
                if (isOpenLog) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            mTvLogInfo.setText(mConfigNetLog.insert(0, Utils.getLogTime() + "轮询服务器结果:" + loopServerLog + "\n"));
                        }
                    });
                }
                // The EventBus log entry is posted even when the on-screen log is off.
                EventBus.getDefault().post(new LogMessage("run_log_message", Utils.getCurrentTime() + "轮询服务器结果:" + loopServerLog + "\n", 2));

                break;
            case 8:
                String servReq = (String) msg.obj;
                EventBus.getDefault().post(new LogMessage("run_log_message", Utils.getCurrentTime() + "轮询服务器请求参数:" + servReq + "\n", 2));
                break;
            case 9:
                String loopSendServerInfo = (String) msg.obj;
                // Code 9 enters the UI thread twice, so the on-screen text is updated from a
                // nested posted Runnable.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (isOpenLog) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    mTvLogInfo.setText(mConfigNetLog.insert(0, Utils.getLogTime() + "轮询服务器参数信息:" + loopSendServerInfo + "\n"));
                                }
                            });
                        }
                        EventBus.getDefault().post(new LogMessage("run_log_message", Utils.getCurrentTime() + "轮询服务器参数信息:" + loopSendServerInfo + "\n", 2));
                    }
                });
                break;
        }
        return false;
    });

    @Override
    protected void initViews() {
        // Device type 16 and the ProductType derived from it are fixed for this screen. Later
        // calls read AppCache.produceType.getName() for preferences and locking.
        AppCache.deviceType = 16;
        AppCache.produceType = ProductType.fromDeviceType(AppCache.deviceType);
        setStatusBarColor(getResources().getColor(R.color.theme_white));
        setContentView(R.layout.activity_device_connect_200vd);
        setTitleName(getString(R.string.device_config_network));
        // The on-screen log is enabled only when the cached "robot_communication_log" flag is
        // true. It defaults to false.
        isOpenLog = SharedPreferenceUtil.getFromCache(this, "robot_communication_log", "robot_communication_log", false);
        mLogText = "smartLink_Start: RobotId-->>" + AppCache.did + "\n" + mLogText;
        mTime0 = System.currentTimeMillis();
        mManuallyLayout = findViewById(R.id.device_connect_manually_layout);
        mAutoLayout = findViewById(R.id.device_connect_auto_layout);

        mConnectingImage = (ImageView) findViewById(R.id.device_connecting_image);
        mSendingMessageImage = (ImageView) findViewById(R.id.device_sending_message_image);
        mRobotConnectAppImage = (ImageView) findViewById(R.id.device_robot_connect_app_image);

        mSendingMessageText = (TextView) findViewById(R.id.device_sending_message_text);
        mRobotConnectAppText = (TextView) findViewById(R.id.device_robot_connect_app_text);

        mConnectButton = (Button) findViewById(R.id.device_connect_button);

        mDeviceSsidText = (TextView) findViewById(R.id.device_connecting_ssid);
        mCurrentSsidText = (TextView) findViewById(R.id.device_current_ssid_text);
        mTvLogInfo = findViewById(R.id.tv_log_info);
        mQrConfigNet = findViewById(R.id.qr_config_nets);

        mNetworkUtil = new NetworkUtil(mContext);
        // Read once here, before this screen changes anything about the connection.
        mOldNetWorkId = mNetworkUtil.getNetWorkId();

        Intent intent = getIntent();
        // A missing intent leaves mConnectMode at 0, which selects the auto path below.
        if (intent != null) {
            // 获取配网类型
            mConnectMode = intent.getIntExtra("connect_mode", 0);
            mDeviceType = intent.getIntExtra("connect_device_type", 0);
            ssid = intent.getStringExtra("ssid");
            password = intent.getStringExtra("password");
        }

        // Manual mode only shows the phone's current SSID and waits for the settings button. No
        // timeout is armed and smartLinkMgr stays null.
        if (mConnectMode == 1) {
            mManuallyLayout.setVisibility(View.VISIBLE);
            mAutoLayout.setVisibility(View.GONE);
            mCurrentSsidText.setText(mNetworkUtil.getSSID());
        } else {
            mManuallyLayout.setVisibility(View.GONE);
            mAutoLayout.setVisibility(View.VISIBLE);
            String startLog = "开始配网," + "网络状态:" + CheckNetWork.isNetwork(this) + ",ip:" + CheckNetWork.getIPAddress(this) + "\n";
            if (isOpenLog) {
                mTvLogInfo.setText(mConfigNetLog.insert(0, Utils.getLogTime() + startLog));
            }
            EventBus.getDefault().post(new LogMessage("run_log_message", Utils.getCurrentTime() + startLog, 2));
            // Step 1 starts the spinner before smartLink begins transmitting.
            startStep(1);
            smartLink();
        }
        LogUtils.i(TAG, "initSocket -> serverUrl : " + SharedPreferenceUtil.getFromCache(mContext, "appConfigue", "serverUrlJava"));
    }

    @Override
    protected void setListeners() {
        // Clicks are handled by this activity's onClick, for both the settings button and the
        // QR-code entry.
        mConnectButton.setOnClickListener(this);
        mQrConfigNet.setOnClickListener(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // The link is cancelled only when the activity is really finishing, so moving to the
        // background keeps provisioning running. The cancel runs off the main thread.
        if (this.isFinishing()) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    if (smartLinkMgr != null) {
                        smartLinkMgr.cancelLink();
                    }
                }
            }).start();
        }
    }

    private void smartLink() {
        // Removing any pending timeout first keeps exactly one deadline in the queue.
        if (mHandler.hasMessages(MSG_TIME_OUT)) {
            mHandler.removeMessages(MSG_TIME_OUT);
        }
        mHandler.sendEmptyMessageDelayed(MSG_TIME_OUT, TIME_OUT);
        // -1 is used when no user ID is cached.
        int userId = SharedPrefUtil.getFromCache(this, "user_info", "userId", -1);
        smartLinkMgr = new SmartLinkMgr(this, userId);
        Intent intent = getIntent();
        // The SSID and password are read again from the intent, replacing the values read in
        // initViews.
        ssid = intent.getStringExtra("ssid");
        password = intent.getStringExtra("password");
        LogUtils.i(TAG, "smartLink config status00==" + ssid + "<----->***");
        String smartLinkLog = "开始SmartLink连接," + "ssid:" + ssid + ",password:***" + "等待" + "\n";
        if (isOpenLog) {
            mTvLogInfo.setText(mConfigNetLog.insert(0, Utils.getLogTime() + smartLinkLog));
        }
        EventBus.getDefault().post(new LogMessage("run_log_message", Utils.getCurrentTime() + smartLinkLog, 2));
        // Only a true status is handled. A false status leaves the timeout running, so failure is
        // reported when the 120 s expire.
        smartLinkMgr.link(ssid, password, mHandler, status -> {
            LogUtils.i(TAG, "smartLink config status==" + status);
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (status) {
                        // The deadline is removed here. Event 3 re-arms it for the server phase.
                        mHandler.removeMessages(MSG_TIME_OUT);
                        mLogText = "smartLink_Success: RobotId-->>" + AppCache.did + "\n" + mLogText;
                        mTime1 = System.currentTimeMillis();
                        startStep(2);
                        if (isOpenLog) {
                            mTvLogInfo.setText(mConfigNetLog.insert(0, Utils.getLogTime() + "SmartLink接收回复成功,开始轮询服务器" + "\n"));
                        }
                        EventBus.getDefault().post(new LogMessage("run_log_message", Utils.getCurrentTime() + "SmartLink接收回复成功,开始轮询服务器" + "\n", 2));
                    }
                }
            });
        });
    }

    @Override
    public void onEventMsg(EventMsg event) {
        super.onEventMsg(event);
        switch (event.getEventId()) {
            case 2:
                connectTimeOut();
                break;
            case 3:
                mHandler.removeMessages(MSG_TIME_OUT);
                // Gives the remaining steps a fresh 120-second window.
                mHandler.sendEmptyMessageDelayed(MSG_TIME_OUT, TIME_OUT);
                Object[] params = event.getParams();
                AppCache.did = (int) params[0];
                String sn = (String) params[1];
                robotID = AppCache.did;
                deviceSN = sn;

                mGetRobotInfo = false;
                mLockDevice = true;
                mLogText = "getRobotInfoResponseJava: RobotId-->>" + AppCache.did + "\n" + mLogText;
                mTime2 = System.currentTimeMillis();

                // Same sequence as a successful bind: make this device the default, set
                // preferences 6 to 1 and 5 to 0, pause, then finish.
                RobotApplication.getMasterCaller().SetDeviceDefault(AppCache.did, SharedPrefUtil.getFromCache(this, "user_info", "token"));
                RobotApplication.getMasterCaller().SetDevicePreference(AppCache.produceType.getName(), AppCache.did, 6, 1);
                RobotApplication.getMasterCaller().SetDevicePreference(AppCache.produceType.getName(), AppCache.did, 5, 0);
                // This blocks whichever thread delivered the event for 1000 ms before the success
                // screen.
                sleepCurrentThread(1000);
                mIsConfigSuccess = true;
                showSuccessView();
                break;
        }
    }

    @Override
    public void onClick(View v) {
        LogUtils.i(TAG, "smartLinkqr_config_net0==" + v.getId());
        if (v.getId() == R.id.device_connect_button) {
            // 打开系统设置WiFi页面
            startActivity(new Intent(android.provider.Settings.ACTION_WIFI_SETTINGS));
            mIsGotoSettings = true;
        } else if (v.getId() == R.id.qr_config_nets) {
            LogUtils.i(TAG, "smartLinkqr_config_net0==" + ssid + "<----->***");
            // The deadline is cleared so it cannot fire after this screen has been replaced.
            if (mHandler.hasMessages(MSG_TIME_OUT)) {
                mHandler.removeMessages(MSG_TIME_OUT);
            }
            String qrLog = "进入二维码配网界面," + "ssid:" + ssid + ",password:***" + "\n";
            if (isOpenLog) {
                mTvLogInfo.setText(mConfigNetLog.insert(0, Utils.getLogTime() + qrLog));
            }
            EventBus.getDefault().post(new LogMessage("run_log_message", Utils.getCurrentTime() + qrLog, 2));
            // The SSID and password from this screen's intent are forwarded unchanged.
            Intent intent = new Intent(this, QRCodeConnectActivity.class);
            intent.putExtra("ssid", ssid);
            intent.putExtra("password", password);
            intent.putExtra("connect_device_type", mDeviceType);
            startActivity(intent);
            // finish() triggers onStop with isFinishing true, which cancels the SmartLink
            // transmission.
            finish();
        }
    }

    @Override
    public void NetMessage(int rs_cmd, int sid, String msg_dump, byte[] data, int len) {
        super.NetMessage(rs_cmd, sid, msg_dump, data, len);
        LogUtils.i(TAG, "NetMessage rs_cmd = " + rs_cmd);
        if (mResponse == null) {
            return;
        }
        switch (rs_cmd) {
            case 1001:
                LogUtils.i(TAG, "User Online !");
                break;
            case 3015:
                // 锁定设备回调，成功后添加设备
                if (mResponse.getResult() == 0) {
                    LogUtils.i(TAG, "DeviceCtrlLock");
                    // A successful lock leads straight to the add-device request; its reply comes
                    // back as 2013.
                    NativeCaller.UserAddDevice(AppCache.devsn);
                    AppCache.isConnected = true;
                    mTimerBool = false;
                    runOnUiThread(() -> startStep(3));
                }
                break;
            case 3007:
                if (mResponse.getResult() == 0) {
                    JsonObject info = mResponse.getInfo();
                    LogUtils.i(TAG, "DeviceGetIDBySn : " + info.toString());
                    int deviceID = info.get("deviceID").getAsInt();
                    LogUtils.i(TAG, "config_  ... NetMessage deviceID = " + deviceID);
                    // A non-positive ID leaves AppCache.did unchanged.
                    if (deviceID > 0) {
                        AppCache.did = deviceID;
                        mAddDeviceStatus = true;
                    }
                }
                break;
            case 2013:
                if (mResponse.getResult() == 0) {
                    JsonObject info = mResponse.getInfo();
                    LogUtils.i(TAG, "NetMessage: ============  " + info.toString());
                    // Each key read here must be present in the reply. A missing key throws inside
                    // NetMessage.
                    AppCache.did = info.get("deviceID").getAsInt();
                    AppCache.alia = info.get("alias").getAsString();
                    AppCache.version = info.get("version").getAsString();
                    AppCache.ctrlVersion = info.get("ctrlversion").getAsString();

                    Device device = new Device();
                    device.setDevid(AppCache.did);
                    device.setAlias(AppCache.alia);
                    device.setVersion(AppCache.version);
                    device.setDevsn(AppCache.devsn);
                    device.setCtrlVersion(AppCache.ctrlVersion);
                    LogUtils.i(TAG, "UserAddDevice -> device : " + device);
                    // Duplicate detection depends on Device.equals. The list is saved under
                    // "deviceList" whether or not an entry was added.
                    if (!BridgeService.sDevices.contains(device)) {
                        BridgeService.sDevices.add(device);
                    }
                    SerializUtil.serializ(BridgeService.sDevices, mContext, "deviceList");
                    setDefaultDevice(AppCache.did);
                    setHistoryMapEnable();
                    // Sends the epoch time in seconds and the zone offset in seconds. For example,
                    // UTC+8 gives 28,800,000 ms / 1000 = 28800.
                    NativeCaller.UserSetDeviceTime((int) (System.currentTimeMillis() / 1000), TimeZone.getDefault().getOffset(System.currentTimeMillis()) / 1000, true);
                    mIsConfigSuccess = true;
                    showSuccessView();
                } else {
                    // Any non-zero result repeats the add request, with no retry limit.
                    NativeCaller.UserAddDevice(AppCache.devsn);
                }
                break;
        }
    }

    /**
     * Takes the parameter list from NativeCallerImpl and appends the ID as a string. A did of 42
     * becomes "42".
     */
    private void setDefaultDevice(int did) {
        ArrayList<String> params = NativeCallerImpl.getInstance().getListParams();
        params.add("" + did);
        NativeCallerImpl.getInstance().invokeNative(mContext, DeviceRsp.UserSetDefaultOptionDevice, params);
    }

    /**
     * Sends DeviceModifyCtrlInfo with the two string parameters "7" and "1".
     */
    private void setHistoryMapEnable() {
        List<String> params = NativeCallerImpl.getInstance().getListParams();
        params.add("7");
        params.add("1");
        NativeCallerImpl.getInstance().invokeNative(mContext, DeviceRsp.DeviceModifyCtrlInfo, params);
    }

    /**
     * Callers arrive from network and event threads, so the toast, step 3 and navigation are
     * posted to the UI thread. The timeout is removed first so it cannot fire during the handoff.
     */
    private void showSuccessView() {
        if (mHandler.hasMessages(MSG_TIME_OUT)) {
            mHandler.removeMessages(MSG_TIME_OUT);
        }
        runOnUiThread(() -> {
            RobotToast.getInstance(mContext).show(getString(R.string.device_connect_success));
            startStep(3);
            // 配网需要最终的结果为true到ActivityHomeGD
            if (mIsConfigSuccess) {
                if (isOpenLog) {
                    mTvLogInfo.setText(mConfigNetLog.insert(0, Utils.getLogTime() + "配网成功" + "\n"));
                }
                AppCache.deviceType = 16;
                AppCache.produceType = ProductType.fromDeviceType(AppCache.deviceType);
                Intent intent = new Intent(mContext, ActivityHomeGD.class);
                // NEW_TASK with CLEAR_TASK empties the back stack, so the home screen becomes the
                // root and Back cannot return to provisioning.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                intent.putExtra("IsConfing", true);
                // The "IsConfing" flag and the SmartLink bind key tell the home screen that it was
                // reached by provisioning.
                intent.putExtra("bind_key", smartLinkMgr.getBindKey());
                startActivity(intent);
                finish();
            }
        });
    }

    /**
     * Confirming cancels the deadline before finishing, so no error screen follows. Cancelling
     * leaves provisioning running.
     */
    private void showExitDialog() {
        new RobotDialog(this).builder().setTitle(getString(R.string.note))
                .setMessage(getString(R.string.device_config_exit_connecting))
                .setPositiveButton(getString(R.string.ok), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mHandler.hasMessages(MSG_TIME_OUT)) {
                            mHandler.removeMessages(MSG_TIME_OUT);
                        }
                        EventBus.getDefault().post(new LogMessage("run_log_message", Utils.getCurrentTime() + "用户退出配网" + "\n", 2));
                        finish();
                    }
                }).setNegativeButton(getString(R.string.cancel), null).show();
    }

    /**
     * Step 1 spins the sending icon. Step 2 marks sending done and spins the robot-connect icon.
     * Step 3 marks everything done and stops the spinner. Other values change nothing.
     */
    final void startStep(int step) {
        switch (step) {
            case 1:
                mConnectingImage.setImageResource(R.drawable.connect_step1);
                mSendingMessageImage.setImageResource(R.drawable.connect_loading);
                mSendingMessageText.setTextColor(getResources().getColor(R.color.theme_color));
                startRotateAnimation(mSendingMessageImage);
                break;
            case 2:
                mConnectingImage.setImageResource(R.drawable.connect_step2);
                mSendingMessageImage.clearAnimation();
                mSendingMessageText.setTextColor(getResources().getColor(R.color.text_black));
                mSendingMessageImage.setImageResource(R.drawable.connect_success);

                mRobotConnectAppImage.setImageResource(R.drawable.connect_loading);
                mRobotConnectAppText.setTextColor(getResources().getColor(R.color.theme_color));
                startRotateAnimation(mRobotConnectAppImage);
                break;
            case 3:
                mConnectingImage.setImageResource(R.drawable.connect_step3);
                mRobotConnectAppText.setTextColor(getResources().getColor(R.color.text_black));
                mRobotConnectAppImage.setImageResource(R.drawable.connect_success);
                mRobotConnectAppImage.clearAnimation();

                break;
        }
    }

    /**
     * Rotates about the view's centre, because 0.5 relative to itself is the midpoint. One turn
     * takes 2000 ms at constant speed and repeats until clearAnimation.
     */
    private void startRotateAnimation(ImageView view) {
        Animation animation = new RotateAnimation(0f, 360f, Animation.RELATIVE_TO_SELF, 0.5F,
                Animation.RELATIVE_TO_SELF, 0.5F);
        animation.setDuration(2000);
        animation.setInterpolator(new LinearInterpolator());
        animation.setRepeatCount(Animation.INFINITE);
        view.startAnimation(animation);
    }

    /**
     * A timeout that arrives after success has been recorded is ignored, so a late message cannot
     * undo a finished provisioning.
     */
    private void connectTimeOut() {
        if (!mIsConfigSuccess) {
            mTime3 = System.currentTimeMillis();
            if (smartLinkMgr != null) {
                smartLinkMgr.cancelLink();
            }
            startConnectErrorActivity(mConnectMode);
        }
    }

    /**
     * The parameter receives mConnectMode from connectTimeOut, so the error screen can offer the
     * same mode again.
     */
    private void startConnectErrorActivity(int mConnectMode) {
        if (isOpenLog) {
            mTvLogInfo.setText(mConfigNetLog.insert(0, Utils.getLogTime() + "SmartLink配网超时，失败" + "\n"));
        }
        EventBus.getDefault().post(new LogMessage("run_log_message", Utils.getCurrentTime() + "SmartLink配网超时，失败" + "\n", 2));
        String configTime = Constants.WS_SERVER_URL + "_" + Constants.HTTP_SERVER_URL;
        // Fields are joined with "_" in a fixed order. mac and the extra slot fall back to "nil"
        // when nothing better is known.
        StringBuilder mCommLog = new StringBuilder().append("_").append(wifi_name).append("_").append(wifi_pwd)
                .append("_").append(configTime).append("_").append("https://ota.vendor.example:8001").append("_").append("10")
                .append("_").append(mac).append("_").append(ctrlVersion).append("_").append("nil").append("_")
                .append("3iAll");
        mTime3 = System.currentTimeMillis();
        RobotHandler.getInstance(this).setRobotId(String.valueOf(robotID));
        RobotHandler.getInstance(this).setDevSN(deviceSN);
        // mTime3 fills both of the last two time slots, because the failure time also marks the
        // end.
        RobotHandler.getInstance(mContext).uploadMessage(mTime0, mTime1, mTime2, mTime3, mTime3, mCommLog);
        EventBus.getDefault().post(new LogMessage("up_load_message", 0));

        Intent intent = new Intent(mContext, ActivityConnectError.class);
        intent.putExtra("connect_mode", mConnectMode);
        intent.putExtra("connect_device_type", mDeviceType);
        startActivity(intent);
        finish();
    }

    @Override
    public void onBackPressed() {
        showExitDialog();
    }

    @Override
    protected void onDestroy() {
        if (mDisposable != null) {
            mDisposable.dispose();
        }
        mTimerBool = false;
        BridgeService.setApConfigCallbackInterface(null);
        if (mHandler.hasMessages(MSG_TIME_OUT)) {
            mHandler.removeMessages(MSG_TIME_OUT);
        }
        if (smartLinkMgr != null) {
            smartLinkMgr.setStopLoop();
        }
        super.onDestroy();
    }


    @Override
    public void onResponse(int sid, int result, String errorMsg) {
        super.onResponse(sid, result, errorMsg);
        Log.e(TAG, "onResponse: " + sid + " , code " + result + " , " + errorMsg);
        switch (sid) {
            case 101:  //登录服务器 回调
                loginResponseJava(result, errorMsg);
                break;
            case MasterRequest.CMD_BIND_DEVICE: //绑定设备
                bindDeviceResponseJava(result, errorMsg);
                break;
            case MasterRequest.CMD_GET_DEVICE_ID://获取机器人信息
                getRobotInfoResponseJava(result, errorMsg);
                break;
            case MasterRequest.CMD_LOCK_SERVER: //锁定设备
                lockDeviceByServerResponseJava(result, errorMsg);
                break;

        }
    }

    /**
     * Only result 9 is handled; it means the account has expired. Other login results are ignored.
     */
    private void loginResponseJava(int result, String errorMsg) {
        if (result == 9) {
            accountExpiredJava();
        }

    }

    /**
     * Parses the reply into ConfigRobotInfo. A null result or a robot ID of 0 or less stops here
     * and leaves the timeout in charge.
     */
    private void getRobotInfoResponseJava(int result, String robotInfo) {
        if (result == 0) {
            try {
                ConfigRobotInfo mRobotInfo = new Gson().fromJson(robotInfo, ConfigRobotInfo.class);
                DeviceInfo dataBean = mRobotInfo.getResult();
                if (dataBean == null) return;
                robotID = dataBean.getRobotId();
                if (robotID > 0) {
                    deviceSN = dataBean.getSn();
                    dataBean.parseVersion();
                    mGetRobotInfo = false;
                    mLockDevice = true;
                    mLogText = "getRobotInfoResponseJava:   " + mRobotInfo.toString() + "\n" + mLogText;
                    Log.i(TAG, "getRobotInfoResponseJava: ---->>>> " + mRobotInfo.toString());
                    String version;
                    // When the top-level control version is null, the first versionsInfo entry
                    // supplies the logged version. ctrlVersion is still set from the top-level
                    // value.
                    if (dataBean.getCtrlVersion() == null) {
                        version = dataBean.getVersionsInfo().get(0).getCtrlVersion();
                    } else {
                        version = dataBean.getCtrlVersion();
                    }
                    mCommLogText += "version:" + version + "\n";
                    mCommLogText += "地址:" + mServer + "\n";
                    mLogText = "getRobotInfoResponseJava: CtrlVersion-->>" + version + "\n" + mLogText;
                    AppCache.did = dataBean.getRobotId();
                    ctrlVersion = dataBean.getCtrlVersion();
                    mLogText = "getRobotInfoResponseJava: RobotId-->>" + AppCache.did + "\n" + mLogText;
                    lockDevice();

                }
            } catch (Exception e) {
                mLogText = "getRobotInfoResponseJava: Exception " + e + "\n" + mLogText;
                Log.e(TAG, "getRobotInfoResponseJava: --->>> Exception  " + e);
            }

        }
    }

    /**
     * Retry path for locking. It records the attempt and asks the server whether the robot is
     * online.
     */
    private void lockDeviceByServerJava() {
        mLogText = "锁定设备-->>did:" + AppCache.did + "sn:" + AppCache.devsn + "\n" + mLogText;
        RobotApplication.getMasterCaller().GetRobotIsOnline(AppCache.did, SharedPrefUtil.getFromCache(this, "user_info", "token"));
    }

    /**
     * Subscribes to this robot's MQTT topics with three QoS values, all 0, before requesting the
     * lock. Replies are expected on those topics.
     */
    private void lockDevice() {
        String[] topics = RobotApplication.getMasterCaller().getMqttTopics(robotID, AppCache.produceType, SharedPreferenceUtil.getFromCache(mContext, "user_info", "userId", -1));
        RobotApplication.getMasterCaller().subscribe(topics, new int[]{0, 0, 0});
        RobotApplication.getMasterCaller().LockDevice(AppCache.produceType.getName(), AppCache.uid, AppCache.did, true, null);
    }

    /**
     * The "result" value must be a boolean. true means the robot is online and locked, so binding
     * starts. false or a non-zero result retries through lockDeviceByServerJava.
     */
    private void lockDeviceByServerResponseJava(int result, String lockDevice) {
        try {
            if (result == 0) {
                JSONObject lockResult = new JSONObject(lockDevice);
                // A non-boolean "result" throws ClassCastException. The catch below swallows it,
                // which ends this chain.
                boolean online = (boolean) lockResult.get("result");

                Log.i(TAG, "lockDeviceByServerResponseJava: --- 获取控制权回调 是否在线 " + online);
                mLogText = "锁定结果返回 result:   " + online + "\n" + mLogText;
                if (online) {
                    mLogText = "锁定成功-->>开始绑定\n" + mLogText;
                    mLockDevice = false;
                    mTimerBool = false;
                    RobotApplication.getMasterRequest().bindDevice(AppCache.uid, AppCache.devsn, AppCache.mac, "");
                } else {
                    lockDeviceByServerJava();
                }
            } else {
                lockDeviceByServerJava();
            }

        } catch (Exception e) {
            Log.e(TAG, "lockAtDeviceResponse: Exception: " + e);
        }

    }

    /**
     * Blocks the current thread for the given number of milliseconds. An interruption is logged
     * and ignored.
     */
    private void sleepCurrentThread(int millisecond) {
        try {
            Thread.sleep(millisecond);
        } catch (Exception e) {
            LogUtils.i(TAG, "Thread.sleep Exception : " + e);
        }
    }

    /**
     * The parameter named sid holds the result code from onResponse. 0 finishes exactly as event 3
     * does; any other value re-sends the same bind request.
     */
    private void bindDeviceResponseJava(int sid, String msg) {
        try {
            if (sid == 0) {
                mLogText = "绑定成功！！！\n" + mLogText;
                RobotApplication.getMasterCaller().SetDeviceDefault(AppCache.did, SharedPrefUtil.getFromCache(this, "user_info", "token"));
                RobotApplication.getMasterCaller().SetDevicePreference(AppCache.produceType.getName(), AppCache.did, 6, 1);
                RobotApplication.getMasterCaller().SetDevicePreference(AppCache.produceType.getName(), AppCache.did, 5, 0);
                sleepCurrentThread(1000);
                mIsConfigSuccess = true;
                showSuccessView();
            } else {
                mLogText = "重新绑定---->>>\n" + mLogText;
                RobotApplication.getMasterRequest().bindDevice(AppCache.uid, AppCache.devsn, AppCache.mac, "");
            }
        } catch (Exception e) {
            Log.e(TAG, "bindDeviceResponseJava: --->>> Exception  " + e);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }
}
