/*
 * Shows a QR code holding the Wi-Fi name, password, user id and a bind key, waits for the robot to
 * bind, then opens the home screen or an error screen. onCreate starts a two-minute timeout on
 * mHandler and draws the code. The start button cancels that timeout, shows a spinner and has
 * SmartLinkMgr poll the server through bindConfirm, which reports back through mHandler. Event 3
 * carries the bound robot's id and serial; event 2 or the timeout leads to the error screen.
 * onResponse runs a separate flow: get robot info, lock the device, then bind it, retrying on
 * failure.
 */
package com.quadanex.cleanrobot.ui.device;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.quadanex.cleanrobot.R;
import com.quadanex.cleanrobot.application.RobotApplication;
import com.quadanex.cleanrobot.bean.EventMsg;
import com.quadanex.cleanrobot.database.RobotHandler;
import com.quadanex.cleanrobot.dialog.RobotDialog;
import com.quadanex.cleanrobot.manager.SmartLinkMgr;
import com.quadanex.cleanrobot.ui.BaseActivity;
import com.quadanex.cleanrobot.ui.home.ActivityHomeGD;
import com.quadanex.cleanrobot.utils.AppCache;
import com.quadanex.cleanrobot.utils.CheckNetWork;
import com.quadanex.cleanrobot.utils.RobotToast;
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

import java.util.Hashtable;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 实现二维码配网功能
 */

public class QRCodeConnectActivity extends BaseActivity {

    private static final String TAG = "Robot/QRCodeConnectActivity";
    private int userId;
    private String ssid;
    private String password;
    private SmartLinkMgr smartLinkMgr;
    private String bindKey;
    private ImageView IvQrcode;
    private ImageView title_back;
    private TextView tvStartScanning;
    private ImageView ivProgress;
    private String deviceSN;
    private int robotID;
    private String ctrlVersion;
    private View rlConectAppLayout;
    private boolean isOpenLog;
    private TextView mTvLogInfo;
    /**
     * Stays 0 here; passed as connect_mode to the error screen.
     */
    private int mConnectMode = 0;
    /**
     * Stage timestamps handed to uploadMessage: mTime1 at creation, mTime2 when the code is shown
     * and again when polling starts, mTime3 on bind or failure, mTime4 when the error screen is
     * prepared.
     */
    private long mTime0;
    private long mTime1;
    private long mTime2;
    private long mTime3;
    private long mTime4;
    /**
     * Stays "nil" unless changed; it is written into the failure log string.
     */
    private String mac = "nil";//默认mac地址
    /**
     * Every step prepends its text, so the newest step comes first.
     */
    private String mLogText;
    private String mCommLogText;
    private int mDeviceType;
    /**
     * Screen log buffer: entries are inserted at index 0, and the whole buffer is set on
     * mTvLogInfo, so the newest line shows on top.
     */
    private StringBuilder mConfigNetLog = new StringBuilder();

