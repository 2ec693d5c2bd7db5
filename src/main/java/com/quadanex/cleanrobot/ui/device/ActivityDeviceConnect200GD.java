/*
 * Walks the phone through joining a cleaning robot's Wi-Fi hotspot, hands the robot the network
 * credentials from this screen's start intent, and then waits for the robot to be bound to the
 * account. In automatic mode it scans for hotspots whose SSID starts with a stored prefix and
 * joins one, either directly or after the user picks it from a list. Once the phone's SSID
 * matches, it calls the native layer to send the credentials. In manual mode the user joins the
 * hotspot in system settings, and onResume picks up the same path. The device's reply arrives
 * through the BridgeService callback, which starts loops that repeat the native call until the
 * hotspot disappears and begins the bind-confirmation polling. Timeouts, log lines and
 * worker-thread requests all go through one handler; success (event 3) opens the home screen,
 * while a timeout or failed step uploads timing data and opens the connection-error screen.
 */
package com.quadanex.cleanrobot.ui.device;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.RequiresApi;

import com.google.gson.Gson;
import com.quadanex.cleanrobot.BridgeService;
import com.quadanex.cleanrobot.R;
import com.quadanex.cleanrobot.application.RobotApplication;
import com.quadanex.cleanrobot.bean.EventMsg;
import com.quadanex.cleanrobot.database.RobotHandler;
import com.quadanex.cleanrobot.dialog.RobotDialog;
import com.quadanex.cleanrobot.dialog.WifiListDialog;
import com.quadanex.cleanrobot.manager.ApLinkMgr;
import com.quadanex.cleanrobot.nativecaller.NativeCaller;
import com.quadanex.cleanrobot.nativecaller.NativeCallerImpl;
import com.quadanex.cleanrobot.ui.BaseActivity;
import com.quadanex.cleanrobot.ui.home.ActivityHomeGD;
import com.quadanex.cleanrobot.utils.AppCache;
import com.quadanex.cleanrobot.utils.CheckNetWork;
import com.quadanex.cleanrobot.utils.DeviceRsp;
import com.quadanex.cleanrobot.utils.NetworkUtil;
import com.quadanex.cleanrobot.utils.RobotToast;
import com.quadanex.cleanrobot.utils.SharedPreferenceUtil;
import com.quadanex.cleanrobot.utils.Utils;
import com.quadanex.robotsdk.utils.WeakHandler;
import com.quadanex.networkmqtt.caller.ProductType;
import com.quadanex.robotsdk.conn.bean.LogMessage;
import com.quadanex.robotsdk.conn.rsp.DeviceInfo;
import com.quadanex.robotsdk.conn.rsp.DeviceNetWorkConfigRsp;
import com.quadanex.robotsdk.utils.Constants;
import com.quadanex.robotsdk.utils.SharedPrefUtil;
import com.quadanex.robotsdk.utils.LogUtils;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * The activity receives ApConfigMessage after connectDevice or reconnectDevice registers it with
 * BridgeService; onDestroy passes null to drop that registration.
 */
@RequiresApi(api = Build.VERSION_CODES.Q)
public class ActivityDeviceConnect200GD extends BaseActivity implements BridgeService.ApConfigCallback {

    public static final String TAG = "Robot/AcDeviceConnect";
    /**
     * Overall limit of 120000 ms (2 × 60 × 1000). Each connect step queues another MSG_TIME_OUT
     * with this delay, and removeMessages(MSG_TIME_OUT) clears every queued copy at once.
     */
    private static final int TIME_OUT = 2 * 60 * 1000;
    public static final int MSG_TIME_OUT = 0;
    /**
     * Shorter 60 s limit armed in initSocket for the device's reply. ApConfigMessage removes it;
     * if it fires first, the error screen is also told which hotspot SSID to forget.
     */
    public static final int MSG_ANDROID_TEN_TIME_OUT = 10;
    /**
     * The handler takes message.obj as the joined hotspot SSID and continues with
     * nextConnectAPForQ; mHandler is passed to NetworkUtil.setDeviceWifi for this and for the
     * reconnect code below.
     */
    public static final int CONNECT_DEVICE_WIFI_SUCCESS = 2;
    public static final int CONNECT_DEVICE_WIFI_RECONNECT = 3;

    private RelativeLayout mManuallyLayout;
    private RelativeLayout mAutoLayout;
    private ImageView mConnectingImage;
    private ImageView mSendingMessageImage, mRobotConnectWifiImage, mRobotConnectAppImage;
    private TextView mSendingMessageText, mRobotConnectWifiText, mRobotConnectAppText, mCurrentSsidText,
            mDeviceSsidText;
    private Button mConnectButton;
    private View title_back;
    /**
     * Newest-first on-screen log: each entry is inserted at index 0, and the whole builder is
     * shown in mTvLogInfo when isOpenLog is set.
     */
    private StringBuilder mConfigNetLog = new StringBuilder();
    private TextView mTvLogInfo;
    private String mCommLogText;
    private String mLogText;
    /**
     * Read from preferences in initViews. When false, log lines are still posted as LogMessage
     * events but are not shown on screen.
     */
    private boolean isOpenLog = false;
    /**
     * Parallel lists filled by getDeviceAp: index i of mBSsidList holds the BSSID first seen for
     * the SSID at index i of mSsidList. mSsidList is also the list the picker dialog displays.
     */
    private List<String> mSsidList = new ArrayList<>();
    private List<String> mBSsidList = new ArrayList<>();
    /**
     * Holds only the most recent subscription, since each scan or connect step overwrites it.
     * onDestroy disposes just that one, and the loops stop through their flags.
     */
    private Disposable mDisposable;
    private boolean mAddDeviceStatus = false;
    private WifiListDialog mWifiListDialog;
    private RobotDialog reConnectDialog;
    /**
     * Loop guards for the hotspot-join polling and the scan loop. onDestroy clears both, so worker
     * threads exit at their next check.
     */
    private boolean isConnectDevice = true;
    private boolean isScanDevAP = true;
    private boolean mTimerBool = true;
    /**
     * Set whenever Wi-Fi settings are opened, so the next onResume checks which network the user
     * joined; onResume clears it.
     */
    private boolean mIsGotoSettings = false;
    /**
     * SSID prefix that marks the robot's hotspot, read from preferences with a default in
     * initViews.
     */
    private String mDfSSid;
    private ApLinkMgr mgr;
    private int mOldNetWorkId = -1;
    /**
     * Bind key from ApLinkMgr, sent to the device with the credentials and passed on to the home
     * screen after success.
     */
    private String bindKey;
    /**
     * 1 is manual mode, where the user joins the hotspot in settings; any other value starts the
     * automatic scan in initViews.
     */
    private int mConnectMode = 0;
    private int mDeviceType;
    /**
     * Set only after event 3 reports a successful bind; connectTimeOut does nothing once it is
     * true.
     */
    private boolean mIsConfigSuccess;
    private boolean mGetRobotInfo = true;
    private boolean mLockDevice = false;
    private boolean mLoginServer = false;
    private boolean mOnline = false;
    private int robotID;
    private NetworkUtil mNetworkUtil;
    private int sdkVersion;
    private String wifi_name = "";
    private String wifi_pwd = "";
    private String mac = "nil";
    private String deviceSN;
    private String ctrlVersion = "";
    private long scanStartTime;
    /**
     * mTime0 to mTime4 mark screen start, device reply, start of the stop loops, bind success and
     * failure. All five are uploaded on failure, and any not yet reached stay 0.
     */
    private long mTime0;
    private long mTime1;
    private long mTime2;
    private long mTime3;
    private long mTime4;
    /**
     * Guards for the two threads started by startCheckApVisibilityAndStop; discountDeviceWifi and
     * onDestroy clear both.
     */
    private boolean runStopApConnect;
    private boolean runCheckAppConnect;
    /**
     * Snapshot of the credentials and server from the first initSocket call. It is filled only
     * while ssid_ is null, so later reconnects do not change what the stop loop resends.
     */
    private String ssid_;
    private String password_;
    private String server_;
    private int port_;
    private String mServer;
    /**
     * Counts stop commands sent since the last disconnect. At 8, the visibility thread forces a
     * disconnect even if the hotspot is still listed.
     */
    private int discountDeviceWlan;
    /**
     * Set when the 60 s reply timer fires, so the error screen gets the hotspot SSID to forget.
     */
    private boolean isDeletDeviceHotSpot;

