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

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.quadanex.cleanrobot.R;
import com.quadanex.cleanrobot.application.RobotApplication;
import com.quadanex.cleanrobot.bean.DeviceUpgradeInfo;
import com.quadanex.cleanrobot.dialog.RobotDialog;
import com.quadanex.cleanrobot.nativecaller.NativeCaller;
import com.quadanex.cleanrobot.nativecaller.NativeCallerImpl;
import com.quadanex.cleanrobot.ui.BaseActivity;
import com.quadanex.cleanrobot.ui.device.ActHomeDevices;
import com.quadanex.cleanrobot.ui.home.consumables.ActivityConsumables;
import com.quadanex.cleanrobot.utils.AppCache;
import com.quadanex.cleanrobot.utils.Constant;
import com.quadanex.cleanrobot.utils.DeviceRsp;
import com.quadanex.cleanrobot.utils.ErrorDevice;
import com.quadanex.cleanrobot.utils.RobotStatus;
import com.quadanex.cleanrobot.utils.RobotToast;
import com.quadanex.cleanrobot.utils.SerializUtil;
import com.quadanex.cleanrobot.utils.SharedPreferenceUtil;
import com.quadanex.cleanrobot.utils.Utils;
import com.quadanex.robotsdk.conn.MasterRequest;
import com.quadanex.robotsdk.utils.WeakHandler;
import com.quadanex.networkmqtt.bean.MQTTMessage;
import com.quadanex.robotsdk.conn.req.DeviceCtrl;
import com.quadanex.robotsdk.conn.rsp.AllPreferenceRsp;
import com.quadanex.robotsdk.conn.rsp.PreferenceRsp;
import com.quadanex.robotsdk.utils.LogUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;
import java.util.Timer;
import java.util.TimerTask;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

/**
 * Every clickable row is wired by setListeners to this activity itself, so all row clicks arrive
 * in the single onClick switch below, keyed by view id.
 */
public class ActivityDeviceSettingGD extends BaseActivity {
    private static final String TAG = "ActivityDeviceSetting";

    /**
     * onEvent compares this with the incoming topic by exact string equality, so the trailing # is
     * matched as a literal character rather than as a wildcard. Messages on exactly this topic are
     * dropped before any parsing.
     */
    public static String TOPIC_DEVICE_MAP_SYN = "sweeper/server/map_syn/#";

    /**
     * Value mSettingType returns to when the quiet-time dialog is cancelled; no reply handler acts
     * on it.
     */
    private static final int TYPE_DEFAULT = 0;
    /**
     * TYPE_VOICE marks a pending voice on/off change and TYPE_VOICE_VALUE a pending volume change;
     * modifyCtrlInfo branches on these two to decide whether to flip the voice switch or roll the
     * slider back.
     */
    private static final int TYPE_VOICE = 2;
    private static final int TYPE_VOICE_VALUE = 3;

    /**
     * TYPE_QUIET and TYPE_MEMORY_MAP share the value 6. setQuietMode and setMemoryMap both store 6
     * in mSettingType, and TYPE_MEMORY_MAP is also the preference type sent for the history-map
     * request and compared against in setDevicePreferenceResponseJava.
     */
    private static final int TYPE_QUIET = 6;
    /**
     * TYPE_CARPET, TYPE_BREAK_POINT_CLEAN and TYPE_LOW_POWER have two jobs. They are the
     * preference type sent to SetDevicePreference, and they are the selector written to
     * Constant.GET_PREFRANCES_VALUE, which tells getDevicePreferenceResponseJava which field of a
     * reply to apply.
     */
    private static final int TYPE_CARPET = 5;
    private static final int TYPE_MEMORY_MAP = 6;
    private static final int TYPE_BREAK_POINT_CLEAN = 4;
    private static final int TYPE_LOW_POWER = 11;
    /**
     * 20 * 60 * 1000 = 1,200,000 ms, that is 20 minutes. This is the delay of the MSG_TIME_OUT
     * message posted by beginWait, separate from the per-device second limits checked in the timer
     * loop.
     */
    private static final int TIME_OUT = 20 * 60 * 1000;
    /**
     * what codes handled by mHandler: MSG_TIME_OUT ends a stalled upgrade, while MSG_LOCK_DEVICE
     * and MSG_GET_USER_BIND are self-repeating polls that run only while mIsUpdating is true.
     */
    private static final int MSG_TIME_OUT = 1;
    private static final int MSG_LOCK_DEVICE = 2;
    private static final int MSG_GET_USER_BIND = 3;
    private static final int GET_DEVICE_INFO = 101;
    /**
     * Marks a change made from the time picker. setQuietHours then saves the new start and end but
     * leaves the quiet switch as it is.
     */
    private static final int TYPE_HOUR = 7;
    private RelativeLayout mConsumablesLayout;
    /**
     * Which toggle is waiting for a numeric-command reply (one of the TYPE_ constants, 0 when
     * none). Setters write it before sending, and modifyPreferenceInfo, modifyCtrlInfo and
     * setQuietHours read it and reset it to 0.
     */
    private int mSettingType = 0;
    /**
     * True from the moment the user confirms an upgrade until success, failure or timeout.
     * getCtrlLock and upgradeDeviceResponseJava ignore replies while it is false, and the two
     * polling messages stop re-posting.
     */
    private boolean mIsUpdating = false;
    /**
     * Whether the app currently holds control of the device during an upgrade. The timer loop
     * sends lock requests while it is false and version queries once it is true.
     */
    private boolean mIsCtrl = true;
    private Dialog mSetTimeDialog;
    private TimePicker mTimePicker;

    private TextView mVersionText;
    private ImageView mNewVersionImage;

    /**
     * Name the user last submitted. The success handlers copy it into AppCache.alia and the label,
     * so it must be set before SetDeviceName is sent.
     */
    private String mNickName = "";
    /**
     * Chooses which pair of fields the shared time dialog edits: start when true, end when false.
     * onClick sets it just before showSetTimeDialog.
     */
    private boolean mIsSetStart;
    private RobotDialog mNickNameDialog;
    /**
     * Volume as 1-based level, loaded in updateView. When a volume change fails, modifyCtrlInfo
     * uses it to put the slider and cache back.
     */
    private int mVolume;
    private Timer mUpgradeState;
    private TimerTask mTaskState;
    /**
     * Quiet window defaults of 22:00 to 07:00, stored elsewhere as minutes since midnight: 22 * 60
     * + 0 = 1320 and 7 * 60 + 0 = 420. 07 is an octal literal, which is still 7.
     */
    private int mStartHour = 22;
    private int mStartMinute = 0;
    private int mEndHour = 07;
    private int mEndMinute = 0;

    private Dialog mUpgradingDialog;
    private RelativeLayout mNickNameLayout;
    private TextView mDeviceIdText;
    private RelativeLayout mTimeZoneLayout;
    private TextView mTimeZoneText;
    private RelativeLayout mQuietSwitchLayout;
    private LinearLayout mQuietTimeLayout;
    private RelativeLayout mTimeStartLayout;
    private RelativeLayout mTimeEndLayout;
    private RelativeLayout mCarpetTurboSwitchLayout;
    private RelativeLayout mBreakpointCleanSwitchLayout;
    private RelativeLayout mMemoryMapSwitchLayout;
    private RelativeLayout mVoiceSwitchLayout;
    private Switch mQuietSwitch;
    private Switch mCarpetTurboSwitch;
    private Switch mBreakPointClean;
    private Switch mMemoryMapSwitch;
    private Switch mVoiceSwitch;
    private RelativeLayout mVoiceCtrlLayout;
    private SeekBar mVoiceSeekBar;
    private TextView mTimeStartText;
    private TextView mTimeEndText;
    private Switch mLowPowerSwitch;
    private RelativeLayout mLowPowerSwitchLayout;
    private RelativeLayout mMemoryMapLayout;
    private View mMemoryMapLine;
    private RelativeLayout mResetMapLayout;
    private View mResetMapLine;
    private RelativeLayout mZeroLayout;
    private RelativeLayout mUpgradeLayout;
    private RelativeLayout mResetLayout;
    private RelativeLayout mAutoUpgradeLayout;
    private RelativeLayout mAutoUpgradeSwitchLyout;
    private Switch mAutoUpgradeSwitch;
    private TextView mNickNameText;
    private View mAutoUpgradeLine;
    private View mCarpetTurboView;

    /**
     * 1 means the MCU part is being upgraded, 2 the WiFi part. beginWait recomputes it from the
     * cached "newVersion", so the value set in upgradeSystem is replaced there.
     */
    private int upgradeType = 0;
    /**
     * Upgrade timing in seconds. The wait time is when polling starts and the timeout is when the
     * loop gives up. initViews overrides these for device types 13, 16 and 17.
     */
    private int upgradeWifiWaitTime = 30;
    private int upgradeWifiTimeout = 60;
    private int upgradeMcuWaitTime = 180;
    private int upgradeMcuTimeout = 300;
    /**
     * Epoch seconds when beginWait started the loop. Each tick subtracts it from the current time
     * to get elapsed seconds.
     */
    private int beginUpdateTimeInterval = 0;
    private int upgradeShowTag = 0;
    /**
     * One-second polling timer and its task for an upgrade in progress. cancelRunloopUpgrade stops
     * and clears both, and beginWait calls it before creating a new pair.
     */
    private Timer mUpgradeTimer;
    private TimerTask mTask;
    private int config = 1;
    /**
     * Fault code seen at the previous status message. dealAutoUpgrade uses it to detect the moment
     * the device leaves the upgrade state.
     */
    private int lastCurrentStatus = 0;
    /**
     * Preference type of the last SetDevicePreference request. It is passed into
     * setDevicePreferenceResponseJava when the "set_preference" reply arrives.
     */
    private int mSetPreferenceType = 0;

