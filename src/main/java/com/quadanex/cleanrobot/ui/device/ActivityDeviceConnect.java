/*
 * Drives an Android Wi-Fi provisioning screen that puts a robot onto the user's network and binds
 * it to the account. In auto mode it scans for the robot's hotspot, joins it and sends the home
 * Wi-Fi credentials through NativeCaller. In manual mode the user joins the hotspot in system
 * settings and onResume carries on. After the robot reports its serial and MAC, a background loop
 * asks the server for the robot ID and then for a device lock; a lock_device push ends the loop
 * and starts bindDevice, and a successful bind opens the home screen. The flags mTimerBool,
 * mGetRobotInfo, mLockDevice and mIsConfigSuccess coordinate the IO threads, callbacks and UI
 * thread, and one delayed handler message sends any stall to the error screen.
 */
package com.quadanex.cleanrobot.ui.device;

import android.content.Intent;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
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

import androidx.core.widget.NestedScrollView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.quadanex.cleanrobot.BridgeService;
import com.quadanex.cleanrobot.R;
import com.quadanex.cleanrobot.application.RobotApplication;
import com.quadanex.cleanrobot.bean.Device;
import com.quadanex.cleanrobot.callback.RConnectCallBack;
import com.quadanex.cleanrobot.database.RobotHandler;
import com.quadanex.cleanrobot.dialog.RobotDialog;
import com.quadanex.cleanrobot.dialog.WifiListDialog;
import com.quadanex.cleanrobot.nativecaller.NativeCaller;
import com.quadanex.cleanrobot.nativecaller.NativeCallerImpl;
import com.quadanex.cleanrobot.ui.BaseActivity;
import com.quadanex.cleanrobot.utils.AppCache;
import com.quadanex.cleanrobot.utils.DeviceRsp;
import com.quadanex.cleanrobot.utils.LanguageUtil;
import com.quadanex.cleanrobot.utils.NetworkUtil;
import com.quadanex.cleanrobot.utils.RobotToast;
import com.quadanex.cleanrobot.utils.SerializUtil;
import com.quadanex.cleanrobot.utils.SharedPreferenceUtil;
import com.quadanex.robotsdk.conn.MasterRequest;
import com.quadanex.robotsdk.utils.WeakHandler;
import com.quadanex.robotsdk.conn.bean.LogMessage;
import com.quadanex.robotsdk.conn.rsp.ConfigRobotInfo;
import com.quadanex.robotsdk.conn.rsp.DeviceInfo;
import com.quadanex.robotsdk.conn.rsp.DeviceNetWorkConfigRsp;
import com.quadanex.robotsdk.utils.Constants;
import com.quadanex.robotsdk.utils.LogUtils;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

/**
 * Registered with BridgeService as its ApConfigCallback in connectDevice and cleared again in
 * onDestroy, so the robot's hotspot reply arrives through ApConfigMessage while an attempt is
 * running.
 */
public class ActivityDeviceConnect extends BaseActivity implements BridgeService.ApConfigCallback{

    private static final String TAG = "Robot/AcDeviceConnect";

    /**
     * The manual layout holds the instructions and settings button and shows when connect_mode is
     * 1. The auto layout holds the step progress rows; manual mode switches to it once
     * connectDevice starts.
     */
    private RelativeLayout mManuallyLayout;
    private RelativeLayout mAutoLayout;

    /**
     * Large illustration whose drawable startStep swaps per step and device type; the three small
     * images below are spinners that become check marks as each step completes.
     */
    private ImageView mConnectingImage;
    private ImageView mSendingMessageImage;
    private ImageView mRobotConnectWifiImage;
    private ImageView mRobotConnectAppImage;

    private TextView mSendingMessageText;
    private TextView mRobotConnectWifiText;
    private TextView mRobotConnectAppText;
    private Button mConnectButton;

    private TextView mDeviceSsidText;
    private TextView mCurrentSsidText;

    /**
     * Hotspot SSIDs matching the device prefix or the fixed marker. getDeviceAp clears and refills
     * it in place on an IO thread, and the main thread reads it in the scan result handler and the
     * list dialog.
     */
    private List<String> mSsidList = new ArrayList<>();

    private WifiListDialog mWifiListDialog;
    private NetworkUtil mNetworkUtil;
    private boolean mAddDeviceStatus = false;
    /**
     * Keeps the polling loop in getRobotInfoJava running. A successful lock (push result 0 or
     * native 3015) clears it, and so does onDestroy; the loop then ends after its current 2-second
     * sleep.
     */
    private boolean mTimerBool = true;
    /**
     * Set right before system Wi-Fi settings open, so the next onResume checks which network the
     * phone joined; onResume clears it, so later resumes skip the check.
     */
    private boolean mIsGotoSettings = false;
    /**
     * Network ID that was current when the screen opened. getRobotInfoJava re-enables it after the
     * robot answers; -1 means there is nothing to restore.
     */
    private int mOldNetWorkId = -1;
    /**
     * 1 selects manual hotspot joining through system settings. Any other value, including the
     * default 0 when the extra is missing, runs the automatic scan.
     */
    private int mConnectMode = 0;

    /**
     * Phase flags for the polling loop. While mGetRobotInfo is true the loop requests the device
     * ID; getRobotInfoResponseJava flips both so it sends lock requests instead; a successful lock
     * clears mLockDevice.
     */
    private boolean mGetRobotInfo = true;
    private boolean mLockDevice = false;
    private boolean mLoginServer = false;
    private boolean mOnline = false;

    private Disposable mDisposable;

    /**
     * Credentials and robot details kept for the failure report built in
     * startConnectErrorActivity. mac keeps its default text until apConfigResponseJava sets it
     * from the robot's reply.
     */
    private String wifi_name = "";
    private String wifi_pwd = "";
    private String mac = "nil";
    private String ctrlVersion = "";

    /**
     * Set by either success path, the native 2013 reply or a bind response with code 0.
     * connectTimeOut reads it so a late timeout does not open the error screen, and
     * showSuccessView reads it before binding and navigating.
     */
    private boolean mIsConfigSuccess;