    /**
     * Equal to 0, which is why other methods remove message 0 directly.
     */
    protected static final int MSG_TIME_OUT = 0;
    /**
     * 2 * 60 * 1000 = 120000 ms.
     */
    private static final int TIME_OUT = 2 * 60 * 1000;// 120秒超时时间
    /**
     * Message codes: 0 is the timeout, 4 a poll result, 8 the poll request parameters, 9 the poll
     * parameter info; SmartLinkMgr gets this handler in bindConfirm.
     */
    private WeakHandler mHandler = new WeakHandler((msg) -> {
        LogUtils.i(TAG, "handleMessage : " + String.valueOf(msg));
        if (msg.what == MSG_TIME_OUT) {
            LogUtils.i(TAG, "handleMessage : MSG_TIME_OUT");
            connectTimeOut();
        } else if (msg.what == 4) {
            String log = (String) msg.obj;
            if (isOpenLog)
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Screen text changes only on the UI thread, and only when the
                        // communication log preference is on.
                        mTvLogInfo.setText(mConfigNetLog.insert(0, Utils.getLogTime() + "轮询服务器结果:" + log + "\n"));
                    }
                });
            // Sent to EventBus whatever isOpenLog is, so the run log records it even when the
            // screen log is hidden.
            EventBus.getDefault().post(new LogMessage("run_log_message", Utils.getCurrentTime() + "轮询服务器结果:" + log + "\n", 2));

        } else if (msg.what == 8) {
            String sendServerInfo = (String) msg.obj;
            // Request parameters go only to the run log, never to the screen.
            EventBus.getDefault().post(new LogMessage("run_log_message", Utils.getCurrentTime() + "轮询服务器请求参数:" + sendServerInfo + "\n", 2));

        } else if (msg.what == 9) {
            final String loopSendServerInfo = (String) msg.obj;
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (isOpenLog)
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                mTvLogInfo.setText(mConfigNetLog.insert(0, Utils.getLogTime() + "轮询服务器参数信息:" + loopSendServerInfo + "\n"));
                            }
                        });
                    EventBus.getDefault().post(new LogMessage("run_log_message", Utils.getCurrentTime() + "轮询服务器参数信息:" + loopSendServerInfo + "\n", 2));
                }
            });
        }

        return false;
    });

    /**
     * 配网超时退出
     */
    private void connectTimeOut() {
        // Marks when configuration was abandoned.
        mTime3 = System.currentTimeMillis();
        if (smartLinkMgr != null) {
            // Stops SmartLinkMgr's linking before the error screen opens.
            smartLinkMgr.cancelLink();
        }
        startConnectErrorActivity();
    }

    /**
     * Records the failure in both logs, saves whatever robot id and serial are known, uploads the
     * timings and a summary, then replaces this screen with ActivityConnectError.
     */
    private void startConnectErrorActivity() {
        if (isOpenLog)
            mTvLogInfo.setText(mConfigNetLog.insert(0, Utils.getLogTime() + "SmartLink配网超时，失败\n"));
        EventBus.getDefault().post(new LogMessage("run_log_message", Utils.getCurrentTime() + "SmartLink配网超时，失败\n", 2));
        // 保存修改
        RobotHandler.getInstance(this).setRobotId(String.valueOf(robotID));
        RobotHandler.getInstance(this).setDevSN(deviceSN);
        mTime4 = System.currentTimeMillis();
        String message = Constants.WS_SERVER_URL + "_"
                + Constants.HTTP_SERVER_URL;
        //将二维码网络配置的参数信息也添加到日志中；
        String log = "_" + ssid + "_" + (TextUtils.isEmpty(password) ? "" : "***") + "_" + message + "_https://ota.vendor.example:8001_" + "10" + "_" + mac + "_" + ctrlVersion + "_nil" + "_" + "3iAll";
        mTime3 = System.currentTimeMillis();
        RobotHandler.getInstance(this).setRobotId(String.valueOf(robotID));
        RobotHandler.getInstance(this).setDevSN(deviceSN);
        // mTime3 was just reset above, so it holds the moment of this upload.
        RobotHandler.getInstance(mContext).uploadMessage(mTime0, mTime1, mTime2, mTime3, mTime4, new StringBuilder(log));
        EventBus.getDefault().post(new LogMessage("up_load_message", 0));
        Intent intent = new Intent(mContext, ActivityConnectError.class);
        // Mode and device type let the error screen show the matching retry path.
        intent.putExtra("connect_mode", mConnectMode);
        intent.putExtra("connect_device_type", mDeviceType);
        startActivity(intent);
        // Finishing keeps the user from returning to an expired code.
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The timeout starts before the code is drawn, so the 120 seconds cover scanning and
        // polling.
        mHandler.sendEmptyMessageDelayed(0, TIME_OUT);
        setStatusBarColor(getResources().getColor(R.color.theme_white));
        // The stored value is cast to boolean and gates every write to mTvLogInfo.
        isOpenLog = (boolean) SharedPreferenceUtil.getFromCache(this, "robot_communication_log", "robot_communication_log", false);
        mLogText = "生成二维码-->>\n" + mLogText;
        mTime1 = System.currentTimeMillis();
        // -1 when no user is cached; this id goes into the QR payload and to SmartLinkMgr.
        userId = (int) SharedPrefUtil.getFromCache(this, "user_info", "userId", -1);
        smartLinkMgr = new SmartLinkMgr(this, userId);
        // The same key is put in the QR payload and passed to the home screen on success.
        bindKey = smartLinkMgr.getBindKey();
        Intent intent = getIntent();
        ssid = intent.getStringExtra("ssid");
        password = intent.getStringExtra("password");
        mDeviceType = intent.getIntExtra("connect_device_type", 0);

        // object carries the real password and key for the robot; logObject masks them with "***"
        // (or "" when empty) for the logs.
        JSONObject object = new JSONObject();
        JSONObject logObject = new JSONObject();
        try {
            object.put("ssid", ssid);
            object.put("pwd", password);
            object.put("uid", userId);
            object.put("key", bindKey);
            logObject.put("ssid", ssid);
            logObject.put("pwd", TextUtils.isEmpty(password) ? "" : "***");
            logObject.put("uid", userId);
            logObject.put("key", TextUtils.isEmpty(bindKey) ? "" : "***");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        LogUtils.d("TTTuserId==", userId+",object"+logObject);
        // 200 x 200 pixels, UTF-8, error correction level H, one-module quiet zone, black on
        // white.
        Bitmap bitmap = createQRCodeBitmap(object.toString(), 200, 200, "UTF-8",
                "H", "1", Color.BLACK, Color.WHITE);
        // IvQrcode is assigned only in initViews, which must have run before this line.
        IvQrcode.setImageBitmap(bitmap);
        mLogText = "开始扫码配网-->>\n" + mLogText;
        mTime2 = System.currentTimeMillis();

        //纪录二维码配网的信息；
        String qrcMessage = "二维码信息:" + logObject.toString() + "\n";
        if (isOpenLog)
        {
            mTvLogInfo.setText(mConfigNetLog.insert(0, Utils.getLogTime() + qrcMessage));
        }
        EventBus.getDefault().post(new LogMessage("run_log_message", Utils.getCurrentTime() + qrcMessage, 2));
    }

    @Override
    protected void initViews() {
        super.initViews();
        // The layout must be set before the findViewById calls below.
        setContentView(R.layout.activity_qr_code_connect);
        mTvLogInfo = (TextView) findViewById(R.id.tv_log_info);
        IvQrcode = (ImageView) findViewById(R.id.iv_qrcode);
        title_back = (ImageView) findViewById(R.id.title_back);
        tvStartScanning = (TextView) findViewById(R.id.tv_start_scanning);
        ivProgress = (ImageView) findViewById(R.id.device_sending_message_image);
        mTvLogInfo = (TextView) findViewById(R.id.tv_log_info);
        rlConectAppLayout = (View) findViewById(R.id.device_robot_connect_app_layout);
        // Both views route to onClick in this activity.
        title_back.setOnClickListener(this);
        tvStartScanning.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_start_scanning) {
            // Once polling starts the local timeout is dropped; only event 2, a bind result or
            // leaving the screen ends the wait.
            if(mHandler.hasMessages(MSG_TIME_OUT))
            {
                mHandler.removeMessages(MSG_TIME_OUT);
            }
            rlConectAppLayout.setVisibility(View.VISIBLE);
            startRotateAnimation(ivProgress);
            // userId goes as a string; passing mHandler makes poll progress arrive as messages 4,
            // 8 and 9.
            smartLinkMgr.bindConfirm(userId + "", true, mHandler);
            mLogText = "收到机器声光反馈成功后，开始绑定用户-->>\n" + mLogText;
            mTime2 = System.currentTimeMillis();
            // Records connectivity and the local IP to help diagnose poll failures.
            String cMessage = "二维码配网开始轮询服务器，" + "网络状态:" + CheckNetWork.isNetwork(this) + ",ip:" + CheckNetWork.getIPAddress(this) + "\n";
            if (isOpenLog)
            {
                mTvLogInfo.setText(mConfigNetLog.insert(0, Utils.getLogTime() + cMessage));
            }
            EventBus.getDefault().post(new LogMessage("run_log_message", Utils.getCurrentTime() + cMessage, 2));
        } else if (v.getId() == R.id.title_back) {
            // The title arrow leaves at once, without the confirmation dialog used for the system
            // back key.
            if(mHandler.hasMessages(MSG_TIME_OUT))
            {
                mHandler.removeMessages(MSG_TIME_OUT);
            }
            finish();
        }
    }

    /**
     * 生成二维码
     *
     * @param data      需要编码的内容
     * @param format    编码方式
     * @param margin    边框的白色区域大小
     * @param pdColor   二维码内容颜色
     * @param padColor  二维码背景色
     * @return 二维码图片，失败时为null
     */
    public static Bitmap createQRCodeBitmap(String data, int widthPix, int heightPix, String format,
                                            String errorCorrection,
                                            String margin, int pdColor, int padColor) {

        // Empty data or a negative size returns null before any encoding.
        if (TextUtils.isEmpty(data)) {
            return null;
        }

        if (widthPix < 0 || heightPix < 0) {
            return null;
        }
        Bitmap bitmap = null;
        try {
            // Hints are only added when given; ZXing defaults apply for any left out.
            Hashtable<EncodeHintType, String> hst = new Hashtable<EncodeHintType, String>();
            // 字符编码
            if (!TextUtils.isEmpty(format)) {
                hst.put(EncodeHintType.CHARACTER_SET, format);
            }
            // 容错等级
            if (!TextUtils.isEmpty(errorCorrection)) {
                hst.put(EncodeHintType.ERROR_CORRECTION, errorCorrection);
            }
            // 边框的白色区域大小
            if (!TextUtils.isEmpty(margin)) {
                hst.put(EncodeHintType.MARGIN, margin);
            }

            QRCodeWriter writer = new QRCodeWriter();
            BitMatrix matrix;
            matrix = writer.encode(data, BarcodeFormat.QR_CODE, widthPix, heightPix, hst);

            // Row-major: in a 200-pixel-wide image, the module at x = 3, y = 2 lands at index 2 *
            // 200 + 3 = 403.
            int[] pixels = new int[widthPix * heightPix];
            for (int y = 0; y < heightPix; y++) {
                for (int x = 0; x < widthPix; x++) {
                    if (matrix.get(x, y)) {
                        pixels[y * widthPix + x] = pdColor;
                    } else {
                        pixels[y * widthPix + x] = padColor;
                    }
                }
            }

            // ARGB_8888 stores the full color ints copied from pixels.
            bitmap = Bitmap.createBitmap(widthPix, heightPix, Bitmap.Config.ARGB_8888);
            bitmap.setPixels(pixels, 0, widthPix, 0, 0, widthPix, heightPix);
        } catch (WriterException e) {
            e.printStackTrace();
        }
        return bitmap;
    }

    private void startRotateAnimation(ImageView imageView) {
        // Pivot at the view's centre, a full 0 to 360 degree turn.
        Animation rotateAnimation = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        rotateAnimation.setDuration(2000);
        rotateAnimation.setInterpolator(new LinearInterpolator());
        // Spins until showSuccessView clears it.
        rotateAnimation.setRepeatCount(Animation.INFINITE);
        imageView.startAnimation(rotateAnimation);
    }

    private void showSuccessView() {
        // Runs on the UI thread because callers may come from event or response callbacks.
        runOnUiThread(() -> {
            RobotToast.getInstance(mContext).show(getString(R.string.device_connect_success));
            ivProgress.clearAnimation();
            if (isOpenLog)
            {
                mTvLogInfo.setText(mConfigNetLog.insert(0, Utils.getLogTime() + "二维码配网成功\n"));
            }
            EventBus.getDefault().post(new LogMessage("run_log_message", Utils.getCurrentTime() + "二维码配网成功\n", 2));
            // The device type is fixed here and the product type is derived from it.
            AppCache.deviceType = 0x10;
            AppCache.produceType = ProductType.fromDeviceType(AppCache.deviceType);
            Intent intentConfig = new Intent(mContext, ActivityHomeGD.class);
            intentConfig.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
            // NEW_TASK with CLEAR_TASK empties the back stack, so the home screen becomes its
            // root.
            intentConfig.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK| Intent.FLAG_ACTIVITY_CLEAR_TASK);
            intentConfig.putExtra("IsConfing",true);
            intentConfig.putExtra("bind_key", bindKey);
            startActivity(intentConfig);
            finish();
        });
    }

    @Override
    public void onEventMsg(EventMsg event) {
        super.onEventMsg(event);
        LogUtils.i("info","bind key 轮询失败1=="+event.getEventId());
        // Only event ids 2 and 3 are handled; others fall through.
        switch (event.getEventId()) {
            // Server polling failed: handled the same way as the local timeout.
            case 2:
                connectTimeOut();
                break;
            // Bind confirmed: cancel the timeout, then read params[0] as the robot id and
            // params[1] as the serial.
            case 3: {
                if (mHandler.hasMessages(0))
                {
                    mHandler.removeMessages(0);
                }
                Object[] objs = event.getParams();
                AppCache.did = (int) objs[0];
                String sn = (String) objs[1];
                robotID = AppCache.did;
                deviceSN = sn;
                String[] topics = RobotApplication.getMasterCaller().getMqttTopics(robotID, (int) SharedPreferenceUtil.getFromCache(mContext, "user_info", "userId", -1));
                // One QoS 0 entry per topic, three in all.
                RobotApplication.getMasterCaller().subscribe(topics, new int[]{0, 0, 0});
                RobotApplication.getMasterCaller().SetDeviceDefault(AppCache.did, (String) SharedPrefUtil.getFromCache(this, "user_info", "token"));
                // Same default and preference calls as bindDeviceResponseJava's success path.
                RobotApplication.getMasterCaller().SetDevicePreference(AppCache.produceType.getName(), AppCache.did, 6, 1);
                RobotApplication.getMasterCaller().SetDevicePreference(AppCache.produceType.getName(), AppCache.did, 5, 0);
                // Blocks whichever thread delivered the event for one second before the success
                // screen.
                sleepCurrentThread(1000);
                mLogText = "绑定成功-->>\n" + mLogText;
                mTime3 = System.currentTimeMillis();
                showSuccessView();

                break;
            }

        }
    }

    /**
     * Any exception during the sleep is swallowed, so the caller always continues.
     */
    private void sleepCurrentThread(int time) {
        try {
            Thread.sleep(time);
        } catch (Exception e) {
            // ignore
        }
    }

    @Override
    public void onBackPressed() {
        // The system back key asks for confirmation instead of leaving.
        showExitDialog();
    }

    private void showExitDialog()
    {
        new RobotDialog(this).builder().setTitle(getString(R.string.note))
                .setMessage(getString(R.string.device_config_exit_connecting))
                .setPositiveButton(getString(R.string.ok), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // On confirm the timeout is cancelled and polling is stopped before
                        // finishing, so neither the error screen nor poll results arrive
                        // afterwards.
                        if (mHandler.hasMessages(0))
                        {
                            mHandler.removeMessages(0);
                        }
                        smartLinkMgr.setStopConnectServer(true);
                        EventBus.getDefault().post(new LogMessage("run_log_message", Utils.getCurrentTime() + "用户退出二维码配网\n", 2));
                        finish();
                    }
                }).setNegativeButton(getString(R.string.cancel), null).show();
    }

    @Override
    public void onResponse(int tag, int code, String message) {
        super.onResponse(tag, code, message);
        Log.e("QRCodeConnectActivity", "onResponse: " + tag + " , code " + code + " , " + message);
        // Dispatches server replies by request tag; other tags are ignored.
        switch (tag) {
            case 101:
                loginResponseJava(code, message);
                break;
            case MasterRequest.CMD_BIND_DEVICE:
                bindDeviceResponseJava(code, message);
                break;
            case MasterRequest.CMD_GET_DEVICE_ID: {
                getRobotInfoResponseJava(code, message);
                break;
            }
            case MasterRequest.CMD_LOCK_SERVER://获取控制权
                lockDeviceByServerResponseJava(code, message);
                break;
        }
    }

    /**
     * 登录结果判断
     * @param code
     * @param message
     */
    private void loginResponseJava(int code, String message) {
        // Code 9 is handled as an expired account; other login codes do nothing here.
        if (code == 9) {
            accountExpiredJava();
        }
    }

    private void getRobotInfoResponseJava(int code, String message) {
        // 获取设备信息
        if (code == 0) {
            try {
                ConfigRobotInfo restRobotInfo = new Gson().fromJson(message, ConfigRobotInfo.class);
                DeviceInfo deviceInfo = restRobotInfo.getResult();
                if (deviceInfo == null) {
                    return;
                }
                robotID = deviceInfo.getRobotId();
                // Only a positive robot id moves on to locking.
                if(robotID > 0)
                {
                    deviceSN = deviceInfo.getSn();
                    deviceInfo.parseVersion();
                    mLogText = "getRobotInfoResponseJava:   " + restRobotInfo.toString() + "\n" + mLogText;
                    Log.i("QRCodeConnectActivity", "getRobotInfoResponseJava: ---->>>> " + restRobotInfo.toString());
                    String temp;
                    // With no top-level control version, the first entry of the versions list is
                    // used; temp only feeds the logs, while ctrlVersion keeps the top-level value.
                    if (deviceInfo.getCtrlVersion() == null) {
                        temp = ((DeviceInfo.Versions) deviceInfo.getVersionsInfo().get(0)).getCtrlVersion();
                    } else {
                        temp = deviceInfo.getCtrlVersion();
                    }
                    mCommLogText = mCommLogText + "version:" + temp + "\n";
                    mLogText = "getRobotInfoResponseJava: CtrlVersion-->>" + temp + "\n" + mLogText;
                    AppCache.did = deviceInfo.getRobotId();
                    ctrlVersion = deviceInfo.getCtrlVersion();
                    mLogText = "getRobotInfoResponseJava: RobotId-->>" + AppCache.did + "\n" + mLogText;
                    lockDevice();
                }
            } catch (Exception e) {
                mLogText = "getRobotInfoResponseJava: Exception " + e + "\n" + mLogText;
                Log.e("", "getRobotInfoResponseJava: --->>> Exception  " + e);
            }
        }
    }


    private void lockDeviceByServerResponseJava(int code, String result) {
        try {
            // A non-zero code re-runs the online check instead of binding.
            if (code != 0) {
                lockDeviceByServerJava();
                return;
            }
            JSONObject jsonObject = new JSONObject(result);
            // result is expected to be a boolean; any other type fails the cast below and is
            // caught.
            Object reDevice = jsonObject.get("result");//true false
            Log.i("QRCodeConnectActivity", "lockDeviceByServerResponseJava: --- 获取控制权回调 是否在线 " + reDevice);
            mLogText = "锁定结果返回 result:   " + reDevice + "\n" + mLogText;
            if ((boolean) reDevice) {
                mLogText = "锁定成功-->>开始绑定\n" + mLogText;
                // Binding uses the uid, serial and mac held in AppCache, not this activity's
                // fields.
                RobotApplication.getMasterRequest().bindDevice(AppCache.uid, AppCache.devsn, AppCache.mac, "");
            } else {
                lockDeviceByServerJava();
            }
        } catch (Exception e) {
            Log.e("QRCodeConnectActivity", "lockAtDeviceResponse: Exception: " + e);
        }
    }

    private void bindDeviceResponseJava(int code, String result) {
        try {
            // Code 0 is success; any other code resends the same bind request.
            if (code == 0) {
                mLogText = "绑定成功！！！\n" + mLogText;
                mTime3 = System.currentTimeMillis();
                RobotApplication.getMasterCaller().SetDeviceDefault(AppCache.did, (String) SharedPrefUtil.getFromCache(this, "user_info", "token"));
                RobotApplication.getMasterCaller().SetDevicePreference(AppCache.produceType.getName(), AppCache.did, 6, 1);
                RobotApplication.getMasterCaller().SetDevicePreference(AppCache.produceType.getName(), AppCache.did, 5, 0);
                sleepCurrentThread(1000);
                showSuccessView();
            } else {
                mLogText = "重新绑定---->>>\n" + mLogText;
                RobotApplication.getMasterRequest().bindDevice(AppCache.uid, AppCache.devsn, AppCache.mac, "");
            }
        } catch (Exception e) {
            Log.e("QRCodeConnectActivity", "bindDeviceResponseJava: --->>> Exception  " + e);
        }
    }

    private void lockDeviceByServerJava() {
        // Re-run each time a lock reply has a non-zero code or a false result.
        mLogText = "锁定设备-->>did:" + AppCache.did + "sn:" + AppCache.devsn + "\n" + mLogText;
        RobotApplication.getMasterCaller().GetRobotIsOnline(AppCache.did, (String) SharedPrefUtil.getFromCache(this, "user_info", "token"));
    }

    private void lockDevice() {
        // Uses the overload that also takes the product type, unlike the topic lookup for event 3.
        String[] topics = RobotApplication.getMasterCaller().getMqttTopics(robotID,AppCache.produceType,(int) SharedPreferenceUtil.getFromCache(mContext, "user_info", "userId", -1));
        RobotApplication.getMasterCaller().subscribe(topics, new int[]{0, 0, 0});
        // Asks to lock with the flag set to true and no callback; the reply comes back through
        // onResponse.
        RobotApplication.getMasterCaller().LockDevice(AppCache.produceType.getName(),AppCache.uid, AppCache.did, true, null);// 设备锁定  用户Id，设备Id，是否锁定,回调，
    }

    @Override
    protected void onDestroy() {
        // Dropping the pending timeout keeps connectTimeOut from firing after the screen is gone.
        if(mHandler.hasMessages(0))
        {
            mHandler.removeMessages(0);
        }
        // Stops SmartLinkMgr's polling loop so it no longer posts to this screen.
        smartLinkMgr.setStopLoop();
        super.onDestroy();
    }
}