    /**
     * Handler for the upgrade timeout and the two upgrade polling loops. Each loop removes its own
     * pending copy before re-posting, so at most one copy of each message is queued.
     */
    private WeakHandler mHandler = new WeakHandler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_TIME_OUT:
                    // 升级超时，且设备不在升级中则提示失败
                    if (RobotStatus.getInstance().faultCode != ErrorDevice.FAULT_SYSTEM_UPGRADE) {
                        // Clearing mIsUpdating also ends the MSG_LOCK_DEVICE and MSG_GET_USER_BIND
                        // loops, because each one re-posts only while this flag is true.
                        mIsUpdating = false;
                        dismissUpgradingDialog();
                        RobotToast.getInstance(ActivityDeviceSettingGD.this).show(getString(R.string.setting_upgrade_failed));
                    }
                    break;
                case MSG_LOCK_DEVICE:
                    // Requests device control every 3 seconds for as long as the upgrade is
                    // flagged as running.
                    if (mIsUpdating) {
                        lockAtDeviceJava(true, AppCache.did);
                        // Dropping any queued copy first keeps repeated triggers from stacking up
                        // several parallel 3-second loops.
                        if (mHandler.hasMessages(MSG_LOCK_DEVICE)) {
                            mHandler.removeMessages(MSG_LOCK_DEVICE);
                        }
                        mHandler.sendEmptyMessageDelayed(MSG_LOCK_DEVICE, 3000);
                    }
                    break;
                case MSG_GET_USER_BIND:
                    // Re-reads the device list every 2 seconds during an upgrade.
                    // upgradeDeviceResponseJava starts this loop 30 seconds after the device
                    // accepts the upgrade command.
                    if (mIsUpdating) {
                        getDeviceListJava();
                        if (mHandler.hasMessages(MSG_GET_USER_BIND)) {
                            mHandler.removeMessages(MSG_GET_USER_BIND);
                        }
                        mHandler.sendEmptyMessageDelayed(MSG_GET_USER_BIND, 2000);
                    }
                    break;
                default:
                    break;
            }
            // Returning false means the message is not marked as consumed by this callback.
            return false;
        }
    });

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initData may open the upgrade confirmation dialog straight away when the launching
        // intent carries update=true, and it then shows a loading dialog.
        initData();
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Cached values are shown first so the screen is filled at once. The GetAllPreference
        // request then brings a "get_Allpreference" MQTT reply that overwrites quiet hours, time
        // zone and auto-install.
        updateView();
        RobotApplication.getMasterCaller().GetAllPreference(AppCache.produceType.getName(), AppCache.did);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }


    @Override
    protected void initViews() {
        // Binds all views and hides rows per model: deviceType 3 loses consumables and memory map;
        // types 13, 16 and 17 lose memory map and map reset, and type 16 also loses carpet turbo.
        // It also sets each model's upgrade timings and asks for the carpet preference.
        setContentView(R.layout.activity_device_setting_gd);
        setTitleName(R.string.setting_title);
        mNickNameLayout = (RelativeLayout) findViewById(R.id.setting_nick_name_layout);
        mNickNameText = (TextView) findViewById(R.id.setting_nick_name_text);
        mDeviceIdText = (TextView) findViewById(R.id.setting_did_text);
        mTimeZoneLayout = (RelativeLayout) findViewById(R.id.setting_time_zone_layout);
        mTimeZoneText = (TextView) findViewById(R.id.setting_time_zone_text);
        mQuietSwitchLayout = (RelativeLayout) findViewById(R.id.setting_quiet_switch_layout);
        mQuietTimeLayout = (LinearLayout) findViewById(R.id.setting_quiet_time_layout);
        mTimeStartLayout = (RelativeLayout) findViewById(R.id.setting_quiet_time_start_layout);
        mTimeEndLayout = (RelativeLayout) findViewById(R.id.setting_quiet_time_end_layout);
        mTimeStartText = (TextView) findViewById(R.id.setting_quiet_time_start_text);
        mTimeEndText = (TextView) findViewById(R.id.setting_quiet_time_end_text);

        mCarpetTurboSwitchLayout = (RelativeLayout) findViewById(R.id.setting_carpet_turbo_switch_layout);
        mLowPowerSwitchLayout = (RelativeLayout) findViewById(R.id.setting_low_power_switch_layout);
        mBreakpointCleanSwitchLayout = (RelativeLayout) findViewById(R.id.setting_breakpoint_clean_switch_layout);
        mMemoryMapSwitchLayout = (RelativeLayout) findViewById(R.id.setting_memory_map_switch_layout);
        mVoiceSwitchLayout = (RelativeLayout) findViewById(R.id.setting_voice_switch_layout);
        mQuietSwitch = (Switch) findViewById(R.id.setting_quiet_switch);
        mCarpetTurboSwitch = (Switch) findViewById(R.id.setting_carpet_turbo_switch);
        mLowPowerSwitch = (Switch) findViewById(R.id.setting_low_power_switch);
        mBreakPointClean = (Switch) findViewById(R.id.setting_breakpoint_clean_switch);
        mMemoryMapSwitch = (Switch) findViewById(R.id.setting_memory_map_switch);
        mVoiceSwitch = (Switch) findViewById(R.id.setting_voice_switch);
        mVoiceCtrlLayout = (RelativeLayout) findViewById(R.id.setting_voice_ctrl_layout);
        mVoiceSeekBar = (SeekBar) findViewById(R.id.setting_voice_seek_bar);

        mMemoryMapLayout = (RelativeLayout) findViewById(R.id.setting_memory_map_layout);
        mMemoryMapLine = findViewById(R.id.setting_memory_map_line);
        mResetMapLayout = (RelativeLayout) findViewById(R.id.setting_reset_map_layout);
        mResetMapLine = findViewById(R.id.setting_reset_map_line);
        mZeroLayout = (RelativeLayout) findViewById(R.id.setting_zero_layout);
        mUpgradeLayout = (RelativeLayout) findViewById(R.id.setting_upgrade_layout);
        mVersionText = (TextView) findViewById(R.id.setting_version_name);
        mNewVersionImage = (ImageView) findViewById(R.id.setting_new_version_image);
        mResetLayout = (RelativeLayout) findViewById(R.id.setting_reset_layout);
        mConsumablesLayout = (RelativeLayout) findViewById(R.id.setting_consumables_layout);
        mAutoUpgradeLayout = (RelativeLayout) findViewById(R.id.setting_auto_upgrade_layout);
        mAutoUpgradeSwitchLyout = (RelativeLayout) findViewById(R.id.setting_auto_upgrade_switch_layout);
        mAutoUpgradeSwitch = (Switch) findViewById(R.id.setting_auto_upgrade_switch);
        mAutoUpgradeLine = findViewById(R.id.setting_auto_upgrade_line);
        mCarpetTurboView = findViewById(R.id.setting_carpet_turbo_layout);


        // Name and serial come from AppCache as loaded before this screen. A later rename updates
        // AppCache.alia as well, so both stay in step.
        mNickNameText.setText(AppCache.alia);
        mDeviceIdText.setText(AppCache.devsn);

        LogUtils.i(TAG,"initIntent -> mFirstStartDevice11: "+ AppCache.deviceType);

        // Model 3 has no consumables screen and no memory-map setting.
        if (AppCache.deviceType == 3) {
            mConsumablesLayout.setVisibility(View.GONE);
            mMemoryMapLayout.setVisibility(View.GONE);
            mMemoryMapLine.setVisibility(View.GONE);
        }
        mAutoUpgradeLayout.setVisibility(View.VISIBLE);
        // Model 13 keeps the WiFi wait of 30 seconds and timeout of 60 seconds, the same as the
        // field defaults, and leaves the MCU timings at 180 and 300 seconds.
        if (AppCache.deviceType == 13) {
            mMemoryMapLayout.setVisibility(View.GONE);
            mResetMapLayout.setVisibility(View.GONE);
            mMemoryMapLine.setVisibility(View.GONE);
            mResetMapLine.setVisibility(View.GONE);
            upgradeWifiWaitTime = 30;
            upgradeWifiTimeout = 60;
        }
        // Model 17 gets the longest limits. For WiFi, polling starts after 300 seconds and fails
        // after 600. For MCU, polling starts after 600 seconds and fails after 1200, which is
        // exactly the 20-minute MSG_TIME_OUT delay.
        if (AppCache.deviceType == 17) {
            mMemoryMapLayout.setVisibility(View.GONE);
            mResetMapLayout.setVisibility(View.GONE);
            mMemoryMapLine.setVisibility(View.GONE);
            mResetMapLine.setVisibility(View.GONE);
            upgradeWifiWaitTime = 300;
            upgradeWifiTimeout = 600;
            upgradeMcuWaitTime = 600;
            upgradeMcuTimeout = 1200;
        }

        // Model 16 uses a WiFi wait of 60 seconds and timeout of 120. beginWait also forces
        // mIsCtrl true at exactly 60 elapsed seconds for this model.
        if (AppCache.deviceType == 16) {
            mCarpetTurboView.setVisibility(View.GONE);
            mMemoryMapLayout.setVisibility(View.GONE);
            mResetMapLayout.setVisibility(View.GONE);
            mMemoryMapLine.setVisibility(View.GONE);
            mResetMapLine.setVisibility(View.GONE);
            upgradeWifiWaitTime = 60;
            upgradeWifiTimeout = 120;
        }

        // The selector must be set before the request so that the "get_preference" reply is
        // applied to the carpet switch. Later setter calls overwrite this shared static.
        Constant.GET_PREFRANCES_VALUE = TYPE_CARPET;
        RobotApplication.getMasterCaller().GetDevicePreference(AppCache.produceType.getName(), AppCache.did,Constant.GET_PREFRANCES_VALUE);
    }

    @Override
    protected void setListeners() {
        mNickNameLayout.setOnClickListener(this);
        mTimeZoneLayout.setOnClickListener(this);
        mQuietSwitchLayout.setOnClickListener(this);
        mTimeStartLayout.setOnClickListener(this);
        mTimeEndLayout.setOnClickListener(this);
        mCarpetTurboSwitchLayout.setOnClickListener(this);
        mLowPowerSwitchLayout.setOnClickListener(this);
        mBreakpointCleanSwitchLayout.setOnClickListener(this);
        mMemoryMapSwitchLayout.setOnClickListener(this);
        mVoiceSwitchLayout.setOnClickListener(this);
        mResetMapLayout.setOnClickListener(this);
        mZeroLayout.setOnClickListener(this);
        mUpgradeLayout.setOnClickListener(this);
        mResetLayout.setOnClickListener(this);
        mConsumablesLayout.setOnClickListener(this);
        mAutoUpgradeSwitchLyout.setOnClickListener(this);

        // Shifting the thumb offset by a quarter of the thumb's width changes how far the thumb
        // may travel past the track ends.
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
                // The slider is 0-based and the device volume is 1-based. For example, progress 9
                // is sent and cached as volume 10. Only the release of the thumb triggers a
                // change, not each step.
                setVoiceValue(seekBar.getProgress() + 1);
            }
        });
    }

    private void initData() {
        // Another screen can open this one with the extra "update" set to true to jump straight to
        // the upgrade prompt. The battery and charging checks still apply.
        if (getIntent().getBooleanExtra("update", false)) {
            showUpgradeSystemDialog();
        }
        showTimeOutLoadingDialog();
    }

    @Override
    public void onClick(View v) {
        // Most rows first check RobotStatus.faultCode and only show a "system upgrading" toast
        // while the device reports FAULT_SYSTEM_UPGRADE. The memory-map switch, map reset and
        // voice switch rows skip this check.
        switch (v.getId()) {
            case R.id.setting_auto_upgrade_switch_layout:
                if (RobotStatus.getInstance().faultCode == ErrorDevice.FAULT_SYSTEM_UPGRADE) {
                    RobotToast.getInstance(mContext).show(getString(R.string.system_upgrading));
                } else {
                    setAutoUpgrade();
                }
                break;
            case R.id.setting_breakpoint_clean_switch_layout:
                if (RobotStatus.getInstance().faultCode == ErrorDevice.FAULT_SYSTEM_UPGRADE) {
                    RobotToast.getInstance(mContext).show(getString(R.string.system_upgrading));
                } else {
                    setBreakPointClean();
                }
                break;
            case R.id.setting_carpet_turbo_switch_layout:
                if (RobotStatus.getInstance().faultCode == ErrorDevice.FAULT_SYSTEM_UPGRADE) {
                    RobotToast.getInstance(this).show(getString(R.string.system_upgrading));
                } else {
                    setCarpetTurbo();
                }
                break;
            case R.id.setting_consumables_layout:
                if (RobotStatus.getInstance().faultCode == ErrorDevice.FAULT_SYSTEM_UPGRADE) {
                    RobotToast.getInstance(mContext).show(getString(R.string.system_upgrading));
                } else {
                    Intent intentConsumables = new Intent(mContext, ActivityConsumables.class);
                    startActivity(intentConsumables);
                }
                break;
            case R.id.setting_low_power_switch_layout:
                if (RobotStatus.getInstance().faultCode == ErrorDevice.FAULT_SYSTEM_UPGRADE) {
                    RobotToast.getInstance(mContext).show(getString(R.string.system_upgrading));
                } else {
                    setLowPower();
                }
                break;
            // Not gated on the upgrade fault, unlike most rows.
            case R.id.setting_memory_map_switch_layout:
                setMemoryMap();
                break;
            case R.id.setting_nick_name_layout:
                if (RobotStatus.getInstance().faultCode == ErrorDevice.FAULT_SYSTEM_UPGRADE) {
                    RobotToast.getInstance(this).show(getString(R.string.system_upgrading));
                } else {
                    showNickNameDialog();
                }
                break;
            case R.id.setting_quiet_switch_layout:
                if (RobotStatus.getInstance().faultCode == ErrorDevice.FAULT_SYSTEM_UPGRADE) {
                    RobotToast.getInstance(this).show(getString(R.string.system_upgrading));
                } else {
                    setQuietMode();
                }
                break;
            case R.id.setting_quiet_time_end_layout:
                if (RobotStatus.getInstance().faultCode == ErrorDevice.FAULT_SYSTEM_UPGRADE) {
                    RobotToast.getInstance(this).show(getString(R.string.system_upgrading));
                } else {
                    // Must be set before showSetTimeDialog, which reads it both to preset the
                    // picker and inside its change listener.
                    mIsSetStart = false;
                    showSetTimeDialog();
                }
                break;
            case R.id.setting_quiet_time_start_layout:
                if (RobotStatus.getInstance().faultCode == ErrorDevice.FAULT_SYSTEM_UPGRADE) {
                    RobotToast.getInstance(this).show(getString(R.string.system_upgrading));
                } else {
                    mIsSetStart = true;
                    showSetTimeDialog();
                }
                break;
            case R.id.setting_reset_layout:
                if (RobotStatus.getInstance().faultCode == ErrorDevice.FAULT_SYSTEM_UPGRADE) {
                    RobotToast.getInstance(mContext).show(getString(R.string.system_upgrading));
                } else {
                    showResetDialog();
                }
                break;
            // Clearing the map is offered even while the device reports an upgrade.
            case R.id.setting_reset_map_layout:
                showClearHistoryMap();
                break;
            case R.id.setting_time_zone_layout:
                if (RobotStatus.getInstance().faultCode == ErrorDevice.FAULT_SYSTEM_UPGRADE) {
                    RobotToast.getInstance(this).show(getString(R.string.system_upgrading));
                } else {
                    showSyncTimeDialog();
                }
                break;
            case R.id.setting_upgrade_layout:
                if (RobotStatus.getInstance().faultCode == ErrorDevice.FAULT_SYSTEM_UPGRADE) {
                    RobotToast.getInstance(mContext).show(getString(R.string.system_upgrading));
                } else {
                    upgradeSystem();
                }
                break;
            // The voice switch is not gated on the upgrade fault.
            case R.id.setting_voice_switch_layout:
                setVoiceStatus();
                break;
            case R.id.setting_zero_layout:
                if (RobotStatus.getInstance().faultCode == ErrorDevice.FAULT_SYSTEM_UPGRADE) {
                    RobotToast.getInstance(mContext).show(getString(R.string.system_upgrading));
                } else {
                    showZeroCalibrationDialog();
                }
                break;
            default:
                break;
        }
    }

    private void updateView() {
        // Each read falls back to a default when the key is missing. For example, quiet mode
        // defaults to on, volume to 1, carpet, low power and breakpoint to off, and the history
        // map to on.
        mVolume = SharedPreferenceUtil.getFromCache(mContext, "cleanRobot", "volume", 1);
        int voiceMode = SharedPreferenceUtil.getFromCache(mContext, "cleanRobot", "voiceMode", 1);
        int quietEnable = SharedPreferenceUtil.getFromCache(mContext, "cleanRobot", "quietEnable", 1);
        // The defaults come from the current hour and minute fields. On first launch that is 22 *
        // 60 + 0 = 1320 for the start and 7 * 60 = 420 for the end.
        int quietStart = SharedPreferenceUtil.getFromCache(mContext, "cleanRobot", "quietStart", (mStartHour * 60 + mStartMinute));
        int quietEnd = SharedPreferenceUtil.getFromCache(mContext, "cleanRobot", "quietEnd", (mEndHour * 60 + mEndMinute));
        int carpetTurboEnable = SharedPreferenceUtil.getFromCache(mContext, "cleanRobot", "carpetTurboEnable", 0);
        int lowPowerEnable = SharedPreferenceUtil.getFromCache(mContext, "cleanRobot", "lowPowerEnable", 0);
        int breakPointCleanEnable = SharedPreferenceUtil.getFromCache(mContext, "cleanRobot", "breakPointCleanEnable", 0);
        int historyMapEnable = SharedPreferenceUtil.getFromCache(mContext, "cleanRobot", "historyMapEnable", 1);
        int newVersion = SharedPreferenceUtil.getFromCache(mContext, "cleanRobot", "newVersion", 0);
        String systemAllVersion = SharedPreferenceUtil.getFromCache(this, "cleanRobot", "systemAllVersion");
        int deviceTimeZone = SharedPreferenceUtil.getFromCache(mContext, "cleanRobot", "deviceTimeZone", 0);
        int autoUpgrade = SharedPreferenceUtil.getFromCache(mContext, "cleanRobot", "autoUpgrade", 0);

        mQuietSwitch.setChecked(quietEnable == 1);
        mCarpetTurboSwitch.setChecked(carpetTurboEnable == 1);
        mLowPowerSwitch.setChecked(lowPowerEnable == 1);
        mBreakPointClean.setChecked(breakPointCleanEnable == 1);
        mMemoryMapSwitch.setChecked(historyMapEnable == 1);
        // Converts the cached 1-based volume to slider progress. A cached volume of 10 gives
        // progress 9, and the default of 1 gives 0.
        mVoiceSeekBar.setProgress(mVolume - 1);
        if (quietEnable == 1) {
            mQuietTimeLayout.setVisibility(View.VISIBLE);
        } else {
            mQuietTimeLayout.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(systemAllVersion)) {
            mVersionText.setText(systemAllVersion);
        }
        if (newVersion > 0) {
            mNewVersionImage.setVisibility(View.VISIBLE);
        } else {
            mNewVersionImage.setVisibility(View.GONE);
        }
        // With voice off, the slider is disabled so no volume can be sent.
        if (voiceMode == 1) {
            mVoiceSwitch.setChecked(true);
            mVoiceSeekBar.setEnabled(true);
        } else {
            mVoiceSwitch.setChecked(false);
            mVoiceSeekBar.setEnabled(false);
        }

        if (autoUpgrade == 0) {
            mAutoUpgradeSwitch.setChecked(false);
        } else {
            mAutoUpgradeSwitch.setChecked(true);
        }
        // Zero means no device zone has been cached yet, so dashes are shown. A device that really
        // is at GMT+0 also shows dashes.
        if (deviceTimeZone != 0) {
            mTimeZoneText.setText(getTimeZone(deviceTimeZone));
        } else {
            mTimeZoneText.setText("--:--");
        }

        // Decodes minutes since midnight. For example, 1330 gives hour 22 and minute 10, and 420
        // gives hour 7 and minute 0.
        mStartHour = quietStart / 60;
        mStartMinute = quietStart % 60;
        mEndHour = quietEnd / 60;
        mEndMinute = quietEnd % 60;
        mTimeStartText.setText(Utils.getFormatTime(this, mStartHour, mStartMinute));
        mTimeEndText.setText(Utils.getFormatTime(this, mEndHour, mEndMinute));
        // Writes the values back so that the defaults used on the first run become real cache
        // entries, which the time dialog's cancel handler then reads.
        SharedPreferenceUtil.saveToCache(mContext, "cleanRobot", "quietStart", mStartHour * 60 + mStartMinute);
        SharedPreferenceUtil.saveToCache(mContext, "cleanRobot", "quietEnd", mEndHour * 60 + mEndMinute);
    }

    /**
     * 获取时区
     */
    private void getTimeZone() {
        // Handles command 3030. On success, the device's offset in seconds from the reply's
        // "deviceTimezone" is shown as a GMT label. Any other result asks the native layer for the
        // device time instead.
        if (mResponse.getResult() == 0) {
            try {
                final int timeZone = mResponse.getInfo().get("deviceTimezone").getAsInt();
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
            // Any result other than 0 triggers a fresh device-time query instead of an error
            // message.
            NativeCaller.UserGetDeviceTime();
        }
    }

    @Override
    public void NetJsonMessage(int cmd, String data) {
        super.NetJsonMessage(cmd, data);
        LogUtils.i(TAG,"---99--> NetJsonMessage cmd："+ cmd);
        // Without a parsed response there is nothing for the handlers to read, and each of them
        // calls mResponse.getResult(), so this guard comes first.
        if (mResponse == null) {
            return;
        }
        switch (cmd) {
            case 2023:
                modifyDeviceName();
                break;
            case 3025:
                modifyPreferenceInfo();
                break;
            case 3027:
                modifyCtrlInfo();
                break;
            case 3504:
                clearHistoryMapResponse();
                break;
            case 3014:
                resetConfig();
                break;
            case 3015:
                getCtrlLock();
                break;
            case 3022:
                // Command 3022 only refreshes the screen from the cache.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        updateView();
                    }
                });
                break;
            case 3029:
                setTimeZone();
                break;
            case 3030:
                getTimeZone();
                break;
            case 3034:
                getZeroCalibration();
                break;
            case 3035:
                setQuietHours();
                break;
            case 3509:
                getAutoUpgradeSwitch();
                break;
            case 3510:
                updateAutoUpgradeSwitch();
                break;
            default:
                break;
        }
    }

    /**
     * 设置时区而且把这个时区设置到本地
     */
    private void setTimeZone() {
        // Handles command 3029. On success it re-reads the device time through the native layer so
        // the displayed zone can follow.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mResponse.getResult() == 0) {
                    NativeCallerImpl.getInstance().invokeNative(mContext, DeviceRsp.DeviceGetTime, null);
                    RobotToast.getInstance(mContext).show(getString(R.string.set_success));
                } else {
                    RobotToast.getInstance(mContext).show(getString(R.string.set_failed));
                }
            }
        });
    }

    /**
     * Handles command 2023. On success it applies mNickName to AppCache and the label and closes
     * the name dialog. On failure the dialog stays open so the user can edit the name.
     */
    private void modifyDeviceName() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mResponse.getResult() == 0) {
                    RobotToast.getInstance(mContext).show(getString(R.string.setting_nick_name_success));
                    AppCache.alia = mNickName;
                    mNickNameText.setText(mNickName);
                    if (mNickNameDialog != null) {
                        mNickNameDialog.dismiss();
                    }
                } else {
                    RobotToast.getInstance(mContext).show(getString(R.string.setting_nick_name_failed));
                }
            }
        });
    }

    /**
     * Handles command 3025. The new value is not read from the reply; the switch named by
     * mSettingType is flipped from its current state and 1 or 0 is cached. This assumes the switch
     * still shows the value it had before the request.
     */
    private void modifyPreferenceInfo() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mResponse.getResult() == 0) {
                    // TYPE_MEMORY_MAP has the same value as TYPE_QUIET, so a pending quiet toggle
                    // also lands in the memory-map case here.
                    switch (mSettingType) {
                        case TYPE_BREAK_POINT_CLEAN:
                            int breakPoint = 0;
                            if (mBreakPointClean.isChecked()) {
                                mBreakPointClean.setChecked(false);
                            } else {
                                mBreakPointClean.setChecked(true);
                                breakPoint = 1;
                            }
                            SharedPreferenceUtil.saveToCache(mContext, "cleanRobot", "breakPointCleanEnable", breakPoint);
                            break;
                        case TYPE_CARPET:
                            int state = 0;
                            if (mCarpetTurboSwitch.isChecked()) {
                                mCarpetTurboSwitch.setChecked(false);
                            } else {
                                mCarpetTurboSwitch.setChecked(true);
                                state = 1;
                            }
                            SharedPreferenceUtil.saveToCache(mContext, "cleanRobot", "carpetTurboEnable", state);

                            break;
                        case TYPE_MEMORY_MAP:
                            int history = 0;
                            if (mMemoryMapSwitch.isChecked()) {
                                mMemoryMapSwitch.setChecked(false);
                            } else {
                                mMemoryMapSwitch.setChecked(true);
                                history = 1;
                            }
                            SharedPreferenceUtil.saveToCache(mContext, "cleanRobot", "historyMapEnable", history);
                            break;
                        case TYPE_LOW_POWER:
                            int lowPower = 0;
                            if (mLowPowerSwitch.isChecked()) {
                                mLowPowerSwitch.setChecked(false);
                            } else {
                                mLowPowerSwitch.setChecked(true);
                                lowPower = 1;
                            }
                            SharedPreferenceUtil.saveToCache(mContext, "cleanRobot", "lowPowerEnable", lowPower);
                            break;
                    }

                } else {
                    RobotToast.getInstance(mContext).show(getString(R.string.set_failed));
                }
                // Reset after success and after failure, so a late or repeated reply does not flip
                // any switch.
                mSettingType = 0;
            }
        });

    }

    /**
     * Handles command 3027. On success with TYPE_VOICE pending, it flips the voice switch, dims or
     * restores the slider row and caches voiceMode. On failure after a volume change, it puts the
     * slider back to mVolume.
     */
    private void modifyCtrlInfo() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mResponse.getResult() == 0) {
                    if (mSettingType == TYPE_VOICE) {
                        int voice = 0;
                        if (mVoiceSwitch.isChecked()) {
                            // An alpha of 0.35 visually greys out the volume row while voice is
                            // off; 1.0 restores it.
                            mVoiceCtrlLayout.setAlpha((float) 0.35);
                            mVoiceSeekBar.setEnabled(false);
                            mVoiceSwitch.setChecked(false);
                        } else {
                            mVoiceCtrlLayout.setAlpha((float) 1.0);
                            mVoiceSeekBar.setEnabled(true);
                            mVoiceSwitch.setChecked(true);
                            voice = 1;
                        }
                        SharedPreferenceUtil.saveToCache(mContext, "cleanRobot", "voiceMode", voice);
                    }
                } else {
                    // setVoiceValue already cached the new volume, so this rewrites the cache with
                    // mVolume, the level loaded by the last updateView.
                    if (mSettingType == TYPE_VOICE_VALUE) {
                        mVoiceSeekBar.setProgress(mVolume - 1);
                        SharedPreferenceUtil.saveToCache(mContext, "cleanRobot", "volume", mVolume);
                    }
                    RobotToast.getInstance(mContext).show(getString(R.string.set_failed));
                }
                mSettingType = 0;
            }
        });

    }

    /**
     * 进入循环，等待设备升级完成
     */
    private void beginWait() {
        // Starts waiting for the device to finish upgrading. It picks the part being upgraded from
        // the cached "newVersion": 2 means WiFi, and everything else, including 3 for both parts,
        // means MCU. It then schedules a reselect of the device, a 20-minute timeout message and a
        // one-second polling timer.
        mIsCtrl = false;
        // Must run after getUpgradePacketInfoResponseJava has cached "newVersion", since the
        // timings chosen below depend on it.
        int newVersion = SharedPreferenceUtil.getFromCache(this, "cleanRobot", "newVersion", 0);
        if (newVersion == 2) {
            upgradeType = 2;
        } else {
            upgradeType = 1;
        }

        // Chosen in seconds. With the defaults, a WiFi upgrade waits 30 seconds and an MCU upgrade
        // 180 seconds before the device is selected again and polling begins.
        int delay = (upgradeType == 2 ? upgradeWifiWaitTime : upgradeMcuWaitTime);
        LogUtils.i(TAG,"---99--> 升级类型: " + (upgradeType == 2 ? "WIFI" : "MCU") + " 等待时间:" + delay);
        // delay * 1000 converts to milliseconds. For a model-17 MCU upgrade that is 600 * 1000 =
        // 600,000 ms before SelectedDeviceId runs.
        NativeCallerImpl.getInstance().getHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                NativeCaller.SelectedDeviceId(AppCache.did);
            }
        }, delay * 1000);
        // Safety net independent of the loop. After 20 minutes, MSG_TIME_OUT reports failure
        // unless the device still reports FAULT_SYSTEM_UPGRADE.
        mHandler.sendEmptyMessageDelayed(MSG_TIME_OUT, TIME_OUT);
        // Any loop left from an earlier attempt is stopped before a new Timer is created, so two
        // loops never poll at once.
        cancelRunloopUpgrade();
        beginUpdateTimeInterval = (int) (System.currentTimeMillis() / 1000);
        mUpgradeTimer = new Timer();
        LogUtils.i(TAG,"---99-->beginWait 开始循环，间隔：" + delay);
        mTask = new TimerTask() {
            @Override
            public void run() {
                // Runs on the Timer's background thread. Elapsed seconds since the start decide
                // what the tick does.
                final int currentTimeInterval = (int) (System.currentTimeMillis() / 1000 - beginUpdateTimeInterval);
                final int maxWait = (upgradeType == 2 ? upgradeWifiWaitTime : upgradeMcuWaitTime);
                final int maxTimeout = (upgradeType == 2 ? upgradeWifiTimeout : upgradeMcuTimeout);
                // Model 16 assumes control is back at exactly 60 seconds. Because the check is for
                // equality, it only matches if a tick lands in that second.
                if (AppCache.deviceType == 16 && currentTimeInterval == 60){
                    mIsCtrl = true;
                }
                LogUtils.i(TAG,"---99-->循环记时 等待：" + maxWait + " 超时:" + maxTimeout + " 目前:" + currentTimeInterval+",状态值："+RobotStatus.getInstance().faultCode);
                // Past the timeout the upgrade is reported as failed on the UI thread. For a
                // default MCU upgrade, any tick after 300 elapsed seconds takes this branch.
                if (currentTimeInterval > maxTimeout) {
                    LogUtils.i(TAG,"---99-->升级超时了");
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            cancelRunloopUpgrade();
                            dismissUpgradingDialog();
                            Log.e(TAG, "getDeviceInfoResponseJavaUpgradeFail0");
                            RobotToast.getInstance(mContext).show(getString(R.string.setting_upgrade_failed));
                        }
                    });
                } else if (currentTimeInterval > maxWait) {
                    // Between the wait time and the timeout, each tick either asks for control
                    // again or, once lockAtDeviceResponseJava has set mIsCtrl, asks for version
                    // info. That reply decides success in getUpgradePacketInfoResponseJava.
                    if (!mIsCtrl) {
                        LogUtils.i(TAG,"---99-->循环记时:" + currentTimeInterval + " 发送获取控制权");
                        lockAtDeviceJava(true, AppCache.did);
                    } else {
                        LogUtils.i(TAG,"---99-->循环记时:" + currentTimeInterval + " 发送获取版本信息");
                        RobotApplication.getMasterCaller().GetUpgradePacketInfo(AppCache.produceType.getName(), AppCache.did);
                    }
                }
            }
        };

        // The first tick runs immediately and then one runs every 1000 ms. Ticks at or before the
        // wait time do nothing.
        mUpgradeTimer.schedule(mTask, 0, 1000);
    }

    /**
     * Can be called repeatedly; it does nothing once both references are null. Timer.cancel stops
     * future ticks, but a tick already running finishes.
     */
    private void cancelRunloopUpgrade() {
        LogUtils.i(TAG,"---99-->取消升级定时器");
        if (mUpgradeTimer != null) {
            mUpgradeTimer.cancel();
            mUpgradeTimer = null;
        }
        if (mTask != null) {
            mTask = null;
        }
    }

    /**
     * Always hops to the UI thread, so it can be called from the Timer thread. It stops the
     * polling loop too, which means closing the dialog also ends the upgrade timer.
     */
    private void dismissUpgradingDialog() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                cancelRunloopUpgrade();
                if (mUpgradingDialog != null && !isFinishing()) {
                    mUpgradingDialog.dismiss();
                    mUpgradingDialog = null;
                }
            }
        });
    }

    /**
     * Handles command 3015 only during an upgrade. If control was granted it asks for version
     * info; otherwise it selects the device again to retry.
     */
    private void getCtrlLock() {
        if (!mIsUpdating) {
            return;
        }
        if (mResponse.getResult() == 0) {
            LogUtils.i(TAG,"---99--> GetUpgradePacketInfo 2");
            RobotApplication.getMasterCaller().GetUpgradePacketInfo(AppCache.produceType.getName(), AppCache.did);
        } else {
            NativeCaller.SelectedDeviceId(AppCache.did);
        }
    }

    /**
     * Handles command 3014. On success it deletes the cached plan and map files, restores default
     * preference values, and after 1000 ms shows a toast, opens ActivityDeviceSetting and finishes
     * this screen without an animation.
     */
    private void resetConfig() {
        if (mResponse.getResult() == 0) {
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
            // The delayed task calls UI methods, so it relies on the NativeCallerImpl handler
            // running them on the main thread.
            NativeCallerImpl.getInstance().getHandler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    RobotToast.getInstance(mContext).show(getString(R.string.setting_reset_ok));
                    Intent mIntent = new Intent(mContext, ActivityDeviceSetting.class);
                    startActivity(mIntent);
                    finish();
                    overridePendingTransition(0, 0);
                }
            }, 1000);
        } else {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    RobotToast.getInstance(mContext).show(getString(R.string.setting_reset_failed));
                }
            });
        }
    }

    /**
     * Handles command 3504. The local "memoryMap" cache file is deleted only when the device
     * confirms the clear.
     */
    private void clearHistoryMapResponse() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mResponse.getResult() == 0) {
                    RobotToast.getInstance(mContext).show(getString(R.string.set_success));
                    SerializUtil.deleteCacheFile(mContext, "memoryMap");
                } else {
                    RobotToast.getInstance(mContext).show(getString(R.string.set_failed));
                }
            }
        });
    }

    /**
     * Handles command 3034. On success it shows the dialog that offers to return to the device
     * list so the device can restart.
     */
    private void getZeroCalibration() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mResponse.getResult() == 0) {
                    showZeroCalibrationSuccessDialog();
                    RobotToast.getInstance(mContext).show(getString(R.string.set_success));
                } else {
                    RobotToast.getInstance(mContext).show(getString(R.string.set_failed));
                }
            }
        });
    }

    /**
     * Handles command 3035. On success it flips the quiet switch only when TYPE_QUIET is pending,
     * and in every success case it caches and displays the current start and end fields.
     */
    private void setQuietHours() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mResponse.getResult() == 0) {
                    int quiet = 0;
                    if (mSettingType == TYPE_QUIET) {
                        if (mQuietSwitch.isChecked()) {
                            mQuietSwitch.setChecked(false);
                            mQuietTimeLayout.setVisibility(View.GONE);
                        } else {
                            mQuietSwitch.setChecked(true);
                            mQuietTimeLayout.setVisibility(View.VISIBLE);
                            quiet = 1;
                        }
                        SharedPreferenceUtil.saveToCache(mContext, "cleanRobot", "quietEnable", quiet);
                    }

                    // After a TYPE_HOUR change these fields already hold the picker's new values.
                    // The reply only confirms them, so they are persisted here and not before.
                    int startTime = mStartHour * 60 + mStartMinute;
                    int endTime = mEndHour * 60 + mEndMinute;
                    SharedPreferenceUtil.saveToCache(mContext, "cleanRobot", "quietStart", startTime);
                    SharedPreferenceUtil.saveToCache(mContext, "cleanRobot", "quietEnd", endTime);

                    mTimeStartText.setText(Utils.getFormatTime(ActivityDeviceSettingGD.this, mStartHour, mStartMinute));
                    mTimeEndText.setText(Utils.getFormatTime(ActivityDeviceSettingGD.this, mEndHour, mEndMinute));
                } else {
                    RobotToast.getInstance(mContext).show(getString(R.string.set_failed));
                }
                mSettingType = 0;
            }
        });
    }

    /**
     * Requests the opposite of what the switch shows. The switch itself changes only in
     * setQuietHours once the reply succeeds.
     */
    private void setQuietMode() {
        LogUtils.i(TAG,"setQuietMode");
        mSettingType = TYPE_QUIET;
        if (mQuietSwitch.isChecked()) {
            setQuietModeEnable(false);
        } else {
            setQuietModeEnable(true);
        }

    }

    /**
     * Sends the on/off flag together with the current window in minutes since midnight. For
     * example, 22:00 to 07:00 is sent as 1320 and 420.
     */
    private void setQuietModeEnable(boolean enable) {
        List listParams = NativeCallerImpl.getInstance().getListParams();
        if (enable) {
            listParams.add("1");
        } else {
            listParams.add("0");
        }
        listParams.add(String.valueOf(mStartHour * 60 + mStartMinute));
        listParams.add(String.valueOf(mEndHour * 60 + mEndMinute));
        showTimeOutLoadingDialog();
        // The reply arrives as numeric command 3035 and is handled by setQuietHours.
        RobotApplication.getMasterCaller().SetQuietMode(AppCache.produceType.getName(), AppCache.did, enable, mStartHour * 60 + mStartMinute, mEndHour * 60 + mEndMinute);
    }


    /**
     * The dialog and picker are built once and reused. Each time it opens, the picker is preset to
     * the start or end time chosen by mIsSetStart and a fresh change listener is attached.
     */
    private void showSetTimeDialog() {
        // Lazy creation means the layout, 24-hour mode and divider colour are set only on the
        // first open.
        if (mSetTimeDialog == null) {
            mSetTimeDialog = new Dialog(this);
            mSetTimeDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            mSetTimeDialog.setContentView(R.layout.dialog_time_set);
            mSetTimeDialog.setCanceledOnTouchOutside(true);
            mTimePicker = (TimePicker) mSetTimeDialog.findViewById(R.id.set_time_picker);
            mTimePicker.setIs24HourView(true);
            Utils.setTimePickerDividerColor(mContext, mTimePicker);
        }
        if (mIsSetStart) {
            // setHour and setMinute exist only from API 23. Older releases use the deprecated
            // setCurrentHour and setCurrentMinute.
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

        // Picker changes are written straight into the shared hour and minute fields, so until
        // cancel or confirm those fields hold values the device has not accepted.
        mTimePicker.setOnTimeChangedListener(new TimePicker.OnTimeChangedListener() {
            @Override
            public void onTimeChanged(TimePicker timePicker, int hour, int minute) {
                if (mIsSetStart) {
                    mStartHour = hour;
                    mStartMinute = minute;
                    LogUtils.i(TAG,"onTimeChanged mStartHour" + mStartHour + " ,mStartMinute " + mStartMinute);
                } else {
                    mEndHour = hour;
                    mEndMinute = minute;
                    LogUtils.i(TAG,"onTimeChanged mEndHour " + mEndHour + " ,mEndMinute " + mEndMinute);
                }
            }
        });
        Button okButton = (Button) mSetTimeDialog.findViewById(R.id.dialog_ok_button);
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A window that starts and ends at the same minute is rejected, and the dialog
                // stays open. For example, 22:00 to 22:00 only shows a hint.
                if (mStartHour == mEndHour && mStartMinute == mEndMinute) {
                    RobotToast.getInstance(ActivityDeviceSettingGD.this).show(getString(R.string.quiet_time_set));
                } else {
                    if (!isFinishing()) {
                        mSetTimeDialog.dismiss();
                    }
                    // TYPE_HOUR stops setQuietHours from toggling the switch when it saves the new
                    // times.
                    mSettingType = TYPE_HOUR;
                    // The listener is detached so later picker changes do not touch the fields,
                    // and it is reattached the next time the dialog opens. Cancelling restores
                    // the old times from the cache.
                    mTimePicker.setOnTimeChangedListener(null);
                    // Confirming a new time always sends the window with quiet mode enabled,
                    // whatever the switch shows.
                    setQuietModeEnable(true);
                }
            }
        });
        mSetTimeDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialogInterface) {
                // Clearing the pending type means a stray 3035 reply will not flip the quiet
                // switch.
                mSettingType = TYPE_DEFAULT;
                mTimePicker.setOnTimeChangedListener(null);
                // The current fields are only the fallback when the cache has no entry. Normally
                // updateView has already stored both keys, so the last confirmed window is
                // restored.
                int quietStart = SharedPreferenceUtil.getFromCache(mContext, "cleanRobot", "quietStart", (mStartHour * 60 + mStartMinute));
                int quietEnd = SharedPreferenceUtil.getFromCache(mContext, "cleanRobot", "quietEnd", (mEndHour * 60 + mEndMinute));
                mStartHour = quietStart / 60;
                mStartMinute = quietStart % 60;
                mEndHour = quietEnd / 60;
                mEndMinute = quietEnd % 60;
            }
        });

        // Guarded so that a second tap while the dialog is open, or a tap while the activity is
        // closing, does not try to show it again.
        if (!mSetTimeDialog.isShowing() && !isFinishing()) {
            mSetTimeDialog.show();
        }

    }

    /**
     * Records the pending type and asks for the opposite of the switch's current state.
     */
    private void setCarpetTurbo() {
        mSettingType = TYPE_CARPET;
        setCarpetTurboEnable(!mCarpetTurboSwitch.isChecked());
    }

    private void setLowPower() {
        mSettingType = TYPE_LOW_POWER;
        setLowPowerEnable(!mLowPowerSwitch.isChecked());
    }

    private void setBreakPointClean() {
        mSettingType = TYPE_BREAK_POINT_CLEAN;
        setBreakPointCleanEnable(!mBreakPointClean.isChecked());
    }

    /**
     * The request goes through setDevicePreferenceJava with type 5 and 1 or 0. Its
     * "set_preference" reply is handled by setDevicePreferenceResponseJava.
     */
    private void setCarpetTurboEnable(boolean enable) {
        List listParams = NativeCallerImpl.getInstance().getListParams();
        listParams.add(String.valueOf(6));
        if (enable) {
            listParams.add(String.valueOf(1));
        } else {
            listParams.add(String.valueOf(0));
        }
        showTimeOutLoadingDialog();

        // Points the shared selector at carpet so a follow-up "get_preference" reply updates the
        // carpet switch.
        Constant.GET_PREFRANCES_VALUE = TYPE_CARPET;

        setDevicePreferenceJava(TYPE_CARPET,enable?1:0);
    }

    /**
     * Same flow as carpet with type 4. No listParams are built here.
     */
    private void setBreakPointCleanEnable(boolean enable) {
        showTimeOutLoadingDialog();
        Constant.GET_PREFRANCES_VALUE = TYPE_BREAK_POINT_CLEAN;

        setDevicePreferenceJava(TYPE_BREAK_POINT_CLEAN,enable?1:0);
    }

    private void setLowPowerEnable(boolean enable) {
        showTimeOutLoadingDialog();
        Constant.GET_PREFRANCES_VALUE = TYPE_LOW_POWER;

        setDevicePreferenceJava(TYPE_LOW_POWER,enable?1:0);
    }


    /**
     * Stores TYPE_QUIET, which equals TYPE_MEMORY_MAP, as the pending type.
     */
    private void setMemoryMap() {
        mSettingType = TYPE_QUIET;
        setHistoryMapEnable(!mMemoryMapSwitch.isChecked());
    }

    private void setHistoryMapEnable(boolean enable) {
        LogUtils.i(TAG,"setHistoryMapEnable : " + enable);
        List listParams = NativeCallerImpl.getInstance().getListParams();
        listParams.add(String.valueOf(7));
        if (enable) {
            listParams.add(String.valueOf(1));
        } else {
            listParams.add(String.valueOf(0));
        }

        // Sent as preference type 6. On success setDevicePreferenceResponseJava flips the
        // history-map switch directly instead of asking for the preference again.
        setDevicePreferenceJava(TYPE_MEMORY_MAP,enable?1:0);
    }

    /**
     * Takes the voice on/off target from the switch: checked gives 0 (turn off) and unchecked
     * gives 1.
     */
    private void setVoiceStatus() {
        mSettingType = TYPE_VOICE;
        int voice = (mVoiceSwitch.isChecked() ? 0 : 1);
        List listParams = NativeCallerImpl.getInstance().getListParams();
        listParams.add("3");
        listParams.add("" + voice);

        // Passes the slider's raw 0-based progress as the volume, together with the inverse of the
        // switch.
        setDeviceVoiceJava(!mVoiceSwitch.isChecked(), mVoiceSeekBar.getProgress());
    }

    /**
     * progress is already 1-based here, since the slider listener added 1. The value is shown in a
     * toast and cached at once, before any reply.
     */
    private void setVoiceValue(int progress) {
        mSettingType = TYPE_VOICE_VALUE;
        List listParams = NativeCallerImpl.getInstance().getListParams();
        listParams.add("4");
        listParams.add(progress + "");

        setDeviceVoiceJava(true, progress);
        RobotToast.getInstance(mContext).show(getString(R.string.setting_current_volume_value) + progress);
        // Caching before confirmation is why modifyCtrlInfo writes mVolume back when a volume
        // change fails.
        SharedPreferenceUtil.saveToCache(mContext, "cleanRobot", "volume", progress);
    }

    /**
     * 设置音量的开关和音量，目前只打印日志
     *
     * @param isOpen
     * @param progress
     */
    private void setDeviceVoiceJava(boolean isOpen, int progress) {
        Log.i(TAG,"setDeviceVoiceJava: -->>> " + isOpen + " ,progress: " + progress);
    }

    /**
     * A new dialog is built on every tap and kept in mNickNameDialog so the success handlers can
     * close it. The field starts with the current AppCache.alia.
     */
    public void showNickNameDialog() {

        mNickNameDialog = new RobotDialog(this).builder();
        // The input is limited to 32 characters.
        mNickNameDialog.setTitle(getString(R.string.setting_nick_name_title))
                .setLengthFilter(32)
                .setEditText(AppCache.alia)
                .setEditTextHint(getString(R.string.setting_nick_name_hint))
                .setPositiveButton(getString(R.string.ok), new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        mNickName = mNickNameDialog.getEditText();
                        if (!TextUtils.isEmpty(mNickName)) {
                            // The name is accepted only if filtering leaves it unchanged, so any
                            // character outside the allowed set, or any leading or trailing
                            // whitespace, rejects it. Empty input is handled separately.
                            if (!mNickName.equals(stringFilter(mNickName))) {
                                RobotToast.getInstance(mContext).show(getString(R.string.setting_nick_name_not_support));
                            } else {
                                // Records that a device name was set, under the
                                // "robot_device_list" cache.
                                SharedPreferenceUtil.saveToCache(ActivityDeviceSettingGD.this, "robot_device_list", "robot_device_name", true);
                                showTimeOutLoadingDialog();

                                // The user token is read from the "user_info" cache. The reply
                                // arrives in onResponse as CMD_SET_DEVICE_NAME.
                                RobotApplication.getMasterCaller().SetDeviceName(AppCache.did, mNickName, SharedPreferenceUtil.getFromCache(mContext, "user_info", "token"));
                            }
                        } else {
                            RobotToast.getInstance(mContext).show(getString(R.string.setting_nick_name_not_null));
                        }

                    }
                }, false)
                .setNegativeButton(getString(R.string.cancel), null)
                .show();
    }

    /**
     * Deletes every character not in the bracketed class and trims the result. Callers compare the
     * output with the input to detect unsupported characters. A malformed pattern would throw
     * PatternSyntaxException at compile time.
     */
    public String stringFilter(String str) throws PatternSyntaxException {
        String regEx = "[^a-zA-Z0-9`~!@#$%^&*()+-=|{}':;',\\\\[\\\\].<>/?~\uff01@#\uffe5%\u2026\u2026&*\uff08\uff09\u2014\u2014+|{}\u3010\u3011\u2018\uff1b\uff1a\u201d\u201c\u2019\u3002\uff0c\u3001\uff1f\u4e00-\u9fa5]";
        Pattern p = Pattern.compile(regEx);
        Matcher m = p.matcher(str);
        // replaceAll drops each disallowed character in place. For example, a name with an
        // unsupported symbol between two letters comes back shorter and therefore fails the
        // equality check.
        return m.replaceAll("").trim();
    }

    /**
     * 自动安装固件开关
     */
    private void setAutoUpgrade() {
        // Requests the inverse of the switch: checked sends 0 (off) and unchecked sends 1. The
        // switch changes only when a reply arrives.
        int bool = 1;
        if (mAutoUpgradeSwitch.isChecked()) {
            bool = 0;
        } else {
            bool = 1;
        }
        showTimeOutLoadingDialog();
        RobotApplication.getMasterCaller().SetFirmwareAutoUpgrade(AppCache.produceType.getName(), AppCache.did, bool);
    }

    /**
     * 获取自动安装固件开关状态
     */
    private void getAutoUpgradeSwitch() {
        // Handles command 3509. It shows the device's "check_upgrade" value, where any positive
        // number means on. Failed results are ignored silently.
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
     * Handles command 3510. On success it flips the switch from its current state and caches 1 or
     * 0. It also closes any upgrading dialog and so stops the upgrade timer.
     */
    private void updateAutoUpgradeSwitch() {
        dismissUpgradingDialog();
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mResponse.getResult() == 0) {
                    int bool = 1;
                    if (mAutoUpgradeSwitch.isChecked()) {
                        bool = 0;
                    } else {
                        bool = 1;
                    }
                    mAutoUpgradeSwitch.setChecked(bool > 0);
                    SharedPreferenceUtil.saveToCache(mContext, "cleanRobot", "autoUpgrade", bool);
                } else {
                    RobotToast.getInstance(mContext).show(getString(R.string.please_check_net));
                }
            }
        });

    }

    /**
     * Scans char by char and returns true at the first char outside the ranges accepted by
     * isEmojiCharacter. An empty string returns false, and null throws NullPointerException on
     * length().
     */
    public static boolean containsEmoji(String source) {
        int len = source.length();
        for (int i = 0; i < len; i++) {
            char codePoint = source.charAt(i);
            if (!isEmojiCharacter(codePoint)) { //如果不能匹配,则该字符是Emoji表情
                return true;
            }
        }
        return false;
    }

    /**
     * Accepts NUL, tab, LF, CR, 0x20 through 0xD7FF and 0xE000 through 0xFFFD. Surrogate chars
     * 0xD800 through 0xDFFF fall outside, so any character stored as a surrogate pair, and control
     * chars such as 0x01, make containsEmoji return true.
     */
    private static boolean isEmojiCharacter(char codePoint) {
        return (codePoint == 0x0) || (codePoint == 0x9) || (codePoint == 0xA) ||
                (codePoint == 0xD) || ((codePoint >= 0x20) && (codePoint <= 0xD7FF)) ||
                ((codePoint >= 0xE000) && (codePoint <= 0xFFFD)) ||
                ((codePoint >= 0x10000) && (codePoint <= 0x10FFFF));
    }

    /**
     * 显示升级弹框
     */
    private void showUpgradeSystemDialog() {
        // Two refusals: a toast when battery minus 100 is below 30 while chargeStatus is 1, and
        // another when chargeStatus is 0. Only past both checks is the confirmation dialog shown.
        if (RobotStatus.getInstance().battery - 100 < 30
                && RobotStatus.getInstance().chargeStatus == 1) {
            RobotToast.getInstance(mContext).show(getString(R.string.setting_hasNotEnoughBattey_tip));
            return;
        }
        if (RobotStatus.getInstance().chargeStatus == 0) {
            RobotToast.getInstance(mContext).show(getString(R.string.setting_notCharging_tip));
            return;
        }
        RobotDialog robotDialog = new RobotDialog(this).builder();
        robotDialog.setTitle(getString(R.string.note))
                .setMessage(getString(R.string.setting_upgrade_tip))
                .setPositiveButton(getString(R.string.ok), new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Order matters. The upgrading dialog is shown and mIsUpdating set before
                        // the command goes out, because upgradeDeviceResponseJava ignores replies
                        // while the flag is false. beginWait then starts the timers.
                        showDialogReboot();
                        mIsUpdating = true;
                        RobotApplication.getMasterCaller().UpgradeDevice(AppCache.produceType.getName(), AppCache.did);
                        beginWait();
                    }
                });
        // When the cached "forceupgrade" is anything but 0, no cancel button is added, so the user
        // can only confirm.
        int forceUpgrade = SharedPreferenceUtil.getFromCache(this, "cleanRobot", "forceupgrade", 0);
        if (forceUpgrade == 0) {
            robotDialog.setNegativeButton(getString(R.string.cancel), null);
        }
        robotDialog.show();
    }

    /**
     * 显示升级中
     */
    private void showDialogReboot() {
        // Built once with setCancelable(false), so back presses cannot close it. It is closed only
        // by dismissUpgradingDialog or the reply handlers, which set it back to null.
        if (mUpgradingDialog == null) {
            mUpgradingDialog = new Dialog(this);
            mUpgradingDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

            LayoutInflater layoutInflater = LayoutInflater.from(this);
            View view = layoutInflater.inflate(R.layout.dialog_update, null);
            mUpgradingDialog.setContentView(view);
            mUpgradingDialog.setCancelable(false);
        }
        if (!mUpgradingDialog.isShowing()) {
            mUpgradingDialog.show();
        }
    }

    /**
     * Reads the cached "newVersion": 1 selects MCU and 2 or 3 select WiFi before prompting. With 0
     * it only shows a toast with the current version, and nothing at all if no version is cached.
     */
    private void upgradeSystem() {
        int newVersion = SharedPreferenceUtil.getFromCache(this, "cleanRobot", "newVersion", 0);
        LogUtils.i(TAG,"---99--> 固件升级1" + newVersion);
        if (newVersion > 0) {
            if (newVersion == 1) {
                upgradeType = 1;
            } else {
                upgradeType = 2;
            }
            showUpgradeSystemDialog();
        } else {
            String systemAllVersion = SharedPreferenceUtil.getFromCache(this, "cleanRobot", "systemAllVersion");
            if (!TextUtils.isEmpty(systemAllVersion)) {
                RobotToast.getInstance(mContext).show(systemAllVersion + getString(R.string.setting_the_latest_version));
            }
        }

    }

    /**
     * Confirming sends device control type 4. The answer comes as a "device_ctrl" MQTT message
     * handled in setDeviceCtrlResponseJava.
     */
    private void showResetDialog() {
        RobotDialog robotDialog = new RobotDialog(this).builder();
        robotDialog.setTitle(getString(R.string.note))
                .setMessage(getString(R.string.setting_reset_tip))
                .setPositiveButton(getString(R.string.ok), new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        showTimeOutLoadingDialog();
                        RobotApplication.getMasterCaller().SetDeviceCtrl(AppCache.produceType.getName(), AppCache.did, 4);
                    }
                })
                .setNegativeButton(getString(R.string.cancel), null)
                .show();

    }

    /**
     * Enables quiet mode with the current window without setting mSettingType, so a successful
     * 3035 reply saves the times but leaves the switch unchanged.
     */
    private void showQuietDialog() {
        RobotDialog robotDialog = new RobotDialog(this).builder();
        robotDialog.setTitle(getString(R.string.note))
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

    /**
     * Confirming sends device control type 2. The local map cache is deleted only when the
     * "device_ctrl" reply reports success.
     */
    private void showClearHistoryMap() {
        String message = getString(R.string.home_reset_map);
        RobotDialog robotDialog = new RobotDialog(this).builder();
        robotDialog.setTitle(getString(R.string.note))
                .setMessage(message)
                .setPositiveButton(getString(R.string.ok), new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        showTimeOutLoadingDialog();
                        RobotApplication.getMasterCaller().SetDeviceCtrl(AppCache.produceType.getName(), AppCache.did, 2);
                    }
                })
                .setNegativeButton(getString(R.string.cancel), null)
                .show();

    }

    /**
     * Confirming sends device control type 1. On success the "device_ctrl" handler shows the
     * restart prompt.
     */
    private void showZeroCalibrationDialog() {

        RobotDialog robotDialog = new RobotDialog(this).builder();
        robotDialog.setTitle(getString(R.string.note))
                .setMessage(getString(R.string.setting_zero_calibration_tip))
                .setPositiveButton(getString(R.string.ok), view -> {
                    showTimeOutLoadingDialog();
                    RobotApplication.getMasterCaller().SetDeviceCtrl(AppCache.produceType.getName(), AppCache.did, 1);
                })
                .setNegativeButton(getString(R.string.cancel), null)
                .show();

    }

    /**
     * Confirming returns to ActHomeDevices with FLAG_ACTIVITY_CLEAR_TOP and finishes this screen.
     * Cancelling simply stays here.
     */
    private void showZeroCalibrationSuccessDialog() {
        RobotDialog robotDialog = new RobotDialog(this).builder();
        robotDialog.setTitle(getString(R.string.note))
                .setMessage(getString(R.string.setting_restart_device))
                .setPositiveButton(getString(R.string.ok), new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(ActivityDeviceSettingGD.this, ActHomeDevices.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intent);
                        finish();
                    }
                })
                .setNegativeButton(getString(R.string.cancel), null)
                .show();
    }

    private void showSyncTimeDialog() {
        RobotDialog robotDialog = new RobotDialog(this).builder();
        // getOffset returns milliseconds for the current instant, so daylight saving is included.
        // Dividing by 1000 gives seconds; for example, 28,800,000 ms becomes 28800 and is shown as
        // GMT+08:00.
        String zoneGMT = getTimeZone(TimeZone.getDefault().getOffset(System.currentTimeMillis()) / 1000);
        robotDialog.setTitle(getString(R.string.note))
                .setMessage(getString(R.string.setting_sync_time_current, zoneGMT))
                .setPositiveButton(getString(R.string.ok), new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        showTimeOutLoadingDialog();
                        RobotApplication.getMasterCaller().SetDeviceTime(AppCache.produceType.getName(), AppCache.did);
                    }
                })
                .setNegativeButton(getString(R.string.cancel), null)
                .show();
    }

    /**
     * 获取时区具体，例如GMT+08:00
     *
     * @param seconds
     * @return
     */
    private String getTimeZone(int seconds) {

        // 用时区offset值的绝对值来换算出小时、分钟数，正负号根据offset单独判断
        int minutes = Math.abs(seconds / 60);
        // For 28800 seconds: 28800 / 60 = 480 minutes, giving "08" and "00", and a positive input
        // gives "GMT+08:00". For -12600: -210 minutes, absolute value 210, giving "GMT-03:30".
        // Integer division drops leftover seconds, so an input of 59 gives "GMT+00:00".
        String strHour = String.format("%02d", minutes / 60);
        String strMinute = String.format("%02d", minutes % 60);

        String zoneGMT = "GMT";

        if (seconds > 0) {
            zoneGMT = "GMT+" + strHour + ":" + strMinute;
        } else if (seconds < 0) {
            zoneGMT = "GMT-" + strHour + ":" + strMinute;
        } else {
            zoneGMT = "GMT";
        }

        LogUtils.i(TAG,"getTimeZone GMT : " + zoneGMT);
        return zoneGMT;
    }

    @Override
    protected void onDestroy() {
        dismissUpgradingDialog();
        // Removes a pending timeout so no failure toast fires after the screen is gone. The lock
        // and bind loops stop on their own once mIsUpdating is false.
        if (mHandler.hasMessages(MSG_TIME_OUT)) {
            mHandler.removeMessages(MSG_TIME_OUT);
        }
        super.onDestroy();
    }

    @Override
    public void onResponse(int cmd, int resCode, String body) {
        super.onResponse(cmd, resCode, body);
        Log.i(TAG,"onResponse: cmd: " + cmd + " , code: " + resCode + " , " + body);
        switch (cmd) {
            case MasterRequest.CMD_SET_DEVICE_NAME:
                setDeviceNameResponseJava(resCode,body);
                break;
        }
    }


    /**
     * 获取音量响应
     *
     * @param info
     */
    private void getDeviceVoiceResponseJava(String info) {
        // Reads "voiceMode" and "volume" from the reply, then mirrors them into the switch, slider
        // and cache. Volume 1 maps to progress 0. A missing key throws, and the exception is only
        // logged.
        Log.i(TAG,"getDeviceVoiceResponseJava: " + info);
        try {
            dismissLoadingDialog();
            JsonParser parser = new JsonParser();
            JsonObject jsonObject = parser.parse(info).getAsJsonObject();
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
        } catch (Exception e) {
            Log.i(TAG,"getDeviceVoiceResponseJava: " + e);
        }
    }

    /**
     * 设置音量响应
     *
     * @param info
     */
    private void setDeviceVoiceResponseJava(String info) {
        // On result 0 it asks the device for its voice settings again, so the screen shows the
        // confirmed values from the "get_voice" reply.
        Log.i(TAG,"setDeviceVoiceResponseJava: " + info);
        try {
            JsonParser parser = new JsonParser();
            JsonObject jsonObject = parser.parse(info).getAsJsonObject();
            final int result = jsonObject.get("result").getAsInt();
            if (result == 0) {
                RobotApplication.getMasterCaller().GetDeviceVoice(AppCache.produceType.getName(), AppCache.did);
                dismissLoadingDialog();
            }
        } catch (Exception e) {
            Log.i(TAG,"setDeviceVoiceResponseJava: " + e);
        }
    }

    /**
     * 设置设备名称响应
     */
    private void setDeviceNameResponseJava(final int code,String info) {
        // Unlike modifyDeviceName, this also updates AppCache.deviceInfo and closes the loading
        // dialog. On failure the loading dialog is left for its own timeout.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (code == 0) {
                    RobotToast.getInstance(mContext).show(getString(R.string.setting_nick_name_success));
                    AppCache.alia = mNickName;
                    mNickNameText.setText(mNickName);
                    AppCache.deviceInfo.setNickname(mNickName);
                    if (mNickNameDialog != null) {
                        mNickNameDialog.dismiss();
                    }
                    dismissLoadingDialog();
                } else {
                    RobotToast.getInstance(mContext).show(getString(R.string.setting_nick_name_failed));
                }
            }
        });
    }


    private void lockAtDeviceResponseJava(int code, String info) {
        // result 为 0 表示获取控制权成功，其他值则重新获取
        Log.i(TAG,"---99--> lockAtDeviceResponse: --- 获取控制权回调 是否在线 " + code);
        try {
            // Code 0 means the message body is present. A "did" different from the current device
            // is ignored, so replies meant for other robots cannot flip mIsCtrl.
            if (code == 0) {
                JSONObject json = new JSONObject(info);
                int locksStatus = (int) json.get("result");
                int did = (int) json.get("did");
                if (did != AppCache.did) {
                    return;
                }
                Log.i(TAG,"lockAtDeviceResponse: --- 获取控制权回调 是否在线 " + locksStatus);
                // A result of 0 grants control. Setting mIsCtrl makes the upgrade timer switch
                // from lock requests to version queries. Any other result requests the lock again
                // at once.
                if (locksStatus == 0) {
                    mIsCtrl = true;
                    dismissLoadingDialog();
                } else {
                    lockAtDeviceJava(true, AppCache.did);
                }
            } else if (code == -1) {
                //获取控制权失败，请重新获取控制权
                lockAtDeviceJava(true, AppCache.did);
            }
        } catch (Exception e) {
            Log.e(TAG,"lockAtDeviceResponse: Exception: " + e);
        }
    }

    /**
     * 获取设备时间
     *
     * @param updateInfo
     */
    private void getDeviceTimeResponseJava(String updateInfo) {
        // Shows the phone's zone, not the device's. When the device's "deviceTimezone" in seconds
        // differs from the phone's, it pushes the phone time to the device and caches the device's
        // old offset.
        try {
            LogUtils.e(TAG, "SSSS----" +updateInfo);
            dismissLoadingDialog();
            JsonParser parser = new JsonParser();
            JsonObject timeInfo = parser.parse(updateInfo).getAsJsonObject();
            int deviceTime = timeInfo.get("deviceTime").getAsInt();
            int deviceTimezone = timeInfo.get("deviceTimezone").getAsInt();
            // Offset in seconds, comparable with "deviceTimezone". For example, a phone at UTC+8
            // gives 28800.
            int timeZone = TimeZone.getDefault().getOffset(System.currentTimeMillis()) / 1000;
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // The label shows the phone's offset, because the device is about to be set to
                    // match it.
                    mTimeZoneText.setText(getTimeZone(timeZone));
                }
            });
            Log.i(TAG,"getDeviceTimeResponseJava: "+
                    (new SimpleDateFormat("yyyy-MM-dd HH:mm:ss")).format(new Date((long) deviceTime * 1000)));
            // Matching zones end here, so "deviceTimeZone" is cached only when a sync is sent.
            if (deviceTimezone == timeZone) {
                return;
            }
            Log.i(TAG,"syncTimeZone: --->>>> mobile timezone: " + timeZone + " ,Device mTimezone: " + deviceTimezone);
            RobotApplication.getMasterCaller().SetDeviceTime(AppCache.produceType.getName(), AppCache.did);

            // Deviation from the phone's offset is cached before the device confirms the new time.
            SharedPreferenceUtil.saveToCache(mContext, "cleanRobot", "deviceTimeZone", deviceTimezone);
        } catch (Exception e) {
            Log.e(TAG,"getDeviceTimeResponseJava: Exception: " + e);
        }
    }

    /**
     * 获取自动安装结果 "enable": 0 关闭，非0 开启
     */
    private void getDeviceUpgradeConfigResponseJava(String updateInfo) {
        // Runs on the main thread through onEvent, so the switch is set directly. "enable" of 0
        // means off and any other value on.
        try {
            LogUtils.e(TAG, "SSSS----" +updateInfo);
            dismissLoadingDialog();
            JsonParser parser = new JsonParser();
            JsonObject upgradeInfo = parser.parse(updateInfo).getAsJsonObject();
            int auto_upgrade = upgradeInfo.get("enable").getAsInt();
            SharedPreferenceUtil.saveToCache(mContext, "cleanRobot", "autoUpgrade", auto_upgrade);
            if (auto_upgrade == 0) {
                mAutoUpgradeSwitch.setChecked(false);
            } else {
                mAutoUpgradeSwitch.setChecked(true);
            }
        } catch (Exception e) {
            Log.e(TAG,"getDeviceUpgradeConfigResponseJava: Exception: " + e);
        }
    }

    /**
     * 设置设备时间响应
     */
    private void setDeviceTimeResponseJava(String info) {
        try {
            JsonParser parser = new JsonParser();
            JsonObject jsonObject = parser.parse(info).getAsJsonObject();
            // A reply without "result" is ignored, and the loading dialog is not closed here in
            // that case.
            if (jsonObject.has("result")){
                Log.d(TAG, "有result");
                int result = jsonObject.get("result").getAsInt();
                if (result == 0){
                    dismissLoadingDialog();
                }
            }
        } catch (Exception e) {
            Log.e(TAG,"getDeviceTimeResponseJava: Exception: " + e);
        }
    }


    /**
     * 设置勿扰响应
     */
    private void setQuietTimeResponseJava(String info) {
        // Re-reads the quiet settings before parsing, so the screen is refreshed from the device
        // even when this reply cannot be parsed.
        RobotApplication.getMasterCaller().GetQuietMode(AppCache.produceType.getName(), AppCache.did);
        try {
            JsonParser parser = new JsonParser();
            JsonObject jsonObject = parser.parse(info).getAsJsonObject();
            final int result = jsonObject.get("result").getAsInt();
            Log.i(TAG,"setQuietTimeResponseJava: result "+result);
            runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Only failures are reported. Success shows up through the "get_quiet_time" reply
                // triggered above.
                if (result != 0){
                    RobotToast.getInstance(ActivityDeviceSettingGD.this).show(mContext.getString(R.string.set_failed));
                    }
                }
            });
        } catch (Exception e) {
            Log.e(TAG,"setQuietTimeResponseJava: "+e);
        }
    }

    /**
     * 获取勿扰时间响应
     *
     * @param info
     */
    private void getQuietTimeResponseJava(String info) {
        try {
            // Maps the reply onto DeviceCtrl.DataBean and caches is_open before touching the
            // views.
            DeviceCtrl.DataBean deviceCtrl = (new Gson()).fromJson(info, DeviceCtrl.DataBean.class);
            Log.d(TAG, "getQuietTimeResponseJava   "+deviceCtrl.toString());
            SharedPreferenceUtil.saveToCache(mContext, "cleanRobot", "quietEnable", deviceCtrl.getIs_open());
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mQuietSwitch.setChecked(deviceCtrl.getIs_open() == 1);
                    // (begin - begin % 60) / 60 is the hour. For example, begin 1330 gives minute
                    // 10 and hour (1330 - 10) / 60 = 22.
                    mStartMinute = deviceCtrl.getBegin_time() % 60;
                    mStartHour = (deviceCtrl.getBegin_time() - deviceCtrl.getBegin_time() % 60) / 60;
                    LogUtils.i(TAG,
                            "getQuietTimeResponseJava: ---->>> " + mStartHour + " , " + mStartMinute);
                    mEndMinute = (int) (deviceCtrl.getEnd_time() % 60);
                    mEndHour = (int) ((deviceCtrl.getEnd_time() - deviceCtrl.getEnd_time() % 60) / 60);

                    int startTime = mStartHour * 60 + mStartMinute;
                    int endTime = mEndHour * 60 + mEndMinute;
                    SharedPreferenceUtil.saveToCache(mContext, "cleanRobot", "quietStart", startTime);
                    SharedPreferenceUtil.saveToCache(mContext, "cleanRobot", "quietEnd", endTime);

                    mTimeStartText.setText(Utils.getFormatTime(ActivityDeviceSettingGD.this, mStartHour, mStartMinute));
                    mTimeEndText.setText(Utils.getFormatTime(ActivityDeviceSettingGD.this, mEndHour, mEndMinute));

                    if (1 == deviceCtrl.getIs_open()) {
                        mQuietTimeLayout.setVisibility(View.VISIBLE);
                    } else {
                        mQuietTimeLayout.setVisibility(View.GONE);
                    }
                }
            });
            // Posted from the main thread, the Runnable above runs at once, so the loading dialog
            // closes after the views are updated.
            dismissLoadingDialog();
        } catch (Exception e) {
            Log.e(TAG,"getQuietTimeResponseJava: "+e);
        }
    }


    /**
     * Shows a loading dialog, sends the preference change, then records its type in
     * mSetPreferenceType for the "set_preference" reply.
     */
    private void setDevicePreferenceJava(int setPreferenceType, int value) {
        showTimeOutLoadingDialog();
        RobotApplication.getMasterCaller().SetDevicePreference(AppCache.produceType.getName(), AppCache.did, setPreferenceType, value);
        mSetPreferenceType = setPreferenceType;
    }

    /**
     * 获取设备偏好设置
     * carpet_turbo：地毯加强，broken_clean：中断续扫，low_power：低电量
     *
     * @param info
     */
    private void getDevicePreferenceResponseJava(int code, String info) {
        // Applies just one field of the reply, picked by the shared Constant.GET_PREFRANCES_VALUE.
        // Any non-zero value turns the switch on, and the raw value is cached.
        try {
            PreferenceRsp preferenceRsp = new Gson().fromJson(info, PreferenceRsp.class);
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // These are separate ifs, but the selector holds one value, so at most one
                    // switch changes per reply.
                    if (Constant.GET_PREFRANCES_VALUE == TYPE_CARPET) {
                        int carpet_turbo = preferenceRsp.getCarpet_turbo();
                        mCarpetTurboSwitch.setChecked(carpet_turbo != 0);
                        SharedPreferenceUtil.saveToCache(mContext, "cleanRobot", "carpetTurboEnable", carpet_turbo);

                    }
                    if (Constant.GET_PREFRANCES_VALUE == TYPE_BREAK_POINT_CLEAN) {
                        int brokenClean = preferenceRsp.getBrokenClean();
                        mBreakPointClean.setChecked(brokenClean != 0 );
                        SharedPreferenceUtil.saveToCache(mContext, "cleanRobot", "breakPointCleanEnable", brokenClean);
                    }
                    if (Constant.GET_PREFRANCES_VALUE == TYPE_LOW_POWER) {
                        int low_power = preferenceRsp.getLow_power();
                        mLowPowerSwitch.setChecked(low_power == 0 ? false : true);
                        SharedPreferenceUtil.saveToCache(mContext, "cleanRobot", "lowPowerEnable", low_power);
                    }


                }

            });
        } catch (Exception e) {
            Log.e(TAG,"getDeviceCtrlResponseJava: Exception  "+e);
        }
    }

    /**
     * 获取所有设备信息
     */
    private void getDeviceAllPreferenceResponseJava(String info) {
        // Handles the full-state reply requested in onResume: quiet switch and window, time-zone
        // sync and auto-install, all applied on the UI thread.
        try {
            AllPreferenceRsp allPreferenceRsp = new Gson().fromJson(info, AllPreferenceRsp.class);
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Quiet mode counts as on only when is_open is exactly 1.
                    mQuietSwitch.setChecked(allPreferenceRsp.getIs_open() == 1);

                    mStartMinute = allPreferenceRsp.getBegin_time() % 60;
                    mStartHour = (allPreferenceRsp.getBegin_time() - allPreferenceRsp.getBegin_time() % 60) / 60;
                    LogUtils.i(TAG,
                            "getQuietTimeResponseJava111: ---->>> " + mStartHour + " , " + mStartMinute);
                    mEndMinute = (int) (allPreferenceRsp.getEnd_time() % 60);
                    mEndHour = (int) ((allPreferenceRsp.getEnd_time() - allPreferenceRsp.getEnd_time() % 60) / 60);

                    int startTime = mStartHour * 60 + mStartMinute;
                    int endTime = mEndHour * 60 + mEndMinute;
                    SharedPreferenceUtil.saveToCache(mContext, "cleanRobot", "quietStart", startTime);
                    SharedPreferenceUtil.saveToCache(mContext, "cleanRobot", "quietEnd", endTime);

                    mTimeStartText.setText(Utils.getFormatTime(ActivityDeviceSettingGD.this, mStartHour, mStartMinute));
                    mTimeEndText.setText(Utils.getFormatTime(ActivityDeviceSettingGD.this, mEndHour, mEndMinute));

                    if (1 == allPreferenceRsp.getIs_open()) {
                        mQuietTimeLayout.setVisibility(View.VISIBLE);
                    } else {
                        mQuietTimeLayout.setVisibility(View.GONE);
                    }


                    // 设备时间和时区，与手机时区不同时同步设备时间
                    {
                        int deviceTime = allPreferenceRsp.getDeviceTime();
                        int deviceTimezone = (int) allPreferenceRsp.getDeviceTimezone();
                        // Compares the device offset with the phone's, both in seconds. For
                        // example, a device at 0 and a phone at 28800 differ, so SetDeviceTime is
                        // sent.
                        int timeZone = TimeZone.getDefault().getOffset(System.currentTimeMillis()) / 1000;
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                mTimeZoneText.setText(getTimeZone(timeZone));
                            }
                        });
                        SharedPreferenceUtil.saveToCache(mContext, "cleanRobot", "deviceTimeZone", deviceTimezone);
                        Log.i(TAG,"getDeviceTimeResponseJava111: "+
                                (new SimpleDateFormat("yyyy-MM-dd HH:mm:ss")).format(new Date((long) deviceTime * 1000)));
                        Log.i(TAG,"syncTimeZone: --->>>> mobile timezone111: " + timeZone + " ,Device mTimezone: " + deviceTimezone);
                        // A differing zone pushes the phone time to the device. "deviceTimeZone"
                        // is cached either way, holding the device's value from before the sync.
                        if (deviceTimezone != timeZone) {
                            RobotApplication.getMasterCaller().SetDeviceTime(AppCache.produceType.getName(), AppCache.did);
                        }
                    }


                    // Any non-zero "autoUpgrade" checks the switch, and the raw value is cached.
                    int autoUpgrade = allPreferenceRsp.getAutoUpgrade();
                    SharedPreferenceUtil.saveToCache(mContext, "cleanRobot", "autoUpgrade", autoUpgrade);
                    if (autoUpgrade == 0) {
                        mAutoUpgradeSwitch.setChecked(false);
                    } else {
                        mAutoUpgradeSwitch.setChecked(true);
                    }
                }

            });
        } catch (Exception e) {
            Log.e(TAG,"getDeviceCtrlResponseJava: Exception  "+e);
        }
    }

    /**
     * 设置偏好设置
     * 这里一对多，既可以是 carpet,也可以是 break point，用mSetPreferenceType 作为标记。
     */
    private void setDevicePreferenceResponseJava(int code, String info, int setPreferenceType) {
        // One handler serves every preference type, told apart by the type recorded when the
        // request was sent. The history map flips locally, a reply carrying "low_power" is applied
        // in full, and anything else triggers a GetDevicePreference for that type.
        try {
            JsonParser parser = new JsonParser();
            JsonObject o1 = parser.parse(info).getAsJsonObject();
            int result = o1.get("result").getAsInt();
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (result == 0) {
                            Log.i(TAG,"onPushMessege: ---->> get_preference1:" + info);
                        // The history-map reply does not carry the value, so the switch is flipped
                        // from its current state and cached as 1 or 0.
                        if (setPreferenceType == TYPE_MEMORY_MAP) {
                            dismissLoadingDialog();
                            boolean history = !mMemoryMapSwitch.isChecked();
                            mMemoryMapSwitch.setChecked(history);
                            SharedPreferenceUtil.saveToCache(mContext, "cleanRobot", "historyMapEnable", history ? 1 : 0);
                        } else if (o1.has("low_power")) {//带有 low_power 时说明已返回完整偏好数据
                            dismissLoadingDialog();
                            getDevicePreferenceResponseJava(result, info);
                        } else {
                            // Asks for the single preference again. Its "get_preference" reply
                            // goes to getDevicePreferenceResponseJava, which uses the selector set
                            // before the original request.
                            RobotApplication.getMasterCaller().GetDevicePreference(AppCache.produceType.getName(), AppCache.did, setPreferenceType);
                        }
                    } else {
                        dismissLoadingDialog();
                        RobotToast.getInstance(ActivityDeviceSettingGD.this).show(mContext.getString(R.string.set_failed));
                    }
                }
            });

        } catch (Exception e) {
            dismissLoadingDialog();
            Log.e(TAG,"setDeviceCtrlResponseJava: Exception  "+e);
        }
    }


    /**
     * 设置设备控制，返回结果
     *
     * @param info
     */
    private void setDeviceCtrlResponseJava(String info) {
        // Handles "device_ctrl" replies. The loading dialog is closed first, whatever the outcome,
        // then the ctrl type picks the follow-up action.
        try {
            DeviceCtrl.DataBean deviceCtrl = (new Gson()).fromJson(info, DeviceCtrl.DataBean.class);
            Log.e(TAG,"setDeviceCtrlResponseJava: deviceCtrl "+deviceCtrl);
            //ctrltype：设备控制命令(1-校准，2-清空地图，3-一键脏污，4-恢复出厂参数)
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    dismissLoadingDialog();
                    int ctrltype = deviceCtrl.getCtrltype();
                    if (deviceCtrl.getResult() == 0) {
                        if (ctrltype == 1) {
                            showZeroCalibrationSuccessDialog();
                        } else if (ctrltype == 2) {
                            RobotToast.getInstance(mContext).show(getString(R.string.set_success));
                            SerializUtil.deleteCacheFile(mContext, "memoryMap");
                        }else if (ctrltype == 3) {
                            // Type 3 only sets a flag in AppCache for other screens.
                            AppCache.method_device_ctrl = 1;
                        } else if (ctrltype == 4) {
                            // Factory reset. Cached files and preferences go back to defaults,
                            // auto-install is turned off, and quiet mode is turned on for 22:00 to
                            // 07:00, that is 1320 to 420 minutes.
                            SerializUtil.deleteCacheFile(mContext, "planFile");
                            SerializUtil.deleteCacheFile(mContext, "memoryMap");
                            SharedPreferenceUtil.clearCache(mContext, "cleanRobot", "ecoMode", 1);
                            SharedPreferenceUtil.saveToCache(mContext, "cleanRobot", "voiceMode", 1);
                            SharedPreferenceUtil.saveToCache(mContext, "cleanRobot", "carpetTurboEnable", 0);
                            SharedPreferenceUtil.saveToCache(mContext, "cleanRobot", "historyMapEnable", 1);

                            mAutoUpgradeSwitch.setChecked(false);
                            SharedPreferenceUtil.saveToCache(mContext, "cleanRobot", "autoUpgrade", 0);
                            mQuietSwitch.setChecked(true);
                            mQuietTimeLayout.setVisibility(View.VISIBLE);
                            SharedPreferenceUtil.saveToCache(mContext, "cleanRobot", "quietEnable", 1);

                            mStartHour = 22;
                            mStartMinute = 0;
                            mEndHour = 7;
                            mEndMinute = 0;
                            int startTime = mStartHour * 60 + mStartMinute;
                            int endTime = mEndHour * 60 + mEndMinute;
                            SharedPreferenceUtil.saveToCache(mContext, "cleanRobot", "quietStart", startTime);
                            SharedPreferenceUtil.saveToCache(mContext, "cleanRobot", "quietEnd", endTime);
                            RobotToast.getInstance(ActivityDeviceSettingGD.this).show(getResources().getString(R.string.setting_reset_tip_success));
                            // updateView re-reads the cache just written, so every switch and
                            // label reflects the reset defaults.
                            updateView();
                        }
                    } else {
                        RobotToast.getInstance(ActivityDeviceSettingGD.this).show(mContext.getString(R.string.set_failed));
                    }
                }

            });
        } catch (Exception e) {
            Log.e(TAG,"setDeviceCtrlResponseJava: Exception  "+e);
        }
    }


    /**
     * 处理最新软件版本
     *
     * @param updateInfo
     */
    private void getUpgradePacketInfoResponseJava(String updateInfo) {
        // Decodes available versions into "newVersion" and, during an upgrade, decides success by
        // comparing the running version with the cached "targetVersion". It then refreshes the
        // version label and the badge.
        Log.e(TAG,"---99-->最新MCU:" + updateInfo);

        try {
            DeviceUpgradeInfo deviceUpgradeInfo = (new Gson()).fromJson(updateInfo, DeviceUpgradeInfo.class);
            AppCache.ctrlVersion = deviceUpgradeInfo.getCtrlVersion();
            int newVersionT = 0;  //1：MCU 2：WIFI 3：两者都有
            // For example, an MCU version of "2.0" with an empty WiFi version gives 1. Empty
            // strings count as absent, so a reply with neither gives 0 and the badge is driven
            // only by getNewVersion.
            if (!TextUtils.isEmpty(
                    deviceUpgradeInfo.getOtaMcuVersion()) &&                    !TextUtils.isEmpty(deviceUpgradeInfo.getOtaWifiVersion())) {
                newVersionT = 3;
            } else if (!TextUtils.isEmpty(deviceUpgradeInfo.getOtaMcuVersion())) {
                newVersionT = 1;
            } else if (!TextUtils.isEmpty(deviceUpgradeInfo.getOtaWifiVersion())) {
                newVersionT = 2;
            } else {
                newVersionT = 0;
            }
            Log.e(TAG,"getDeviceInfoResponseJava12: --  " + newVersionT);
            final int finalNewVersionT = newVersionT;
            // Success is checked only during a confirmed upgrade. Outside one, this reply just
            // refreshes the version display.
            if (mIsUpdating) {
                boolean isSuccess = false;
                String targetVersion = SharedPreferenceUtil.getFromCache(mContext, "cleanRobot", "targetVersion");
                Log.e(TAG,"---99--> 升级中收到版本信息.升级前的目标是targetVersion：" + targetVersion + " upgradeType:" + upgradeType);
                // For the part being upgraded, success means its current version no longer equals
                // "targetVersion". A null current version would throw, and the exception is only
                // logged.
                if (upgradeType == 1) {//MCU
                    Log.e(TAG,"---99--> 升级MCU，目标:" + targetVersion + " 当前:" + deviceUpgradeInfo.getSystemMcuVersion());
                    if (!deviceUpgradeInfo.getSystemMcuVersion().equals(targetVersion)) {
                        isSuccess = true;
                    }
                } else if (upgradeType == 2) {//WIFI
                    Log.e(TAG,"---99--> 升级WIFI，目标:" + targetVersion + " 当前:" + deviceUpgradeInfo.getSystemWifiVersion());
                    if (!deviceUpgradeInfo.getSystemWifiVersion().equals(targetVersion)) {
                        isSuccess = true;
                    }
                }
                // Success stops the loop, closes the dialog and removes the 20-minute timeout.
                // mIsUpdating itself is not cleared here.
                if (isSuccess) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Log.e(TAG,"---99--> 升级成功");
                            cancelRunloopUpgrade();
                            dismissUpgradingDialog();
                            RobotToast.getInstance(mContext).show(getString(R.string.setting_upgrade_success));
                            if (mHandler.hasMessages(MSG_TIME_OUT)) {
                                mHandler.removeMessages(MSG_TIME_OUT);
                            }
                        }
                    });
                }
            }


            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mVersionText.setText(deviceUpgradeInfo.getSystemVersion());
                    if (deviceUpgradeInfo.getNewVersion() > 0) {
                        mNewVersionImage.setVisibility(View.VISIBLE);
                    } else {
                        mNewVersionImage.setVisibility(View.GONE);
                    }
                    // Caching "newVersion" feeds upgradeSystem and beginWait. "forceupgrade"
                    // decides whether the next upgrade prompt has a cancel button.
                    SharedPreferenceUtil.saveToCache(mContext, "cleanRobot", "newVersion", finalNewVersionT);
                    SharedPreferenceUtil.saveToCache(mContext, "cleanRobot", "systemVersion", deviceUpgradeInfo.getSystemMcuVersion());
                    SharedPreferenceUtil.saveToCache(mContext, "cleanRobot", "systemAllVersion", deviceUpgradeInfo.getSystemVersion());
                    SharedPreferenceUtil.saveToCache(mContext, "cleanRobot", "forceupgrade", deviceUpgradeInfo.getForceUpgrade());
                }
            });

        } catch (Exception e) {
            Log.e(TAG,"getDeviceInfoResponseJava: --  " + e);
        }

    }

    /**
     * Only cancels mTaskState; mUpgradeTimer and mTask are handled by cancelRunloopUpgrade.
     */
    private void cancelUpgradeTimer() {
        if (mTaskState != null) {
            mTaskState.cancel();
            mTaskState = null;
        }
    }

    /**
     * "ctrlUpgrade"   发送升级指令的回复
     */
    private void upgradeDeviceResponseJava(String info) {
        Log.e(TAG,"---99-->发送开始升级指令的回复" + info);
        // Ignored unless the user started an upgrade here, so a reply meant for another screen
        // does not start the polling loops.
        if (!mIsUpdating) {
            return;
        }
        try {
            JsonParser parser = new JsonParser();
            JsonObject o1 = parser.parse(info).getAsJsonObject();
            int result = o1.get("result").getAsInt();
            if (result == 0) {
                // On acceptance, the device-list loop starts after 30 seconds and then repeats
                // every 2 seconds while mIsUpdating stays true.
                mHandler.sendEmptyMessageDelayed(MSG_GET_USER_BIND, 30 * 1000);
            } else if (result == 1 && RobotStatus.getInstance().faultCode == ErrorDevice.FAULT_SYSTEM_UPGRADE) {
                // Result 1 while the device already reports an upgrade fault counts as an upgrade
                // in progress, so the timers keep running.
                mIsUpdating = true;
                RobotToast.getInstance(mContext).show(getString(R.string.system_upgrading));
            } else {
                // Any other result ends the upgrade: the flag is cleared, which also stops both
                // polling loops, and the dialog is closed directly since this runs on the main
                // thread.
                mIsUpdating = false;
                dismissLoadingDialog();
                if (mUpgradingDialog != null && !isFinishing()) {
                    mUpgradingDialog.dismiss();
                    mUpgradingDialog = null;
                }
                RobotToast.getInstance(mContext).show(getString(R.string.setting_upgrade_failed));
                Log.e(TAG,"getDeviceInfoResponseJavaUpgradeFail1");
            }
        } catch (Exception e) {
            Log.e(TAG,"getDeviceInfoResponseJava: --  " + e);
        }
    }

    /**
     * SetFirmwareAutoUpgrade 自动安装设置结果
     */
    private void setAutoInstallResponseJava(String info) {
        try {
            JsonParser parser = new JsonParser();
            JsonObject o1 = parser.parse(info).getAsJsonObject();
            int result = o1.get("result").getAsInt();
            // Only success is acted on. The follow-up GetDeviceInfo reply, "get_device_info", sets
            // the switch from the device's actual state.
            if (result == 0) {
                dismissLoadingDialog();
                //设置成功则请求状态，刷新页面
                RobotApplication.getMasterCaller().GetDeviceInfo(AppCache.produceType.getName(), AppCache.did);
            }
        } catch (Exception e) {
            Log.e(TAG,"setAutoInstallResponseJava: "+e);
        }
    }

    /**
     * 获取设备信息回应,自动安装
     *
     * @param info
     */
    private void getDeviceInfoResponseJava(String info) {
        // Reads "auto_upgrade" (1 means on) into the switch and cache. An open upgrading dialog is
        // then closed in both branches of the fault check.
        Log.e(TAG,"getDeviceInfoResponseJava111: "+info);
        try {
            JsonParser parser = new JsonParser();
            JsonObject o1 = parser.parse(info).getAsJsonObject();
            final int autoUpgrade = o1.get("auto_upgrade").getAsInt();
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mAutoUpgradeSwitch.setChecked(autoUpgrade == 1);
                    SharedPreferenceUtil.saveToCache(mContext, "cleanRobot", "autoUpgrade", autoUpgrade);
                }
            });
            if (RobotStatus.getInstance().faultCode != ErrorDevice.FAULT_SYSTEM_UPGRADE) {
                if (mUpgradingDialog != null && !isFinishing()) {
                    mUpgradingDialog.dismiss();
                    mUpgradingDialog = null;
                }
            } else if (mUpgradingDialog != null && !isFinishing()) {
                mUpgradingDialog.dismiss();
                mUpgradingDialog = null;
            }
        } catch (Exception e) {
            Log.e(TAG,"getDeviceInfoResponseJava: --  " + e);
        }
    }


    /**
     * Runs on the main thread. Each message must carry the current "did" and a "control" tag,
     * which picks its handler. Parse errors leave the tag empty, so nothing is dispatched.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(MQTTMessage message) {
        Log.i(TAG,"getSettingMqttMessage: ---->>>" + message.getMessage());
        // Map-sync pushes are dropped before parsing, since their content is not expected to carry
        // the fields read below.
        if (TextUtils.equals(message.getTopic(), TOPIC_DEVICE_MAP_SYN)) {//地图推送不在这里处理
            return;
        }
        String tag = "";
        String messageContent = message.getMessage();
        try {
            // A message for another device returns here. A missing "did" or "control" throws, is
            // logged, and leaves tag as "", which matches no branch below.
            int did = new JsonParser().parse(messageContent).getAsJsonObject().get("did").getAsInt();
            if (did != AppCache.did) {
                return;
            }
            tag = new JsonParser().parse(messageContent).getAsJsonObject().get("control").getAsString();
        } catch (Exception e) {
            Log.e(TAG,"getMqttMessage: " + "------------------------------->>>>>>>>>>>>>>>>>>>>>" + e);
        }
        Log.e(TAG,"getMqttMessage: " + "11 --->>" + "tag ; " + tag + " ,content " + messageContent);
        if (TextUtils.equals(tag, "lock_device")) {
            //锁定设备回调
            lockAtDeviceResponseJava(0, messageContent);
        } else if (TextUtils.equals(tag, "set_mode")
                || TextUtils.equals(tag, "set_navigation")) {
            Log.i(TAG,"onPushMessege: ---->> METHOD_SET_MODE  METHOD_SET_NAVIGATION ");
            dismissLoadingDialog();
        }
        else if (TextUtils.equals(tag, "get_preference")) {
            dismissLoadingDialog();
            getDevicePreferenceResponseJava(0, messageContent);
        }
        else if (TextUtils.equals(tag, "get_upgrade_config")) {
            getDeviceUpgradeConfigResponseJava(messageContent);
        }
        else if (TextUtils.equals(tag, "get_Allpreference")) {
            //打开页面获取设备信息设置all preference
            dismissLoadingDialog();
            getDeviceAllPreferenceResponseJava(messageContent);
        }else if (TextUtils.equals(tag, "set_preference")) {
            Log.i(TAG,"onPushMessege: ---->> set_preference:" + messageContent);
            // Passes the type recorded by setDevicePreferenceJava, since the reply alone does not
            // say which preference was set.
            setDevicePreferenceResponseJava(0, messageContent,mSetPreferenceType);
        }
        else if (TextUtils.equals(tag, "device_ctrl")) {
            Log.i(TAG,"onPushMessege: ---->> device_ctrl:" + messageContent);
            setDeviceCtrlResponseJava(messageContent);
        }
        else if (TextUtils.equals(tag, "get_time")) {
            getDeviceTimeResponseJava(messageContent);
        }
        else if (TextUtils.equals(tag, "set_time")) {
            setDeviceTimeResponseJava(messageContent);
        }
        else if (TextUtils.equals(tag, "get_quiet_time")) {
            getQuietTimeResponseJava(messageContent);
        }
        else if (TextUtils.equals(tag, "set_quiet_time")) {
            setQuietTimeResponseJava(messageContent);
        }
        else if (TextUtils.equals(tag, "upgrade_packet_info")) {
            //获取固件版本信息回调
            getUpgradePacketInfoResponseJava(messageContent);
        }
        else if (TextUtils.equals(tag, "ctrlUpgrade")) {
            //升级发送之后的返回
            upgradeDeviceResponseJava(messageContent);
        }
        else if (TextUtils.equals(tag, "status") || TextUtils.equals(tag, "get_status")) {
            // Every status push is checked for the end of an upgrade.
            dealAutoUpgrade();
        }
        else if (TextUtils.equals(tag, "set_upgrade_config")) {
            //自动安装设置返回，然后再请求一次机器信息
            setAutoInstallResponseJava(messageContent);
        }
        else if (TextUtils.equals(tag, "get_device_info")) {
            getDeviceInfoResponseJava(messageContent);
        }
        else if (TextUtils.equals(tag, "get_voice")) {
            getDeviceVoiceResponseJava(messageContent);
        }
        else if (TextUtils.equals(tag, "set_voice")) {
            //设置音量返回
            setDeviceVoiceResponseJava(messageContent);
        }
    }

    /**
     * Detects the step from FAULT_SYSTEM_UPGRADE to any other fault code. If auto-install is
     * cached as 1 at that moment, it asks for version info so the screen shows the newly installed
     * firmware.
     */
    private void dealAutoUpgrade() {
        int currentStatus = RobotStatus.getInstance().faultCode;
        if (currentStatus != ErrorDevice.FAULT_SYSTEM_UPGRADE) {
            // Fires only on the first status after the upgrade state ends. Later statuses see a
            // non-upgrade lastCurrentStatus and do nothing.
            if (lastCurrentStatus == ErrorDevice.FAULT_SYSTEM_UPGRADE) {//刚结束升级状态
                int autoUpgrade = SharedPreferenceUtil.getFromCache(mContext, "cleanRobot", "autoUpgrade", 0);
                if (autoUpgrade == 1) {     //自动安装开关状态
                    RobotApplication.getMasterCaller().GetUpgradePacketInfo(AppCache.produceType.getName(), AppCache.did);
                }
            }
        }
        // Updated on every status so the next call can compare against it.
        lastCurrentStatus = RobotStatus.getInstance().faultCode;
    }

    private void upgradeCheckVersion() {
    }
}