    /**
     * Single dispatch point for timeouts and worker-thread requests. Both timeout codes end in
     * connectTimeOut(1), and codes 2 and 3 continue or retry the API 29+ hotspot join. Codes 4949
     * and 4953 show guidance toasts. Codes 4950, 4951, 4 and 9 add log lines, with 4 and 9
     * carrying their text in obj.
     */
    private WeakHandler mHandler = new WeakHandler(message -> {
        LogUtils.i(TAG, "handleMessage : " + message);
        if (message.what == MSG_TIME_OUT || message.what == MSG_ANDROID_TEN_TIME_OUT) {
            if (message.what == MSG_ANDROID_TEN_TIME_OUT) {
                isDeletDeviceHotSpot = true;
            }
            connectTimeOut(1);
        } else if (message.what == CONNECT_DEVICE_WIFI_SUCCESS) {
            // Stored before the join check because nextConnectAPForQ, the nickname and the
            // visibility check all read currApSSID.
            currApSSID = (String) message.obj;
            nextConnectAPForQ(this.currApSSID);
        } else if (message.what == CONNECT_DEVICE_WIFI_RECONNECT) {
            reConnectAPForQ();
        } else if (message.what == 4949) {
            RobotToast.getInstance(ActivityDeviceConnect200GD.this)
                    .show(getString(R.string.please_check_device_led_flashing));
        } else if (message.what == 4950) {
            // Only the on-screen part is gated by isOpenLog; the EventBus post below happens
            // either way.
            if (isOpenLog) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mTvLogInfo.setText(mConfigNetLog.insert(0, Utils.getLogTime() + "获取设备ssid:" + mSsidList.toString() + "\n"));
                    }
                });
            }
            EventBus.getDefault().post(new LogMessage("run_log_message", Utils.getCurrentTime() + "获取设备ssid:" + mSsidList.toString() + "\n", 2));
        } else if (message.what == 4953) {
            RobotToast.getInstance(ActivityDeviceConnect200GD.this).show(getString(R.string.please_manual_connect_wifi) + " TAB-");
        } else if (message.what == 4951) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (isOpenLog) {
                        mTvLogInfo.setText(mConfigNetLog.insert(0, Utils.getLogTime() + "发送设备断开指令\n"));
                    }
                    EventBus.getDefault().post(new LogMessage("run_log_message", Utils.getCurrentTime() + "发送设备断开指令\n", 2));
                }
            });

        } else if (message.what == 4) {
            String loopServerLog = (String) message.obj;
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (isOpenLog) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                mTvLogInfo.setText(mConfigNetLog.insert(0, Utils.getLogTime() + "轮询服务器结果:" + loopServerLog + "\n"));
                            }
                        });

                    }
                    EventBus.getDefault().post(new LogMessage("run_log_message", Utils.getCurrentTime() + "轮询服务器结果:" + loopServerLog + "\n", 2));
                }
            });

        } else if (message.what == 9) {
            String loopSendServerInfo = (String) message.obj;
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

        }
        return false;
    });

    /**
     * Polls the phone's current SSID every 800 ms on an io thread until it equals deviceAp, after
     * first queuing a fresh 2-minute MSG_TIME_OUT. The guidance toast goes out on the 40th try
     * (after about 31 s of sleeps). The loop gives up on the 61st try (about 48 s) and emits 0, so
     * the main thread opens the error screen. A match calls connectDevice from the worker thread
     * and emits 1, which shows the SSID.
     */
    @RequiresApi(api = Build.VERSION_CODES.Q)
    private void nextConnectAPForQ(String deviceAp) {
        mHandler.sendEmptyMessageDelayed(MSG_TIME_OUT, TIME_OUT);
        mDisposable = Observable.<Integer>create(emitter -> {
            //连接
            isConnectDevice = true;
            int count = 0;
            int connect = 0;
            final String ssid = deviceAp;
            while (isConnectDevice) {
                count++;
                String wifiSSID = mNetworkUtil.getSSID();
                LogUtils.i(TAG, "Try connect device Ap : ssid=" + wifiSSID + ",deviceAp==" + deviceAp);
                EventBus.getDefault().post(new EventMsg(5, wifiSSID));

                // TextUtils.equals treats null and text as unequal, so a phone with no current
                // SSID simply keeps polling.
                if (TextUtils.equals(wifiSSID, ssid)) {
                    EventBus.getDefault().post(new EventMsg(6, ssid));
                    LogUtils.i(TAG, "Connected device Ap : " + ssid);

                    // Runs on the io thread; connectDevice starts its own subscription and
                    // replaces mDisposable.
                    connectDevice();
                    isConnectDevice = false;
                    connect = 1;
                    break;
                }
                if (count == 40) {
                    //提示用户手机连接热点
                    mHandler.sendEmptyMessage(4953);
                }
                if (count > 60) {
                    //超时
                    isConnectDevice = false;
                    break;
                }
                sleepCurrentThread(800);
            }
            if (connect == 0) {
                LogUtils.i(TAG, "Can not connect " + deviceAp);
                emitter.onNext(0);
            } else {
                emitter.onNext(1);
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(integer -> {
            switch (integer) {
                case 0:
                    //连接ap热点失败
                    startConnectErrorActivity(mConnectMode, 1);
                    break;
                case 1:
                    //连接完成，显示
                    mDeviceSsidText.setText(currApSSID);
                    break;
                default:
                    break;
            }
        });
    }

    /**
     * Checks on an io thread that the phone is still on a hotspot with the mDfSSid prefix, then
     * hands the ssid, password and sLocalIp extras to initSocket. Manual mode first emits 1, so
     * the main thread swaps to the progress layout, shows step 1 and arms another timeout.
     * Automatic mode emits nothing on success because that layout is already up. A phone off the
     * hotspot emits -1 and gets the config-fail dialog.
     */
    private void connectDevice() {
        LogUtils.i(TAG, "4、send wifi info to device time=" + countTime());
        // Both are set before initSocket so the device's reply is routed to ApConfigMessage.
        NativeCaller.SetCallbackContext(mContext);
        BridgeService.setApConfigCallbackInterface(this);
        //连接机器人AP热点
        mDisposable = Observable.<Integer>create(emitter -> {
            Intent intent = getIntent();
            // With no intent the emitter stays silent, so neither switch branch runs and only a
            // pending timeout can end the flow.
            if (intent == null) {
                return;
            }

            String ssid = intent.getStringExtra("ssid");
            String password = intent.getStringExtra("password");
            String localIp = intent.getStringExtra("sLocalIp");
            String currSSID = mNetworkUtil.getSSID();

            // A null or empty SSID fails this check and is handled like a wrong hotspot.
            if (!TextUtils.isEmpty(currSSID) && currSSID.startsWith(mDfSSid)) {
                if (mConnectMode == 1) {

                    emitter.onNext(1);

                }
                initSocket(ssid, password, localIp);
            } else {
                LogUtils.i(TAG, "qr_code is error");
                emitter.onNext(-1);
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(integer -> {
            switch (integer) {
                case 1:
                    mHandler.sendEmptyMessageDelayed(MSG_TIME_OUT, TIME_OUT);
                    mManuallyLayout.setVisibility(View.GONE);
                    mAutoLayout.setVisibility(View.VISIBLE);
                    startStep(1);
                    break;
                case -1:
                    showConfigFailDialog();
                    break;
            }
        });
    }

    /**
     * Arms the 60 s reply timeout and maps the saved app server URL to the host and port the
     * device should use for its long connection. It then logs the parameters with the password
     * masked and calls ApModeOfGD with final argument 1. A URL that matches no case leaves the
     * server empty and the port at 8005. One listed URL maps to port 8001, and the other four map
     * to 8005.
     */
    private void initSocket(String ssid, String password, String localIp) {
        // Each call queues another copy; ApConfigMessage removes them all at once.
        mHandler.sendEmptyMessageDelayed(MSG_ANDROID_TEN_TIME_OUT, 60000);
        LogUtils.i(TAG, "initSocket  ssid ： " + ssid + "，password : ***，AppCache.uid ： " + AppCache.uid + ", address : " + localIp);
        mCommLogText = "连接wifi:" + ssid + ",password: ***\n";
        wifi_name = ssid;
        wifi_pwd = password;
        String server = "";
        int port = 8005;
        String serverUrl = SharedPreferenceUtil.getFromCache(mContext, "appConfigue", "serverUrlJava");
        LogUtils.i(TAG, "initSocket -> serverUrl : " + serverUrl);
        //根据服务器地址选择设备长连接的服务器和端口
        switch (serverUrl) {
            case "https://ota.vendor.example:8001":
                server = "ota.vendor.example";
                port = 8005;
                break;
            case "https://eu-ota.vendor.example:8001":
                server = "eu-ota.vendor.example";
                port = 8005;
                break;
            case "https://us-ota.vendor.example:8001":
                server = "us-ota.vendor.example";
                port = 8005;
                break;
            case "https://test-web.vendor.example:8001":
                server = "test-web.vendor.example";
                port = 8005;
                break;
            case "http://172.18.39.251:8001":
                server = "172.18.39.251";
                port = 8001;
                break;
        }
        LogUtils.i(TAG, "initSocket  ssid ： " + ssid + "，password : ***，AppCache.uid ： " + AppCache.uid + ", server : " + server + ", port : " + port);
        // Skipped on reconnects because ssid_ is already set from the first call.
        if (ssid_ == null) {
            ssid_ = ssid;
            password_ = password;
            server_ = server;
            port_ = port;
        }
        // Copied into effectively final locals so the Runnable below can capture them.
        String finalServer = server;
        int finalPort = port;
        // Posted to the UI thread because initSocket runs on the io thread when reached from
        // connectDevice.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                String s = "与设备建立长连接:" + "initSocket  ssid ： " + ssid + "，password : ***，AppCache.uid ： " + AppCache.uid + ", server : " + finalServer + ", port : " + finalPort + ", bindKey:" + bindKey + "\n";
                if (isOpenLog) {
                    mTvLogInfo.setText(mConfigNetLog.insert(0, Utils.getLogTime() + s));
                }
                EventBus.getDefault().post(new LogMessage("run_log_message", Utils.getCurrentTime() + s, 2));
            }
        });
        NativeCaller.ApModeOfGD(ssid, password, AppCache.uid, "", server, port, bindKey, 1);
    }

    /**
     * Resets native AP mode before anything else, builds the bind manager and key, binds the
     * views, and branches on the connect_mode extra. Manual mode shows the instructions and
     * current SSID and waits for the settings button. Otherwise the progress layout starts at step
     * 1 and scanning begins at once.
     */
    @Override
    protected void initViews() {
        NativeCaller.ApModeExit();
        mgr = new ApLinkMgr(this, AppCache.uid);
        bindKey = mgr.getBindKey();
        setStatusBarColor(getResources().getColor(R.color.theme_white));
        setContentView(R.layout.activity_device_connect_200_gd);
        setTitleName(getString(R.string.device_config_network));
        mLogText = "startClickWIfiButton>\n" + mLogText;

        // Start of the timing record uploaded by startConnectErrorActivity.
        mTime0 = System.currentTimeMillis();

        mManuallyLayout = (RelativeLayout) findViewById(R.id.device_connect_manually_layout);
        mAutoLayout = (RelativeLayout) findViewById(R.id.device_connect_auto_layout);
        mConnectingImage = (ImageView) findViewById(R.id.device_connecting_image);
        mSendingMessageImage = (ImageView) findViewById(R.id.device_sending_message_image);
        mRobotConnectWifiImage = (ImageView) findViewById(R.id.device_robot_connect_wifi_image);
        mRobotConnectAppImage = (ImageView) findViewById(R.id.device_robot_connect_app_image);
        mSendingMessageText = (TextView) findViewById(R.id.device_sending_message_text);
        mRobotConnectWifiText = (TextView) findViewById(R.id.device_robot_connect_wifi_text);
        mRobotConnectAppText = (TextView) findViewById(R.id.device_robot_connect_app_text);
        mConnectButton = (Button) findViewById(R.id.device_connect_button);
        title_back = findViewById(R.id.title_back);
        mDeviceSsidText = (TextView) findViewById(R.id.device_connecting_ssid);
        mCurrentSsidText = (TextView) findViewById(R.id.device_current_ssid_text);
        mTvLogInfo = (TextView) findViewById(R.id.tv_log_info);
        isOpenLog = SharedPreferenceUtil.getFromCache(this, "robot_communication_log", "robot_communication_log", false);
        mNetworkUtil = new NetworkUtil(mContext);
        mDfSSid = SharedPreferenceUtil.getFromCache(mContext, "cleanRobot", "wifiPrefixSF", "TAB-");
        Log.i(TAG, "lockAtDevice" + AppCache.produceType + ",mDfSSid=" + mDfSSid);
        // This is the app's target SDK, not the device API level; both must be at least 29 for the
        // API 29 join and disconnect paths.
        sdkVersion = getApplicationInfo().targetSdkVersion;
        LogUtils.i(TAG, "网络状态-0: " + CheckNetWork.isNetwork(this));
        mOldNetWorkId = mNetworkUtil.getNetWorkId();
        Intent intent = getIntent();
        if (intent != null) {
            mConnectMode = intent.getIntExtra("connect_mode", 0);
            mDeviceType = intent.getIntExtra("connect_device_type", 0);
        }
        if (mConnectMode == 1) {
            mManuallyLayout.setVisibility(View.VISIBLE);
            mAutoLayout.setVisibility(View.GONE);
            mCurrentSsidText.setText(mNetworkUtil.getSSID());
        } else {
            mManuallyLayout.setVisibility(View.GONE);
            mAutoLayout.setVisibility(View.VISIBLE);
            String encodeStr = "开始配网,网络状态:" + CheckNetWork.isNetwork(this) + ",ip:" + CheckNetWork.getIPAddress(this) + "\n";
            if (isOpenLog) {
                mTvLogInfo.setText(mConfigNetLog.insert(0, Utils.getLogTime() + encodeStr));
            }
            EventBus.getDefault().post(new LogMessage("run_log_message", Utils.getCurrentTime() + encodeStr, 2));
            startStep(1);
            scanDeviceAp();
        }
        LogUtils.i(TAG, "initSocket -> serverUrl : " + SharedPreferenceUtil.getFromCache(mContext, "appConfigue", "serverUrlJava"));
    }

    @Override
    protected void setListeners() {
        // The activity itself is the listener; onClick routes by view id.
        mConnectButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.device_connect_button:
                // The flag makes onResume check the joined network when the user comes back.
                startActivity(new Intent(Settings.ACTION_WIFI_SETTINGS));
                mIsGotoSettings = true;
                break;
            default:
                break;
        }
    }

    private void lockDevice() {
        String[] topic = RobotApplication.getMasterCaller().
                getMqttTopics(robotID, SharedPreferenceUtil.getFromCache(mContext, "user_info", "userId", -1));
        RobotApplication.getMasterCaller().subscribe(topic, new int[]{0, 0, 0});
        RobotApplication.getMasterCaller().LockDevice(AppCache.produceType.getName(), AppCache.uid, AppCache.did, true, null);
    }

    /**
     * Scans on an io thread until at least one hotspot with the prefix is found or 61 rounds pass,
     * each round taking about 2 s in getDeviceAp. A guidance toast is sent at round 45 if nothing
     * has been found. The main thread then acts on the count: 0 opens the error screen, 1 joins
     * that hotspot directly, and more shows the picker. For example, two robots in range give size
     * 2 and the list dialog.
     */
    private void scanDeviceAp() {
        // Reference point for countTime in later log lines.
        scanStartTime = System.currentTimeMillis();
        LogUtils.i(TAG, "1、scanDeviceAp time=" + countTime());
        mDisposable = Observable.<Integer>create(emitter -> {
            final int timeOut = 60;
            int count = 0;
            int size = 0;

            // Cycles Wi-Fi once before the first scan so stale results are not used.
            refreshPhoneWifiList();

            while (isScanDevAP) {
                count++;
                size = getDeviceAp();
                // Cycles Wi-Fi again at rounds 6, 12 … 60, at most ten times, each adding about 3
                // s of waiting.
                if (count % 6 == 0) {
                    refreshPhoneWifiList();
                }
                if (size == 0 && count == 45) {
                    //指导用户连网
                    mHandler.sendEmptyMessage(4949);
                }
                // Clearing isScanDevAP here means a rescan from the picker must set it again
                // before calling scanDeviceAp.
                if (size > 0 || count > timeOut) {
                    isScanDevAP = false;
                    break;
                }
            }

            LogUtils.i(TAG, "2、getDeviceAp size : " + size + " time=" + countTime());
            emitter.onNext(size);
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(integer -> {
            if (integer > 0) {
                // Logs the found SSIDs through the handler.
                mHandler.sendEmptyMessage(4950);
            }
            if (integer == 0) {
                startConnectErrorActivity(mConnectMode, 1);
            } else if (integer == 1) {
                connectDeviceAp(mSsidList.get(0), mBSsidList.get(0));
            } else {
                LogUtils.i(TAG, "2.1、found more device ap time=" + countTime());
                showWifiListDialog();
            }
        });
    }

    /**
     * On API 28 and above, turns Wi-Fi off, waits 2 s, then turns it back on with a 1 s wait so
     * the next scan returns fresh results; below API 28 it does nothing. It blocks the calling
     * thread for about 3 s and is called here only from the scan worker.
     */
    private void refreshPhoneWifiList() {
        LogUtils.i(TAG, "1.1、刷新wifi状态");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            //关闭再打开wifi，刷新手机的wifi扫描结果
            //断开wifi
            mNetworkUtil.setWifiEnabled(false);
            sleepCurrentThread(2000);
            //连接wifi
            mNetworkUtil.setWifiEnabled(true);
            sleepCurrentThread(1000);
            //连接wifi
            mNetworkUtil.setWifiEnabled(true);
        }
    }

    /**
     * SSID of the hotspot being joined, set by connectDeviceAp, the API 29 success message or
     * onResume. It is later used as the nickname, the visibility-check target and the SSID to
     * forget on error.
     */
    private String currApSSID = "";
    //获取弹出列表中的item对应的设备bssid
    private String currApBSSID = "";

    /**
     * Records the chosen hotspot. If both the device and the target SDK are at API 29 or above, it
     * asks NetworkUtil.setDeviceWifi to join with an empty password and the BSSID, continuing
     * through handler messages 2 and 3. Otherwise it takes the older nextConnectAP path. The
     * timeout queued here stays pending alongside any queued by later steps.
     */
    private void connectDeviceAp(String ssid, String bssid) {
        currApSSID = ssid;
        currApBSSID = bssid;
        if (isOpenLog) {
            mTvLogInfo.setText(mConfigNetLog.insert(0, Utils.getLogTime() + "开始连接设备ssid\n"));
        }
        EventBus.getDefault().post(new LogMessage("run_log_message", Utils.getCurrentTime() + "开始连接设备ssid\n", 2));
        //连接ap热点
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && sdkVersion >= Build.VERSION_CODES.Q) {
            mHandler.sendEmptyMessageDelayed(MSG_TIME_OUT, TIME_OUT);
            mNetworkUtil.setDeviceWifi(this, currApSSID, "", mHandler, sdkVersion, bssid);
        } else {
            nextConnectAP(currApSSID);
        }
        LogUtils.i(TAG, "3、start connectDeviceAp :" + ssid + " time=" + countTime());
    }

    /**
     * Runs when the handler gets CONNECT_DEVICE_WIFI_RECONNECT and first drops the network
     * request. If the phone is still on a network whose SSID starts with TAB-, it closes the
     * reconnect dialog and resends the credentials. Otherwise it asks the user to join the hotspot
     * manually.
     */
    private void reConnectAPForQ() {
        Log.e(TAG, "doConnect: 热点连接失败 ， 连接失败 " + currApSSID);
        mNetworkUtil.unregisterConnectivityManager();
        Log.i(TAG, "doConnect: mNetworkUtil.getSSID()：" + mNetworkUtil.getSSID());
        if (!TextUtils.isEmpty(mNetworkUtil.getSSID())) {
            if (mNetworkUtil.getSSID().startsWith("TAB-")) {
                Log.i(TAG, "onResume: 手动联网");
                dissMissReconnectDialog();
                reconnectDevice();
            } else {
                showDialogHandConfigure();
            }
        } else {
            showDialogHandConfigure();
        }
    }

    /**
     * Same hand-off as connectDevice but without its SSID check or layout change: it re-registers
     * the callback and calls initSocket with the intent extras, which arms another 60 s reply
     * timer.
     */
    private void reconnectDevice() {
        NativeCaller.SetCallbackContext(this);
        BridgeService.setApConfigCallbackInterface(this);
        Intent intent = getIntent();
        if (intent == null) {
            return;
        }
        String ssid = intent.getStringExtra("ssid");
        String password = intent.getStringExtra("password");
        String localIp = intent.getStringExtra("sLocalIp");
        initSocket(ssid, password, localIp);
    }

    /**
     * Keeps the dialog in reConnectDialog so ApConfigMessage and reConnectAPForQ can dismiss it.
     * It cannot be cancelled; OK opens Wi-Fi settings and sets mIsGotoSettings so onResume
     * retries.
     */
    @SuppressLint("StringFormatInvalid")
    private void showDialogHandConfigure() {
        reConnectDialog = new RobotDialog(this).builder();
        reConnectDialog.setTitle(getString(R.string.please_manual_connect_wifi))
                .setMessage(getResources().getString(R.string.device_search_wifi_fail_hand, "TAB-"))
                .setCancelable(false)
                .setPositiveButton(getString(R.string.ok), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mIsGotoSettings = true;
                        startActivity(new Intent(Settings.ACTION_WIFI_SETTINGS));
                    }
                })
                .show();
    }

    private void showDialogHandConfigure2() {
        new RobotDialog(this).builder().setTitle(getString(R.string.please_manual_connect_wifi))
                .setMessage(getResources().getString(R.string.device_search_wifi_fail_hand, "TAB-"))
                .setCancelable(false)
                .setPositiveButton(getString(R.string.ok), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(ActivityDeviceConnect200GD.this, ActivityWifiConfig.class);
                        intent.putExtra("ManualConnect", true);
                        startActivity(intent);
                    }
                })
                .show();
    }

    /**
     * Pre-API-29 join: adds a Wi-Fi configuration for deviceAp, then polls the SSID with the same
     * 800 ms interval, 40th-try toast and 61-try limit as nextConnectAPForQ. If addNetwork returns
     * false, the loop is skipped and 0 is emitted at once, which opens the error screen.
     */
    private void nextConnectAP(String deviceAp) {
        mHandler.sendEmptyMessageDelayed(MSG_TIME_OUT, TIME_OUT);
        mDisposable = Observable.<Integer>create(emitter -> {
            //连接
            WifiConfiguration wifiConfiguration = mNetworkUtil.createWifiConfiguration(deviceAp);
            boolean addNetwork = mNetworkUtil.addNetwork(wifiConfiguration);

            LogUtils.i(TAG, "addNetwork result : " + addNetwork);
            boolean isConnected = false;
            if (addNetwork) {
                int count = 0;
                isConnectDevice = true;
                while (isConnectDevice) {
                    count++;
                    String ssid = mNetworkUtil.getSSID();
                    LogUtils.i(TAG, "Try connect device Ap : ssid=" + ssid + ",deviceAp==" + deviceAp);
                    EventBus.getDefault().post(new EventMsg(5, ssid));

                    if (TextUtils.equals(ssid, deviceAp)) {
                        isConnected = true;
                        isConnectDevice = false;

                        EventBus.getDefault().post(new EventMsg(6, deviceAp));
                        LogUtils.i(TAG, "Connected device Ap : " + deviceAp);

                        connectDevice();

                        break;
                    }

                    if (count == 40) {
                        //提示用户手机连接热点
                        mHandler.sendEmptyMessage(4953);
                    }
                    if (count > 60) {
                        //超时
                        isConnectDevice = false;
                        break;
                    }
                    sleepCurrentThread(800);
                }
            }
            if (!isConnected) {
                LogUtils.i(TAG, "Can not connect " + deviceAp);
                emitter.onNext(0);
            } else {
                emitter.onNext(1);
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(integer -> {
            switch (integer) {
                case 0:
                    //连接ap热点失败
                    startConnectErrorActivity(mConnectMode, 1);
                    break;
                case 1:
                    //连接完成，显示
                    mDeviceSsidText.setText(deviceAp);
                    break;
                default:
                    break;
            }
        });
    }

    /**
     * Catching the exception clears the thread's interrupt status, so an interrupt only cuts the
     * current wait short; loops end through their flags instead.
     */
    private void sleepCurrentThread(int time) {
        try {
            Thread.sleep(time);
        } catch (Exception e) {
            LogUtils.i(TAG, "Thread.sleep Exception : " + e);
        }
    }

    /**
     * Starts a scan, waits 2 s, and rebuilds both lists from results whose SSID starts with
     * mDfSSid. Duplicate SSIDs are dropped, keeping the first BSSID seen, so several access points
     * with one name count once. Returns the number of distinct matching SSIDs.
     */
    private int getDeviceAp() {
        LogUtils.i(TAG, "getDeviceAp");
        //开启wifi扫描
        mNetworkUtil.startScan();
        sleepCurrentThread(2000);

        //获取扫描结果
        List<ScanResult> scanResults = mNetworkUtil.getScanResults();
        // Clearing on every call makes the size reflect only the latest scan, and the picker's
        // shared list changes with it.
        mSsidList.clear();
        mBSsidList.clear();
        for (ScanResult scanResult : scanResults) {
            if (scanResult.SSID.startsWith(mDfSSid)) {
                LogUtils.i(TAG, "scan SSID : " + scanResult.SSID);
                if (!mSsidList.contains(scanResult.SSID)) {
                    mBSsidList.add(scanResult.BSSID);
                    mSsidList.add(scanResult.SSID);
                }
            }
        }
        return mSsidList.size();
    }

    /**
     * The dialog is built once over the shared mSsidList and then reused; later calls only refresh
     * and reshow it. Retry resets isScanDevAP and scans again, cancel closes the activity, and
     * tapping an item joins the SSID and BSSID at the same index.
     */
    private void showWifiListDialog() {
        if (mWifiListDialog == null) {
            mWifiListDialog = new WifiListDialog(this, mSsidList).builder();
            mWifiListDialog.setPositiveButton(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            isScanDevAP = true;
                            scanDeviceAp();
                        }
                    }).setNegativeButton(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            finish();
                        }
                    }).setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            // An empty list, as left by getDeviceAp clearing it, goes to the error
                            // screen instead of failing on get(position).
                            if (mSsidList.isEmpty()) {
                                startConnectErrorActivity(mConnectMode, 1);
                                return;
                            }
                            String ap = mSsidList.get(position);
                            String bssid = mBSsidList.get(position);
                            connectDeviceAp(ap, bssid);
                        }
                    });
        }
        mWifiListDialog.notifyDataSetChanged();
        if (!mWifiListDialog.isShowing()) {
            mWifiListDialog.show();
        }
    }

    private void setDefaultDevice(int deviceId) {
        ArrayList params = NativeCallerImpl.getInstance().getListParams();
        params.add("" + deviceId);
        NativeCallerImpl.getInstance().invokeNative(mContext, DeviceRsp.UserSetDefaultOptionDevice, params);
    }

    private void setHistoryMapEnable() {
        List<String> listParams = NativeCallerImpl.getInstance().getListParams();
        listParams.add("7");
        listParams.add("1");
        NativeCallerImpl.getInstance().invokeNative(mContext, DeviceRsp.DeviceModifyCtrlInfo, listParams);
    }

    /**
     * Shown when connectDevice finds the phone off the hotspot. The message names the prefix, and
     * the only button closes the activity.
     */
    private void showConfigFailDialog() {
        RobotDialog dialog = new RobotDialog(this).builder();
        String msg = getString(R.string.device_config_wifi_error, mDfSSid);
        dialog.setTitle(getString(R.string.device_config_fail)).setCancelable(false)
                .setMessage(msg)
                .setPositiveButton(getString(R.string.device_config_wifi_try),
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                finish();
                            }
                        })
                .show();
    }

    private void showTimeOutDialog() {
        RobotDialog dialog = new RobotDialog(this).builder();
        dialog.setTitle(getString(R.string.device_config_fail))
                .setMessage(getString(R.string.device_config_wifi_time_out))
                .setCancelable(false).setPositiveButton(getString(R.string.device_config_wifi_try),
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                finish();
                            }
                        })
                .show();
    }

    /**
     * Confirms leaving mid-setup. OK first removes queued MSG_TIME_OUT copies (value 0), so a
     * timeout cannot open the error screen after the user chose to quit.
     */
    private void showExitDialog() {
        RobotDialog dialog = new RobotDialog(this).builder();
        dialog.setTitle(getString(R.string.note))
                .setMessage(getString(R.string.device_config_exit_connecting))
                .setPositiveButton(getString(R.string.ok), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mHandler.removeMessages(0);
                        EventBus.getDefault().post(new LogMessage("run_log_message", Utils.getCurrentTime() + "用户退出配网\n", 2));
                        finish();
                    }
                })
                .setNegativeButton(getString(R.string.cancel), null)
                .show();
    }

    /**
     * Drives the three-stage progress view: 1 spins the sending-message icon, 2 marks it done and
     * spins the app-connection icon, and 4 marks that done. Any other value, including 3, changes
     * nothing.
     */
    private void startStep(int step) {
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
            case 4:
                mConnectingImage.setImageResource(R.drawable.connect_step3);
                mRobotConnectAppText.setTextColor(getResources().getColor(R.color.text_black));
                mRobotConnectAppImage.setImageResource(R.drawable.connect_success);
                mRobotConnectAppImage.clearAnimation();
                break;
            default:
                break;
        }
    }

    /**
     * Spins the view one full turn about its centre every 2000 ms at constant speed until
     * clearAnimation is called.
     */
    private void startRotateAnimation(ImageView view) {
        Animation rotate = new RotateAnimation(0f, 360f, Animation.RELATIVE_TO_SELF,
                0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        rotate.setDuration(2000);
        rotate.setInterpolator(new LinearInterpolator());
        rotate.setRepeatCount(Animation.INFINITE);
        view.startAnimation(rotate);
    }

    /**
     * Back goes through the exit confirmation instead of closing directly.
     */
    @Override
    public void onBackPressed() {
        showExitDialog();
    }

    // 接收ApConfigMessage信息
    @Override
    public void ApConfigMessage(int rs_cmd, String data) {
        // The device has answered, so the 60 s reply timer and any reconnect dialog are no longer
        // needed.
        mHandler.removeMessages(MSG_ANDROID_TEN_TIME_OUT);
        dissMissReconnectDialog();
        LogUtils.i(TAG, "5、receive ApConfigMessage -> rs_cmd : " + rs_cmd + "  data : " + data + " time=" + countTime());
        mTime1 = System.currentTimeMillis();
        runOnUiThread(() -> startStep(2));

        try {
            Gson gson = new Gson();

            // Gson returns null for empty input; the method then returns with MSG_TIME_OUT still
            // queued.
            DeviceNetWorkConfigRsp deviceNetWorkConfigRsp = gson.fromJson(data, DeviceNetWorkConfigRsp.class);
            if (deviceNetWorkConfigRsp == null) {
                return;
            }
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (isOpenLog) {
                        mTvLogInfo.setText(mConfigNetLog.insert(0, Utils.getLogTime() + "接收设备返回的数据:" + data + "\n"));
                    }
                    EventBus.getDefault().post(new LogMessage("run_log_message", Utils.getCurrentTime() + "接收设备返回的数据:" + data + "\n", 2));
                }
            });

            String devsn = deviceNetWorkConfigRsp.getDevsn();
            String mac = deviceNetWorkConfigRsp.getMac();
            AppCache.devsn = devsn;
            AppCache.mac = mac;
            // The hotspot SSID becomes the device's nickname, and the cached DeviceInfo is created
            // if none exists.
            if (AppCache.deviceInfo != null) {
                AppCache.deviceInfo.setNickname(currApSSID);
            } else {
                AppCache.deviceInfo = new DeviceInfo();
                AppCache.deviceInfo.setNickname(currApSSID);
            }
            deviceSN = devsn;
            this.mac = mac;
            mCommLogText = mCommLogText + "sn:" + devsn + " ," + "mac:" + mac + "\n";
            // Starts the loops that resend the stop command until the hotspot goes away.
            startCheckApVisibilityAndStop();
            LogUtils.i(TAG, "6、start loop bindkey time=" + countTime());
            // Passes mHandler so the bind polling can post to the dispatch above; onDestroy ends
            // it with setStopLoop.
            mgr.bindConfirm(AppCache.uid + "", true, mHandler);
            // Clears every queued overall timeout; from here on, failure reaches connectTimeOut
            // through event 2 in onEventMsg.
            mHandler.removeMessages(MSG_TIME_OUT);
            Log.e(TAG, "apConfigResponseJava: " + deviceNetWorkConfigRsp.toString());
        } catch (Exception e) {
            // On a parse failure the raw reply is kept as deviceSN, so it appears in the failure
            // upload.
            deviceSN = data;
            Log.e(TAG, "apConfigResponseJava:>Exception  " + e);
            mLogText = "apConfigResponse 数据返回异常 \n" + mLogText;
        }
    }

    private void dissMissReconnectDialog() {
        if (reConnectDialog != null && reConnectDialog.isShowing()) {
            reConnectDialog.dismiss();
        }
    }

    /**
     * Starts two threads that share discountDeviceWlan. One sends ApModeOfGD about once a second,
     * with final argument 0 and the snapshot from the first initSocket call, and counts each send.
     * The other scans about every 1.5 s and disconnects when currApSSID is no longer listed or the
     * count reaches 8. discountDeviceWifi stops both, so with a hotspot that stays up the pair
     * ends after about eight sends.
     */
    private void startCheckApVisibilityAndStop() {

        runCheckAppConnect = true;
        runStopApConnect = true;
        new Thread(() -> {
            while (runCheckAppConnect) {
                mNetworkUtil.startScan();
                sleepCurrentThread(1500);
                List<ScanResult> scanResults = mNetworkUtil.getScanResults();

                boolean findAp = false;
                for (ScanResult scanResult : scanResults) {
                    Log.e(TAG, "check ap connect deviceAp=" + scanResult.SSID);
                    if (currApSSID.equals(scanResult.SSID)) {
                        findAp = true;
                        break;
                    }
                }
                if (!findAp) {
                    Log.i(TAG, "device Ap break");
                    discountDeviceWifi();
                }
                if (discountDeviceWlan >= 8) {
                    Log.i(TAG, "device Ap break11");
                    discountDeviceWifi();
                }
            }

        }).start();


        new Thread(() -> {
            while (runStopApConnect) {
                discountDeviceWlan++;
                NativeCaller.ApModeOfGD(ssid_, password_, AppCache.uid, "", server_, port_, bindKey, 0);
                mHandler.sendEmptyMessage(4951);
                sleepCurrentThread(1000);
            }
        }).start();
        mLogText = "CheckApVisibilityAndStop: RobotId>" + AppCache.did + "\n" + mLogText;
        mTime2 = System.currentTimeMillis();
    }

    /**
     * Leaves the robot hotspot: on API 29+ (device and target) by dropping the network request,
     * otherwise through NetworkUtil. It also zeroes the send count and clears both loop flags,
     * which ends the two threads from startCheckApVisibilityAndStop.
     */
    private void discountDeviceWifi() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && sdkVersion >= Build.VERSION_CODES.Q) {
            mNetworkUtil.unregisterConnectivityManager();
        } else {
            mNetworkUtil.setDiscountAnfConectWifi();
        }
        discountDeviceWlan = 0;
        runStopApConnect = false;
        runCheckAppConnect = false;
    }

    /**
     * Milliseconds since scanDeviceAp started. In manual mode scanStartTime stays 0, so the value
     * is the full epoch time.
     */
    private long countTime() {
        return System.currentTimeMillis() - scanStartTime;
    }

    /**
     * Acts only on the first resume after Wi-Fi settings were opened. If the phone is now on a
     * network with the mDfSSid prefix, joining continues by one of the branches below; otherwise a
     * dialog lets the user go back to settings or quit.
     */
    @Override
    protected void onResume() {
        super.onResume();
        LogUtils.i(TAG, "onresume -> mIsGotoSettings : " + mIsGotoSettings + ",mDfSSid:" + mDfSSid + ",currApSSID:" + currApSSID + ",currApBSSID:" + currApBSSID);
        if (mIsGotoSettings) {
            // Cleared before checking so later resumes, such as after a dialog closes, do not
            // rerun this.
            mIsGotoSettings = false;
            String currSSID = mNetworkUtil.getSSID();
            if (currSSID.startsWith(mDfSSid)) {
                // On API 29 and above a retry needs both the SSID and BSSID chosen earlier. The
                // older path needs only a BSSID to have been recorded. In manual mode with no
                // earlier choice, the joined hotspot SSID is used.
                if (mConnectMode == 1 && TextUtils.isEmpty(currApSSID)) {
                    currApSSID = currSSID;
                    nextConnectAPForQ(currSSID);
                } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    if (!TextUtils.isEmpty(currApSSID) && !TextUtils.isEmpty(currApBSSID)) {
                        connectDeviceAp(currApSSID, currApBSSID);
                    }
                } else {
                    if (!TextUtils.isEmpty(currApBSSID)) {
                        nextConnectAP(currApSSID);
                    }
                }
            } else {
                // The phone is not on a robot hotspot, so the user is offered settings again.
                showDialogConfigFail();
            }
        }
    }

    /**
     * Non-cancellable. OK reopens Wi-Fi settings and sets the flag again so the next onResume
     * rechecks; Cancel closes the activity.
     */
    private void showDialogConfigFail() {
        new RobotDialog(this)
                .builder().setTitle(getString(R.string.note))
                .setMessage(getString(R.string.device_config_wifi_error, mDfSSid))
                .setPositiveButton(getString(R.string.ok), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mIsGotoSettings = true;
                        startActivity(new Intent(Settings.ACTION_WIFI_SETTINGS));
                    }
                })
                .setNegativeButton(getString(R.string.cancel), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                }).setCancelable(false).
                show();
    }

    /**
     * Ignored once configuration has succeeded, so a late timer or failure event cannot override
     * success. Type 1 comes from the handler timeouts and type 0 from event 2.
     */
    private void connectTimeOut(int configErrorType) {
        if (!mIsConfigSuccess) {
            mTime4 = System.currentTimeMillis();
            startConnectErrorActivity(mConnectMode, configErrorType);
        }
    }

    /**
     * Uploads the timing record mTime0 to mTime4 through RobotHandler, with an underscore-joined
     * summary of the Wi-Fi name, masked password, server values, MAC and control version. It then
     * posts an upload event and replaces this screen with ActivityConnectError. Timestamps never
     * reached stay 0, and mac keeps its initial value until the device replies.
     */
    private void startConnectErrorActivity(int connectMode, int configErrorType) {
        LogUtils.i(TAG, "10、start loop bindkey time=" + countTime());
        EventBus.getDefault().post(new LogMessage("run_log_message", Utils.getCurrentTime() + "配网超时失败\n", 2));
        String server = Constants.WS_SERVER_URL + "_" + Constants.HTTP_SERVER_URL;
        StringBuilder openedLog = new StringBuilder().append("_").append(wifi_name).append("_").append("***")
                .append("_").append(server).append("_").append("https://ota.vendor.example:8001").append("_").append("10")
                .append("_").append(mac).append("_").append(ctrlVersion).append("_").append("nil").append("_")
                .append("3iAll");
        mTime4 = System.currentTimeMillis();
        RobotHandler.getInstance(this).setRobotId(robotID + "");
        RobotHandler.getInstance(this).setDevSN(deviceSN);
        RobotHandler.getInstance(mContext).uploadMessage(mTime0, mTime1, mTime2, mTime3, mTime4, openedLog);
        EventBus.getDefault().post(new LogMessage("up_load_message", 0));
        Intent intent = new Intent(mContext, ActivityConnectError.class);
        intent.putExtra("connect_device_type", mDeviceType);
        intent.putExtra("config_error_type", configErrorType);
        // Set only by the 60 s reply timeout, telling the error screen which hotspot to forget.
        if (isDeletDeviceHotSpot) {
            intent.putExtra("config_error_forget_ssid", currApSSID);
        }
        intent.putExtra("connect_mode", connectMode);
        startActivity(intent);
        finish();
    }

    @Override
    public void onEventMsg(EventMsg eventMsg) {
        super.onEventMsg(eventMsg);
        // Event 3 is the bind success, carrying the robot id as an Integer plus a type string.
        // Event 2 is a failure, 5 and 6 are the SSID log lines posted by the join loops, and 7
        // toasts a network warning. A wrong cast in the params lands in the catch below.
        try {
            switch (eventMsg.getEventId()) {
                case 3:
                    LogUtils.i(TAG, "7、config net success time=" + countTime());
                    Object[] params = eventMsg.getParams();
                    int rid = (int) params[0];
                    String deviceType = (String) params[1];
                    AppCache.did = rid;
                    mLogText = "bind_user_success: RobotId>" + AppCache.did + "\n" + mLogText;
                    mTime3 = System.currentTimeMillis();
                    // The new robot id is made the default device, using the stored token.
                    RobotApplication.getMasterCaller().SetDeviceDefault(AppCache.did, SharedPrefUtil.getFromCache(this, "user_info", "token"));
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (isOpenLog) {
                                mTvLogInfo.setText(mConfigNetLog.insert(0, Utils.getLogTime() + "配网成功\n"));
                            }
                            EventBus.getDefault().post(new LogMessage("run_log_message", Utils.getCurrentTime() + "配网成功\n", 2));
                        }
                    });
                    sleepCurrentThread(1000);
                    // Set before the success view, so any timeout still pending is ignored by
                    // connectTimeOut.
                    mIsConfigSuccess = true;
                    showSuccessView();
                    break;
                case 2:
                    connectTimeOut(0);
                    break;
                case 5:
                    String logSSID = (String) eventMsg.getParams()[0];

                    String finalLogSSID = logSSID;
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (isOpenLog) {
                                mTvLogInfo.setText(mConfigNetLog.insert(0, Utils.getLogTime() + "轮询设备ssid:" + finalLogSSID + "\n"));
                            }
                            EventBus.getDefault().post(new LogMessage("run_log_message", Utils.getCurrentTime() + "轮询设备ssid:" + finalLogSSID + "\n", 2));
                        }
                    });
                    break;
                case 6:
                    String deviceAp = (String) eventMsg.getParams()[0];
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (isOpenLog) {
                                mTvLogInfo.setText(mConfigNetLog.insert(0, Utils.getLogTime() + "连接设备ssid:" + deviceAp + "\n"));
                            }
                            EventBus.getDefault().post(new LogMessage("run_log_message", Utils.getCurrentTime() + "连接设备ssid:" + deviceAp + "\n", 2));
                        }
                    });

                    break;
                case 7:
                    //网络不可用，提示检查网络是否畅通
                    String msg = getString(R.string.network_exception_please_check_wifi);
                    RobotToast.getInstance(this).show(msg);
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 显示配网成功的界面效果
     */
    private void showSuccessView() {
        // Wrapped in runOnUiThread because the toast, progress view and navigation all touch the
        // UI.
        runOnUiThread(() -> {
            String msg1 = getString(R.string.device_connect_success);
            RobotToast.getInstance(mContext).show(msg1);
            startStep(4);
            mHandler.removeMessages(MSG_TIME_OUT);
            // Fixes the device type at 13 for this flow and derives the product type from it.
            AppCache.deviceType = 13;
            AppCache.produceType = ProductType.fromDeviceType(AppCache.deviceType);
            Intent intent = new Intent(mContext, ActivityHomeGD.class);
            // The existing task is cleared, so back from the home screen cannot return to this
            // setup flow.
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            EventBus.getDefault().post(new LogMessage("up_load_message", 0));
            intent.putExtra("IsConfing", true);
            // The bind key goes to the home screen together with the IsConfing flag.
            intent.putExtra("bind_key", bindKey);
            startActivity(intent);
            finish();
        });
    }

    @Override
    protected void onDestroy() {
        // Stops what this screen started: the last subscription, both pairs of loop flags, the
        // native callback and AP mode, both timers and the bind loop. Flags are cleared rather
        // than threads interrupted, so workers may finish their current sleep before exiting.
        if (mDisposable != null) {
            mDisposable.dispose();
        }

        isConnectDevice = false;
        isScanDevAP = false;
        mTimerBool = false;
        BridgeService.setApConfigCallbackInterface(null);
        NativeCaller.ApModeExit();
        mHandler.removeMessages(MSG_TIME_OUT);
        mHandler.removeMessages(MSG_ANDROID_TEN_TIME_OUT);
        mgr.setStopLoop();
        runCheckAppConnect = false;
        runStopApConnect = false;

        super.onDestroy();
    }

    @Override
    public void onResponse(int msg_id, int res, String data) {
        super.onResponse(msg_id, res, data);
        Log.e(TAG, "onResponse: " + msg_id + " , code " + res + " , " + data);
        // Only message id 101 is handled here; it is passed to loginResponseJava.
        if (msg_id == 101) {
            loginResponseJava(res, data);
        }
    }

    private void loginResponseJava(int res, String data) {
        // Other result codes are ignored.
        if (res == 9) {//TOKEN 过期
            accountExpiredJava();
        }
    }

}