    /**
     * Filled from the server's device-ID reply, or from the raw callback data when parsing fails.
     * Passed to the home screen on success and to RobotHandler on failure.
     */
    private String deviceSN;
    private int robotID;
    private String mServer;
    /**
     * Running diagnostic text with the newest entry prepended. mCommLogText collects the Wi-Fi,
     * serial, MAC, version and server lines in arrival order.
     */
    private String mLogText;
    private String mCommLogText;

    /**
     * Milestone times in ms, uploaded by startConnectErrorActivity: 0 when credentials are sent, 1
     * when the robot answers the hotspot request, 2 when a device ID arrives, 3 when the lock
     * succeeds, 4 when the attempt fails.
     */
    private long mTime0;
    private long mTime1;
    private long mTime2;
    private long mTime3;
    private long mTime4;

    /**
     * One timeout for the whole flow, 90000 ms = 90 s. It is posted again by connectDeviceAp,
     * connectDevice in manual mode and getRobotInfoJava; the first to fire clears the others.
     */
    private static final int TIME_OUT = 90000;
    /**
     * The timeout posts use the literal 0, which equals this value, so
     * removeMessages(MSG_TIME_OUT) cancels every one of them.
     */
    private static final int MSG_TIME_OUT = 0;

    /**
     * Sends the delayed timeout message to connectTimeOut; other message codes are logged and
     * ignored.
     */
    private WeakHandler mHandler = new WeakHandler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            LogUtils.i(TAG, "handleMessage : "+msg);
            switch (msg.what){
                case MSG_TIME_OUT:
                    LogUtils.i(TAG, "handleMessage : MSG_TIME_OUT");
                    connectTimeOut();
                    break;
            }
            return false;
        }
    });

    /**
     * Device type from the intent. startStep picks special illustrations for types 4 and 41, and
     * the value is forwarded to the error screen.
     */
    private int mDeviceType;
    /**
     * Matched with startsWith against hotspot SSIDs and shown in both failure dialogs; the fixed
     * default applies when the cache holds no value.
     */
    private String wifi_sSSId_suffix;
    /**
     * Guard for showSuccessView. It is set once the success branch runs and reset on every
     * onResume.
     */
    private boolean isSuccessConnected;
    /**
     * Set only when the communication-log preference is on; while it is null, setNetDebugStr does
     * nothing.
     */
    private TextView tvNetDebug;
    private StringBuilder netDebugSb;

    /**
     * Binds the views, records the current network, and reads connect_mode and
     * connect_device_type. It then either shows the manual instructions or starts the automatic
     * hotspot scan at once. The debug panel is revealed when the communication-log preference is
     * set.
     */
    @Override
    protected void initViews() {
        setStatusBarColor(getResources().getColor(R.color.theme_white));
        setContentView(R.layout.activity_device_connect);
        setTitleName(getString(R.string.device_config_network));
        mManuallyLayout = (RelativeLayout)findViewById(R.id.device_connect_manually_layout);
        mAutoLayout = (RelativeLayout)findViewById(R.id.device_connect_auto_layout);

        mConnectingImage = (ImageView)findViewById(R.id.device_connecting_image);
        mSendingMessageImage = (ImageView)findViewById(R.id.device_sending_message_image);
        mRobotConnectWifiImage = (ImageView)findViewById(R.id.device_robot_connect_wifi_image);
        mRobotConnectAppImage = (ImageView)findViewById(R.id.device_robot_connect_app_image);

        mSendingMessageText = (TextView)findViewById(R.id.device_sending_message_text);
        mRobotConnectWifiText = (TextView)findViewById(R.id.device_robot_connect_wifi_text);
        mRobotConnectAppText = (TextView)findViewById(R.id.device_robot_connect_app_text);
        mConnectButton = (Button)findViewById(R.id.device_connect_button);

        mDeviceSsidText = (TextView)findViewById(R.id.device_connecting_ssid);
        mCurrentSsidText = (TextView) findViewById(R.id.device_current_ssid_text);
        mNetworkUtil = new NetworkUtil(mContext);
        // Captured before any hotspot is joined, so getRobotInfoJava can switch back to this
        // network later.
        mOldNetWorkId = mNetworkUtil.getNetWorkId();

        EventBus.getDefault().post(new LogMessage("run_log_message","####"+"开始配网"));

        Intent intent = getIntent();
        if (intent != null){
            mConnectMode = intent.getIntExtra("connect_mode", 0);
            mDeviceType = intent.getIntExtra("connect_device_type", 0);
        }

        // Manual mode waits for the settings button. The auto branch starts the spinner for step 1
        // and begins scanning immediately.
        if (mConnectMode == 1){
            mManuallyLayout.setVisibility(View.VISIBLE);
            mAutoLayout.setVisibility(View.GONE);
            mCurrentSsidText.setText(mNetworkUtil.getSSID());
        }else {
            mManuallyLayout.setVisibility(View.GONE);
            mAutoLayout.setVisibility(View.VISIBLE);
            startStep(1);
            scanDeviceAp();
        }

        wifi_sSSId_suffix = SharedPreferenceUtil.getFromCache(mContext, "cleanRobot", "wifiPrefixSF", "TAB-");

        boolean debug = SharedPreferenceUtil.getFromCache(getApplicationContext(), "robot_communication_log", "robot_communication_log", false);
        if (debug) {
            NestedScrollView scrollView = findViewById(R.id.nsv_net_debug);
            scrollView.setVisibility(View.VISIBLE);
            tvNetDebug = findViewById(R.id.tv_net_debug);
            netDebugSb=new StringBuilder();
            setNetDebugStr("开始配置网络");
        }
    }

    /**
     * Prepends the text and then a line break, so the newest message shows first: after A and then
     * B, the buffer reads line break, B, line break, A. Callers include IO threads, so the
     * TextView update is posted with runOnUiThread.
     */
    private void setNetDebugStr(String log){
        if (tvNetDebug==null) return;
        netDebugSb.insert(0,log);
        netDebugSb.insert(0,"\n");
        runOnUiThread(() -> tvNetDebug.setText(netDebugSb.toString()));
    }


    @Override
    protected void onResume() {
        super.onResume();
        isSuccessConnected=false;
        if (mIsGotoSettings) {
            mIsGotoSettings = false;
            // Same test as getDeviceAp: the SSID starts with the prefix or contains the fixed
            // marker anywhere in its name.
            if (!mNetworkUtil.getSSID().startsWith(wifi_sSSId_suffix)&&!mNetworkUtil.getSSID().contains("T750B-")) {
                showDialogConfigFail();
            } else {
                EventBus.getDefault().post(new LogMessage("upload_logs","","connectDeviceWifi"));
                // configLog is emptied here; initSocket then rebuilds it from its first progress
                // markers.
                configLog = "";
                connectDevice();
            }
        }
    }

    @Override
    protected void setListeners() {
        mConnectButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.device_connect_button:
                Intent intent = new Intent(Settings.ACTION_WIFI_SETTINGS);
                startActivity(intent);
                mIsGotoSettings = true;
                break;
        }
    }


    @Override
    public void ApConfigMessage(int rs_cmd, String data) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            mNetworkUtil.unregisterNetworkCallback();
        }
        LogUtils.i(TAG, "ApConfigMessage -> rs_cmd : " + rs_cmd + "  data : " + data);
        mTime1 = System.currentTimeMillis();
        runOnUiThread(() -> startStep(2));
        EventBus.getDefault().post(new LogMessage("run_log_message","####"+"第二步开始 : startStep(2)"));
        apConfigResponseJava(data);
    }
    private String configLog;
    @Override
    public void NetMessage(int rs_cmd, int result, String data, byte[] buf, int buflen) {
        super.NetMessage(rs_cmd,result,data,buf,buflen);

        JsonObject info;

        LogUtils.i(TAG, "NetMessage rs_cmd = "+rs_cmd);
        if (mResponse == null) {
            return;
        }
        switch (rs_cmd) {
            case 3015:
                if (mResponse.getResult() == 0) {
                    LogUtils.i(TAG, "DeviceCtrlLock");
                    // After a successful native lock, the device is added by serial. A 2013 reply
                    // with a non-zero result repeats this same call.
                    NativeCaller.UserAddDevice(AppCache.devsn);
                    AppCache.isConnected = true;
                    // Clearing mTimerBool here also ends the server-side polling loop in
                    // getRobotInfoJava.
                    mTimerBool = false;
                    mTime3 = System.currentTimeMillis();
                    runOnUiThread(() -> startStep(3));
                }
                break;
            case 3007:
                if (mResponse.getResult() == 0) {
                    info = mResponse.getInfo();
                    LogUtils.i(TAG, "DeviceGetIDBySn : " + info.toString());
                    int mDeviceId = info.get("deviceID").getAsInt();
                    LogUtils.i(TAG, "config_  ... NetMessage deviceID = "+mDeviceId);
                    // Only a positive ID is stored; zero or a negative value leaves AppCache.did
                    // and mAddDeviceStatus unchanged.
                    if (mDeviceId > 0) {
                        AppCache.did = mDeviceId;
                        mAddDeviceStatus = true;
                        mTime2 = System.currentTimeMillis();
                    }
                }
                break;
            case 1001:
                LogUtils.i(TAG, "User Online !");
                break;
            case 2013:
                if (mResponse.getResult() == 0) {
                    info = mResponse.getInfo();
                    LogUtils.i(TAG, "NetMessage: ============  " + info.toString());
                    // Overwrites the cached ID, alias, firmware version and control version, then
                    // copies them into the Device that is saved locally.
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
                    // Adds the device only when no equal Device is already in the list; the whole
                    // list is serialized under deviceList either way.
                    if(!BridgeService.sDevices.contains(device)){
                        BridgeService.sDevices.add(device);
                    }
                    SerializUtil.serializ(BridgeService.sDevices, mContext, "deviceList");
                    setDefaultDevice(AppCache.did);
                    setHistoryMapEnable();
                    // Example: in UTC+8, getOffset returns 28,800,000 ms, so 28800 seconds is sent
                    // along with the current Unix time in seconds.
                    int timeStamp = (int) (System.currentTimeMillis() / 1000);
                    int timeZoneOffset = TimeZone.getDefault().getOffset(System.currentTimeMillis()) / 1000;
                    NativeCaller.UserSetDeviceTime(timeStamp, timeZoneOffset , true);
                    mIsConfigSuccess = true;
                    showSuccessView();
                } else {
                    NativeCaller.UserAddDevice(AppCache.devsn);
                }
                break;
        }
    }

    /**
     * On an IO thread, Android 9 and later first toggle Wi-Fi: off, wait 5 s, on, wait 5 s, on
     * again. It then scans up to ten times until a robot hotspot appears, and one final scan
     * supplies the count, about 32 s in the worst case. The main thread routes on the count: 0
     * opens the error screen, 1 joins that hotspot directly, and more shows the picker.
     */
    private void scanDeviceAp() {
        LogUtils.i(TAG, "scanDeviceAp");
        mDisposable = Observable.create(new ObservableOnSubscribe<Integer>() {
            @Override
            public void subscribe(ObservableEmitter<Integer> emitter) throws Exception {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                    mNetworkUtil.setWifiEnabled(false);
                    sleepCurrentThread(5000);
                    mNetworkUtil.setWifiEnabled(true);
                    sleepCurrentThread(5000);
                    mNetworkUtil.setWifiEnabled(true);
                }
                for (int i = 0; i < 10; i++) {
                    if (getDeviceAp() > 0) {
                        break;
                    }
                }
                // A fresh scan rather than the loop's result, so the emitted count matches the
                // mSsidList the main thread reads next.
                int tempSize = getDeviceAp();
                emitter.onNext(tempSize);
                LogUtils.i(TAG, "getDeviceAp size : " + tempSize);
                EventBus.getDefault().post(new LogMessage("run_log_message","####"+"getDeviceAp size : " + tempSize));
                setNetDebugStr("getDeviceAp size:" + tempSize);
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<Integer>() {
            @Override
            public void accept(Integer integer) throws Exception {
                switch (integer) {
                    case 0:
                        startConnectErrorActivity(mConnectMode);
                        break;
                    case 1:
                        // The list is checked again because getDeviceAp clears it at the start of
                        // every scan.
                        if (mSsidList.isEmpty()) {
                            startConnectErrorActivity(mConnectMode);
                        } else {
                            connectDeviceAp(mSsidList.get(0));
                        }
                        break;
                    default:
                        showWifiListDialog();
                        break;
                }
            }
        });
    }

    /**
     * 扫描可以连接的SSID，并填加到集合中
     *
     * @return 找到的SSID数量
     */
    private int getDeviceAp() {
        LogUtils.i(TAG, "getDeviceAp");
        mNetworkUtil.startScan();
        sleepCurrentThread(2000);
        List<ScanResult> scanResults = mNetworkUtil.getScanResults();
        LogUtils.d(TAG,"scan SSID : "+mSsidList.toString());
        EventBus.getDefault().post(new LogMessage("run_log_message","####"+"mSsidList : " + mSsidList.toString()));
        mSsidList.clear();
        for (ScanResult scan : scanResults) {

            if (scan.SSID.startsWith(wifi_sSSId_suffix)||scan.SSID.contains("T750B-")) {
                LogUtils.i(TAG, "scan SSID : " + scan.SSID);
                EventBus.getDefault().post(new LogMessage("run_log_message","####"+"scan SSID : " + scan.SSID));
                // The duplicate check uses the trimmed name, so several access points sharing one
                // SSID appear once.
                if (!mSsidList.contains(scan.SSID.trim())) {
                    setNetDebugStr("scan sSID:"+scan.SSID);
                    mSsidList.add(scan.SSID);
                }
            }
        }
        return mSsidList.size();
    }

    /**
     * An interruption is logged and swallowed, so the calling loop carries on after a shorter
     * wait.
     */
    private void sleepCurrentThread(int time) {
        try {
            Thread.sleep(time);
        } catch (Exception e) {
            LogUtils.i(TAG, "Thread.sleep Exception : " + e);
        }
    }

    /**
     * Creates the dialog once. Later calls reuse it and call notifyDataSetChanged, because
     * mSsidList is refilled in place. Retry rescans, cancel closes the screen, and tapping a row
     * joins that hotspot by its list position.
     */
    private void showWifiListDialog() {
        if (mWifiListDialog == null) {
            mWifiListDialog = new WifiListDialog(this, mSsidList).builder();
            mWifiListDialog.setPositiveButton(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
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
                    if (mSsidList.isEmpty()) {
                        startConnectErrorActivity(mConnectMode);
                    } else {
                        connectDeviceAp(mSsidList.get(position));
                    }
                }
            });
        }
        mWifiListDialog.notifyDataSetChanged();
        if (!mWifiListDialog.isShowing()) {
            mWifiListDialog.show();
        }
    }

    /**
     * Registers this activity for native and AP callbacks, then reads the ssid, password and
     * sLocalIp extras on an IO thread and sends them through initSocket. In manual mode it first
     * emits 1, so the main thread arms the timeout and switches to the progress layout. A null
     * intent stops the work before anything is sent.
     */
    private void connectDevice() {
        LogUtils.i(TAG, "connectDevice");
        // Both registrations come before initSocket sends credentials, so the robot's reply
        // already has a receiver.
        NativeCaller.SetCallbackContext(mContext);
        BridgeService.setApConfigCallbackInterface(this);
        mDisposable = Observable.create(new ObservableOnSubscribe<Integer>() {
            @Override
            public void subscribe(ObservableEmitter<Integer> emitter) throws Exception {
                Intent intent = getIntent();
                if (intent == null) {
                    return;
                }
                String deviceSsid = intent.getStringExtra("ssid");
                String devicePwd = intent.getStringExtra("password");
                String sLocalIp = intent.getStringExtra("sLocalIp");
                if (mConnectMode == 1) {
                    emitter.onNext(1);
                }
                mTime0 = System.currentTimeMillis();
                initSocket(deviceSsid, devicePwd, sLocalIp);
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<Integer>() {
            @Override
            public void accept(Integer integer) throws Exception {
                switch (integer) {
                    case -1:
                        showConfigFailDialog();
                        break;
                    case 1:
                        mHandler.sendEmptyMessageDelayed(0, TIME_OUT);
                        mManuallyLayout.setVisibility(View.GONE);
                        mAutoLayout.setVisibility(View.VISIBLE);
                        startStep(1);
                        break;
                }
            }
        });
    }

    /**
     * Written from the IO thread in connectDeviceAp or from its Android 10 connection callback.
     */
    boolean success = false;

    /**
     * Arms the timeout, then joins the chosen hotspot: on Android 10 and later through
     * NetworkUtil's callback-based request, earlier by adding a WifiConfiguration. Either way it
     * checks the current SSID once a second, up to 20 tries, and calls connectDevice on a match.
     * No match emits 0, which opens the error screen; a failed Android 10 request closes the
     * screen instead.
     */
    private void connectDeviceAp(final String deviceAp) {
        LogUtils.i(TAG, "connectDeviceAp : " + deviceAp);
        mHandler.sendEmptyMessageDelayed(0, TIME_OUT);
        mDisposable = Observable.create(new ObservableOnSubscribe<Integer>() {
            @Override
            public void subscribe(ObservableEmitter<Integer> emitter) throws Exception {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    mNetworkUtil.connectDeviceApAboveQ(ActivityDeviceConnect.this, deviceAp, "", new RConnectCallBack() {
                        @Override
                        public void doConnect(boolean b) {
                            if (!b) {
                                Log.e(TAG, "doConnect: 热点连接失败 ， 连接失败 " + deviceAp);
                                ActivityDeviceConnect.this.runOnUiThread(ActivityDeviceConnect.this::finish);
                                return;
                            }
                            success = true;
                            boolean bol = false;
                            if (success) {
                                // Example: if the phone reports the hotspot on the fifth check,
                                // about 4 s of sleeps pass before connectDevice runs; after 20
                                // misses roughly 20 s have gone by.
                                for (int i = 0; i < 20; i++) {
                                    LogUtils.i(TAG, "Try connect device Ap : " + i);
                                    if (TextUtils.equals(mNetworkUtil.getSSID(), deviceAp)) {
                                        bol = true;
                                        LogUtils.i(TAG, "Connected device Ap : " + deviceAp);
                                        // connectDevice subscribes its own IO work from here and
                                        // replaces mDisposable with that subscription.
                                        connectDevice();
                                        break;
                                    } else {
                                        sleepCurrentThread(1000);
                                    }
                                }
                            }
                            if (!bol) {
                                LogUtils.i(TAG, "Can not connect " + deviceAp);
                                emitter.onNext(0);
                            } else {
                                emitter.onNext(1);
                            }
                        }
                    });
                } else {
                    WifiConfiguration wifiConfiguration = mNetworkUtil.createWifiConfiguration(deviceAp);
                    success = mNetworkUtil.addNetwork(wifiConfiguration);
                    LogUtils.i(TAG, "addNetwork result : " + success);
                    boolean bol = false;
                    if (success) {
                        for (int i = 0; i < 20; i++) {
                            LogUtils.i(TAG, "Try connect device Ap : " + i);
                            if (TextUtils.equals(mNetworkUtil.getSSID(), deviceAp)) {
                                bol = true;
                                LogUtils.i(TAG, "Connected device Ap : " + deviceAp);
                                connectDevice();
                                break;
                            } else {
                                sleepCurrentThread(1000);
                            }
                        }
                    }
                    if (!bol) {
                        LogUtils.i(TAG, "Can not connect " + deviceAp);
                        emitter.onNext(0);
                    } else {
                        emitter.onNext(1);
                    }
                }
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<Integer>() {
            @Override
            public void accept(Integer integer) throws Exception {
                //是否连接热点
                if (integer == 0) {
                    startConnectErrorActivity(mConnectMode);
                }
            }
        });

    }

    /**
     * Records the credentials for the failure report and maps the cached server URL to the bare
     * host that ApModeConnect takes. It starts configLog with its first progress markers, then
     * passes ssid, password, user ID and host to the native layer. The password is masked in every
     * log and report built here.
     */
    private void initSocket(String ssid, String password, String address) {
        LogUtils.i(TAG, "initSocket  ssid ： " + ssid + "，password : ***，AppCache.uid ： " + AppCache.uid + ", address : " + address);
        mCommLogText = "连接wifi:" + ssid + ",password: ***"+"\n";
        EventBus.getDefault().post(new LogMessage("run_log_message","####"+"wifi : " + mCommLogText));
        setNetDebugStr("连接wifi:"+ssid);
        wifi_name = ssid;
        wifi_pwd = password;
        String urlParts = SharedPreferenceUtil.getFromCache(mContext, "appConfigue", "serverUrlJava");
        LogUtils.i(TAG, "initSocket -> serverUrl : " + urlParts);
        EventBus.getDefault().post(new LogMessage("run_log_message","####"+"initSocket -> serverUrl : " + urlParts));
        setNetDebugStr("服务器:"+urlParts);
        String server = "";
        // Each known URL maps to its host without scheme or port; a URL matching no case leaves
        // server at its initial value.
        switch (urlParts) {
            case "https://ota.robot-cloud.example:8001":
                server = "ota.robot-cloud.example";
                break;
            case "https://eu-ota.robot-cloud.example:8001":
                server = "eu-ota.robot-cloud.example";
            break;
            case "https://us-ota.robot-cloud.example:8001":
                server = "us-ota.robot-cloud.example";
            break;
            case "https://test-web.robot-cloud.example:8001":
                server = "test-web.robot-cloud.example";
            break;
            case "172.18.39.251":
                server = "172.18.39.251";
            break;
        }
        // Progress markers accumulate as the flow advances. After a successful bind the string
        // ends with
        // start_0,connectWifi_1,receivedSN,connectNetGetDeviceSN,lockDevice,connectSuccess. and
        // each stage uploads the whole string so far.
        configLog = "wifi:"+ssid+",password:***"+",host:"+server+",";
        configLog += "start_0,connectWifi_1";
        EventBus.getDefault().post(new LogMessage("upload_logs","",configLog));
        NativeCaller.ApModeConnect(ssid, password, AppCache.uid, "", server);
    }
    /**
     * Appends the ID as text to the parameter list obtained from NativeCallerImpl and invokes the
     * native set-default command with it.
     */
    private void setDefaultDevice(int did) {
        ArrayList<String> params = NativeCallerImpl.getInstance().getListParams();
        params.add(did + "");
        NativeCallerImpl.getInstance().invokeNative(mContext, DeviceRsp.UserSetDefaultOptionDevice, params);
    }

    /**
     * Sends DeviceModifyCtrlInfo with the two fixed parameters in the order shown.
     */
    private void setHistoryMapEnable(){
        List<String> params = NativeCallerImpl.getInstance().getListParams();
        params.add("7");
        params.add("1");
        NativeCallerImpl.getInstance().invokeNative(mContext, DeviceRsp.DeviceModifyCtrlInfo, params);
    }

    /**
     * Called by both success paths; the guard stops a second navigation once the success branch
     * has run. The toast and step 4 appear on every call past the guard, but binding and leaving
     * happen only when mIsConfigSuccess is true.
     */
    private void showSuccessView() {
        if (isSuccessConnected) {
            return;
        }
        runOnUiThread(()->{
            RobotToast.getInstance(mContext).show(getString(R.string.device_connect_success));
            startStep(4);
            //热点配网成功
            if (mIsConfigSuccess) {
                isSuccessConnected=true;
                // mDeviceList comes from the base class. The bind override is skipped when the
                // first entry for this serial has userId equal to owner; for example, userId 5 and
                // owner 5 sets isOwner and breaks the loop. Each earlier entry for this serial
                // with different IDs issues an override, and having no matching entry also issues
                // one.
                List<DeviceInfo> deviceInfoList = mDeviceList;
                if (deviceInfoList!=null&&deviceInfoList.size()>0){
                    boolean isBindOnly=false;
                    boolean isOwner=false;
                    for(DeviceInfo info:deviceInfoList){
                        if (TextUtils.equals(AppCache.devsn,info.getSn())){
                            if(info.getUserId()!=info.getOwner()){
                                RobotApplication.getMasterRequest().setBindOverride(AppCache.uid, AppCache.devsn, AppCache.mac,"");
                                isBindOnly=true;
                            } else {
                                isOwner=true;
                                break;
                            }
                        }
                    }
                    if (!isOwner&&!isBindOnly){
                        RobotApplication.getMasterRequest().setBindOverride(AppCache.uid, AppCache.devsn, AppCache.mac,"");
                    }
                }else {
                    //如果列表为空，则直接绑定
                    RobotApplication.getMasterRequest().setBindOverride(AppCache.uid, AppCache.devsn, AppCache.mac,"");
                }

                //成功返回到主页
                Intent intent = new Intent(mContext, ActHomeDevices.class);
                // The flags end up as NEW_TASK plus CLEAR_TASK, which drops this setup flow from
                // the back stack before the home screen opens.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                intent.putExtra("robotID",robotID);
                intent.putExtra("deviceSN",deviceSN);
                startActivity(intent);
                finish();
            }
        });
    }


    /**
     * Non-cancelable dialog whose single button closes the screen; its message includes the
     * hotspot prefix.
     */
    private void showConfigFailDialog() {
        new RobotDialog(this).builder().setTitle(getString(R.string.device_config_fail))
                .setCancelable(false)
                .setMessage(getString(R.string.device_config_wifi_error,wifi_sSSId_suffix)).setPositiveButton(getString(R.string.device_config_wifi_try), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        }).show();
    }

    /**
     * Leaves native AP mode first, then shows a non-cancelable dialog whose single button closes
     * the screen.
     */
    private void showTimeOutDialog() {
        NativeCaller.ApModeExit();
        new RobotDialog(this).builder().setTitle(getString(R.string.device_config_fail))
                .setMessage(getString(R.string.device_config_wifi_time_out)).setCancelable(false)
                .setPositiveButton(getString(R.string.device_config_wifi_try), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        }).show();
    }

    /**
     * Native AP mode is exited as the dialog opens, before the user chooses. OK closes the screen
     * and Cancel only dismisses the dialog.
     */
    private void showExitDialog() {
        NativeCaller.ApModeExit();
        new RobotDialog(this).builder().setTitle(getString(R.string.note))
                .setMessage(getString(R.string.device_config_exit_connecting))
                .setPositiveButton(getString(R.string.ok), view -> finish())
                .setNegativeButton(getString(R.string.cancel), null)
                .show();
    }

    /**
     * Each step stops the previous row's spinner, marks that row done and starts the next: 1 spins
     * the sending row, 2 the Wi-Fi row, 3 the app row, and 4 marks the app row done. Device types
     * 4 and 41 get their own illustrations for steps 1 and 2; steps 3 and 4 use one image for
     * every type.
     */
    private void startStep(int step) {
        switch (step) {
            case 1:
                if (mDeviceType == 4) {
                    mConnectingImage.setImageResource(R.drawable.connect_step1_200s);
                } else if (mDeviceType == 41) {
                    mConnectingImage.setImageResource(R.mipmap.img_connect_step1_m1s);
                } else {
                    mConnectingImage.setImageResource(R.drawable.connect_step1);
                }
                mSendingMessageImage.setImageResource(R.drawable.connect_loading);
                mSendingMessageText.setTextColor(getResources().getColor(R.color.theme_color));
                startRotateAnimation(mSendingMessageImage);
                break;
            case 2:
                if (mDeviceType == 4) {
                    mConnectingImage.setImageResource(R.drawable.connect_step2_200s);
                } else if (mDeviceType == 41) {
                    mConnectingImage.setImageResource(R.mipmap.img_connect_step2_m1s);
                } else {
                    mConnectingImage.setImageResource(R.drawable.connect_step2);
                }
                mSendingMessageImage.clearAnimation();
                mSendingMessageText.setTextColor(getResources().getColor(R.color.text_black));
                mSendingMessageImage.setImageResource(R.drawable.connect_success);

                mRobotConnectWifiImage.setImageResource(R.drawable.connect_loading);
                mRobotConnectWifiText.setTextColor(getResources().getColor(R.color.theme_color));
                startRotateAnimation(mRobotConnectWifiImage);

                break;
            case 3:
                mConnectingImage.setImageResource(R.drawable.connect_step3);
                mRobotConnectWifiImage.clearAnimation();
                mRobotConnectWifiText.setTextColor(getResources().getColor(R.color.text_black));
                mRobotConnectWifiImage.setImageResource(R.drawable.connect_success);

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
        }
    }

    /**
     * One full turn about the view's center every 2000 ms at constant speed, repeating until a
     * later step calls clearAnimation.
     */
    private void startRotateAnimation(ImageView imageView){
        RotateAnimation rotate = new RotateAnimation(0f,360f,RotateAnimation.RELATIVE_TO_SELF,0.5f,RotateAnimation.RELATIVE_TO_SELF,0.5f);
        rotate.setDuration(2000);
        rotate.setInterpolator(new LinearInterpolator());
        rotate.setRepeatCount(Animation.INFINITE);
        imageView.startAnimation(rotate);
    }

    /**
     * Does nothing once configuration has succeeded.
     */
    private void connectTimeOut() {
        mHandler.removeMessages(MSG_TIME_OUT);
        if (!mIsConfigSuccess){
            mTime4 = System.currentTimeMillis();
            startConnectErrorActivity(mConnectMode);
        }
    }

    /**
     * Builds an underscore-joined failure report: Wi-Fi name, masked password, server constants,
     * fixed server address, app language, MAC, control version and fixed tokens. It uploads the
     * report with the five milestone times through RobotHandler, exits native AP mode, and
     * replaces this screen with the error screen, passing the mode and device type.
     */
    private void startConnectErrorActivity(int connectMode) {
        String host;
        host = Constants.WS_SERVER_URL + "_" + Constants.HTTP_SERVER_URL;
        StringBuilder sb = new StringBuilder();
        sb.append("_").append(wifi_name).append("_").append("***").append("_").append(host).append("_").append("https://ota.robot-cloud.example:8001");
        sb.append("_").append(LanguageUtil.getAppLanguage(this)).append("_").append(mac).append("_")
                .append(ctrlVersion).append("_").append("nil").append("_").append("3iAll");
        mTime4 = System.currentTimeMillis();
        // Robot ID and serial are stored before uploadMessage; if the server never answered, they
        // still hold 0 and null.
        RobotHandler.getInstance(this).setRobotId(String.valueOf(robotID));
        RobotHandler.getInstance(this).setDevSN(deviceSN);
        RobotHandler.getInstance(mContext).uploadMessage(mTime0, mTime1, mTime2, mTime3, mTime4,sb);
        NativeCaller.ApModeExit();
        Intent intent = new Intent(mContext, ActivityConnectError.class);
        intent.putExtra("connect_device_type", mDeviceType);
        intent.putExtra("connect_mode", connectMode);
        startActivity(intent);
        finish();
    }

    /**
     * wifi设置处理
     */
    private void showDialogConfigFail() {
        new RobotDialog(this).builder().setTitle(getString(R.string.note)).setMessage(getString(R.string.device_config_wifi_error,wifi_sSSId_suffix))
                .setPositiveButton(getString(R.string.ok), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mIsGotoSettings = true;
                startActivity(new Intent(Settings.ACTION_WIFI_SETTINGS));
            }
        }).setNegativeButton(getString(R.string.cancel), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        }).setCancelable(false).show();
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
        mHandler.removeMessages(MSG_TIME_OUT);
        BridgeService.setApConfigCallbackInterface(null);
        super.onDestroy();
    }

    @Override
    public void onPushMessage(String type, String message) {
        super.onPushMessage(type,message);
        try {
            JsonObject jobj = new JsonParser().parse(message).getAsJsonObject();
            int did = jobj.get("did").getAsInt();
            if (did != AppCache.did) {
                return;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (TextUtils.equals(type, "lock_device")) {
            lockDeviceByServerResponseJava(message);
        }
    }

    // 服务器回调
    @Override
    public void onResponse(int cmd, int result, String data) {
        super.onResponse(cmd,result,data);
        Log.e(TAG, "onResponse: " + cmd + " , code " + result + " , " + data);
        EventBus.getDefault().post(new LogMessage("run_log_message","####"+"onResponse cmd: " + cmd + "\ncode : " + result + "\n" + data));

        switch (cmd) {
            case 101:
                loginResponseJava(result, data);
                break;
            case MasterRequest.CMD_GET_DEVICE_ID:
                getRobotInfoResponseJava(result, data);
                break;
            case MasterRequest.CMD_BIND_DEVICE:
                bindDeviceResponseJava(result, data);
                break;
            default:
                break;
        }
    }

    /**
     * Parses the robot's JSON reply, publishes the serial and MAC to AppCache, and starts server
     * polling through getRobotInfoJava. On a parse failure the raw data is kept as deviceSN and
     * polling does not start, so the pending timeout ends the attempt.
     */
    private void apConfigResponseJava(String data){
        try {
            Gson gson = new Gson();
            DeviceNetWorkConfigRsp deviceNetWorkConfigRsp = gson.fromJson(data, DeviceNetWorkConfigRsp.class);
            String sn = deviceNetWorkConfigRsp.getDevsn();
             mac = deviceNetWorkConfigRsp.getMac();
            AppCache.devsn = sn;
            AppCache.mac = mac;
            deviceSN=sn;
            mac = mac;
            mCommLogText+="sn:"+sn+" ,mac:"+mac+"\n";
            configLog+=",receivedSN";
            EventBus.getDefault().post(new LogMessage("upload_logs",sn,configLog));
            getRobotInfoJava(AppCache.devsn, mac);
            Log.e(TAG, "apConfigResponseJava: "+deviceNetWorkConfigRsp.toString());
            EventBus.getDefault().post(new LogMessage("run_log_message","####"+"apConfigResponseJava : " + deviceNetWorkConfigRsp.toString()));
            setNetDebugStr("进入第二步回调数据SN:"+sn+"\n回调数据mac:"+deviceNetWorkConfigRsp.getMac());
        }catch (Exception e){
            deviceSN = data;
            Log.e(TAG, "apConfigResponseJava:-->>Exception  "+e );
            mLogText = "apConfigResponse 数据返回异常 \n" + mLogText;
            EventBus.getDefault().post(new LogMessage("run_log_message","####"+"SN获取出现问题 : " + mLogText +" / "+e.getMessage()));
        }
    }



    /**
     * 获取服务器分配id
     * {@link #getRobotInfoResponseJava}
     * {@link #lockDeviceByServerJava()}
     */
    private void getRobotInfoJava(String sn, String mac) {
        LogUtils.i(TAG, "getRobotInfoJava  sn: " + sn + " , " + mac);
        RobotApplication.getMasterRequest().setSocketAutoReConnect(true);
        mGetRobotInfo = true;
        mHandler.sendEmptyMessageDelayed(0, TIME_OUT);
        configLog+=",connectNetGetDeviceSN";
        EventBus.getDefault().post(new LogMessage("upload_logs",sn,configLog));
        Observable.create((ObservableOnSubscribe<Object>) emitter -> {
            sleepCurrentThread(2000);
            if ( mOldNetWorkId > -1) {
                    mNetworkUtil.enableNetworkId(mOldNetWorkId);
            }
            while (mTimerBool) {
                if (mGetRobotInfo) {
                    LogUtils.i(TAG, "config -> getRobotInfoJava while");
                    mLogText = "获取getRobotInfo: getRobotInfo " + mac + " ,sn: " + sn + "\n" + mLogText;
                    RobotApplication.getMasterRequest().getDevideId(mac, sn);
                } else if (mLockDevice) {
                    lockDeviceByServerJava();
                }
                sleepCurrentThread(2000);
            }
        }) .subscribeOn(Schedulers.io())
                .subscribe();
    }

    /**
     * 获取登录服务器反馈
     */
    private void loginResponseJava(int code, String message) {
        switch (code) {
            case 0: // 登录成功
                break;
            case 9: // 账号过期
                accountExpiredJava();
                break;
        }
    }

    /**
     * 获取getrobotinfo 反馈
     */
    private void getRobotInfoResponseJava(int code, String message) {
        if (code == 0) {
            try {
                Gson gson = new Gson();
                ConfigRobotInfo robotInfo = gson.fromJson(message, ConfigRobotInfo.class);
                DeviceInfo resault = robotInfo.getResult();
                if(resault ==null){
                    return;
                }
                robotID = resault.getRobotId();
                deviceSN = resault.getSn();
                resault.parseVersion();
                // The lock branch of the polling loop runs only once mGetRobotInfo is false, so
                // both flags change together here.
                mGetRobotInfo = false;
                mLockDevice = true;
                mLogText = "getRobotInfoResponseJava:   " + robotInfo.toString() + "\n" + mLogText;
                Log.i(TAG, "getRobotInfoResponseJava: ---->>>> " + robotInfo.toString());
                EventBus.getDefault().post(new LogMessage("run_log_message","####"+"getRobotInfoResponseJava " + robotInfo.toString()));
                setNetDebugStr("robotID:"+robotID+"\ndeviceSN : "+deviceSN);

                setNetDebugStr(("--------->机器正在绑定服务器"));
                String cVer;
                if(resault.getCtrlVersion()==null){
                   cVer = resault.getVersionsInfo().get(0).getCtrlVersion();
                }else {
                    cVer = resault.getCtrlVersion();
                }
                mCommLogText +="version:"+cVer+"\n";

                mCommLogText +="地址:"+ mServer+"\n";
                mLogText = "getRobotInfoResponseJava: CtrlVersion-->>" + cVer + "\n" + mLogText;
                AppCache.did = resault.getRobotId();
                ctrlVersion = resault.getCtrlVersion();
                mLogText = "getRobotInfoResponseJava: RobotId-->>" + AppCache.did + "\n" + mLogText;
                mTime2 = System.currentTimeMillis();
            } catch (Exception e) {
                mLogText = "getRobotInfoResponseJava: Exception " + e + "\n" + mLogText;
                Log.e(TAG, "getRobotInfoResponseJava: --->>> Exception  " + e);
                EventBus.getDefault().post(new LogMessage("run_log_message","####"+"getRobotInfoResponseJava出现异常 " + mLogText + "\n"+"-->"+e.getMessage()));
            }
        }
    }

    /**
     * 锁定设备
     */
    private void lockDeviceByServerJava() {
        mLogText = "锁定设备-->>did:" + AppCache.did + "sn:" + AppCache.devsn + "\n" +mLogText;
        RobotApplication.getMasterRequest().lockDeviceByServer(AppCache.uid, AppCache.did,AppCache.devsn,AppCache.mac);

    }

    /**
     * 获取设备所有权 锁定设备
     */
    private void lockDeviceByServerResponseJava(String message) {
        try {
            JSONObject msgJson = new JSONObject(message);
            Object object = msgJson.get("result");
            int result = (int) object;
            Log.i(TAG, "lockDeviceByServerResponseJava: --- 获取控制权回调 是否在线 " + result + "\n" + message);
            EventBus.getDefault().post(new LogMessage("run_log_message","####"+"lockDeviceByServerResponseJava获取控制权回调 " + result ));
            mLogText = "锁定结果返回 result:   " + result + "\n" + mLogText;
            if (result == 0) {
                configLog+=",lockDevice";
                EventBus.getDefault().post(new LogMessage("upload_logs",AppCache.devsn,configLog));
                mLogText = "锁定成功-->>开始绑定\n" + mLogText;
                mTime3 = System.currentTimeMillis();
                //开始绑定设备
                mLockDevice = false;
                // Clearing mTimerBool ends the polling loop after its current sleep, so no more
                // lock requests follow once the bind starts.
                mTimerBool = false;
                RobotApplication.getMasterRequest().bindDevice(AppCache.uid, AppCache.devsn, AppCache.mac,"");
            } else {
                lockDeviceByServerJava();
            }
        } catch (Exception e) {
            Log.e(TAG, "lockAtDeviceResponse: Exception: " + e);
            EventBus.getDefault().post(new LogMessage("run_log_message","####"+"lockDeviceByServerResponseJava获取控制权回调出现异常 " +  e.getMessage()));
        }
    }

    /**
     * 绑定服务器回调 操作{@link #showSuccessView()}
     * {@link #lockDeviceByServerJava()}
     */
    private void bindDeviceResponseJava(int code, String Message) {
        try {
            if (code == 0){
                mLogText = "绑定成功！！！\n" + mLogText;
                configLog+=",connectSuccess.";
                EventBus.getDefault().post(new LogMessage("upload_logs",AppCache.devsn,configLog));
                RobotApplication.getMasterRequest().setDeviceDefault(AppCache.did);
                RobotApplication.getMasterRequest().setDevicePreference(AppCache.did,6,1);
                sleepCurrentThread(1000);
                //成功返回到主页
                mIsConfigSuccess =true;
                // The device-list refresh is requested before showSuccessView, which reads
                // mDeviceList to decide whether to send a bind override.
                getDeviceListJava();
                showSuccessView();
            } else{
                mLogText = "重新绑定--->>>\n"+ mLogText;
                RobotApplication.getMasterRequest().bindDevice(AppCache.uid, AppCache.devsn, AppCache.mac,"");
            }
        } catch (Exception e) {
            Log.e(TAG, "bindDeviceResponseJava: --->>> Exception  " + e);
        }
    }
}
