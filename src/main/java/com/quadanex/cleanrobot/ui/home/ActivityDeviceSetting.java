/*
 * Shows and edits the settings of the robot selected in AppCache.did: its name, time zone, quiet
 * hours, voice and volume, on/off preferences, map reset, zero calibration, factory reset,
 * firmware upgrade, auto-upgrade and sharing. Each control sends a request through the master
 * request object and usually shows a timed loading dialog. Replies arrive either as push messages
 * routed by tag in onPushMessage or as numbered replies in NetJsonMessage; the handlers set the
 * switches and mirror the values into the "cleanRobot" preference cache. updateView paints the
 * screen from that cache on resume, before fresh device values arrive. mSettingType records which
 * toggle awaits a reply, and an upgrade is tracked by mIsUpdating together with delayed messages
 * on mHandler.
 */
package com.quadanex.cleanrobot.ui.home;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.TimePicker;

import androidx.annotation.NonNull;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.quadanex.cleanrobot.R;
import com.quadanex.cleanrobot.application.RobotApplication;
import com.quadanex.cleanrobot.dialog.RobotDialog;
import com.quadanex.cleanrobot.dialog.RobotDialogThree;
import com.quadanex.cleanrobot.main.activity.ActShareDevices;
import com.quadanex.cleanrobot.nativecaller.NativeCaller;
import com.quadanex.cleanrobot.nativecaller.NativeCallerImpl;
import com.quadanex.cleanrobot.ui.BaseActivity;
import com.quadanex.cleanrobot.ui.device.ActHomeDevices;
import com.quadanex.cleanrobot.ui.home.consumables.ActivityConsumables;
import com.quadanex.cleanrobot.utils.AppCache;
import com.quadanex.cleanrobot.utils.DeviceRsp;
import com.quadanex.cleanrobot.utils.RobotToast;
import com.quadanex.cleanrobot.utils.SerializUtil;
import com.quadanex.cleanrobot.utils.SharedPreferenceUtil;
import com.quadanex.cleanrobot.utils.Utils;
import com.quadanex.robotsdk.conn.MasterRequest;
import com.quadanex.robotsdk.utils.WeakHandler;
import com.quadanex.robotsdk.conn.bean.LogMessage;
import com.quadanex.robotsdk.conn.network.RobotNetWork;
import com.quadanex.robotsdk.conn.req.DeviceCtrl;
import com.quadanex.robotsdk.conn.req.UpgradeConfigReq;
import com.quadanex.robotsdk.conn.rsp.PreferenceRsp;
import com.quadanex.robotsdk.utils.LogUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

public class ActivityDeviceSetting extends BaseActivity {
    private static final String TAG = "ActivityDeviceSetting";
    /**
     * What codes for mHandler. MSG_TIME_OUT ends an upgrade as failed. MSG_LOCK_DEVICE and
     * MSG_GET_USER_BIND are self-rescheduling polls that act only while mIsUpdating is true.
     * GET_DEVICE_INFO re-requests quiet mode, device time and preferences.
     */
    private static final int MSG_TIME_OUT = 0x01;
    private static final int MSG_LOCK_DEVICE = 0x02;
    private static final int MSG_GET_USER_BIND = 0x03;
    private static final int GET_DEVICE_INFO = 0x65;
    /**
     * Upgrade timeout in milliseconds: 120000 ms is two minutes, counted from when the upgrade is
     * confirmed or accepted.
     */
    private static final int TIME_OUT = 120000;
    /**
     * Values for mSettingType that tell the shared result handlers which pending change a reply
     * belongs to. They are separate from the type codes sent by setDevicePreferenceJava: the
     * memory map uses TYPE_MEMORY_MAP 4 here but preference type 6 in the request.
     */
    private static final int TYPE_DEFAULT = 0x00;
    private static final int TYPE_VOICE = 0x02;
    private static final int TYPE_VOICE_VALUE = 0x03;
    private static final int TYPE_MEMORY_MAP = 0x04;
    private static final int TYPE_CARPET = 0x05;
    private static final int TYPE_QUIET = 0x06;
    private static final int TYPE_HOUR = 0x07;
    private static final int TYPE_LOW_POWER = 0x0b;

    /**
     * Only one pending change is tracked at a time. A second toggle before the first reply
     * overwrites it, and each result handler resets it to TYPE_DEFAULT once it has used it.
     */
    private int mSettingType = TYPE_DEFAULT;
    private TextView mNickNameText, mDeviceIdText;
    private RelativeLayout mNickNameLayout, mTimeZoneLayout, mQuietSwitchLayout, mLowPowerSwitchLayout,mTimeStartLayout, mTimeEndLayout,
            mMemoryMapSwitchLayout, mVoiceSwitchLayout, mMemoryMapLayout, mResetLayout, mConsumablesLayout,mVoiceCtrlLayout,mResetMapLayout, mZeroLayout, mUpgradeLayout, mAutoUpgradeSwitchLyout, mAutoUpgradeLayout;
    private RelativeLayout rlShareDevice;
    private TextView mTimeZoneText;
    private Switch mQuietSwitch, mLowPowerSwitch,mCarpetTurboSwitch, mMemoryMapSwitch, mVoiceSwitch,mAutoUpgradeSwitch;
    private SeekBar mVoiceSeekBar;
    private LinearLayout mQuietTimeLayout;
    private TextView mTimeStartText, mTimeEndText;
    private ImageView mNewVersionImage;

    private TextView mVersionText;
    private Dialog mSetTimeDialog, mUpgradingDialog;
    private TimePicker mTimePicker;
    /**
     * Chooses which pair of fields the shared time picker edits: true for the start, false for the
     * end. onClick sets it before calling showSetTimeDialog.
     */
    private boolean mIsSetStart;
    /**
     * True from the moment the user confirms an upgrade until success, rejection or timeout. The
     * polling messages stop rescheduling themselves once it is false, and the upgrade reply
     * handlers ignore replies while it is false.
     */
    private boolean mIsUpdating = false;
    private RobotDialog mNickNameDialog;
    /**
     * Name the user submitted. It is copied into AppCache.alia and the label only when the rename
     * reply reports success.
     */
    private String mNickName = "";
    /**
     * Quiet hours as hour and minute. The defaults of 22:00 to 07:00 are the cache fallback in
     * updateView, where 22*60+0 gives 1320 minutes.
     */
    private int mStartHour = 22, mStartMinute = 0;
    private int mEndHour = 7, mEndMinute = 0;
    /**
     * Last 1-based volume loaded from the cache by updateView. It is used to roll the seek bar
     * back when a volume change fails.
     */
    private int mVolume;
    private View mAutoUpgradeLine;
    /**
     * Whether the caller reported the robot as busy. It is read once in initData, and when true
     * the robot is stopped before zero calibration.
     */
    boolean isWorking = false;

    /**
     * All delayed upgrade logic and the device refresh go through this handler. Each case reads
     * and writes the activity's fields directly.
     */
    private final WeakHandler mHandler = new WeakHandler(new Handler.Callback() {
        @Override
        public boolean handleMessage(@NonNull Message msg) {
            switch (msg.what) {
                case MSG_TIME_OUT:
                    mIsUpdating = false;
                    dismissUpgradingDialog();
                    RobotToast.getInstance(ActivityDeviceSetting.this).show(getString(R.string.setting_upgrade_failed));
                    break;
                case MSG_LOCK_DEVICE:
                    // Polling loop: while an upgrade runs, ask for device control, drop any queued
                    // copy and re-arm for 3 s later, so exactly one poll is pending. Once
                    // mIsUpdating turns false, the chain ends at its next run.
                    if (mIsUpdating) {
                        lockAtDeviceJava(true, AppCache.did);
                        if (mHandler.hasMessages(MSG_LOCK_DEVICE)) {
                            mHandler.removeMessages(MSG_LOCK_DEVICE);
                        }
                        mHandler.sendEmptyMessageDelayed(MSG_LOCK_DEVICE,3000);
                    }
                    break;
                case MSG_GET_USER_BIND:
                    // Same pattern, repeating every 2 s, for the device list. It is first armed 30
                    // s after the device accepts the upgrade.
                    if (mIsUpdating) {
                        getDeviceListJava();
                        if (mHandler.hasMessages(MSG_GET_USER_BIND)) {
                            mHandler.removeMessages(MSG_GET_USER_BIND);
                        }
                        mHandler.sendEmptyMessageDelayed(MSG_GET_USER_BIND,2000);
                    }
                // Replies arrive as the get_quiet_time, get_time and get_preference pushes, which
                // update the quiet-hours row, the zone label and the preference switches.
                case GET_DEVICE_INFO:
                    RobotApplication.getMasterRequest().getQuietMode(AppCache.did);
                    RobotApplication.getMasterRequest().getDeviceTime(AppCache.did);
                    RobotApplication.getMasterRequest().getDevicePreference(AppCache.did);
                    break;
                default:
                    break;
            }
            return false;
        }
    });

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initData sends the first device queries and, when the activity is started with
        // update=true, opens the upgrade confirmation at once.
        initData();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Paints the cached values first so the screen is filled before any device reply, then
        // queues a fresh device read on mHandler.
        updateView();
        mHandler.sendEmptyMessageAtTime(GET_DEVICE_INFO, 100);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        mHandler.sendEmptyMessageAtTime(GET_DEVICE_INFO, 100);
    }

    @Override
    protected void initViews() {
        // Binds every view that other methods use. The name and serial labels start from the
        // values held in AppCache.
        setContentView(R.layout.activity_device_setting);
        setTitleName(R.string.setting_title);

        mNickNameLayout = findViewById(R.id.setting_nick_name_layout);
        mNickNameText = findViewById(R.id.setting_nick_name_text);
        mDeviceIdText = findViewById(R.id.setting_did_text);
        mTimeZoneLayout = findViewById(R.id.setting_time_zone_layout);
        mTimeZoneText = findViewById(R.id.setting_time_zone_text);
        mQuietSwitchLayout = findViewById(R.id.setting_quiet_switch_layout);
        mQuietTimeLayout = findViewById(R.id.setting_quiet_time_layout);
        mTimeStartLayout = findViewById(R.id.setting_quiet_time_start_layout);
        mTimeEndLayout = findViewById(R.id.setting_quiet_time_end_layout);
        mTimeStartText = findViewById(R.id.setting_quiet_time_start_text);
        mTimeEndText = findViewById(R.id.setting_quiet_time_end_text);
        mLowPowerSwitchLayout = findViewById(R.id.setting_low_power_layout);
        mMemoryMapSwitchLayout = findViewById(R.id.setting_memory_map_switch_layout);
        mVoiceSwitchLayout = findViewById(R.id.setting_voice_switch_layout);
        mQuietSwitch = findViewById(R.id.setting_quiet_switch);
        mCarpetTurboSwitch = findViewById(R.id.setting_carpet_turbo_switch);
        mLowPowerSwitch =findViewById(R.id.setting_low_power_switch);
        mMemoryMapSwitch = findViewById(R.id.setting_memory_map_switch);
        mVoiceSwitch = findViewById(R.id.setting_voice_switch);
        mVoiceCtrlLayout = findViewById(R.id.setting_voice_ctrl_layout);
        mVoiceSeekBar = findViewById(R.id.setting_voice_seek_bar);
        mMemoryMapLayout = findViewById(R.id.setting_memory_map_layout);
        mResetMapLayout = findViewById(R.id.setting_reset_map_layout);
        mZeroLayout = findViewById(R.id.setting_zero_layout);
        mUpgradeLayout = findViewById(R.id.setting_upgrade_layout);
        mVersionText = findViewById(R.id.setting_version_name);
        mNewVersionImage = findViewById(R.id.setting_new_version_image);
        mResetLayout = findViewById(R.id.setting_reset_layout);
        mConsumablesLayout = findViewById(R.id.setting_consumables_layout);
        mAutoUpgradeLayout = findViewById(R.id.setting_auto_upgrade_layout);
        mAutoUpgradeSwitchLyout = findViewById(R.id.setting_auto_upgrade_switch_layout);
        mAutoUpgradeSwitch = findViewById(R.id.setting_auto_upgrade_switch);
        mAutoUpgradeLine = findViewById(R.id.setting_auto_upgrade_line);
        rlShareDevice = findViewById(R.id.rl_share_home_setting);
        findViewById(R.id.rl_share_devices_settings).setOnClickListener(this);
        mNickNameText.setText(AppCache.alia);
        mDeviceIdText.setText(AppCache.devsn);
        // Device types 3 and 11 show the auto-upgrade row. Type 3 also hides consumables and the
        // memory map; type 11 hides the memory map and map reset. Any other type keeps the
        // layout's defaults.
        if (AppCache.deviceType == 3) {
            mConsumablesLayout.setVisibility(View.GONE);
            mAutoUpgradeLayout.setVisibility(View.VISIBLE);
            mMemoryMapLayout.setVisibility(View.GONE);
        } else if (AppCache.deviceType == 11) {
            mMemoryMapLayout.setVisibility(View.GONE);
            mResetMapLayout.setVisibility(View.GONE);
            mAutoUpgradeLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void setListeners() {
        mNickNameLayout.setOnClickListener(this);
        mTimeZoneLayout.setOnClickListener(this);
        mQuietSwitchLayout.setOnClickListener(this);
        mTimeStartLayout.setOnClickListener(this);
        mTimeEndLayout.setOnClickListener(this);
        mLowPowerSwitchLayout.setOnClickListener(this);
        mMemoryMapSwitchLayout.setOnClickListener(this);
        mVoiceSwitchLayout.setOnClickListener(this);
        mResetMapLayout.setOnClickListener(this);
        mZeroLayout.setOnClickListener(this);
        mUpgradeLayout.setOnClickListener(this);
        mResetLayout.setOnClickListener(this);
        mConsumablesLayout.setOnClickListener(this);
        mAutoUpgradeSwitchLyout.setOnClickListener(this);
        rlShareDevice.setOnClickListener(this);

        // Shifts the thumb by a quarter of its drawable's width.
        mVoiceSeekBar.setThumbOffset(mVoiceSeekBar.getThumb().getIntrinsicWidth() / 4);
        mVoiceSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // The volume is sent only when the drag ends, not on every step. Progress is
                // 0-based and volume 1-based, so a bar left at progress 4 sends volume 5.
                setVoiceValue(seekBar.getProgress() + 1);
            }
        });
    }

    private void initData() {
        Intent intent = getIntent();
        // With update=true the upgrade confirmation opens as soon as the screen is created.
        boolean isUpdate = intent.getBooleanExtra("update", false);
        // If reading the extra throws, isWorking stays false.
        try {
            isWorking = intent.getBooleanExtra("isWorking", false);
        } catch (Exception e) {}
        if (isUpdate) {
            showUpgradeSystemDialog();
        }
        // The loading dialog is closed by the replies, for example in getDeviceVoiceResponseJava
        // and getQuietTimeResponseJava. The same method runs again after a factory reset to reload
        // the screen.
        showTimeOutLoadingDialog();
        RobotApplication.getMasterRequest().getDeviceVoice(AppCache.did);
        RobotApplication.getMasterRequest().getUpgradePacketInfo(AppCache.did);
        RobotApplication.getMasterRequest().getDeviceInfo(AppCache.did);
        RobotApplication.getMasterRequest().getQuietMode(AppCache.did);
    }

    /**
     * Most rows first post a LogMessage on EventBus and then act. The log strings are kept exactly
     * as they are.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.setting_nick_name_layout:
                EventBus.getDefault().post(new LogMessage("run_log_message", "$$$$点击设置修改昵称"));
                showNickNameDialog();
                break;
            case R.id.setting_time_zone_layout:
                EventBus.getDefault().post(new LogMessage("run_log_message", "$$$$点击设置同步时区"));
                showSyncTimeDialog();
                break;
            case R.id.setting_quiet_switch_layout:
                EventBus.getDefault().post(new LogMessage("run_log_message", "$$$$点击设置勿扰模式"));
                setQuietMode();
                break;
            case R.id.setting_quiet_time_start_layout:
                // One dialog and one picker serve both ends of the quiet period; mIsSetStart
                // decides which fields the picker writes.
                mIsSetStart = true;
                showSetTimeDialog();
                break;
            case R.id.setting_quiet_time_end_layout:
                mIsSetStart = false;
                showSetTimeDialog();
                break;
            case R.id.setting_low_power_layout:
                setLowPower();
                break;
            case R.id.setting_memory_map_switch_layout:
                EventBus.getDefault().post(new LogMessage("run_log_message", "$$$$点击设置记忆地图"));
                setMemoryMap();
                break;
            case R.id.setting_voice_switch_layout:
                EventBus.getDefault().post(new LogMessage("run_log_message", "$$$$点击设置语音"));
                setVoiceStatus();
                break;
            case R.id.setting_reset_map_layout:
                EventBus.getDefault().post(new LogMessage("run_log_message", "$$$$点击设置重置地图"));
                showClearHistoryMap();
                break;
            case R.id.setting_reset_layout:
                EventBus.getDefault().post(new LogMessage("run_log_message", "$$$$点击设置恢复出厂"));
                showResetDialog();
                break;
            case R.id.setting_upgrade_layout:
                EventBus.getDefault().post(new LogMessage("run_log_message", "$$$$点击设置固件升级"));
                upgradeSystem();
                break;
            case R.id.setting_zero_layout:
                EventBus.getDefault().post(new LogMessage("run_log_message", "$$$$点击设置零点校准"));
                // A busy robot is stopped first. The calibration prompt then reopens when the
                // set_mode or set_navigation push arrives.
                if (isWorking) {
                    showZeroCalibrationStopRobotDialog();
                } else {
                    showZeroCalibrationDialog();
                }
                break;
            case R.id.setting_consumables_layout:
                EventBus.getDefault().post(new LogMessage("run_log_message", "$$$$点击设置产品耗材"));
                startActivity(new Intent(mContext, ActivityConsumables.class));
                break;
            case R.id.setting_auto_upgrade_switch_layout:
                EventBus.getDefault().post(new LogMessage("run_log_message", "$$$$点击设置自动升级开关"));
                // Requests the opposite of the current switch state. The switch itself changes
                // only when a reply arrives.
                if (mAutoUpgradeSwitch.isChecked()) {
                    setAutoUpgrade(0);
                } else {
                    setAutoUpgrade(1);
                }
                break;
            case R.id.rl_share_devices_settings:
                EventBus.getDefault().post(new LogMessage("run_log_message", "$$$$点击设置分享设备"));
                Intent shareDeviceIntent = new Intent(getApplicationContext(), ActShareDevices.class);
                startActivity(shareDeviceIntent);
                break;
            case R.id.rl_share_home_setting:
                showShareDeviceDialog();
                break;
        }
    }

    /**
     * Set when the user agrees to stop the robot for calibration. onPushMessage clears it and
     * shows the calibration prompt on the next mode or navigation reply.
     */
    boolean mCalibrationStopRobot = false;

    /**
     * 更新界面
     */
    private void updateView() {
        // Each read has a fallback used when nothing is cached: volume 0, voice on, quiet on,
        // quiet start and end from the current fields, carpet turbo off, low power off, new
        // version off and memory map on.
        mVolume = SharedPreferenceUtil.getFromCache(mContext, "cleanRobot", "volume", 0);
        int voiceMode = SharedPreferenceUtil.getFromCache(mContext, "cleanRobot", "voiceMode", 1);
        int quietEnable = SharedPreferenceUtil.getFromCache(mContext, "cleanRobot", "quietEnable", 1);
        int quietStart = SharedPreferenceUtil.getFromCache(mContext, "cleanRobot", "quietStart", mStartHour * 60 + mStartMinute);
        int quietEnd = SharedPreferenceUtil.getFromCache(mContext, "cleanRobot", "quietEnd", mEndHour * 60 + mEndMinute);
        int carpetTurboEnable = SharedPreferenceUtil.getFromCache(mContext, "cleanRobot", "carpetTurboEnable", 0);
        int lowPowerEnable = SharedPreferenceUtil.getFromCache(mContext, "cleanRobot", "lowPowerEnable", 0);
        int historyMapEnable = SharedPreferenceUtil.getFromCache(mContext, "cleanRobot", "historyMapEnable", 1);
        int newVersion = SharedPreferenceUtil.getFromCache(mContext, "cleanRobot", "newVersion", 0);
        String systemVersion = SharedPreferenceUtil.getFromCache(this, "cleanRobot", "systemVersion");

        mQuietSwitch.setChecked(quietEnable == 1);
        mCarpetTurboSwitch.setChecked(carpetTurboEnable == 1);
        mLowPowerSwitch.setChecked(lowPowerEnable == 1);
        mMemoryMapSwitch.setChecked(historyMapEnable == 1);
        // With the fallback volume of 0 this asks for progress -1, which ProgressBar clamps to its
        // minimum.
        mVoiceSeekBar.setProgress(mVolume - 1);
        if (quietEnable == 1) {
            mQuietTimeLayout.setVisibility(View.VISIBLE);
        } else {
            mQuietTimeLayout.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(systemVersion)) {
            mVersionText.setText(systemVersion);
        }
        if (newVersion == 1) {
            mNewVersionImage.setVisibility(View.VISIBLE);
        } else {
            mNewVersionImage.setVisibility(View.GONE);
        }
        if (voiceMode == 1) {
            mVoiceSwitch.setChecked(true);
            mVoiceSeekBar.setEnabled(true);
        } else {
            mVoiceSwitch.setChecked(false);
            mVoiceSeekBar.setEnabled(false);
        }
        // Quiet times are stored as minutes since midnight: 1320 splits into 22 and 0, and 420
        // splits into 7 and 0.
        mStartHour = quietStart / 60;
        mStartMinute = quietStart % 60;
        mEndHour = quietEnd / 60;
        mEndMinute = quietEnd % 60;
        mTimeStartText.setText(Utils.getFormatTime(this, mStartHour, mStartMinute));
        mTimeEndText.setText(Utils.getFormatTime(this, mEndHour, mEndMinute));
        // Writes the times back so later reads find them, even when only the fallbacks were used.
        SharedPreferenceUtil.saveToCache(mContext, "cleanRobot", "quietStart", mStartHour * 60 + mStartMinute);
        SharedPreferenceUtil.saveToCache(mContext, "cleanRobot", "quietEnd", mEndHour * 60 + mEndMinute);
    }

    /**
     * Handles numbered reply 3030. On success it shows the device's own zone offset from
     * deviceTimezone. A missing key is logged, and a failed result asks native code for the device
     * time again.
     */
    private void getTimeZone() {
        if (mResponse.getResult() == 0) {
            try {
                int timeZone = mResponse.getInfo().get("deviceTimezone").getAsInt();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mTimeZoneText.setText(getTimeZone(timeZone));

                    }
                });
            } catch (Exception e) {
                LogUtils.e(TAG, "getTimeZone", e);
            }

        } else {
            NativeCaller.UserGetDeviceTime();
        }
    }

    /**
     * Second reply path, keyed by numeric type. super.NetJsonMessage runs first, and every handler
     * below reads mResponse, so nothing is handled when mResponse is null.
     */
    @Override
    public void NetJsonMessage(int type, String message) {
        super.NetJsonMessage(type, message);
        if (mResponse == null) {
            return;
        }
        switch (type) {
            // 设置设备名称
            case 2023:
                modifyDeviceName();
                break;
            case 3025:
                modifyPreferenceInfo();
                break;
            case 3027:
                modifyCtrlInfo();
                break;
            // 清除历史地图
            case 3504:
                clearHistoryMapResponse();
                break;
            // 恢复出厂设置
            case 3014:
                resetConfig();
                break;
            // 获取控制权
            case 3015:
                getCtrlLock();
                break;
            case 3022:
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        updateView();
                    }
                });
                break;
            // 升级设备系统
            case 3023:
                updateSystem();
                break;
            case 3029:
                setTimeZone();
                break;
            case 3030:
                getTimeZone();
                break;
            // 零点校准
            case 3034:
                getZeroCalibration();
                break;
            case 3035:
                setQuietHours();
                break;
            // 自动升级
            case 3509:
                getAutoUpgradeSwitch();
                break;
            case 3510:
                updateAutoUpgradeSwitch();
                break;
        }
    }

    /**
     * On success it asks native code for the device time; that reply then refreshes the zone
     * label.
     */
    private void setTimeZone() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mResponse.getResult() == 0) {
                    NativeCallerImpl.getInstance().invokeNative(mContext, DeviceRsp.DeviceGetTime, null);
                    RobotToast.getInstance(ActivityDeviceSetting.this).show(getString(R.string.set_success));
                } else {
                    RobotToast.getInstance(ActivityDeviceSetting.this).show(getString(R.string.set_failed));
                }
            }
        });
    }

    /**
     * Success commits mNickName and closes the name dialog. Failure only shows a toast, so the
     * dialog stays open for another try.
     */
    private void modifyDeviceName() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mResponse.getResult() == 0) {
                    RobotToast.getInstance(ActivityDeviceSetting.this).show(getString(R.string.setting_nick_name_success));
                    AppCache.alia = mNickName;
                    mNickNameText.setText(mNickName);
                    if (null != mNickNameDialog )
                        mNickNameDialog.dismiss();
                } else {
                    RobotToast.getInstance(ActivityDeviceSetting.this).show(getString(R.string.setting_nick_name_failed));
                }
            }
        });
    }

    /**
     * The reply carries only a result, so the switch named by mSettingType is flipped from its
     * current state and the new 0 or 1 is cached. For example, low power that was off becomes on
     * and lowPowerEnable becomes 1.
     */
    private void modifyPreferenceInfo() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mResponse.getResult() == 0) {
                    switch (mSettingType) {
                        case TYPE_LOW_POWER:
                            if (mLowPowerSwitch.isChecked()) {
                                mLowPowerSwitch.setChecked(false);
                                SharedPreferenceUtil.saveToCache(mContext, "cleanRobot", "lowPowerEnable", 0);
                            } else {
                                mLowPowerSwitch.setChecked(true);
                                SharedPreferenceUtil.saveToCache(mContext, "cleanRobot", "lowPowerEnable", 1);
                            }
                            break;
                        case TYPE_CARPET:
                            if (mCarpetTurboSwitch.isChecked()) {
                                mCarpetTurboSwitch.setChecked(false);
                                SharedPreferenceUtil.saveToCache(mContext, "cleanRobot", "carpetTurboEnable", 0);
                            } else {
                                mCarpetTurboSwitch.setChecked(true);
                                SharedPreferenceUtil.saveToCache(mContext, "cleanRobot", "carpetTurboEnable", 1);
                            }
                            break;
                        case TYPE_MEMORY_MAP:
                            if (mMemoryMapSwitch.isChecked()) {
                                mMemoryMapSwitch.setChecked(false);
                                SharedPreferenceUtil.saveToCache(mContext, "cleanRobot", "historyMapEnable", 0);
                            } else {
                                mMemoryMapSwitch.setChecked(true);
                                SharedPreferenceUtil.saveToCache(mContext, "cleanRobot", "historyMapEnable", 1);
                            }
                            break;
                        default:
                            break;
                    }
                } else {
                    RobotToast.getInstance(ActivityDeviceSetting.this).show(getString(R.string.set_failed));
                }
                mSettingType = TYPE_DEFAULT;
            }
        });
    }

    /**
     * Success on a voice toggle flips the switch, dims the volume row to alpha 0.35 or restores it
     * to full, and caches voiceMode. A successful volume change needs nothing here because the bar
     * already shows the new value.
     */
    private void modifyCtrlInfo() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mResponse.getResult() == 0) {
                    switch (mSettingType) {
                        case TYPE_VOICE:
                            if (mVoiceSwitch.isChecked()) {
                                mVoiceCtrlLayout.setAlpha(0.35F);
                                mVoiceSeekBar.setEnabled(false);
                                mVoiceSwitch.setChecked(false);
                                SharedPreferenceUtil.saveToCache(mContext, "cleanRobot", "voiceMode", 0);
                            } else {
                                mVoiceCtrlLayout.setAlpha(1F);
                                mVoiceSeekBar.setEnabled(true);
                                mVoiceSwitch.setChecked(true);
                                SharedPreferenceUtil.saveToCache(mContext, "cleanRobot", "voiceMode", 1);
                            }
                            break;
                        default:
                            break;
                    }
                } else {
                    // A failed volume change puts the bar and the cache back to mVolume, the value
                    // updateView last loaded, which undoes the early save made in setVoiceValue.
                    if (mSettingType == TYPE_VOICE_VALUE) {
                        // 进度条从 0 开始，音量从 1 开始
                        mVoiceSeekBar.setProgress(mVolume - 1);
                        SharedPreferenceUtil.saveToCache(mContext, "cleanRobot", "volume", mVolume);
                    }
                    RobotToast.getInstance(ActivityDeviceSetting.this).show(getString(R.string.set_failed));
                }
                mSettingType = TYPE_DEFAULT;
            }
        });
    }

    /**
     * Once the device accepts the upgrade, the device is selected again 45 s later, the two-minute
     * timeout is armed, and the cached new-version flag is cleared so that the badge and
     * upgradeSystem stop offering it.
     */
    private void updateSystem() {
        if (mResponse.getResult() == 0) {
            NativeCallerImpl.getInstance().getHandler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    NativeCaller.SelectedDeviceId(AppCache.did);
                }
            }, 45 * 1000);
            mHandler.sendEmptyMessageDelayed(MSG_TIME_OUT, TIME_OUT);
            SharedPreferenceUtil.saveToCache(mContext, "cleanRobot", "newVersion", 0);
        } else {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    dismissUpgradingDialog();
                    RobotToast.getInstance(ActivityDeviceSetting.this).show(getString(R.string.setting_upgrade_failed));
                }
            });
        }
    }

    /**
     * Posts to the UI thread so it can be called from any thread. The reference is cleared so that
     * showDialogReboot builds a fresh dialog next time.
     */
    private void dismissUpgradingDialog() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mUpgradingDialog != null && !isFinishing()) {
                    mUpgradingDialog.dismiss();
                    mUpgradingDialog = null;
                }
            }
        });
    }

    /**
     * Ignored unless an upgrade is running. Success ends the upgrade: it cancels the timeout and
     * polling, returns to the device list with CLEAR_TOP and closes this screen. Failure asks
     * native code to select the device again, which leads to another 3015 reply.
     */
    private void getCtrlLock() {
        if (!mIsUpdating) {
            return;
        }
        if (mResponse.getResult() == 0) {
            AppCache.isConnected = true;
            mIsUpdating = false;
            mHandler.removeMessages(MSG_TIME_OUT);
            mHandler.removeMessages(MSG_LOCK_DEVICE);
            dismissUpgradingDialog();
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    RobotToast.getInstance(ActivityDeviceSetting.this).show(getString(R.string.setting_upgrade_success));
                    Intent intent = new Intent(ActivityDeviceSetting.this, ActHomeDevices.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                    finish();
                }
            });
        } else {
            NativeCaller.SelectedDeviceId(AppCache.did);
        }
    }

    /**
     * Numbered reply 3014. Success deletes the plan and memory-map cache files and writes factory
     * defaults: voice on, volume 10, quiet on, carpet off, memory map on, and an empty firstPlan.
     * After 1 s it restarts this activity with no transition so that every field reloads.
     */
    private void resetConfig() {
        if (mResponse.getResult() == 0) {
            // 恢复出厂之后删除所有文件
            SerializUtil.deleteCacheFile(this, "planTimeFile");
            SerializUtil.deleteCacheFile(this, "memoryMap");
            SharedPreferenceUtil.clearCache(this, "cleanRobot", "ecoMode", 1);
            SharedPreferenceUtil.saveToCache(this, "cleanRobot", "firstPlan", "");
            SharedPreferenceUtil.saveToCache(this, "cleanRobot", "voiceMode", 1);
            SharedPreferenceUtil.saveToCache(this, "cleanRobot", "ecoMode", 1);
            SharedPreferenceUtil.saveToCache(this, "cleanRobot", "volume", 10);
            SharedPreferenceUtil.saveToCache(this, "cleanRobot", "brokenEnable", 1);
            SharedPreferenceUtil.saveToCache(this, "cleanRobot", "quietEnable", 1);
            SharedPreferenceUtil.saveToCache(this, "cleanRobot", "carpetTurboEnable", 0);
            SharedPreferenceUtil.saveToCache(this, "cleanRobot", "historyMapEnable", 1);

            NativeCallerImpl.getInstance().getHandler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    RobotToast.getInstance(ActivityDeviceSetting.this).show(getString(R.string.setting_reset_ok));
                    Intent intent = new Intent(mContext, ActivityDeviceSetting.class);
                    startActivity(intent);
                    finish();
                    overridePendingTransition(0, 0);
                }
            },1000);
        } else {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    RobotToast.getInstance(ActivityDeviceSetting.this).show(getString(R.string.setting_reset_failed));
                }
            });
        }

    }

    /**
     * Success deletes the local memoryMap cache file so that it matches the cleared map.
     */
    private void clearHistoryMapResponse() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mResponse.getResult() == 0) {
                    RobotToast.getInstance(ActivityDeviceSetting.this).show(getString(R.string.set_success));
                    SerializUtil.deleteCacheFile(mContext, "memoryMap");
                } else {
                    RobotToast.getInstance(ActivityDeviceSetting.this).show(getString(R.string.set_failed));
                }
            }
        });
    }

    /**
     * Success shows the restart prompt, whose OK button leads back to the device list.
     */
    private void getZeroCalibration() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mResponse.getResult() == 0) {
                    showZeroCalibrationSuccessDialog();
                    RobotToast.getInstance(ActivityDeviceSetting.this).show(getString(R.string.set_success));
                } else {
                    RobotToast.getInstance(ActivityDeviceSetting.this).show(getString(R.string.set_failed));
                }
            }
        });
    }

    /**
     * Numbered reply 3035. The switch flips only for TYPE_QUIET. For a time change (TYPE_HOUR),
     * only the times are saved and relabelled, using the fields the picker has already written.
     */
    private void setQuietHours() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                int startTime;
                int endTime;
                if (mResponse.getResult() == 0) {
                    if (mSettingType == TYPE_QUIET) {
                        if (mQuietSwitch.isChecked()) {
                            mQuietSwitch.setChecked(false);
                            mQuietTimeLayout.setVisibility(View.GONE);
                            SharedPreferenceUtil.saveToCache(mContext, "cleanRobot", "quietEnable", 0);
                        } else {
                            mQuietSwitch.setChecked(true);
                            mQuietTimeLayout.setVisibility(View.VISIBLE);
                            SharedPreferenceUtil.saveToCache(mContext, "cleanRobot", "quietEnable", 1);
                        }
                    }
                    startTime = mStartHour * 60 + mStartMinute;
                    endTime = mEndHour * 60 + mEndMinute;
                    SharedPreferenceUtil.saveToCache(mContext, "cleanRobot", "quietStart", startTime);
                    SharedPreferenceUtil.saveToCache(mContext, "cleanRobot", "quietEnd", endTime);
                    mTimeStartText.setText(Utils.getFormatTime(ActivityDeviceSetting.this, mStartHour, mStartMinute));
                    mTimeEndText.setText(Utils.getFormatTime(ActivityDeviceSetting.this, mEndHour, mEndMinute));
                } else {
                    RobotToast.getInstance(ActivityDeviceSetting.this).show(getString(R.string.set_failed));
                }
                mSettingType = TYPE_DEFAULT;
            }
        });
    }

    /**
     * Requests the opposite of the current quiet state, keeping the current start and end times.
     */
    private void setQuietMode() {
        LogUtils.i(TAG, "setQuietMode");
        mSettingType = TYPE_QUIET;
        if (mQuietSwitch.isChecked()) {
            setQuietModeEnable(false);
        } else {
            setQuietModeEnable(true);
        }
    }

    /**
     * 设置勿扰模式参数
     *
     * @param isFlag true开启，false 关闭
     */
    private void setQuietModeEnable(boolean isFlag) {
        List listParams = NativeCallerImpl.getInstance().getListParams();
        if (isFlag) {
            listParams.add(String.valueOf(1));
        } else {
            listParams.add(String.valueOf(0));
        }
        listParams.add("" + (mStartHour * 60 + mStartMinute));
        listParams.add("" + (mEndHour * 60 + mEndMinute));

        // If start and end are equal, for example 22:00 and 22:00 (1320 = 1320), only a warning is
        // shown and nothing is sent. mSettingType keeps its value until the next change sets it.
        if (mStartHour * 60 + mStartMinute == mEndHour * 60 + mEndMinute) {
            showTimeDialog();
        } else {
            showTimeOutLoadingDialog();
            // Times are sent as minutes since midnight, so 22:00 to 07:00 sends 1320 and 420.
            RobotApplication.getMasterRequest().setQuietMode(AppCache.did,isFlag,mStartHour * 60 + mStartMinute,mEndHour * 60 + mEndMinute);
        }
    }

    private void showSetTimeDialog() {
        // The dialog and picker are built on first use and then reused; each call only refreshes
        // the picker's values and the listeners.
        if (mSetTimeDialog == null) {
            mSetTimeDialog = new Dialog(this);
            mSetTimeDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            mSetTimeDialog.setContentView(R.layout.dialog_time_set);

            mSetTimeDialog.setCanceledOnTouchOutside(true);
            mTimePicker = mSetTimeDialog.findViewById(R.id.set_time_picker);
            mTimePicker.setIs24HourView(true);

            // Blocking descendant focus keeps the picker's inner fields from taking focus, so the
            // time can be changed only with the wheels.
            mTimePicker.setDescendantFocusability(TimePicker.FOCUS_BLOCK_DESCENDANTS);
            Utils.setTimePickerDividerColor(mContext, mTimePicker);
        }
        if (mIsSetStart) {
            // setHour and setMinute exist from API 23; older releases use setCurrentHour and
            // setCurrentMinute.
            if (Build.VERSION.SDK_INT >= 23) {
                mTimePicker.setHour(mStartHour);
                mTimePicker.setMinute(mStartMinute);
            } else {
                mTimePicker.setCurrentHour(mStartHour);
                mTimePicker.setCurrentMinute(mStartMinute);
            }
        } else {
            if (Build.VERSION.SDK_INT >= 23) {
                mTimePicker.setHour(mEndHour);
                mTimePicker.setMinute(mEndMinute);
            } else {
                mTimePicker.setCurrentHour(mEndHour);
                mTimePicker.setCurrentMinute(mEndMinute);
            }
        }
        // Attached after the picker is preset, so presetting it does not fire the listener. From
        // here on, each scroll writes straight into the start or end fields.
        mTimePicker.setOnTimeChangedListener(new TimePicker.OnTimeChangedListener() {
            @Override
            public void onTimeChanged(TimePicker timePicker, int hourOfDay, int minute) {
                if (mIsSetStart) {
                    mStartHour = hourOfDay;
                    mStartMinute = minute;
                    LogUtils.i(TAG, "onTimeChanged start");
                } else {
                    mEndHour = hourOfDay;
                    mEndMinute = minute;
                    LogUtils.i(TAG, "onTimeChanged end");

                }
            }
        });
        Button okButton = mSetTimeDialog.findViewById(R.id.dialog_ok_button);
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!isFinishing()) {
                    mSetTimeDialog.dismiss();
                }
                // TYPE_HOUR tells setQuietHours that a time change is pending. The request always
                // sends quiet mode as enabled, and the listener is detached so the next preset
                // does not fire it.
                mSettingType = TYPE_HOUR;
                mTimePicker.setOnTimeChangedListener(null);
                setQuietModeEnable(true);
            }
        });

        // Pressing back or touching outside the dialog cancels it. That resets the pending type
        // and detaches the picker listener.
        mSetTimeDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialogInterface) {
                mSettingType = TYPE_DEFAULT;
                mTimePicker.setOnTimeChangedListener(null);
            }
        });

        if (!mSetTimeDialog.isShowing() && !isFinishing()) {
            mSetTimeDialog.show();
        }
    }

    /**
     * 开始和结束时间相同时提示
     */
    private void showTimeDialog() {
        new RobotDialog(this).builder()
                .setTitle(getString(R.string.note))
                .setMessage(getString(R.string.setting_time_set))
                .setPositiveButton(getString(R.string.ok), null)
                .show();
    }

    /**
     * Marks the carpet change as pending and requests the opposite of the switch state.
     */
    private void setCarpetTurbo() {
        mSettingType = TYPE_CARPET;
        if (mCarpetTurboSwitch.isChecked()) {
            setCarpetTurboEnable(false);
        } else {
            setCarpetTurboEnable(true);
        }
    }
    /**
     * 低功耗打开
     */
    private void setLowPower() {
        mSettingType = TYPE_LOW_POWER;
        if (mLowPowerSwitch.isChecked()) {
            // 关闭低功耗
            setLowPowerEnable(false);
        } else {
            // 打开低功耗
            setLowPowerEnable(true);
        }
    }
    /**
     * 地毯加强开关
     */
    private void setCarpetTurboEnable(boolean isFlag) {
        // The request sent is preference type 5 with 1 for on or 0 for off; the set_preference
        // push answers it.
        List listParams = NativeCallerImpl.getInstance().getListParams();
        listParams.add(String.valueOf(6));
        if (isFlag) {
            listParams.add(String.valueOf(1));
        } else {
            listParams.add(String.valueOf(0));
        }
        showTimeOutLoadingDialog();
        setDevicePreferenceJava(5, isFlag ? 1 :0);
    }

    /**
     * 低功耗开关
     */
    private void setLowPowerEnable(boolean isFlag) {
        // The request sent is preference type 11 with 1 or 0.
        List listParams = NativeCallerImpl.getInstance().getListParams();
        listParams.add(String.valueOf(11));
        if (isFlag) {
            listParams.add(String.valueOf(1));
        } else {
            listParams.add(String.valueOf(0));
        }
        showTimeOutLoadingDialog();
        setDevicePreferenceJava(11, isFlag ? 1 :0);
    }

    /**
     * Marks the memory-map change as pending and requests the opposite of the switch state.
     */
    private void setMemoryMap() {
        mSettingType = TYPE_MEMORY_MAP;
        if (mMemoryMapSwitch.isChecked()) {
            setHistoryMapEnable(false);
        } else {
            setHistoryMapEnable(true);
        }
    }

    /**
     * 开关历史地图
     *
     * @param isFlag true 打开，false 关闭
     */
    private void setHistoryMapEnable(boolean isFlag) {
        LogUtils.i(TAG, "setHistoryMapEnable : " + isFlag);
        // Sends preference type 6 with 1 or 0. On success, the set_preference reply triggers a
        // get_preference read that sets the switch.
        List listParams = NativeCallerImpl.getInstance().getListParams();
        listParams.add(String.valueOf(7));
        if (isFlag) {
            listParams.add(String.valueOf(1));
        } else {
            listParams.add(String.valueOf(0));
        }
        setDevicePreferenceJava(6, isFlag ? 1 : 0);
    }

    /**
     * Sends the opposite of the voice switch together with the current volume (progress plus one).
     * The set_voice push then triggers a fresh read of the voice state.
     */
    private void setVoiceStatus() {
        mSettingType = TYPE_VOICE;
        int voiceMode = 0;
        if (!mVoiceSwitch.isChecked()) {
            voiceMode = 1;
        }
        List listParams = NativeCallerImpl.getInstance().getListParams();
        listParams.add(String.valueOf(3));
        listParams.add("" + voiceMode);
        setDeviceVoiceJava(!mVoiceSwitch.isChecked(), mVoiceSeekBar.getProgress() + 1);
    }

    /**
     * A volume change always sends voice as on. The new value is cached before the device confirms
     * it; modifyCtrlInfo restores the old one on failure.
     */
    private void setVoiceValue(int voiceValue) {
        mSettingType = TYPE_VOICE_VALUE;
        List listParams = NativeCallerImpl.getInstance().getListParams();
        listParams.add(String.valueOf(4));
        listParams.add("" + (voiceValue));
        setDeviceVoiceJava(true,voiceValue);
        SharedPreferenceUtil.saveToCache(mContext, "cleanRobot", "volume", voiceValue);
    }

    /**
     * The one place where voice requests start. It shows the timed loading dialog and sends the
     * on/off state and the volume together.
     */
    private void setDeviceVoiceJava(boolean isFlag, int volume){
        Log.i(TAG, "setDeviceVoiceJava: -->>> "+isFlag +" ,progress: "+volume);
        showTimeOutLoadingDialog();
        RobotApplication.getMasterRequest().setDevieVoice(AppCache.did,isFlag,volume);
    }

    public void showNickNameDialog() {
        // Input is limited to 12 characters. A name is sent only when it is non-empty and
        // stringFilter leaves it unchanged. A name containing an emoji is rejected because the
        // emoji's surrogate chars fall outside the allowed class and are stripped.
        mNickNameDialog = new RobotDialog(this).builder();
        mNickNameDialog.setTitle(getString(R.string.setting_nick_name_title))
                .setLengthFilter(12)
                .setEditText(AppCache.alia)
                .setEditTextHint(getString(R.string.setting_nick_name_hint))
                .setPositiveButton(getString(R.string.ok), new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        mNickName = mNickNameDialog.getEditText();
                        if (!TextUtils.isEmpty(mNickName)) {
                            if (mNickName.equals(stringFilter(mNickName))) {
                                // Records, in a separate preference file, that a device name has
                                // been set. This happens before the device confirms the change.
                                SharedPreferenceUtil.saveToCache(ActivityDeviceSetting.this, "robot_device_list", "robot_device_name", true);
                                showTimeOutLoadingDialog();
                                // The reply comes back through onResponse as CMD_SET_DEVICE_NAME
                                // and is handled in setDeviceNameResponseJava.
                                RobotApplication.getMasterRequest().setDeviceName(AppCache.did,mNickName);
                            } else {
                                RobotToast.getInstance(ActivityDeviceSetting.this).show(getString(R.string.setting_nick_name_not_support));
                            }
                        } else {
                            RobotToast.getInstance(ActivityDeviceSetting.this).show(getString(R.string.setting_nick_name_not_null));
                        }
                    }
                }, false)
                .setNegativeButton(getString(R.string.cancel), null)
                .show();
    }

    /**
     * Removes every character outside the allowed class and trims the result. The class covers
     * ASCII letters and digits, the listed ASCII and full-width punctuation, and the CJK range
     * 一-龥. The pattern is compiled again on each call.
     */
    public String stringFilter(String str) throws PatternSyntaxException {
        // 清除掉所有特殊字符
        String regEx = "[^a-zA-Z0-9`~!@#$%^&*()+-=|{}':;',\\\\[\\\\].<>/?~！@#￥%……&*（）——+|{}【】‘；：”“’。，、？一-龥]";
        Pattern p = Pattern.compile(regEx);
        Matcher m = p.matcher(str);
        return m.replaceAll("").trim();
    }

    /**
     * 打开/关闭自动升级
     *
     * @param enable 1 打开，0 关闭
     */
    private void setAutoUpgrade(int enable) {
        showTimeOutLoadingDialog();
        UpgradeConfigReq.UpgradeConfig config = new UpgradeConfigReq.UpgradeConfig("set_upgrade_config", enable);
        UpgradeConfigReq upgradeConfigReq = new UpgradeConfigReq(config);
        String data = upgradeConfigReq.toString();
        // Sent straight through RobotNetWork rather than the master request object. The reply is
        // the set_upgrade_config push, after which device info is read again to set the switch.
        RobotNetWork.getInstance().sendRequestPacketByPost("sweeper-transmit/transmit/to_bind", data, 243);
    }


    /**
     * 查询是否打开自动升级
     */
    private void getAutoUpgradeSwitch() {
        // Numbered reply 3509. Any check_upgrade value above 0 counts as on; a failed result or a
        // missing key changes nothing.
        if (mResponse.getResult() != 0) {
            return;
        }
        try {
            final int checkUpgrade = mResponse.getInfo().get("check_upgrade").getAsInt();
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mAutoUpgradeSwitch.setChecked(checkUpgrade > 0);

                }
            });
        } catch (Exception e) {
            LogUtils.e(TAG, "getAutoUpgradeSwitch", e);
        }
    }

    /**
     * Numbered reply 3510. XOR with 1 turns 1 into 0 and 0 into 1, so success inverts the switch
     * and caches the new 0 or 1. Failure asks the user to check the network.
     */
    private void updateAutoUpgradeSwitch() {
        dismissUpgradingDialog();
        runOnUiThread(new Runnable() {
            int autoUpgrade;

            @Override
            public void run() {
                if (mResponse.getResult() == 0) {
                    autoUpgrade = mAutoUpgradeSwitch.isChecked() ? 1 : 0;
                    mAutoUpgradeSwitch.setChecked((autoUpgrade ^ 1) != 0);
                    SharedPreferenceUtil.saveToCache(mContext, "cleanRobot", "autoUpgrade", (autoUpgrade ^ 1));
                } else {
                    RobotToast.getInstance(ActivityDeviceSetting.this).show(getString(R.string.please_check_net));
                }
            }
        });
    }

    /**
     * 判断字符串是否是 or 包含emoji表情
     *
     * @param nickName 输入框文字
     */
    public static boolean containsEmoji(String nickName) {
        int len = nickName.length();

        // Returns true at the first char that isEmojiCharacter rejects. An emoji such as U+1F600
        // is stored as two surrogate chars in 0xD800–0xDFFF, outside every accepted range, so the
        // result is true. An empty string returns false.
        for (int i = 0; i < len; i++) {
            if (!isEmojiCharacter(nickName.charAt(i))) {
                return true;
            }
        }
        return false;
    }

    private static boolean isEmojiCharacter(char codePoint) {
        // Accepts NUL, tab, line feed, carriage return and the ranges 0x20–0xD7FF and
        // 0xE000–0xFFFD. Lone surrogate halves are not accepted.
        return (codePoint == 0x0) ||
                (codePoint == 0x9) ||
                (codePoint == 0xA) ||
                (codePoint == 0xD) ||
                ((codePoint >= 0x20) && (codePoint <= 0xD7FF)) ||
                ((codePoint >= 0xE000) && (codePoint <= 0xFFFD)) ||
                ((codePoint >= 0x10000) && (codePoint <= 0x10FFFF));
    }

    private void showUpgradeSystemDialog() {
        new RobotDialog(this).builder()
                .setTitle(getString(R.string.note))
                .setMessage(getString(R.string.setting_upgrade_tip))
                .setPositiveButton(getString(R.string.ok), new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The reboot dialog and timers are set up, and mIsUpdating is raised,
                        // before the request goes out. upgradeDeviceResponseJava ignores replies
                        // while mIsUpdating is false, so this order must stay.
                        showDialogReboot();
                        mIsUpdating = true;
                        RobotApplication.getMasterRequest().upgradeDevice();

                    }
                })
                .setNegativeButton(getString(R.string.cancel), null)
                .show();
    }

    private void showDialogReboot() {
        // Clears the new-version flag, schedules the first control poll at 45 s and the failure
        // timeout at 120 s, then shows a non-cancelable progress dialog that only code can close.
        SharedPreferenceUtil.saveToCache(mContext, "cleanRobot", "newVersion", 0);
        mHandler.sendEmptyMessageDelayed(MSG_LOCK_DEVICE, 45 * 1000);
        mHandler.sendEmptyMessageDelayed(MSG_TIME_OUT, TIME_OUT);

        if (mUpgradingDialog == null) {
            mUpgradingDialog = new Dialog(this);
            mUpgradingDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            View view = LayoutInflater.from(this).inflate(R.layout.dialog_update, null);
            mUpgradingDialog.setContentView(view);
            mUpgradingDialog.setCancelable(false);
        }
        if (!mUpgradingDialog.isShowing()) {
            mUpgradingDialog.show();
        }
    }

    private void upgradeSystem() {
        int newVersion = SharedPreferenceUtil.getFromCache(mContext, "cleanRobot", "newVersion", 0);
        String otaPackageVersion = SharedPreferenceUtil.getFromCache(mContext, "cleanRobot", "otaPackageVersion");
        String systemVersion = SharedPreferenceUtil.getFromCache(mContext, "cleanRobot", "systemVersion");

        otaPackageVersion = (otaPackageVersion == null || otaPackageVersion.isEmpty()) ? "" : otaPackageVersion;
        systemVersion = (systemVersion == null || systemVersion.isEmpty()) ? "" : systemVersion;
        if (otaPackageVersion.length() > 1 && systemVersion.length() >= otaPackageVersion.length()) {
            systemVersion = systemVersion.substring(0, otaPackageVersion.length());
        } else {
            systemVersion = "";
        }
        // The upgrade prompt needs both the new-version flag and a mismatch. Otherwise, once any
        // installed version is cached, the user is told the version is the latest.
        if (newVersion == 1 && !systemVersion.equals(otaPackageVersion)) {
            showUpgradeSystemDialog();
        } else if (!TextUtils.isEmpty(SharedPreferenceUtil.getFromCache(this, "cleanRobot", "systemVersion"))) {
            showLatestVersionDialog();
        }
    }

    private void showResetDialog() {
        new RobotDialog(this).builder()
                .setTitle(getString(R.string.note))
                .setMessage(getString(R.string.setting_reset_tip))
                .setPositiveButton(getString(R.string.ok), new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        showTimeOutLoadingDialog();
                        // Control type 4. Its device_ctrl push is handled in
                        // setDeviceCtrlResponseJava, which resets the caches and reloads the
                        // screen.
                        RobotApplication.getMasterRequest().setDeviceCtrl(AppCache.did, 4);
                    }
                })
                .setNegativeButton(getString(R.string.cancel), null)
                .show();
    }

    private void showQuietDialog() {
        // Non-cancelable confirmation whose OK button enables quiet mode with the current start
        // and end times.
        new RobotDialog(this).builder()
                .setTitle(getString(R.string.note))
                .setMessage(getString(R.string.setting_quiet_tip))
                .setCancelable(false)
                .setPositiveButton(getString(R.string.ok), new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        setQuietModeEnable(true);
                    }
                })
                .setNegativeButton(getString(R.string.cancel), null)
                .show();
    }

    private void showClearHistoryMap() {
        String string = getString(R.string.home_reset_map);
        new RobotDialog(this).builder()
                .setTitle(getString(R.string.note))
                .setMessage(string)
                .setPositiveButton(getString(R.string.ok), new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        showTimeOutLoadingDialog();
                        // Control type 2. On success the device_ctrl reply drops the local memory
                        // map, both the cache file and AppCache.mMemoryMapList.
                        RobotApplication.getMasterRequest().setDeviceCtrl(AppCache.did, 2);
                    }
                })
                .setNegativeButton(getString(R.string.cancel), null)
                .show();
    }

    private void showZeroCalibrationStopRobotDialog() {
        new RobotDialog(this).builder()
                .setTitle(getString(R.string.note))
                .setMessage(getString(R.string.clean_plan_set_up_plan_and_stop_tip) )
                .setPositiveButton(getString(R.string.ok), v -> {
                    // Stops the robot with setCleanMode(did, 0, 0). The flag makes the following
                    // mode reply reopen the calibration prompt.
                    mCalibrationStopRobot = true;
                    showTimeOutLoadingDialog();
                    RobotApplication.getMasterRequest().setCleanMode(AppCache.did, 0, 0);
                })
                .setNegativeButton(getString(R.string.cancel), null)
                .show();
    }

    private void showZeroCalibrationDialog() {
        new RobotDialog(this).builder()
                .setTitle(getString(R.string.note))
                .setMessage(getString(R.string.setting_zero_calibration_tip))
                .setPositiveButton(getString(R.string.ok), v -> {
                    showTimeOutLoadingDialog();
                    // Control type 1. On success the device_ctrl reply shows the restart prompt.
                    RobotApplication.getMasterRequest().setDeviceCtrl(AppCache.did, 1);
                })
                .setNegativeButton(getString(R.string.cancel), null)
                .show();
    }

    private void showZeroCalibrationSuccessDialog() {
        new RobotDialog(this).builder()
                .setTitle(getString(R.string.note))
                .setMessage(getString(R.string.setting_restart_device))
                .setPositiveButton(getString(R.string.ok), new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        // OK returns to the device list, clearing the screens above it, and closes
                        // this one; Cancel just stays here.
                        Intent intent = new Intent(ActivityDeviceSetting.this, ActHomeDevices.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intent);
                        finish();
                    }

                })
                .setNegativeButton(getString(R.string.cancel), null)
                .show();
    }

    private void showSyncTimeDialog(){
        RobotDialog robotDialog = new RobotDialog(this).builder();
        // TimeZone.getOffset returns milliseconds, including daylight saving at the current
        // moment; dividing by 1000 gives seconds, for example 28800 for UTC+8.
        int current = TimeZone.getDefault().getOffset(System.currentTimeMillis()) / 1000;
        // 获取当前时区
        String timeZone = getTimeZone(current);
        robotDialog.setTitle(getString(R.string.note))
                .setMessage(getString(R.string.setting_sync_time_current,timeZone))
                .setPositiveButton(getString(R.string.ok), new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        showTimeOutLoadingDialog();
                        // The set_time push that answers this makes onPushMessage read the device
                        // time again.
                        RobotApplication.getMasterRequest().setDeviceTime(AppCache.did);
                     }
                })
                .setNegativeButton(getString(R.string.cancel), null)
                .show();
    }

    private String getTimeZone(int current){
        // Takes an offset in seconds. 28800 → 480 minutes → "GMT+08:00". -12600 → 210 minutes →
        // "GMT-03:30". 0 → "GMT". Seconds below a minute are dropped, so 45 gives "GMT+00:00".
        int minutes = Math.abs(current / 60);
        String h = String.format("%02d", minutes / 60);
        String m = String.format("%02d", minutes % 60);
        String gmt = "GMT";
        if (current > 0) {
            gmt = "GMT" + "+" + h + ":" + m;
        } else if (current < 0) {
            gmt = "GMT" + "-" + h + ":" + m;
        }
        LogUtils.i(TAG,"getTimeZone GMT : "+gmt);
        return gmt;
    }


    @Override
    protected void onDestroy() {
        // Closes the upgrade progress dialog before the activity is torn down.
        dismissUpgradingDialog();
        super.onDestroy();
    }

    @Override
    public void onResponse(int code, int result, String data) {
        // Only the rename reply is acted on here; lock replies are consumed and ignored.
        super.onResponse(code, result, data);
        Log.i(TAG, "onResponse: cmd: "+code +" , code: "+result +" , "+data);
        switch (code){
            case MasterRequest.CMD_LOCK_DEVICE:
                break;
            case MasterRequest.CMD_SET_DEVICE_NAME:
                setDeviceNameResponseJava(result,data);
                break;
        }
    }


    @Override
    public void onPushMessage(String tag, String message) {
        // Routes pushes by tag, and the first matching branch wins. lock_device goes to the
        // two-argument handler with resultCode 0, so the payload's own result decides whether to
        // retry.
        super.onPushMessage(tag, message);
        Log.e(TAG, "onPushMessege: --->>tag ; " + tag + " , " + message);
        if (TextUtils.equals(tag, "lock_device")) {
            lockAtDeviceResponseJava(0, message);
        } else if (TextUtils.equals(tag, "set_mode") ||
                TextUtils.equals(tag, "set_navigation")) {
            Log.i(TAG, "onPushMessege: ---->> METHOD_SET_MODE  METHOD_SET_NAVIGATION ");
            // Any mode or navigation reply closes the loading dialog. It reopens the calibration
            // prompt only when it follows the stop request from
            // showZeroCalibrationStopRobotDialog.
            dismissLoadingDialog();
            if (mCalibrationStopRobot){
                runOnUiThread(() -> {
                    mCalibrationStopRobot = false;
                    showZeroCalibrationDialog();
                });
            }
        } else if (TextUtils.equals(tag, "get_preference")) {
            getDevicePreferenceResponseJava(0, message);
        } else if (TextUtils.equals(tag, "set_preference")) {
            setDevicePreferenceResponseJava(0, message);
        } else if (TextUtils.equals(tag, "device_ctrl")) {
            setDeviceCtrlResponseJava(message);
        } else if (TextUtils.equals(tag, "get_time")) {
            getDeviceTimeResponseJava(message);
        } else if (TextUtils.equals(tag, "get_quiet_time")) {
            getQuietTimeResponseJava(message);
        } else if (TextUtils.equals(tag, "set_quiet_time")) {
            setQuietTimeResponseJava(message);
        } else if (TextUtils.equals(tag, "upgrade_packet_info")) {
            getUpgradePacketInfoResponseJava(message);
        } else if (TextUtils.equals(tag, "ctrlUpgrade")) {
            upgradeDeviceResponseJava(message);
        } else if (TextUtils.equals(tag, "lock_device")) {
            lockAtDeviceResponseJava(message);
        } else if (TextUtils.equals(tag, "set_upgrade_config")) {
            setAutoInstallResponseJava(message);
        } else if (TextUtils.equals(tag, "get_device_info")) {
            getDeviceInfoResponseJava(message);
        } else if (TextUtils.equals(tag, "get_voice")){
            getDeviceVoiceResponseJava(message);
        } else if (TextUtils.equals(tag, "set_voice")){
            setDeviceVoiceResponseJava(message);
        } else if (TextUtils.equals(tag, "set_time")){
            // After the device sets its time, the time is read again; getDeviceTimeResponseJava
            // then finds the zones equal and stops.
            RobotApplication.getMasterRequest().getDeviceTime(AppCache.did);
        }
    }

    private void getDeviceVoiceResponseJava(String message) {
        Log.i(TAG, "getDeviceVoiceResponseJava: "+message);
        try {
            // The loading dialog is closed before parsing. A missing voiceMode or volume key
            // throws inside the try and leaves both the UI and the cache untouched.
            dismissLoadingDialog();
            JsonParser parser = new JsonParser();
            JsonObject jsonObject = parser.parse(message).getAsJsonObject();
            final int voiceMode = jsonObject.get("voiceMode").getAsInt();
            final int volume = jsonObject.get("volume").getAsInt();

            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mVoiceSwitch.setChecked(voiceMode == 1);
                    mVoiceSeekBar.setEnabled(voiceMode == 1);
                    mVoiceSeekBar.setProgress(volume - 1);
                    SharedPreferenceUtil.saveToCache(mContext, "cleanRobot", "voiceMode", voiceMode);
                    SharedPreferenceUtil.saveToCache(mContext, "cleanRobot", "volume", volume);
                }
            });
        }catch (Exception e){
            Log.i(TAG, "getDeviceVoiceResponseJava: "+e);
        }
    }

    private void setDeviceVoiceResponseJava(String message) {
        Log.i(TAG, "setDeviceVoiceResponseJava: "+message);
        // Success only starts a fresh get_voice read; the switch and bar change in
        // getDeviceVoiceResponseJava, not here. Failure just closes the dialog.
        dismissLoadingDialog();
        try {
            JsonParser parser = new JsonParser();
            JsonObject jsonObject = parser.parse(message).getAsJsonObject();
            int result = jsonObject.get("result").getAsInt();
            if (result == 0){
                RobotApplication.getMasterRequest().getDeviceVoice(AppCache.did);
            }
        }catch (Exception e){
            Log.i(TAG, "setDeviceVoiceResponseJava: "+e);
        }
    }

    private void setDeviceNameResponseJava(int resultCode, String message){
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // resultCode is the one passed to onResponse. Only success closes the loading
                // dialog and commits the name.
                if (resultCode == 0){
                    dismissLoadingDialog();
                    RobotToast.getInstance(mContext).show(getString(R.string.setting_nick_name_success));
                    AppCache.alia = mNickName;
                    mNickNameText.setText(mNickName);
                    if (null != mNickNameDialog )
                        mNickNameDialog.dismiss();
                } else {
                    RobotToast.getInstance(mContext).show(getString(R.string.setting_nick_name_failed));
                }
            }
        });
    }

    /**
     * 获取控制权回调
     */
    private void lockAtDeviceResponseJava(int resultCode, String message) {
        try {
            JsonParser parser = new JsonParser();
            JsonObject jsonObject = parser.parse(message).getAsJsonObject();
            int result = jsonObject.get("result").getAsInt();
            Log.v(TAG, "lockAtDeviceResponse: --- 获取控制权回调 " + result);
            // Retry rules: resultCode -1 polls again at once, and any other failure polls again
            // after 1 s. From onPushMessage resultCode is always 0, so the payload's result
            // decides.
            if (resultCode != 0 || result != 0) {
                if (resultCode == -1){
                    mHandler.sendEmptyMessage(MSG_LOCK_DEVICE);
                }else {
                    mHandler.sendEmptyMessageDelayed(MSG_LOCK_DEVICE, 1000);
                }
                return;
            }
            // The payload is read a second time with org.json and the values are cast to Integer.
            // A non-integer did or result throws, and the catch schedules another poll in 1 s.
            JSONObject jsonObj = new JSONObject(message);
            int did = (Integer) jsonObj.get("did");
            // A reply for a different device is dropped without scheduling another poll.
            if (did != AppCache.did) {
                return;
            }
            int isOnline = (Integer) jsonObj.get("result");
            Log.i(TAG, "lockAtDeviceResponse: --- 获取控制权回调 是否在线 " + isOnline);
            if (isOnline == 0) {
                // 获取设备配置信息
                RobotApplication.getMasterRequest().getQuietMode(AppCache.did);
                RobotApplication.getMasterRequest().getDeviceTime(AppCache.did);
                RobotApplication.getMasterRequest().getDevicePreference(AppCache.did);
                RobotApplication.getMasterRequest().getUpgradePacketInfo(AppCache.did);
                // The timeout and the polling are cancelled whether or not an upgrade is running;
                // the screen is left only when one is.
                runOnUiThread(() -> {

                    if (mHandler.hasMessages(MSG_TIME_OUT)) {
                        mHandler.removeMessages(MSG_TIME_OUT);
                    }
                    if (mHandler.hasMessages(MSG_LOCK_DEVICE)){
                        mHandler.removeMessages(MSG_LOCK_DEVICE);
                    }

                    if (mIsUpdating) {
                        mIsUpdating = false;
                        AppCache.isConnected = true;
                        RobotToast.getInstance(mContext).show(getString(R.string.setting_upgrade_success));
                        Intent intent = new Intent(this, ActHomeDevices.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intent);
                        finish();
                    }
                });
                dismissLoadingDialog();

            } else {
                mHandler.sendEmptyMessageDelayed(MSG_LOCK_DEVICE, 1000);
            }
        } catch (Exception e) {
            Log.e(TAG, "lockAtDeviceResponse: Exception: " + e);
            mHandler.sendEmptyMessageDelayed(MSG_LOCK_DEVICE, 1000);
        }
    }

    private void lockAtDeviceResponseJava(String message) {
        // Payload-only handler. Success for the current device cancels the timers and closes the
        // loading dialog; during an upgrade it also reports success and returns to the device
        // list. Failure does nothing here.
        try {
            JsonParser parser = new JsonParser();
            JsonObject jsonObject = parser.parse(message).getAsJsonObject();
            int result = jsonObject.get("result").getAsInt();
            int did = parser.parse(message).getAsJsonObject().get("did").getAsInt();
            if (did != AppCache.did) {
                return;
            }
            if (result == 0) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (mHandler.hasMessages(MSG_TIME_OUT)) {
                            mHandler.removeMessages(MSG_TIME_OUT);
                        }
                        if (mHandler.hasMessages(MSG_LOCK_DEVICE)){
                            mHandler.removeMessages(MSG_LOCK_DEVICE);
                        }
                        dismissLoadingDialog();
                        if (mIsUpdating) {
                            mIsUpdating = false;
                            AppCache.isConnected = true;
                            RobotToast.getInstance(mContext).show(getString(R.string.setting_upgrade_success));
                            Intent intent = new Intent(ActivityDeviceSetting.this, ActHomeDevices.class);
                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            startActivity(intent);
                            finish();
                        }
                    }
                });
            }
        } catch (Exception e) {
            Log.e(TAG, "lockAtDeviceResponseJava: " + e);
        }
    }

    private void getDeviceTimeResponseJava(String message) {
        try {
            LogUtils.e(TAG, "SSSS----" + message);
            // The label always shows the phone's zone, not the device's.
            dismissLoadingDialog();
            JsonParser parser = new JsonParser();
            JsonObject jsonObject = parser.parse(message).getAsJsonObject();
            int deviceTime = jsonObject.get("deviceTime").getAsInt(); //秒
            int deviceTimezone = jsonObject.get("deviceTimezone").getAsInt();
            // 获取当前时区
            int timeZone = TimeZone.getDefault().getOffset(System.currentTimeMillis()) / 1000;
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mTimeZoneText.setText(getTimeZone(timeZone));

                }
            });
            // deviceTime * 1000L widens to long before multiplying; a seconds count near 1.7
            // billion times 1000 would overflow an int.
            Log.e(TAG, "getDeviceTimeResponseJava: " + new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(deviceTime * 1000L)));
            // Both offsets are in seconds. For example, phone 28800 and device 0 differ, so the
            // phone time is pushed to the device; the set_time reply then reads the time again.
            if (deviceTimezone == timeZone){
                return;
            }
            Log.e(TAG, "syncTimeZone: --->>>> mobile timezone: " + timeZone + " ,Device mTimezone: " + deviceTimezone);
            RobotApplication.getMasterRequest().setDeviceTime(AppCache.did);
        } catch (Exception e) {
            Log.e(TAG, "getDeviceTimeResponseJava: Exception: " + e);
        }
    }

    /**
     * 设置勿扰回调
     */
    private void setQuietTimeResponseJava(String message) {
        // The quiet state is read again before this reply is parsed, even on failure, so the
        // get_quiet_time reply restores the device's true switch state and times.
        RobotApplication.getMasterRequest().getQuietMode(AppCache.did);
        try {
            JsonParser parser = new JsonParser();
            JsonObject jsonObject = parser.parse(message).getAsJsonObject();
            final int result = jsonObject.get("result").getAsInt();
            Log.i(TAG, "setQuietTimeResponseJava: result " + result);
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (result != 0) { // 设置失败要给用户提示
                        RobotToast.getInstance(ActivityDeviceSetting.this).show(getResources().getString(R.string.set_failed));
                    }
                }
            });
        } catch (Exception e) {
            Log.e(TAG, "setQuietTimeResponseJava: " + e);
        }
    }

    private void getQuietTimeResponseJava(String message) {
        try {
            Gson gson = new Gson();
            // begin_time and end_time are minutes since midnight, so 1320 gives 22:00 and 420
            // gives 07:00. end_time is divided as a long and cast back to int.
            final DeviceCtrl.DataBean deviceCtrl = gson.fromJson(message, DeviceCtrl.DataBean.class);
            Log.d(TAG, "getQuietTimeResponseJava   " + deviceCtrl.getBegin_time() + "===" + deviceCtrl.getEnd_time());
            // quietEnable is cached on the calling thread, before the UI update runs.
            SharedPreferenceUtil.saveToCache(mContext, "cleanRobot", "quietEnable", deviceCtrl.getIs_open());
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mQuietSwitch.setChecked(deviceCtrl.getIs_open() == 1);
                    if (deviceCtrl.getIs_open() == 1) {
                        mQuietTimeLayout.setVisibility(View.VISIBLE);
                    } else {
                        mQuietTimeLayout.setVisibility(View.GONE);
                    }
                    mStartHour = deviceCtrl.getBegin_time() / 60;
                    mStartMinute = deviceCtrl.getBegin_time() % 60;
                    mEndHour = (int) (deviceCtrl.getEnd_time() / 60L);
                    mEndMinute = (int) (deviceCtrl.getEnd_time() % 60L);
                    mTimeStartText.setText(Utils.getFormatTime(ActivityDeviceSetting.this, mStartHour, mStartMinute));
                    mTimeEndText.setText(Utils.getFormatTime(ActivityDeviceSetting.this, mEndHour, mEndMinute));
                    SharedPreferenceUtil.saveToCache(mContext, "cleanRobot", "quietStart", mStartHour * 60 + mStartMinute);
                    SharedPreferenceUtil.saveToCache(mContext, "cleanRobot", "quietEnd", mEndHour * 60 + mEndMinute);
                }
            });
            dismissLoadingDialog();
        } catch (Exception e) {
            Log.e(TAG, "getQuietTimeResponseJava: " + e);
        }
    }

    private void setDevicePreferenceJava(final int type, final int value) {
        // Shows the timed loading dialog and sends one preference type and its value; the
        // set_preference push answers it.
        showTimeOutLoadingDialog();
        RobotApplication.getMasterRequest().setDevicePreference(AppCache.did,type,value);
    }

    /**
     * Any non-zero turbo, low power or memory value counts as on, and the raw value is cached.
     */
    private void getDevicePreferenceResponseJava(int resultCode, String message) {
        try {
            final PreferenceRsp preferenceRsp = new Gson().fromJson(message, PreferenceRsp.class);
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    int memory = preferenceRsp.getMemory_map();
                    int turbo = preferenceRsp.getCarpet_turbo();
                    int lowPower = preferenceRsp.getLow_power();
                    mLowPowerSwitch.setChecked(lowPower != 0);
                    SharedPreferenceUtil.saveToCache(mContext, "cleanRobot", "lowPowerEnable", lowPower);
                    if (turbo == 0) {
                        mCarpetTurboSwitch.setChecked(false);
                    } else {
                        mCarpetTurboSwitch.setChecked(true);
                    }
                    if (memory == 0) {
                        mMemoryMapSwitch.setChecked(false);
                    } else {
                        mMemoryMapSwitch.setChecked(true);
                    }

                    SharedPreferenceUtil.saveToCache(mContext, "cleanRobot", "carpetTurboEnable", turbo);
                    SharedPreferenceUtil.saveToCache(mContext, "cleanRobot", "historyMapEnable", memory);
                }
            });
        } catch (Exception e) {
            Log.e(TAG, "getDeviceCtrlResponseJava: Exception  " + e);
        }
    }

    private void setDevicePreferenceResponseJava(int resultCode, String message) {

        try {
            JsonParser parser = new JsonParser();
            JsonObject jsonObject = parser.parse(message).getAsJsonObject();
            final int result = jsonObject.get("result").getAsInt();
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    dismissLoadingDialog();
                    // Success reads the preferences again, so the switches are set from the
                    // get_preference reply instead of being flipped here. Failure shows a toast.
                    if (result == 0){
                        RobotApplication.getMasterRequest().getDevicePreference(AppCache.did);
                    }else {
                        RobotToast.getInstance(ActivityDeviceSetting.this).show(getResources().getString(R.string.set_failed));
                    }
                }
            });
        } catch (Exception e) {
            Log.e(TAG, "setDeviceCtrlResponseJava: Exception  " + e);
        }
    }


    private void setDeviceCtrlJava(int ctrlType) {
        // Shows the timed loading dialog and sends one control type; the device_ctrl push answers
        // it.
        showTimeOutLoadingDialog();
        RobotApplication.getMasterRequest().setDeviceCtrl(AppCache.did,ctrlType);
    }

    /**
     * 设备控制回调
     */
    private void setDeviceCtrlResponseJava(String message) {
        try {
            DeviceCtrl.DataBean deviceCtrl = new Gson().fromJson(message, DeviceCtrl.DataBean.class);
            Log.e(TAG, "setDeviceCtrlResponseJava: deviceCtrl "+deviceCtrl );
            runOnUiThread(new Runnable() {
                @Override
                public void run() {

                    dismissLoadingDialog();
                    // ctrltype echoes the type that was sent: 1 from showZeroCalibrationDialog, 2
                    // from showClearHistoryMap and 4 from showResetDialog. Type 3 only sets
                    // AppCache.method_device_ctrl.
                    int ctrltype = deviceCtrl.getCtrltype();
                    if (deviceCtrl.getResult() == 0){
                        if (ctrltype == 1){ // 1：零点校准 2：清除地图 4：恢复出厂
                            showZeroCalibrationSuccessDialog();
                        } else if (ctrltype == 2){
                            RobotToast.getInstance(mContext).show(getString(R.string.setting_reset_ok));
                            SerializUtil.deleteCacheFile(mContext, "memoryMap");
                            AppCache.mMemoryMapList.clear();
                        } else if (ctrltype == 3){
                            AppCache.method_device_ctrl = 1;
                        } else if (ctrltype == 4){
                            // 恢复出厂之后删除所有文件
                            SerializUtil.deleteCacheFile(mContext, "planFile");
                            SerializUtil.deleteCacheFile(mContext, "memoryMap");
                            SharedPreferenceUtil.clearCache(mContext, "cleanRobot", "ecoMode", 1);
                            SharedPreferenceUtil.saveToCache(mContext, "cleanRobot", "voiceMode", 1);
                            SharedPreferenceUtil.saveToCache(mContext, "cleanRobot", "volume", 10);
                            SharedPreferenceUtil.saveToCache(mContext, "cleanRobot", "quietEnable", 1);
                            SharedPreferenceUtil.saveToCache(mContext, "cleanRobot", "carpetTurboEnable", 0);
                            SharedPreferenceUtil.saveToCache(mContext, "cleanRobot", "historyMapEnable", 1);
                            // Runs the first-load queries and the loading dialog again, so the
                            // screen shows the device's values after the reset.
                            initData();
                        }
                    }else {
                        RobotToast.getInstance(ActivityDeviceSetting.this).show(getResources().getString(R.string.set_failed));
                    }
                }
            });
        } catch (Exception e) {
            Log.e(TAG, "setDeviceCtrlResponseJava: Exception  " + e);
        }
    }

    private void getUpgradePacketInfoResponseJava(String message) {
        try {
            JsonParser parser = new JsonParser();
            JsonObject jsonObject = parser.parse(message).getAsJsonObject();
            // Every key is read before anything is cached. A missing key makes JsonObject.get
            // return null and throw, leaving the cached version data as it was.
            // AppCache.ctrlVersion is set just before the cache writes.
            final int newVersion = jsonObject.get("newVersion").getAsInt(); // 0-无新版本 1-有新版本
            int forceUpgrade = jsonObject.get("forceUpgrade").getAsInt();
            final String systemVersion = jsonObject.get("systemVersion").getAsString();
            String otaPackageVersion = jsonObject.get("otaPackageVersion").getAsString();
            AppCache.ctrlVersion = jsonObject.get("ctrlVersion").getAsString();
            SharedPreferenceUtil.saveToCache(mContext, "cleanRobot", "newVersion", newVersion);
            SharedPreferenceUtil.saveToCache(mContext, "cleanRobot", "systemVersion", systemVersion);
            SharedPreferenceUtil.saveToCache(mContext, "cleanRobot", "otaPackageVersion", otaPackageVersion);
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mVersionText.setText(systemVersion);
                }
            });

        } catch (Exception e) {
            Log.e(TAG, "getDeviceInfoResponseJava: --  " + e);
        }
    }


    private void upgradeDeviceResponseJava(String message) {
        // Ignored unless this screen started an upgrade. Acceptance clears the new-version flag
        // and starts device-list polling after 30 s; rejection cancels the timeout, closes both
        // dialogs and reports failure.
        if (!mIsUpdating) {
            return;
        }
        try {
            JsonParser parser = new JsonParser();
            JsonObject jsonObject = parser.parse(message).getAsJsonObject();
            int result = jsonObject.get("result").getAsInt();
            if (result == 0) {
                SharedPreferenceUtil.saveToCache(mContext, "cleanRobot", "newVersion", 0);
                mHandler.sendEmptyMessageDelayed(MSG_GET_USER_BIND, 30000);
            } else {
                mHandler.removeMessages(MSG_TIME_OUT);
                dismissLoadingDialog();
                dismissUpgradingDialog();
                mIsUpdating = false;
                RobotToast.getInstance(mContext).show(getString(R.string.setting_upgrade_failed));
            }
        } catch (Exception e) {
            Log.e(TAG, "getDeviceInfoResponseJava: --  " + e);
        }
    }

    private void showLatestVersionDialog() {
        new RobotDialog(this).builder().setTitle(getString(R.string.note))
                .setMessage(getString(R.string.setting_the_latest_version))
                .setPositiveButton(getString(R.string.dialog_ok), null)
                .show();
    }

    //自动升级设置回调
    private void setAutoInstallResponseJava(String message) {
        try {
            JsonParser parser = new JsonParser();
            JsonObject jsonObject = parser.parse(message).getAsJsonObject();
            int result = jsonObject.get("result").getAsInt();
            // Only success closes the loading dialog and reads device info again; on failure the
            // dialog is left open here.
            if (result == 0) {
                dismissLoadingDialog();
                RobotApplication.getMasterRequest().getDeviceInfo(AppCache.did);
            }
        } catch (Exception e) {
            Log.e(TAG, "setAutoInstallResponseJava: " + e);
        }
    }

    private void getDeviceInfoResponseJava(String message) {
        try {
            JsonParser parser = new JsonParser();
            JsonObject jsonObject = parser.parse(message).getAsJsonObject();
            final int autoUpgrade = jsonObject.get("auto_upgrade").getAsInt(); // 1 打开 0 关闭
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Only 1 turns the switch on; any other value turns it off. The raw value is
                    // cached under autoUpgrade.
                    if (autoUpgrade == 1){
                        mAutoUpgradeSwitch.setChecked(true);
                    }else {
                        mAutoUpgradeSwitch.setChecked(false);
                    }
                    SharedPreferenceUtil.saveToCache(mContext, "cleanRobot", "autoUpgrade", autoUpgrade);

                }
            });
            dismissUpgradingDialog();
        } catch (Exception e) {
            Log.e(TAG, "getDeviceInfoResponseJava: --  " + e);
        }
    }

    private void showShareDeviceDialog() {
        RobotDialogThree robotDialogThree = new RobotDialogThree(this).builder();
        robotDialogThree
                .setTitle(getString(R.string.setting_share_device))
                .setEditTextHint(getString(R.string.setting_share_device_name))
                .setPositiveButton(getString(R.string.ok), v -> {
                    // Empty input keeps the dialog open and shows a toast. Input without "@" gets
                    // the prefix "86-", so "12345" is sent as "86-12345", while input containing
                    // "@" goes as typed. The dialog is closed only after the request is sent.
                    String inputInfo = robotDialogThree.getEditText().trim();
                    if (TextUtils.isEmpty(inputInfo)) {
                        RobotToast.getInstance(getApplicationContext()).show(getString(R.string.setting_share_device_name_empty));
                    } else {
                        if (!inputInfo.contains("@")) {
                            inputInfo = "86-" + inputInfo;
                        }
                        showTimeOutLoadingDialog();
                        RobotApplication.getMasterRequest().setShareDevice(AppCache.uid, AppCache.did, inputInfo);
                        robotDialogThree.dismiss();
                    }
                }, false)
                .setNegativeButton(getString(R.string.cancel), null)
                .show();
    }
}
