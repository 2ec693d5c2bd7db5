/*
 * Runs the settings screen for the robot whose id is AppCache.did. It shows robot state in
 * switches and labels, and turns taps into requests sent through
 * RobotApplication.getMasterRequest(). Most settings follow a request, push, refresh cycle: a tap
 * shows a loading dialog and sends a request, onPushMessage routes the reply by tag to a
 * *ResponseJava handler, and that handler re-fetches state or repaints views on the UI thread. The
 * last status push is kept in setContent and replayed in onResume. Many values are mirrored in the
 * cleanRobot preference cache so updateView can paint the screen before fresh data arrives. A
 * WeakHandler drives the repeating device lock and the upgrade polling.
 */
package com.quadanex.cleanrobot.ui.home;

import android.annotation.SuppressLint;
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
import com.quadanex.cleanrobot.bean.EventDevsInfo;
import com.quadanex.cleanrobot.dialog.DustSettingsDialog;
import com.quadanex.cleanrobot.dialog.MoppingSetDialog;
import com.quadanex.cleanrobot.dialog.RobotDialog;
import com.quadanex.cleanrobot.dialog.RobotDialogThree;
import com.quadanex.cleanrobot.dialog.SoundVoiceSetDialog;
import com.quadanex.cleanrobot.main.activity.ActConsumable;
import com.quadanex.cleanrobot.main.activity.ActSettingsDevices;
import com.quadanex.cleanrobot.main.activity.ActShareDevices;
import com.quadanex.cleanrobot.main.activity.CarpetSettingActivity;
import com.quadanex.cleanrobot.main.activity.EditAct;
import com.quadanex.cleanrobot.nativecaller.NativeCaller;
import com.quadanex.cleanrobot.nativecaller.NativeCallerImpl;
import com.quadanex.cleanrobot.ui.BaseActivity;
import com.quadanex.cleanrobot.ui.device.ActHomeDevices;
import com.quadanex.cleanrobot.ui.home.consumables.ActivityConsumables;
import com.quadanex.cleanrobot.ui.home.history.ActivityHistoryThree;
import com.quadanex.cleanrobot.ui.home.plan.ActivityPlanListThree;
import com.quadanex.cleanrobot.utils.AppCache;
import com.quadanex.cleanrobot.utils.DeviceRsp;
import com.quadanex.cleanrobot.utils.RobotStatus;
import com.quadanex.cleanrobot.utils.RobotToast;
import com.quadanex.cleanrobot.utils.SerializUtil;
import com.quadanex.cleanrobot.utils.SharedPreferenceUtil;
import com.quadanex.cleanrobot.utils.Utils;
import com.quadanex.robotsdk.conn.MasterRequest;
import com.quadanex.robotsdk.utils.WeakHandler;
import com.quadanex.robotsdk.conn.DeviceCurrentStatus;
import com.quadanex.robotsdk.conn.bean.LogMessage;
import com.quadanex.robotsdk.conn.network.RobotNetWork;
import com.quadanex.robotsdk.conn.req.DeviceCtrl;
import com.quadanex.robotsdk.conn.req.UpgradeConfigReq;
import com.quadanex.robotsdk.conn.rsp.PreferenceRsp;
import com.quadanex.robotsdk.conn.rsp.SubscribeTask6090;
import com.quadanex.robotsdk.conn.rsp.SubscribeTaskRsp6090;
import com.quadanex.robotsdk.utils.LogUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 设备三代设置界面
 */
public class ActivityDeviceThreeSetting extends BaseActivity {
    private static final String TAG = "ActivityDeviceSetting";

    private RelativeLayout mResetMapLayout;
    private RelativeLayout mZeroLayout;
    private RelativeLayout mUpgradeLayout;
    private RelativeLayout mResetLayout;
    private RelativeLayout mConsumablesLayout;
    private RelativeLayout mNickNameLayout;
    private RelativeLayout mTimeZoneLayout;
    private RelativeLayout mQuietSwitchLayout;
    private RelativeLayout mQuietLayout;
    private RelativeLayout mSettingManualLayout;
    private RelativeLayout mCarpetTurboSwitchLayout;
    private RelativeLayout mMemoryMapSwitchLayout;
    private RelativeLayout mVoiceSwitchLayout;
    private RelativeLayout mVoiceCtrlLayout;
    private RelativeLayout mMemoryMapLayout;
    private RelativeLayout mAutoUpgradeLayout;
    private RelativeLayout mAutoUpgradeSwitchLyout;
    private RelativeLayout setting_area_editor_layout; //区域编辑
    private RelativeLayout setting_restricted_area_layout; //限制区域
    private RelativeLayout mSettingMapLocationImage; //寻找扫地机
    private RelativeLayout mSettingModeEdgeSwitchLayout; //模式选择 沿边
    private RelativeLayout mSettingCleanTwiceSwitchLayout; //模式选择中的 二次清扫
    private RelativeLayout settingCleanTwiceLayout;
    private RelativeLayout setting_mode_schedule_layout;//模式选择 预约
    private RelativeLayout setting_map_list_layout; //地图列表
    private RelativeLayout setting_cleaning_record_layout;//清扫记录
    private RelativeLayout mSettingSoundSwitchLayout;//声音Layout
    private RelativeLayout mSettingModeScrubbingLayout; //刷地模式
    private RelativeLayout mSettingDeleteLayout;
    private RelativeLayout mSettingCleaningMappingModeLayout;
    private RelativeLayout mSettingCarpetTurboSwitchLayout;//地毯增压
    /**
     * Reflects the electrolysis preference. It is checked whenever a get_preference push reports a
     * non-zero electrolysis value.
     */
    private Switch mElectrolyteSC;
    /**
     * Copied from the launching intent's HAIERCRL260S extra. On device type 41, a non-empty value
     * hides the electrolyte row.
     */
    private String mHAIERCRL260S;

    private Switch mQuietSwitch;
    private Switch mCarpetTurboSwitch;
    private Switch mMemoryMapSwitch;
    private Switch mVoiceSwitch;
    private Switch mAutoUpgradeSwitch;
    private Switch mSettingModeEdgeSwitch;//Edge沿边开关
    private Switch mSettingCleanTwiceSwitch;//Edge 是否再次清扫开关
    private View mAutoUpgradeLine;
    private SeekBar mVoiceSeekBar;

    private ImageView mNewVersionImage;

    private TextView mNickNameText;
    private TextView mDeviceIdText;
    private TextView mTimeZoneText;
    private TextView mSettingModeScheduleText;
    private TextView mSettingQuietText;
    private TextView mVersionText;
    private TextView mSettingSoundSwitchText;
    private TextView mSettingModeScrubbingText;
    private TextView tvVibrationMop;
    /**
     * Message code for mHandler. It fetches quiet mode, device time and preferences once. Its
     * value 101 keeps it apart from MSG_TIME_OUT, MSG_LOCK_DEVICE and MSG_GET_USER_BIND, which are
     * 1 to 3.
     */
    private static final int GET_DEVICE_INFO = 101;
    private TimePicker mTimePicker;
    private RobotDialogThree mNickNameDialog;
    private Dialog mSetTimeDialog;
    private Dialog mUpgradingDialog;
    /**
     * One shared confirm dialog, built once in initViews and used when the status reports
     * dust_action 1 or 2. Callers show it only when it is not already showing, so repeated taps do
     * not stack copies.
     */
    private RobotDialogThree dialogDust;
    /**
     * Latch for the mopping-pattern label. While it is false, the next status push rewrites the
     * label and clean_action, then sets it true. onPause and a confirmed mopping choice clear it
     * so a later push repaints again.
     */
    private boolean isMoppingMode;
    /**
     * Last position picked in SoundVoiceSetDialog. It is not reset when the dialog reopens, and it
     * is 0 before any pick; OK sends whatever it holds.
     */
    private int mPosition_voice;
    /**
     * Last position picked in MoppingSetDialog. Like mPosition_voice, it persists between openings
     * and starts at 0.
     */
    private int mPosition_mop;
    private int mCleanPreference;//extend  设置2次清扫
    /**
     * Volume from the device or the cache, counted from 1. The seek bar holds it as volume minus
     * one, so volume 10 is progress 9.
     */
    private int mVolume;
    /**
     * Orders from the last get_plan_order push. A null or empty list makes getOrderPlan show the
     * no-appointment text.
     */
    private List<SubscribeTask6090.DataBean.CleanOrder> taskList;

    /**
     * Full firmware version from the upgrade_packet_info push. It is passed as the Firmware extra
     * to ActivityCheckFirmwareUpdates and stays null until that push arrives.
     */
    private String systemVersion;
    /**
     * Name typed in the nickname dialog. Both success handlers copy it into AppCache.alia and the
     * label.
     */
    private String mNickName = "";
    /**
     * True from the moment the user confirms an upgrade until that upgrade fails or times out.
     * While it is false, getCtrlLock and upgradeDeviceResponseJava ignore their input, and the
     * MSG_GET_USER_BIND poll stops rescheduling itself.
     */
    private boolean mIsUpdating = false;
    /**
     * Chooses which end of the quiet window showSetTimeDialog seeds and writes: true for the
     * start, false for the end.
     */
    private boolean mIsSetStart;
    /**
     * Work mode from the last status push. onResume resets it to -1, and until a status replaces
     * that value, the area-edit and restricted-area taps only show a short loading dialog.
     */
    private int workMode;
    /**
     * Charge status from the last status push. A value of 1 blocks zero calibration and is the
     * only case where quick mapping can be started.
     */
    private int chargeStatus;
    /**
     * Read from tank_shake_switch in each status push. A value of 1 checks the vibrating-mop
     * switch and makes the next tap send 0.
     */
    private int tankShakeSwitch; //拖布颤动状态
    /**
     * vibrating_mop value from get_preference. vibrationMopStatus labels 0, 2 and 3; any other
     * value gets an empty label.
     */
    private int vibrationMop;  //拖布抖动等级
    /**
     * Row picked in the vibration-level dialog. It is not reset between openings and is mapped to
     * a device level only on confirm.
     */
    private int vibrationMopIndex;  //拖布抖动等级
    /**
     * clean_action taken from the status push that last opened the isMoppingMode latch. It is
     * passed to MoppingSetDialog as the current choice.
     */
    private int clean_action;
    private int mFaultCode;
    /**
     * areaCleanFlag from the status push. Only the value 1 lets the area, restricted-area and
     * carpet screens open; any other value shows a no-map toast.
     */
    private int mAreaCleanFlag;
    /**
     * Set when manual mode is requested. The next status push with workMode 2 consumes it and
     * opens ActivityManualControl once; onStop clears it.
     */
    private boolean isRemoteControl;
    /**
     * Set after a vibration level is sent. The following preference refresh then shows a one-time
     * configured toast and clears it; a parse failure also clears it.
     */
    private boolean isSetPref;

    private static final int TYPE_DEFAULT = 0;
    private static final int TYPE_VOICE = 2;
    private static final int TYPE_VOICE_VALUE = 3;
    private static final int TYPE_MEMORY_MAP = 4;
    private static final int TYPE_CARPET = 5;
    private static final int TYPE_QUIET = 6;
    private static final int TYPE_HOUR = 7;
    /**
     * Names the toggle that is waiting for a reply on the legacy NetJsonMessage path, so
     * modifyPreferenceInfo and modifyCtrlInfo know which switch to flip. Each of those replies
     * resets it to TYPE_DEFAULT.
     */
    private int mSettingType = TYPE_DEFAULT;//标识
    private static final int CLEAN_PREFERENCE_TWICE = 2;
    /**
     * dust_action from the status push. The values 1 and 2 make the remote-control and edge-mode
     * taps go through the dialogDust confirmation first.
     */
    private int mDustType;
    /**
     * Electrolysis preference from get_preference. setElectrolyte sends 1 when this is 0, and 0
     * for any other value.
     */
    private int mElectrolysis;
    private int config = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reads the launch intent and starts the first requests (voice, upgrade package info,
        // device info) as soon as the activity is created.
        initData();
    }

    /**
     * One click handler for every registered row, dispatched on view id. Most branches drop taps
     * that isFastClick reports as repeats and post a LogMessage to the EventBus for the run log.
     * They then open another screen or send a request. Rows that act on the robot also check
     * RobotStatus guards; station_act 1, for example, shows the home_clean_mop_ing toast and
     * stops.
     */
    @SuppressLint("NonConstantResourceId")
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.setting_manual_layout:
                if (isFastClick()) {
                    return;
                }
                if (RobotStatus.getInstance().station_act == 1) {
                    RobotToast.getInstance(getApplicationContext()).show(getString(R.string.home_clean_mop_ing));
                    return;
                }
                EventBus.getDefault().post(new LogMessage("run_log_message", "$$$$点击设置遥控器"));
                // With dust_action 1 or 2, the manual-mode request waits until the user confirms
                // in dialogDust; otherwise it goes out at once. Both paths set isRemoteControl, so
                // getDeviceStatus opens the remote screen once the robot reports workMode 2.
                if (mDustType == 1 || mDustType == 2) {
                    if (dialogDust != null && !dialogDust.isShowing()) {
                        dialogDust.setTitle(getResources().getString(R.string.note))
                                .setMessage(getResources().getString(R.string.home_dust_ing_cut))
                                .setPositiveButton(getString(R.string.ok), view -> {
                                    showTimeOutLoadingDialog();
                                    isRemoteControl = true;
                                    RobotApplication.getMasterRequest().setCleanManualMode(AppCache.did, 10);
                                }).setNegativeButton(getString(R.string.cancel), view -> dialogDust.dismiss())
                                .show();
                    }
                } else {
                    showTimeOutLoadingDialog();
                    isRemoteControl = true;
                    RobotApplication.getMasterRequest().setCleanManualMode(AppCache.did, 10);
                }
                break;
            case R.id.setting_voice_switch_layout:
                if (isFastClick()) {
                    return;
                }
                EventBus.getDefault().post(new LogMessage("run_log_message", "$$$$点击设置语音开关"));
                setVoiceStatus();
                break;
            case R.id.setting_quiet_switch_layout:
                EventBus.getDefault().post(new LogMessage("run_log_message", "$$$$点击设置勿扰开关"));
                setQuietMode();
                break;
            case R.id.setting_quiet_layout:
                if (isFastClick()) {
                    return;
                }
                EventBus.getDefault().post(new LogMessage("run_log_message", "$$$$点击设置免打扰"));
                Intent intent = new Intent(this, ActivityNotDisturb.class);
                startActivity(intent);
                break;
            case R.id.setting_quiet_time_end_layout:
                if (isFastClick()) {
                    return;
                }
                // Picks the end of the quiet window, so showSetTimeDialog seeds from and writes to
                // mEndHour and mEndMinute.
                mIsSetStart = false;
                showSetTimeDialog();
                break;
            case R.id.setting_quiet_time_start_layout:
                if (isFastClick()) {
                    return;
                }
                mIsSetStart = true;
                showSetTimeDialog();
                break;
            case R.id.setting_carpet_turbo_layout:
                if (isFastClick()) {
                    return;
                }
                EventBus.getDefault().post(new LogMessage("run_log_message", "$$$$点击进入地毯设置"));
                // HandsContent carries the last status JSON held in setContent. That is null if
                // neither the launch intent's onPushContent nor any status push has supplied one.
                Intent intent1 = new Intent(getApplicationContext(), ActSettingsDevices.class);
                intent1.putExtra("HandsIntent", "ShowCarpet");
                intent1.putExtra("HandsContent", setContent);
                startActivity(intent1);
                return;
            case R.id.setting_carpet_turbo_switch_layout:
                if (isFastClick()) {
                    return;
                }
                EventBus.getDefault().post(new LogMessage("run_log_message", "$$$$点击设置地毯增压"));
                setCarpetTurbo();
                break;
            case R.id.setting_memory_map_switch_layout:
                setMemoryMap();
                break;
            case R.id.setting_reset_map_layout:
                EventBus.getDefault().post(new LogMessage("run_log_message", "$$$$点击设置重置地图"));
                showClearHistoryMap();
                break;
            case R.id.setting_zero_layout:
                if (isFastClick()) {
                    return;
                }
                EventBus.getDefault().post(new LogMessage("run_log_message", "$$$$点击设置设备标平"));
                showZeroCalibrationDialog();
                break;
            case R.id.setting_upgrade_layout:
                if (isFastClick()) {
                    return;
                }
                EventBus.getDefault().post(new LogMessage("run_log_message", "$$$$点击设置固件升级"));
                upgradeSystem();
                break;
            case R.id.setting_reset_layout:
                if (isFastClick()) {
                    return;
                }
                EventBus.getDefault().post(new LogMessage("run_log_message", "$$$$点击设置恢复出厂"));
                showResetDialog();
                break;
            case R.id.setting_consumables_layout:
                if (isFastClick()) {
                    return;
                }
                EventBus.getDefault().post(new LogMessage("run_log_message", "$$$$点击设置产品耗材"));
                // Device type 41 opens ActConsumable; every other type opens ActivityConsumables.
                if (AppCache.deviceType == 41) {
                    Intent intent3 = new Intent(mContext, ActConsumable.class);
                    startActivity(intent3);
                } else {
                    Intent intent2 = new Intent(mContext, ActivityConsumables.class);
                    startActivity(intent2);
                }
                break;
            case R.id.setting_nick_name_layout:
                if (isFastClick()) {
                    return;
                }
                EventBus.getDefault().post(new LogMessage("run_log_message", "$$$$点击设置修改昵称"));
                showNickNameDialog();
                break;
            case R.id.setting_time_zone_layout:
                if (isFastClick()) {
                    return;
                }
                EventBus.getDefault().post(new LogMessage("run_log_message", "$$$$点击设置同步时区"));
                showSyncTimeDialog();
                break;
            case R.id.setting_auto_upgrade_switch_layout:
                EventBus.getDefault().post(new LogMessage("run_log_message", "$$$$点击设置自动升级开关"));
                // Sends the inverse of the switch: checked sends 0, unchecked sends 1. The switch
                // is repainted only when get_device_info arrives, which setAutoInstallResponseJava
                // requests after a successful set_upgrade_config reply.
                if (mAutoUpgradeSwitch.isChecked()) {
                    setAutoUpgrade(0);
                } else {
                    setAutoUpgrade(1);
                }
                break;
            case R.id.setting_Sound_switch_layout:
                if (isFastClick()) {
                    return;
                }
                EventBus.getDefault().post(new LogMessage("run_log_message", "$$$$点击设置音量"));
                SetSoundSwitch();
                break;
            case R.id.setting_Area_editor_layout:
                if (isFastClick()) {
                    return;
                }
                LogUtils.d(TAG, "workMode--->" + workMode);
                // Area editing needs areaCleanFlag 1 from the status push. Device type 41 gets its
                // own wording of the no-map toast.
                if (1 != mAreaCleanFlag) {
                    if (AppCache.deviceType == 41) {
                        RobotToast.getInstance(mContext).show(getString(R.string.home_no_map_m1s));
                    } else {
                        RobotToast.getInstance(getApplicationContext()).show(getString(R.string.home_no_map));
                    }
                    return;
                }
                // Fault codes 2112 and 2110 both block editing with the settings_created_map
                // toast.
                if (2112 == RobotStatus.getInstance().faultCode || 2110 == RobotStatus.getInstance().faultCode) {
                    RobotToast.getInstance(getApplicationContext()).show(getString(R.string.settings_created_map));
                } else {
                    EventBus.getDefault().post(new LogMessage("run_log_message", "$$$$点击设置区域编辑"));
                    // A workMode of -1 means no status has arrived since onResume. The tap then
                    // only shows a 2 s loading dialog and opens nothing.
                    if (-1 == workMode) {
                        showTimeOutLoadingDialog(2 * 1000);
                    } else {
                        // While the robot is cleaning, confirming posts a fakePause event on the
                        // EventBus and opens the plan editor straight away. Cancelling leaves the
                        // robot running.
                        if (RobotStatus.getInstance().workMode.isCleaning()) {
                            RobotDialogThree dialog = new RobotDialogThree(this).builder();
                            dialog.setTitle(getString(R.string.note))
                                    .setMessage(getString(R.string.clean_plan_set_up_plan_and_stop_tip))
                                    .setPositiveButton(getString(R.string.ok), view -> {
                                        EventBus.getDefault().post(new EventDevsInfo("fakePause"));
                                        Intent intentPlan = new Intent(getApplicationContext(), ActivityCleanPlan.class);
                                        startActivity(intentPlan);
                                    }).setNegativeButton(getString(R.string.cancel), null).show();
                        } else {
                            Intent intentPlan = new Intent(this, ActivityCleanPlan.class);
                            startActivity(intentPlan);
                        }
                    }
                }
                break;
            case R.id.setting_restricted_area_layout:
                if (isFastClick()) {
                    return;
                }
                LogUtils.d(TAG, "workMode--->" + workMode);
                // The restricted-area path, unlike area editing, also rejects taps while
                // station_act is 1.
                if (RobotStatus.getInstance().station_act == 1) {
                    RobotToast.getInstance(getApplicationContext()).show(getString(R.string.home_clean_mop_ing));
                    return;
                }
                if (1 != mAreaCleanFlag) {
                    if (AppCache.deviceType == 41) {
                        RobotToast.getInstance(mContext).show(getString(R.string.home_no_map_m1s));
                    } else {
                        RobotToast.getInstance(getApplicationContext()).show(getString(R.string.home_no_map));
                    }
                    return;
                }
                if (2112 == RobotStatus.getInstance().faultCode || 2110 == RobotStatus.getInstance().faultCode) {
                    RobotToast.getInstance(getApplicationContext()).show(getString(R.string.settings_created_map));
                } else {
                    EventBus.getDefault().post(new LogMessage("run_log_message", "$$$$点击设置虚拟墙"));
                    if (-1 == workMode) {
                        showTimeOutLoadingDialog(2 * 1000);
                    } else {
                        if (RobotStatus.getInstance().workMode.isCleaning()) {
                            RobotDialogThree dialog = new RobotDialogThree(this).builder();
                            dialog.setTitle(getString(R.string.note))
                                    .setMessage(getString(R.string.clean_plan_set_up_plan_and_stop_tip))
                                    .setPositiveButton(getString(R.string.ok), view -> {
                                        EventBus.getDefault().post(new EventDevsInfo("fakePause"));
                                        // The restricted-area screen opens 1 s after fakePause is
                                        // posted, through mHandler.postDelayed, rather than
                                        // immediately.
                                        mHandler.postDelayed(() -> {
                                            Intent i = new Intent(getApplicationContext(), ActivityRestrictArea.class);
                                            startActivity(i);
                                        }, 1 * 1000);
                                    }).setNegativeButton(getString(R.string.cancel), null).show();
                        } else {
                            Intent i = new Intent(getApplicationContext(), ActivityRestrictArea.class);
                            startActivity(i);
                        }
                    }
                }
                break;
            case R.id.setting_map_location_image:
                if (isFastClick()) {
                    return;
                }
                EventBus.getDefault().post(new LogMessage("run_log_message", "$$$$点击设置寻找扫地机"));
                showTimeOutLoadingDialog();
                // Control type 3 is answered by a device_ctrl push; setDeviceCtrlResponseJava
                // shows the look_for_vacuum_mop dialog when ctrlType is 3.
                RobotApplication.getMasterRequest().setDeviceCtrl(AppCache.did, 3);
                break;
            case R.id.setting_map_list_layout:
                if (isFastClick()) {
                    return;
                }
                EventBus.getDefault().post(new LogMessage("run_log_message", "$$$$点击设置地图列表"));
                startActivity(new Intent(mContext, ActivityHistoryMapThree.class));
                break;
            case R.id.setting_carpet_editor_layout:
                if (isFastClick()) {
                    return;
                }
                LogUtils.d(TAG, "workMode--->" + workMode);
                // Carpet editing uses the same map and fault checks but has no workMode -1 wait,
                // and after fakePause it waits 2 s before opening EditAct.
                if (1 != mAreaCleanFlag) {
                    RobotToast.getInstance(getApplicationContext()).show(getString(R.string.home_no_map));
                    return;
                }
                if (2112 == RobotStatus.getInstance().faultCode || 2110 == RobotStatus.getInstance().faultCode) {
                    RobotToast.getInstance(getApplicationContext()).show(getString(R.string.settings_created_map));
                } else {
                    EventBus.getDefault().post(new LogMessage("run_log_message", "$$$$点击设置地毯编辑"));
                    if (RobotStatus.getInstance().workMode.isCleaning()) {
                        RobotDialogThree dialog = new RobotDialogThree(this).builder();
                        dialog.setTitle(getString(R.string.note))
                                .setMessage(getString(R.string.clean_plan_set_up_plan_and_stop_tip))
                                .setPositiveButton(getString(R.string.ok), view -> {
                                    EventBus.getDefault().post(new EventDevsInfo("fakePause"));
                                    mHandler.postDelayed(() -> {
                                        Intent i = new Intent(getApplicationContext(), EditAct.class);
                                        startActivity(i);
                                    }, 2 * 1000);
                                }).setNegativeButton(getString(R.string.cancel), null).show();
                    } else {
                        Intent i = new Intent(getApplicationContext(), EditAct.class);
                        startActivity(i);
                    }
                }
                break;
            case R.id.setting_Cleaning_record_layout:
                if (isFastClick()) {
                    return;
                }
                EventBus.getDefault().post(new LogMessage("run_log_message", "$$$$点击设置清扫记录"));
                startActivity(new Intent(mContext, ActivityHistoryThree.class));
                break;
            case R.id.setting_mode_edge_switch_layout:
                if (isFastClick()) {
                    return;
                }
                EventBus.getDefault().post(new LogMessage("run_log_message", "$$$$点击设置沿边清扫开关"));
                if (RobotStatus.getInstance().station_act == 1) {
                    RobotToast.getInstance(getApplicationContext()).show(getString(R.string.home_clean_mop_ing));
                    return;
                }
                // The edge choice is kept only in the Type_edge cache key and the switch; no robot
                // request is sent for it here. With dust_action 1 or 2 the toggle needs dialogDust
                // confirmation, and confirming first puts the robot into idle mode.
                if (mDustType == 1 || mDustType == 2) {
                    if (dialogDust != null && !dialogDust.isShowing()) {
                        dialogDust.setTitle(getResources().getString(R.string.note))
                                .setMessage(getResources().getString(R.string.home_dust_ing_cut))
                                .setPositiveButton(getString(R.string.ok), view -> {
                                    setIdleWorkMode();
                                    if (mSettingModeEdgeSwitch.isChecked()) {
                                        SharedPreferenceUtil.saveToCache(mContext, "cleanRobot", "Type_edge", 0);
                                        mSettingModeEdgeSwitch.setChecked(false);
                                    } else {
                                        SharedPreferenceUtil.saveToCache(mContext, "cleanRobot", "Type_edge", 1);
                                        mSettingModeEdgeSwitch.setChecked(true);
                                    }
                                }).setNegativeButton(getString(R.string.cancel), view -> dialogDust.dismiss())
                                .show();
                    }
                } else {
                    // If the robot is not idle (workMode is not 0), confirming sets idle mode,
                    // posts autoClean on the EventBus, then toggles. Cancelling changes nothing.
                    if (workMode != 0) {
                        RobotDialogThree dialog1 = new RobotDialogThree(this).builder();
                        dialog1.setTitle(getString(R.string.note))
                                .setMessage(getString(R.string.clean_plan_set_up_plan_and_stop_tip))
                                .setPositiveButton(getString(R.string.ok), view -> {
                                    setIdleWorkMode();
                                    EventBus.getDefault().post(new EventDevsInfo("autoClean"));
                                    if (mSettingModeEdgeSwitch.isChecked()) {
                                        SharedPreferenceUtil.saveToCache(mContext, "cleanRobot", "Type_edge", 0);
                                        mSettingModeEdgeSwitch.setChecked(false);
                                    } else {
                                        SharedPreferenceUtil.saveToCache(mContext, "cleanRobot", "Type_edge", 1);
                                        mSettingModeEdgeSwitch.setChecked(true);
                                    }
                                }).setNegativeButton(getString(R.string.cancel), null).show();
                    } else {
                        if (mSettingModeEdgeSwitch.isChecked()) {
                            SharedPreferenceUtil.saveToCache(mContext, "cleanRobot", "Type_edge", 0);
                            mSettingModeEdgeSwitch.setChecked(false);
                        } else {
                            SharedPreferenceUtil.saveToCache(mContext, "cleanRobot", "Type_edge", 1);
                            mSettingModeEdgeSwitch.setChecked(true);
                        }
                    }

                }
                break;
            case R.id.setting_clean_twice_switch_layout:
                if (isFastClick()) {
                    return;
                }
                EventBus.getDefault().post(new LogMessage("run_log_message", "$$$$点击设置二次清扫开关"));
                if (RobotStatus.getInstance().station_act == 1) {
                    RobotToast.getInstance(getApplicationContext()).show(getString(R.string.home_clean_mop_ing));
                    return;
                }
                // On device type 41, fault 2109 together with preferType 0 and the switch on
                // refuses to turn it off and shows a toast. Every other case sends the opposite of
                // the switch through setTwiceEnable.
                if (AppCache.deviceType == 41) {
                    if (RobotStatus.getInstance().faultCode == 2109 && RobotStatus.getInstance().preferType == 0 && mSettingCleanTwiceSwitch.isChecked()) {
                        RobotToast.getInstance(getApplicationContext()).show(getString(R.string.setting_robot_repeat_cleaning));
                        return;
                    } else {
                        setTwiceEnable(!mSettingCleanTwiceSwitch.isChecked());
                    }
                } else {
                    setTwiceEnable(!mSettingCleanTwiceSwitch.isChecked());
                }
                break;
            case R.id.setting_mode_scrubbing_layout:
                if (isFastClick()) {
                    return;
                }
                EventBus.getDefault().post(new LogMessage("run_log_message", "$$$$点击设置拖地模式"));
                // The mopping-pattern dialog opens directly only when workMode is 0. Otherwise it
                // opens after the user confirms, which sets idle mode and posts autoClean first.
                if (workMode != 0) {
                    RobotDialogThree dialog = new RobotDialogThree(this).builder();
                    dialog.setTitle(getString(R.string.note))
                            .setMessage(getString(R.string.clean_plan_set_up_plan_and_stop_tip))
                            .setPositiveButton(getString(R.string.ok), view -> {
                                setIdleWorkMode();
                                EventBus.getDefault().post(new EventDevsInfo("autoClean"));
                                ModeScRubbing();
                            }).setNegativeButton(getString(R.string.cancel), null).show();

                } else {
                    ModeScRubbing();
                }
                break;
            case R.id.setting_delete_layout:
                if (isFastClick()) {
                    return;
                }
                EventBus.getDefault().post(new LogMessage("run_log_message", "$$$$点击设置删除设备"));
                showDeletDeviceTip();
                break;
            case R.id.setting_Cleaning_Mapping_mode_layout:
                if (isFastClick()) {
                    return;
                }
                EventBus.getDefault().post(new LogMessage("run_log_message", "$$$$点击设置快速建图"));
                LogUtils.d(TAG, "TTT_Status--->" + chargeStatus);
                LogUtils.i(TAG, "mGlobalManInfo--->" + AppCache.mGlobalManInfo.size());
                // With 5 or more entries in AppCache.mGlobalManInfo, the new_map_quickly_full
                // toast is shown and nothing is sent.
                if (AppCache.mGlobalManInfo.size() >= 5) {
                    RobotToast.getInstance(this).show(getString(R.string.new_map_quickly_full));
                } else {
                    if (2112 == RobotStatus.getInstance().faultCode || 2110 == RobotStatus.getInstance().faultCode) {
                        RobotToast.getInstance(getApplicationContext()).show(getString(R.string.settings_created_map_again));
                    } else {
                        // Only while charging (chargeStatus 1) can confirming send
                        // setCleanMode(did, 7, 1), which also closes this screen. In any other
                        // charge state, showDeviceBuildMapTip explains instead.
                        if (chargeStatus == 1) {
                            RobotDialogThree dialog = new RobotDialogThree(this).builder();
                            dialog.setTitle(getString(R.string.note)).setMessage(getString(R.string.new_map_quickly))
                                    .setPositiveButton(getString(R.string.ok), view -> {
                                        dialog.dismiss();
                                        RobotApplication.getMasterRequest().setCleanMode(AppCache.did, 7, 1);
                                        finish();
                                    }).setNegativeButton(getString(R.string.cancel), null).show();
                        } else {
                            showDeviceBuildMapTip();
                        }
                    }
                }
                break;
            case R.id.rl_vibrating_mop_switch:
                if (isFastClick()) {
                    return;
                }
                EventBus.getDefault().post(new LogMessage("run_log_message", "$$$$点击震动拖布开关"));
                setVibratingMopStatus();
                break;
            case R.id.setting_vibration_mop_layout:
                if (isFastClick()) {
                    return;
                }
                EventBus.getDefault().post(new LogMessage("run_log_message", "$$$$点击设置震动拖布"));
                setVibrationMop();
                break;
            case R.id.setting_clean_mop_layout:
                if (isFastClick()) {
                    return;
                }
                setCleanMop();
                break;
            case R.id.setting_air_dry_mop_layout:
                if (isFastClick()) {
                    return;
                }
                setAirDry();
                break;
            case R.id.setting_carpet_clean_layout:
                if (isFastClick()) {
                    return;
                }
                goCarpetSetting();
                break;
            case R.id.setting_electrolyte_switch_layout:
                if (isFastClick()) {
                    return;
                }
                setElectrolyte();
                break;
            case R.id.rl_share_setting:
                if (isFastClick()) {
                    return;
                }
                EventBus.getDefault().post(new LogMessage("run_log_message", "$$$$点击设置分享设备"));
                startActivity(new Intent(getApplicationContext(), ActShareDevices.class));
                break;
            default:
                break;
        }
    }

    /**
     * Toggles preference 17 against tankShakeSwitch from the last status: 1 sends 0, any other
     * value sends 1. The loading dialog stays up until the get_preference refresh, or a failed
     * set_preference reply, dismisses it.
     */
    private void setVibratingMopStatus() {
        showTimeOutLoadingDialog();
        if (tankShakeSwitch == 1) {
            setCleanPreference(17, 0);
        } else {
            setCleanPreference(17, 1);
        }
    }

    private void setCleanMop() {
        // back_to_wash 1 shows setting_clean_map_tip. Otherwise a confirm dialog sends station
        // action 1.
        if (RobotStatus.getInstance().back_to_wash == 1) {
            RobotToast.getInstance(this).show(getString(R.string.setting_clean_map_tip));
        } else {
            RobotDialogThree dialog = new RobotDialogThree(this).builder();
            dialog.setMessage(getString(R.string.setting_clean_mop_dialog))
                    .setPositiveButton(getString(R.string.ok), view -> {
                        RobotApplication.getMasterRequest().setStationAction(AppCache.did, 1);
                    }).setNegativeButton(getString(R.string.cancel), null).show();
        }
    }

    /**
     * Rejects the tap while station_act is 1, and also when the robot is not charging. While
     * charging, station_act 2 makes the dialog offer station action 0; any other state offers
     * action 2.
     */
    private void setAirDry() {
        if (RobotStatus.getInstance().station_act == 1) {
            RobotToast.getInstance(getApplicationContext()).show(getString(R.string.home_clean_mop_ing));
            return;
        }
        if (RobotStatus.getInstance().chargeStatus == 1) {
            if (RobotStatus.getInstance().station_act == 2) {
                RobotDialogThree dialog = new RobotDialogThree(this).builder();
                dialog.setMessage(getString(R.string.setting_stop_air_dry_mop_dialog))
                        .setPositiveButton(getString(R.string.ok), view -> {
                            RobotApplication.getMasterRequest().setStationAction(AppCache.did, 0);
                        }).setNegativeButton(getString(R.string.cancel), null).show();
            } else {
                RobotDialogThree dialog = new RobotDialogThree(this).builder();
                dialog.setMessage(getString(R.string.setting_air_dry_mop_dialog))
                        .setPositiveButton(getString(R.string.ok), view -> {
                            RobotApplication.getMasterRequest().setStationAction(AppCache.did, 2);
                        }).setNegativeButton(getString(R.string.cancel), null).show();
            }
        } else {
            RobotToast.getInstance(mContext).show(getString(R.string.setting_air_dry_mop_hint));
        }
    }

    /**
     * Flips preference 19 from mElectrolysis. The switch is repainted only after the
     * set_preference reply triggers a new get_preference.
     */
    private void setElectrolyte() {
        if (RobotStatus.getInstance().station_act == 1) {
            RobotToast.getInstance(getApplicationContext()).show(getString(R.string.home_clean_mop_ing));
            return;
        }
        showTimeOutLoadingDialog();
        RobotApplication.getMasterRequest().setDevicePreference(AppCache.did, 19, mElectrolysis == 0 ? 1 : 0);
    }

    private void goCarpetSetting() {
        // Needs areaCleanFlag 1, with the same per-type no-map toasts as the editors, before
        // CarpetSettingActivity opens.
        if (1 != mAreaCleanFlag) {
            if (AppCache.deviceType == 41) {
                RobotToast.getInstance(mContext).show(getString(R.string.home_no_map_m1s));
            } else {
                RobotToast.getInstance(getApplicationContext()).show(getString(R.string.home_no_map));
            }
            return;
        }
        startActivity(new Intent(getApplicationContext(), CarpetSettingActivity.class));
    }

    /**
     * Confirming with the red delete button sends deleteDevice. Its reply comes back through
     * onResponse as CMD_DELETE_DEVICE, and setDeviceBindRobot returns to the device list when the
     * code is 0.
     */
    private void showDeletDeviceTip() {
        RobotDialogThree dialogThree = new RobotDialogThree(this).builder();
        dialogThree.setPositiveButtonColor(getResources().getColor(R.color.red));
        dialogThree.setTitle(getString(R.string.note))
                .setMessage(getString(R.string.delete_device))
                .setPositiveButton(getString(R.string.delete),
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                dialogThree.dismiss();
                                showTimeOutLoadingDialog();
                                RobotApplication.getMasterRequest().deleteDevice(AppCache.did);
                            }
                        }).setNegativeButton(getString(R.string.cancel), null).show();
    }

    private void showDeviceBuildMapTip() {
        // Device type 41 only gets a toast; other types get a note dialog whose OK simply closes
        // it.
        if (AppCache.deviceType == 41) {
            RobotToast.getInstance(getApplicationContext()).show(getString(R.string.home_first_clean_3_m1s));
        } else {
            String warning3 = getString(R.string.home_first_clean_3);
            RobotDialogThree dialog = new RobotDialogThree(this).builder();
            dialog.showPositiveButton();
            dialog.setTitle(getString(R.string.note))
                    .setMessage(warning3)
                    .setPositiveButton(getString(R.string.ok), view -> {
                        dialog.dismiss();
                    })
                    .setNegativeButton(getString(R.string.cancel), null)
                    .show();
        }
    }

    /**
     * Opens the volume dialog seeded with mVolume. Each selection change is stored, and only OK
     * sends it through setVoiceValue; Cancel just dismisses.
     */
    private void SetSoundSwitch() {
        SoundVoiceSetDialog planSetDialog = new SoundVoiceSetDialog(this, mVolume);
        planSetDialog.show();
        planSetDialog.setOnMapSelectListener(new SoundVoiceSetDialog.OnMapSelectListener() {
            @Override
            public void onMapSelect(int position) {
                mPosition_voice = position;
            }
        });
        planSetDialog.setOnNegativeListener(new SoundVoiceSetDialog.OnNegativeListener() {
            @Override
            public void onNegative() {
                planSetDialog.dismiss();
            }
        });

        planSetDialog.setOnPositiveListener(new SoundVoiceSetDialog.OnPositiveListener() {
            @Override
            public void onPositive() {
                planSetDialog.dismiss();
                setVoiceValue(mPosition_voice);
            }
        });

    }

    private void ModeScRubbing() {
        // Position 0 sends preference 8 with value 0, and any other position sends value 1.
        // Clearing isMoppingMode on OK lets the next status push repaint the pattern label and
        // clean_action.
        MoppingSetDialog planSetDialog = new MoppingSetDialog(this, clean_action);
        planSetDialog.show();
        planSetDialog.setOnMapSelectListener(new MoppingSetDialog.OnMapSelectListener() {
            @Override
            public void onMapSelect(int position) {
                mPosition_mop = position;

            }
        });
        planSetDialog.setOnNegativeListener(new MoppingSetDialog.OnNegativeListener() {
            @Override
            public void onNegative() {
                planSetDialog.dismiss();
            }
        });

        planSetDialog.setOnPositiveListener(new MoppingSetDialog.OnPositiveListener() {
            @Override
            public void onPositive() {
                planSetDialog.dismiss();
                isMoppingMode = false;
                showTimeOutLoadingDialog();
                if (mPosition_mop == 0) {
                    setCleanPreference(8, 0);
                } else {
                    setCleanPreference(8, 1);
                }
            }
        });
    }

    private void setVibrationMop() {
        // Seeds the dialog with the label for the current level. On confirm, index 0 sends
        // preference 15 with 2 (home_vibration_mop_normal), index 1 sends 3
        // (home_vibration_mop_powerful), and any other index sends 0 (home_vibration_mop_close).
        // These are the codes vibrationMopStatus labels.
        DustSettingsDialog planSetDialog = new DustSettingsDialog(this,
                vibrationMopStatus(vibrationMop));
        planSetDialog.show();
        planSetDialog.setOnMapSelectListener(position -> {
            vibrationMopIndex = position;
        });
        planSetDialog.setOnNegativeListener(planSetDialog::dismiss);
        planSetDialog.setOnPositiveListener(() -> {
            planSetDialog.dismiss();
            showTimeOutLoadingDialog();
            int type;
            switch (vibrationMopIndex) {
                case 1:
                    type = 3;
                    break;
                case 0:
                    type = 2;
                    break;
                default:
                    type = 0;
            }
            // Set before sending, so the get_preference refresh that follows a successful set
            // shows the settings_configured_s toast once.
            isSetPref = true;
            RobotApplication.getMasterRequest().setDevicePreference(AppCache.did, 15, type);
        });
    }

    private void setCleanPreference(int type, int value) {
        // Logs and sends a preference without a loading dialog of its own; callers that want one
        // show it first.
        LogUtils.i("Robot", "setCleanPreference -> value : " + value + ", type : " + type);
        RobotApplication.getMasterRequest().setDevicePreference(AppCache.did, type, value);
    }

    private void showTwiceTipDialog(final boolean enable) {
        // Builds an enable or disable confirm text, and on OK passes the same flag to
        // setTwiceEnable.
        String content;
        if (enable) {
            content = getString(R.string.home_dialog_enable_clean_twice);
        } else {
            content = getString(R.string.home_dialog_disable_clean_twice);
        }
        new RobotDialog(this).builder()
                .setTitle(getString(R.string.note))
                .setMessage(content)
                .setPositiveButton(getString(R.string.ok), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (enable) {
                            setTwiceEnable(true);
                        } else {
                            setTwiceEnable(false);
                        }
                    }
                }).setNegativeButton(getString(R.string.cancel), null).show();
    }

    private void setTwiceEnable(boolean enable) {
        // Sends preference 3 with 1 to enable or 0 to disable; setDevicePreferenceJava shows the
        // loading dialog. The repeat-clean switch is repainted from repeatClean in the next status
        // push, not from this call.
        mCleanPreference = CLEAN_PREFERENCE_TWICE;
        List<String> list = NativeCallerImpl.getInstance().getListParams();
        list.add("2");//常量
        if (enable) {
            list.add("1");
        } else {
            list.add("0");
        }
        setDevicePreferenceJava(3, enable ? 1 : 0);
    }


    @Override
    protected void onStop() {
        // Leaving the screen cancels any pending jump to the remote-control screen and closes the
        // loading dialog.
        super.onStop();
        isRemoteControl = false;
        dismissLoadingDialog();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    @Override
    protected void onPause() {
        // Reopens the mopping-pattern latch, so the first status after returning repaints the
        // label.
        super.onPause();
        isMoppingMode = false;
    }

    /**
     * Runs the timed work on the UI side. MSG_TIME_OUT ends an upgrade as failed. MSG_LOCK_DEVICE
     * repeats the device lock every 3 s until a lock reply succeeds. MSG_GET_USER_BIND polls the
     * device list every second while updating. GET_DEVICE_INFO fetches quiet mode, time and
     * preferences once.
     */
    private final WeakHandler mHandler = new WeakHandler(new Handler.Callback() {
        @Override
        public boolean handleMessage(@NonNull Message msg) {
            switch (msg.what) {
                case MSG_TIME_OUT:
                    // Reached 120 s after a successful legacy upgrade reply, unless
                    // upgradeDeviceResponseJava removed it on failure.
                    mIsUpdating = false;
                    dismissUpgradingDialog();
                    RobotToast.getInstance(ActivityDeviceThreeSetting.this)
                            .show(getString(R.string.setting_upgrade_failed));
                    break;
                case MSG_LOCK_DEVICE:
                    //锁定设备
                    lockAtDeviceJava(AppCache.uid, AppCache.did, true);
                    // A pending copy is removed before the next is queued. The 3 s reschedule here
                    // and the 1 s retries from lockAtDeviceResponseJava therefore collapse into
                    // one loop instead of piling up.
                    if (mHandler.hasMessages(MSG_LOCK_DEVICE)) {
                        mHandler.removeMessages(MSG_LOCK_DEVICE);
                    }
                    mHandler.sendEmptyMessageDelayed(MSG_LOCK_DEVICE, 3000);
                    break;
                case MSG_GET_USER_BIND:
                    // The poll reschedules itself only while mIsUpdating is true. The three state
                    // fetches below run on every delivery, including the last one after updating
                    // stops.
                    if (mIsUpdating) {
                        getDeviceListJava();
                        if (mHandler.hasMessages(MSG_GET_USER_BIND)) {
                            mHandler.removeMessages(MSG_GET_USER_BIND);
                        }
                        mHandler.sendEmptyMessageDelayed(MSG_GET_USER_BIND, 1000);
                    }
                    RobotApplication.getMasterRequest().getQuietMode(AppCache.did);
                    RobotApplication.getMasterRequest().getDeviceTime(AppCache.did);
                    RobotApplication.getMasterRequest().getDevicePreference(AppCache.did);
                    break;
                case GET_DEVICE_INFO:
                    RobotApplication.getMasterRequest().getQuietMode(AppCache.did);
                    RobotApplication.getMasterRequest().getDeviceTime(AppCache.did);
                    RobotApplication.getMasterRequest().getDevicePreference(AppCache.did);
                    break;
            }
            return false;
        }
    });
    /**
     * Quiet window defaults of 22:00 to 07:00. updateView uses them as cache fallbacks (22*60 =
     * 1320 and 7*60 = 420 minutes after midnight) until get_quiet_time supplies real values.
     */
    private int mStartHour = 22;
    private int mStartMinute = 0;
    private int mEndHour = 7;
    private int mEndMinute = 0;
    /**
     * Latest status JSON, seeded from the intent's onPushContent and replaced by each status push.
     * It is replayed in onResume and handed to the carpet settings screen.
     */
    private String setContent;

    @Override
    protected void initViews() {
        // Binds every row and switch, then hides or shows rows by AppCache.deviceType and fills
        // the alias and serial labels from AppCache.
        setContentView(R.layout.activity_device_three_setting);
        setTitleName(R.string.setting_title);
        mNickNameLayout = findViewById(R.id.setting_nick_name_layout);
        mTimeZoneLayout = findViewById(R.id.setting_time_zone_layout);
        mQuietSwitchLayout = findViewById(R.id.setting_quiet_switch_layout);
        mQuietLayout = findViewById(R.id.setting_quiet_layout);
        mSettingSoundSwitchText = findViewById(R.id.setting_Sound_switch_text);
        mCarpetTurboSwitchLayout = findViewById(R.id.setting_carpet_turbo_layout);
        mMemoryMapSwitchLayout = findViewById(R.id.setting_memory_map_switch_layout);
        mVoiceSwitchLayout = findViewById(R.id.setting_voice_switch_layout);
        mQuietSwitch = findViewById(R.id.setting_quiet_switch);
        mCarpetTurboSwitch = findViewById(R.id.setting_carpet_turbo_switch);
        mMemoryMapSwitch = findViewById(R.id.setting_memory_map_switch);
        mVoiceSwitch = findViewById(R.id.setting_voice_switch);
        mVoiceCtrlLayout = findViewById(R.id.setting_voice_ctrl_layout);
        mVoiceSeekBar = findViewById(R.id.setting_voice_seek_bar);
        mMemoryMapLayout = findViewById(R.id.setting_memory_map_layout);
        mResetMapLayout = findViewById(R.id.setting_reset_map_layout);
        mZeroLayout = findViewById(R.id.setting_zero_layout);
        mUpgradeLayout = findViewById(R.id.setting_upgrade_layout);
        mNickNameText = findViewById(R.id.setting_nick_name_text);
        mDeviceIdText = findViewById(R.id.setting_did_text);
        mVersionText = findViewById(R.id.setting_version_name);
        mNewVersionImage = findViewById(R.id.setting_new_version_image);
        mResetLayout = findViewById(R.id.setting_reset_layout);
        mConsumablesLayout = findViewById(R.id.setting_consumables_layout);
        mTimeZoneText = findViewById(R.id.setting_time_zone_text);
        mSettingQuietText = findViewById(R.id.setting_quiet_text);
        mSettingModeScheduleText = findViewById(R.id.setting_mode_schedule_text);
        mAutoUpgradeLayout = findViewById(R.id.setting_auto_upgrade_layout);
        mAutoUpgradeSwitchLyout = findViewById(R.id.setting_auto_upgrade_switch_layout);
        mAutoUpgradeSwitch = findViewById(R.id.setting_auto_upgrade_switch);
        mAutoUpgradeLine = findViewById(R.id.setting_auto_upgrade_line);
        //扩展
        mSettingMapLocationImage = findViewById(R.id.setting_map_location_image);//寻找扫地机
        setting_area_editor_layout = findViewById(R.id.setting_Area_editor_layout);//区域编辑
        setting_map_list_layout = findViewById(R.id.setting_map_list_layout);//地图列表
        setting_mode_schedule_layout = findViewById(R.id.setting_mode_schedule_layout);//模式选择预约
        setting_cleaning_record_layout = findViewById(R.id.setting_Cleaning_record_layout);//清扫记录
        setting_restricted_area_layout = findViewById(R.id.setting_restricted_area_layout);//限制区域
        mSettingModeScrubbingLayout = findViewById(R.id.setting_mode_scrubbing_layout);//刷地模式
        mSettingSoundSwitchLayout = findViewById(R.id.setting_Sound_switch_layout);//音量
        // This row's listener is set here rather than in setListeners. The device type 41 branch
        // hides it again.
        findViewById(R.id.setting_vibration_mop_layout).setOnClickListener(this);

        mSettingModeEdgeSwitchLayout = findViewById(R.id.setting_mode_edge_switch_layout);//沿边
        mSettingCleanTwiceSwitchLayout = findViewById(R.id.setting_clean_twice_switch_layout);//Edge二次清扫开关layout
        settingCleanTwiceLayout = findViewById(R.id.setting_clean_twice_layout);//Edge二次清扫开关layout
        mSettingModeEdgeSwitch = findViewById(R.id.setting_mode_edge_switch);//沿边 开关
        mSettingCleanTwiceSwitch = findViewById(R.id.setting_clean_twice_switch);//二次清扫开关
        mSettingDeleteLayout = findViewById(R.id.setting_delete_layout);//删除设备
        mSettingModeScrubbingText = findViewById(R.id.setting_mode_scrubbing_text);//拖地模式
        tvVibrationMop = findViewById(R.id.setting_vibration_mop_text);
        mSettingCleaningMappingModeLayout = findViewById(R.id.setting_Cleaning_Mapping_mode_layout);

        mSettingCarpetTurboSwitchLayout = findViewById(R.id.setting_carpet_turbo_switch_layout);//地毯增压
        mSettingManualLayout = findViewById(R.id.setting_manual_layout);//遥控器
        mElectrolyteSC = findViewById(R.id.setting_electrolyte_switch);
        mVibratingMopSC = findViewById(R.id.sc_vibrating_mop);
        findViewById(R.id.rl_share_setting).setOnClickListener(this);

        mNickNameText.setText(AppCache.alia);
        mDeviceIdText.setText(AppCache.devsn);
        // Type 3 hides consumables and memory map and shows auto-upgrade. Type 24 hides both
        // carpet turbo and carpet editing.
        if (AppCache.deviceType == 3) {
            mConsumablesLayout.setVisibility(View.GONE);
            mAutoUpgradeLayout.setVisibility(View.VISIBLE);
            mMemoryMapLayout.setVisibility(View.GONE);
        }
        if (AppCache.deviceType == 24) {
            mCarpetTurboSwitchLayout.setVisibility(View.GONE);
        }
        if (AppCache.deviceType == 24) {
            findViewById(R.id.setting_carpet_editor_layout).setVisibility(View.GONE);
        }
        // Type 41 replaces the vibration-mop, carpet turbo and carpet editor rows with carpet
        // cleaning, mop washing, air drying and the vibrating-mop switch.
        if (AppCache.deviceType == 41) {
            findViewById(R.id.setting_vibration_mop_layout).setVisibility(View.GONE);
            findViewById(R.id.setting_carpet_turbo_layout).setVisibility(View.GONE);
            findViewById(R.id.setting_carpet_editor_layout).setVisibility(View.GONE);
            findViewById(R.id.setting_carpet_clean_layout).setVisibility(View.VISIBLE);
            findViewById(R.id.setting_clean_mop_layout).setVisibility(View.VISIBLE);
            findViewById(R.id.setting_air_dry_mop_layout).setVisibility(View.VISIBLE);
            Intent intent = getIntent();
            // A non-empty HAIERCRL260S extra hides the electrolyte row. An absent extra or an
            // empty string shows it.
            if (intent.hasExtra("HAIERCRL260S")) {
                mHAIERCRL260S = intent.getStringExtra("HAIERCRL260S");
            }
            if (!TextUtils.isEmpty(mHAIERCRL260S)) {
                findViewById(R.id.setting_electrolyte_layout).setVisibility(View.GONE);
            } else {
                findViewById(R.id.setting_electrolyte_layout).setVisibility(View.VISIBLE);
            }
            findViewById(R.id.rl_vibrating_mop_setting).setVisibility(View.VISIBLE);

        }
        // Built once here so the dust-confirm branches in onClick can test isShowing on the same
        // instance.
        dialogDust = new RobotDialogThree(this).builder();
    }

    @Override
    protected void onResume() {
        // Starts the lock loop and paints cached values. It then resets workMode to -1 before
        // replaying setContent. That replay goes through runOnUiThread, which runs at once on the
        // main thread, so a saved status replaces the -1 immediately. Without one, workMode stays
        // -1 until a status push arrives.
        super.onResume();
        mHandler.sendEmptyMessage(MSG_LOCK_DEVICE);
        updateView();
        workMode = -1;
        if (null != setContent) {
            getDeviceStatus(setContent);
        }
        mHandler.sendEmptyMessageAtTime(GET_DEVICE_INFO, 100);
    }

    /**
     * Mirrors tank_shake_switch from each status push; taps go to the rl_vibrating_mop_switch row.
     */
    private Switch mVibratingMopSC;

    @Override
    protected void setListeners() {
        mSettingSoundSwitchLayout.setOnClickListener(this);
        mNickNameLayout.setOnClickListener(this);
        mTimeZoneLayout.setOnClickListener(this);
        mQuietSwitchLayout.setOnClickListener(this);
        mQuietLayout.setOnClickListener(this);
        mSettingCarpetTurboSwitchLayout.setOnClickListener(this);
        mSettingManualLayout.setOnClickListener(this);
        mCarpetTurboSwitchLayout.setOnClickListener(this);
        mMemoryMapSwitchLayout.setOnClickListener(this);
        mVoiceSwitchLayout.setOnClickListener(this);
        mResetMapLayout.setOnClickListener(this);
        mZeroLayout.setOnClickListener(this);
        mUpgradeLayout.setOnClickListener(this);
        mResetLayout.setOnClickListener(this);
        mConsumablesLayout.setOnClickListener(this);
        mAutoUpgradeSwitchLyout.setOnClickListener(this);
        setting_restricted_area_layout.setOnClickListener(this);//限制区域
        setting_area_editor_layout.setOnClickListener(this);//区域编辑
        setting_map_list_layout.setOnClickListener(this);//地图列表
        setting_mode_schedule_layout.setOnClickListener(this);//预约
        setting_cleaning_record_layout.setOnClickListener(this);//清扫记录
        mSettingModeEdgeSwitchLayout.setOnClickListener(this);
        mSettingCleanTwiceSwitchLayout.setOnClickListener(this);
        mSettingMapLocationImage.setOnClickListener(this);

        mSettingModeScrubbingLayout.setOnClickListener(this);//刷地模式
        mSettingDeleteLayout.setOnClickListener(this);//删除设备
        mSettingCleaningMappingModeLayout.setOnClickListener(this);//快速建图
        findViewById(R.id.setting_carpet_editor_layout).setOnClickListener(this);
        findViewById(R.id.setting_carpet_clean_layout).setOnClickListener(this);
        findViewById(R.id.setting_clean_mop_layout).setOnClickListener(this);
        findViewById(R.id.setting_air_dry_mop_layout).setOnClickListener(this);
        findViewById(R.id.setting_electrolyte_switch_layout).setOnClickListener(this);
        findViewById(R.id.rl_vibrating_mop_switch).setOnClickListener(this);
        // Offsets the thumb by a quarter of its drawable width; for example, a 48 px thumb gives
        // 12.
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
                // Progress counts from 0 and volume from 1, so progress 4 sends volume 5.
                // Intermediate steps during the drag are not sent.
                setVoiceValue(seekBar.getProgress() + 1);
            }
        });
    }

    private void initData() {
        // Reads the launch intent: onPushContent seeds setContent, and update=true opens the
        // upgrade prompt. It then shows a loading dialog and requests voice, upgrade package info
        // and device info. Their pushes fill the volume row, the version text and the auto-upgrade
        // switch.
        Intent intent = getIntent();
        boolean isUpdate = intent.getBooleanExtra("update", false);
        setContent = intent.getStringExtra("onPushContent");
        if (intent.hasExtra("HAIERCRL260S")) {
            mHAIERCRL260S = intent.getStringExtra("HAIERCRL260S");
        }
        if (isUpdate) {
            showUpgradeSystemDialog();
        }
        showTimeOutLoadingDialog();
        RobotApplication.getMasterRequest().getDeviceVoice(AppCache.did);
        RobotApplication.getMasterRequest().getUpgradePacketInfo(AppCache.did);
        RobotApplication.getMasterRequest().getDeviceInfo(AppCache.did);
    }

    private void setDeviceVoiceJava(boolean checked, int progress) {
        // checked is the voice on/off state and progress the volume counted from 1. The set_voice
        // push re-fetches voice on success.
        Log.i(TAG, "setDeviceVoiceJava: -->>> " + checked + " ,progress: " + progress);
        showTimeOutLoadingDialog();
        RobotApplication.getMasterRequest().setDevieVoice(AppCache.did, checked, progress);
    }

    /**
     * 显示昵称弹窗
     */
    public void showNickNameDialog() {
        // Input is capped at 12 characters. OK rejects, each with its own toast: a name equal to
        // AppCache.alia, a non-empty name that stringFilter would change, and an empty name. The
        // dialog is dismissed by the success handlers, not here.
        mNickNameDialog = new RobotDialogThree(this).builder();
        mNickNameDialog.setTitle(getString(R.string.setting_nick_name_title))
                .setLengthFilter(12)
                .setEditText(AppCache.alia)
                .setEditTextHint(getString(R.string.setting_nick_name_hint))
                .setPositiveButton(getString(R.string.ok), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mNickName = mNickNameDialog.getEditText();
                        if (TextUtils.equals(AppCache.alia, mNickName)) {
                            RobotToast.getInstance(mContext).show(getString(R.string.setting_nick_name_same));
                            return;
                        }
                        if (!TextUtils.isEmpty(mNickName)) {
                            String str = stringFilter(mNickName);
                            if (!mNickName.equals(str)) {
                                RobotToast.getInstance(mContext)
                                        .show(getString(R.string.setting_nick_name_not_support));
                                return;
                            }
                            // The robot_device_name flag is saved before the request is sent, so
                            // it is set even when renaming later fails.
                            SharedPreferenceUtil.saveToCache(ActivityDeviceThreeSetting.this,
                                    "robot_device_list", "robot_device_name", true);
                            showTimeOutLoadingDialog();
                            RobotApplication.getMasterRequest().setDeviceName(AppCache.did, mNickName);
                        } else {
                            RobotToast.getInstance(mContext).show(getString(R.string.setting_nick_name_not_null));
                        }
                    }
                }, false).setNegativeButton(getString(R.string.cancel), null).show();
    }

    //昵称只保留汉字、数字、大小写英文和常用符号
    public String stringFilter(String str) throws PatternSyntaxException {
        // Deletes every character the pattern matches, then trims; the caller only checks whether
        // the output differs from the input. For example, " Robot" comes back as "Robot", so a
        // name with a leading space is rejected.
        String regEx = "[^a-zA-Z0-9`~!@#$%^&*()+-=|{}':;',\\\\[\\\\].<>/?~！@#￥%……&*（）——+|{}【】‘；：”“’。，、？一-龥]";
        Pattern p = Pattern.compile(regEx);
        Matcher m = p.matcher(str);
        return m.replaceAll("").trim();
    }

    private void updateView() {
        // Paints the screen from the cleanRobot cache, with defaults for a first run, and asks for
        // the plan list. The twice switch is checked when historyTwiceEnable is 0.
        getOrderListJava();//查询历史预约返回的指令

        mVolume = SharedPreferenceUtil.getFromCache(mContext, "cleanRobot",
                "volume", 0);
        int mode = SharedPreferenceUtil.getFromCache(mContext, "cleanRobot",
                "voiceMode", 0);
        int quiteEnable = SharedPreferenceUtil.getFromCache(mContext, "cleanRobot",
                "quietEnable", 1);
        int quiteStart = SharedPreferenceUtil.getFromCache(mContext, "cleanRobot",
                "quietStart", mStartHour * 60 + mStartMinute);
        int quiteEnd = SharedPreferenceUtil.getFromCache(mContext, "cleanRobot",
                "quietEnd", mEndHour * 60 + mEndMinute);
        int carpetEnable = SharedPreferenceUtil.getFromCache(mContext, "cleanRobot",
                "carpetTurboEnable", 0);
        int memoryMapEnable = SharedPreferenceUtil.getFromCache(mContext, "cleanRobot",
                "historyMapEnable", 1);
        int twiceEnable = SharedPreferenceUtil.getFromCache(mContext, "cleanRobot",
                "historyTwiceEnable", 1);
        int newVersion = SharedPreferenceUtil.getFromCache(mContext, "cleanRobot",
                "newVersion", 0);

        String version = SharedPreferenceUtil.getFromCache(this, "cleanRobot",
                "systemVersion");
        int mEdgeModeValue = SharedPreferenceUtil.getFromCache(this, "cleanRobot",
                "Type_edge", 0);
        mSettingModeEdgeSwitch.setChecked(mEdgeModeValue == 1);
        mCarpetTurboSwitch.setChecked(carpetEnable == 1);
        mMemoryMapSwitch.setChecked(memoryMapEnable == 1);
        mQuietSwitch.setChecked(quiteEnable == 1);
        mSettingCleanTwiceSwitch.setChecked(twiceEnable == 0);
        // The cached volume is counted from 1 and the seek bar from 0, so 10 becomes progress 9.
        mVoiceSeekBar.setProgress(mVolume - 1);
        if (!TextUtils.isEmpty(version)) {
            if (version.contains(".")) {
                String[] strArray = version.split("\\.");
                try {
                    Log.i("info", "isEmptyversion2==" + version);
                    mVersionText.setText(strArray[0] + "." + strArray[1] + "." + strArray[2]);
                } catch (Exception e) {
                    mVersionText.setText(version);
                }
            } else {
                mVersionText.setText(version);
            }
        }
        if (newVersion == 1) {
            mNewVersionImage.setVisibility(View.VISIBLE);
        } else {
            mNewVersionImage.setVisibility(View.GONE);
        }
        if (mode == 1) {
            mVoiceSwitch.setChecked(true);
            mVoiceSeekBar.setEnabled(true);
        } else {
            mVoiceSwitch.setChecked(false);
            mVoiceSeekBar.setEnabled(false);
        }
        // Cached minutes after midnight are split back into hours and minutes: 1320 gives 22:00
        // and 420 gives 07:00.
        mStartHour = quiteStart / 60;
        mStartMinute = quiteStart % 60;
        mEndHour = quiteEnd / 60;
        mEndMinute = quiteEnd % 60;
    }

    private void getTimeZone() {
        // Legacy reply for method 3030. On success, deviceTimezone in seconds is formatted on the
        // UI thread. On failure, the device time is requested again through NativeCaller.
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

    @Override
    public void NetJsonMessage(int method, String message) {
        super.NetJsonMessage(method, message);
        if (mResponse == null) {
            return;
        }
        switch (method) {
            case 3029:
                setTimeZone();
                break;
            case 3030:
                getTimeZone();
                break;
            case 3025:
                modifyPreferenceInfo();
                break;
            case 3027:
                modifyCtrlInfo();
                break;
            case 2023:
                modifyDeviceName();
                break;
            case 3023:
                updateSystem();
                break;
            case 3015:
                getCtrlLock();
                break;
            case 3014:
                resetConfig();
                break;
            case 3504:
                clearHistoryMapResponse();
                break;
            case 3034:
                getZeroCalibration();
                break;
            case 3510:
                updateAutoUpgradeSwitch();
                break;
            case 3509:
                getAutoUpgradeSwitch();
                break;
            //设置免打扰
            case 3035:
                setQuietHours();
                break;
            case 3022:
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        updateView();
                    }
                });
                break;
            default:
                break;
        }
    }

    private void setTimeZone() {
        // On success, requests the device time again through DeviceRsp.DeviceGetTime so the label
        // can refresh, then shows set_success.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                dismissLoadingDialog();
                if (mResponse.getResult() == 0) {
                    NativeCallerImpl.getInstance().invokeNative(mContext, DeviceRsp.DeviceGetTime, null);
                    RobotToast.getInstance(ActivityDeviceThreeSetting.this).show(getString(R.string.set_success));
                } else {
                    RobotToast.getInstance(ActivityDeviceThreeSetting.this).show(getString(R.string.set_failed));
                }
            }
        });

    }


    private void modifyDeviceName() {
        // Legacy twin of setDeviceNameResponseJava: on success it copies mNickName into
        // AppCache.alia and the label and closes the dialog.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mResponse.getResult() == 0) {
                    RobotToast.getInstance(ActivityDeviceThreeSetting.this).show(getString(R.string.setting_nick_name_success));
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

    private void modifyPreferenceInfo() {
        // On success, flips whichever switch mSettingType names and caches the new value (1 for
        // on, 0 for off); other types are ignored. Failure only shows a toast. Either way,
        // mSettingType goes back to TYPE_DEFAULT.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mResponse.getResult() == 0) {
                    if (mSettingType == TYPE_MEMORY_MAP) {
                        int value;
                        if (mMemoryMapSwitch.isChecked()) {
                            mMemoryMapSwitch.setChecked(false);
                            value = 0;
                        } else {
                            mMemoryMapSwitch.setChecked(true);
                            value = 1;
                        }
                        SharedPreferenceUtil.saveToCache(mContext, "cleanRobot",
                                "historyMapEnable", value);
                    } else if (mSettingType == TYPE_CARPET) {
                        int value;
                        if (mCarpetTurboSwitch.isChecked()) {
                            mCarpetTurboSwitch.setChecked(false);
                            value = 0;
                        } else {
                            mCarpetTurboSwitch.setChecked(true);
                            value = 1;
                        }
                        SharedPreferenceUtil.saveToCache(mContext, "cleanRobot",
                                "carpetTurboEnable", value);
                    }
                } else {
                    RobotToast.getInstance(mContext).show(getString(R.string.set_failed));
                }
                mSettingType = TYPE_DEFAULT;
            }
        });

    }

    private void modifyCtrlInfo() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mResponse.getResult() == 0) {
                    if (mSettingType == TYPE_VOICE) {
                        int value;
                        if (mVoiceSwitch.isChecked()) {
                            // Turning voice off dims the volume row to 35% opacity and disables
                            // the seek bar; turning it on restores full opacity.
                            mVoiceCtrlLayout.setAlpha(0.35f);
                            mVoiceSeekBar.setEnabled(false);
                            mVoiceSwitch.setChecked(false);
                            value = 0;
                        } else {
                            mVoiceCtrlLayout.setAlpha(1.0f);
                            mVoiceSeekBar.setEnabled(true);
                            mVoiceSwitch.setChecked(true);
                            value = 1;
                        }
                        SharedPreferenceUtil.saveToCache(mContext,
                                "cleanRobot", "voiceMode", value);
                    }
                } else {
                    // A failed volume change puts mVolume back into the seek bar and the cache,
                    // undoing the early save in setVoiceValue.
                    if (mSettingType == TYPE_VOICE_VALUE) {
                        mVoiceSeekBar.setProgress(mVolume);
                        SharedPreferenceUtil.saveToCache(mContext, "cleanRobot",
                                "volume", mVolume);
                    }
                    RobotToast.getInstance(mContext).show(getString(R.string.set_failed));
                }
                mSettingType = TYPE_DEFAULT;
            }
        });
    }

    private void updateSystem() {

        // On success, it reselects the device after 45 s, arms the 120 s MSG_TIME_OUT, and clears
        // the cached newVersion flag. On failure, it closes the upgrade dialog with a toast.
        if (mResponse.getResult() == 0) {
            NativeCallerImpl.getInstance().getHandler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    NativeCaller.SelectedDeviceId(AppCache.did);
                }
            }, 45000);
            mHandler.sendEmptyMessageDelayed(MSG_TIME_OUT, 120000);
            SharedPreferenceUtil.saveToCache(mContext, "cleanRobot",
                    "newVersion", 0);
        } else {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    dismissUpgradingDialog();
                    RobotToast.getInstance(mContext).show(getString(R.string.setting_upgrade_failed));
                }
            });
        }
    }

    private void dismissUpgradingDialog() {
        // Posts to the UI thread so background callers can use it. The dialog is dismissed only
        // while the activity is not finishing. Clearing the field makes showDialogReboot build a
        // new dialog next time.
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

    private void getCtrlLock() {
        // Ignored unless an upgrade is running. Success marks the device connected and returns to
        // ActHomeDevices, clearing the activities above it. Any other result reselects the device
        // and waits for the next reply.
        if (!mIsUpdating) {
            return;
        }
        if (mResponse.getResult() == 0) {
            AppCache.isConnected = true;
            dismissUpgradingDialog();
            runOnUiThread(() -> {
                RobotToast.getInstance(mContext).show(getString(R.string.setting_upgrade_success));
                Intent intent = new Intent(ActivityDeviceThreeSetting.this, ActHomeDevices.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                finish();
            });
        } else {
            NativeCaller.SelectedDeviceId(AppCache.did);
        }
    }

    private void resetConfig() {
        // Legacy reset reply. On success it deletes the cached plan and map files and writes
        // default values. After 1 s it restarts this screen with no transition animation, so the
        // views reload from the new cache.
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
            SharedPreferenceUtil.saveToCache(this, "cleanRobot", "historyTwiceEnable", 1);
            NativeCallerImpl.getInstance().getHandler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    RobotToast.getInstance(mContext).show(getString(R.string.setting_reset_ok));
                    Intent intent = new Intent(mContext, ActivityDeviceThreeSetting.class);
                    startActivity(intent);
                    finish();
                    overridePendingTransition(0, 0);
                }
            }, 1000);
        } else {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    RobotToast.getInstance(mContext)
                            .show(getString(R.string.setting_reset_failed));
                }
            });
        }
    }

    private void clearHistoryMapResponse() {
        // On success, deletes the cached memoryMap file so no stale map is shown later.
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

    private void getZeroCalibration() {
        // On success, the restart dialog from showZeroCalibrationSuccessDialog opens together with
        // a success toast.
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

    private void setQuietHours() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
            }
        });
    }

    private void setQuietMode() {
        // Sends the opposite of the quiet switch with the current window. The switch is repainted
        // from get_quiet_time after the set reply.
        LogUtils.i(TAG, "setQuietMode");
        mSettingType = TYPE_QUIET;
        if (mQuietSwitch.isChecked()) {
            setQuietModeEnable(false);
        } else {
            setQuietModeEnable(true);
        }
    }

    private void setQuietModeEnable(boolean enable) {
        // The window is sent in minutes after midnight: 22:00 gives 1320 and 07:30 gives 450. The
        // loading dialog stays up until a quiet-time reply dismisses it.
        List<String> list = NativeCallerImpl.getInstance().getListParams();
        if (enable) {
            list.add("1");
        } else {
            list.add("0");
        }
        list.add("" + (mStartHour * 60 + mStartMinute));
        list.add("" + (mEndHour * 60 + mEndMinute));
        showTimeOutLoadingDialog();
        RobotApplication.getMasterRequest().setQuietMode(AppCache.did, enable, mStartHour * 60 + mStartMinute, mEndHour * 60 + mEndMinute);
    }

    private void showSetTimeDialog() {
        // The dialog and picker are built once and reused. The picker uses the 12-hour view and
        // blocks keyboard focus on its fields.
        if (mSetTimeDialog == null) {
            mSetTimeDialog = new Dialog(this);
            mSetTimeDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            mSetTimeDialog.setContentView(R.layout.dialog_time_set);
            mSetTimeDialog.setCanceledOnTouchOutside(true);
            mTimePicker = mSetTimeDialog.findViewById(R.id.set_time_picker);
            mTimePicker.setIs24HourView(false);
            mTimePicker.setDescendantFocusability(TimePicker.FOCUS_BLOCK_DESCENDANTS);
        }
        if (mIsSetStart) {
            // API 23 and later use setHour and setMinute; older versions use the setCurrentHour
            // and setCurrentMinute pair.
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
        // Registered after the picker is seeded. It writes each change straight into the start or
        // end fields, depending on mIsSetStart.
        mTimePicker.setOnTimeChangedListener(new TimePicker.OnTimeChangedListener() {
            @Override
            public void onTimeChanged(TimePicker view, int hourOfDay, int minute) {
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
        Utils.setTimePickerDividerColor(mContext, mTimePicker);
        Button button = mSetTimeDialog.findViewById(R.id.dialog_ok_button);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!isFinishing()) {
                    mSetTimeDialog.dismiss();
                }
                // Saving a time always sends enable=true, whatever the quiet switch showed. The
                // listener is removed first so later reseeding does not write the fields.
                mSettingType = TYPE_HOUR;
                mTimePicker.setOnTimeChangedListener(null);
                setQuietModeEnable(true);
            }
        });

        mSetTimeDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                // Cancelling clears the pending type and detaches the listener; nothing is sent.
                mSettingType = TYPE_DEFAULT;
                mTimePicker.setOnTimeChangedListener(null);
            }
        });
        if (!mSetTimeDialog.isShowing() && !isFinishing()) {
            mSetTimeDialog.show();
        }
    }

    private void setCarpetTurbo() {
        // Sends preference 5 with 5 to turn on or 0 to turn off, opposite to the current switch.
        mSettingType = TYPE_CARPET;
        if (mCarpetTurboSwitch.isChecked()) {
            setCarpetTurboEnable(false);
        } else {
            setCarpetTurboEnable(true);
        }
    }

    private void setCarpetTurboEnable(boolean enable) {
        List<String> list = NativeCallerImpl.getInstance().getListParams();
        list.add("6");
        if (enable) {
            list.add("5");
        } else {
            list.add("0");
        }
        showTimeOutLoadingDialog();
        setDevicePreferenceJava(5, enable ? 5 : 0);
    }

    private void setMemoryMap() {
        // Sends preference 6 with 1 or 0, opposite to the memory-map switch. The reply to
        // set_preference refreshes the switch through get_preference.
        mSettingType = TYPE_MEMORY_MAP;
        if (mMemoryMapSwitch.isChecked()) {
            setHistoryMapEnable(false);
        } else {
            setHistoryMapEnable(true);
        }
    }

    private void setHistoryMapEnable(boolean enable) {
        LogUtils.i(TAG, "setHistoryMapEnable : " + enable);
        List<String> list = NativeCallerImpl.getInstance().getListParams();
        list.add("7");
        if (enable) {
            list.add("1");
        } else {
            list.add("0");
        }
        setDevicePreferenceJava(6, enable ? 1 : 0);
    }

    private void setVoiceStatus() {
        // Sends the inverse of the voice switch with the current volume (seek bar progress plus
        // 1).
        mSettingType = TYPE_VOICE;
        int voiceMode;
        if (mVoiceSwitch.isChecked()) {
            voiceMode = 0;
        } else {
            voiceMode = 1;
        }
        List<String> list = NativeCallerImpl.getInstance().getListParams();
        list.add("3");//常量
        list.add("" + voiceMode);
        setDeviceVoiceJava(!mVoiceSwitch.isChecked(), mVoiceSeekBar.getProgress() + 1);
    }

    private void setVoiceValue(int progress) {
        // Sends the volume with voice on, and caches it before any reply. A later get_voice push
        // overwrites the cache with what the device reports.
        mSettingType = TYPE_VOICE_VALUE;
        List<String> list = NativeCallerImpl.getInstance().getListParams();
        list.add("4");//常量
        list.add("" + progress);
        setDeviceVoiceJava(true, progress);
        SharedPreferenceUtil.saveToCache(mContext, "cleanRobot",
                "volume", progress);
    }

    private void showShareDeviceDialog() {
        // Input without "@" is sent with an "86-" prefix, so "12345" becomes "86-12345". Input
        // containing "@" is sent trimmed.
        RobotDialogThree dialog = new RobotDialogThree(this).builder();
        dialog.setTitle(getString(R.string.setting_share_device))
                .setEditTextHint(getString(R.string.setting_share_device_name))
                .setPositiveButton(getString(R.string.ok), view -> {
                    String account = dialog.getEditText().trim();
                    if (!account.contains("@")) {
                        account = "86-" + account;
                    }
                    if (TextUtils.isEmpty(account)) {
                        RobotToast.getInstance(getApplicationContext())
                                .show(getString(R.string.setting_share_device_name_empty));
                    } else {
                        showTimeOutLoadingDialog();
                        RobotApplication.getMasterRequest().setShareDevice(AppCache.uid, AppCache.did, account);
                        dialog.dismiss();
                    }
                }, false).setNegativeButton(getString(R.string.cancel), null).show();
    }

    /**
     * Message codes for mHandler; GET_DEVICE_INFO (101) is the fourth code it handles.
     */
    private static final int MSG_TIME_OUT = 1;
    private static final int MSG_LOCK_DEVICE = 2;
    private static final int MSG_GET_USER_BIND = 3;
    private static final int TIME_OUT = 2 * 60 * 1000;

    private void upgradeSystem() {
        // Hands the firmware check to ActivityCheckFirmwareUpdates with the current systemVersion,
        // which may still be null.
        Intent intent = new Intent(this, ActivityCheckFirmwareUpdates.class);
        intent.putExtra("Firmware", systemVersion);
        startActivity(intent);
    }

    private void showResetDialog() {
        // Confirming sends control type 4. Its device_ctrl reply makes setDeviceCtrlResponseJava
        // reset cached defaults and re-request device data.
        new RobotDialogThree(this).builder()
                .setTitle(getString(R.string.note))
                .setMessage(getString(R.string.setting_reset_tip))
                .setPositiveButton(getString(R.string.ok), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showTimeOutLoadingDialog();
                        RobotApplication.getMasterRequest().setDeviceCtrl(AppCache.did, 4);
                    }
                }).setNegativeButton(getString(R.string.cancel), null).show();
    }

    private void showQuietDialog() {
        new RobotDialog(this).builder()
                .setTitle(getString(R.string.note))
                .setMessage(getString(R.string.setting_quiet_tip))
                .setCancelable(false)
                .setPositiveButton(getString(R.string.ok), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        setQuietModeEnable(true);
                    }
                }).setNegativeButton(getString(R.string.cancel), null).show();
    }

    private void showClearHistoryMap() {
        // Confirming sends control type 2. Its device_ctrl reply deletes the cached memoryMap file
        // on success.
        String content;
        if (AppCache.deviceType == 41) {
            content = getString(R.string.home_reset_map_three_m1s);
        } else {
            content = getString(R.string.home_reset_map_three);
        }
        new RobotDialogThree(this).builder()
                .setTitle(getString(R.string.note))
                .setMessage(content)
                .setPositiveButton(getString(R.string.setting_reset_map), view -> {
                    showTimeOutLoadingDialog();
                    RobotApplication.getMasterRequest().setDeviceCtrl(AppCache.did, 2);
                }).setNegativeButton(getString(R.string.cancel), null).show();
    }

    private void showZeroCalibrationDialog() {
        // Rejected while station_act is 1 or while charging (chargeStatus 1). Otherwise confirming
        // sends control type 1, whose success reply opens the restart dialog.
        if (RobotStatus.getInstance().station_act == 1) {
            RobotToast.getInstance(getApplicationContext()).show(getString(R.string.home_clean_mop_ing));
            return;
        }
        if (chargeStatus == 1) {
            RobotToast.getInstance(this).show(getString(R.string.setting_zero_calibration_no_host));
        } else {
            new RobotDialogThree(this).builder()
                    .setTitle(getString(R.string.setting_zero_calibration_three))
                    .setMessage(getString(R.string.setting_zero_calibration_three_text))
                    .setPositiveButton(getString(R.string.ok), view -> {
                        showTimeOutLoadingDialog();
                        RobotApplication.getMasterRequest().setDeviceCtrl(AppCache.did, 1);

                    }).setNegativeButton(getString(R.string.cancel), null).show();
        }
    }

    private void showZeroCalibrationSuccessDialog() {
        // OK returns to ActHomeDevices with FLAG_ACTIVITY_CLEAR_TOP and closes this screen; Cancel
        // stays here.
        new RobotDialogThree(this).builder()
                .setTitle(getString(R.string.note))
                .setMessage(getString(R.string.setting_restart_device))
                .setPositiveButton(getString(R.string.ok), view -> {
                    Intent intent = new Intent(this, ActHomeDevices.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                    finish();
                }).setNegativeButton(getString(R.string.cancel), null).show();
    }

    private void showSyncTimeDialog() {
        // Shows the phone's current offset, including daylight saving at this moment. For example,
        // UTC+05:30 is 19800 s, which displays as GMT+05:30. Confirming sends setDeviceTime.
        RobotDialogThree dialog = new RobotDialogThree(this).builder();
        long currentTime = System.currentTimeMillis();
        TimeZone defaultTimeZone = TimeZone.getDefault();
        int offsetTimeZone = defaultTimeZone.getOffset(currentTime) / 1000;
        String currentTimeZone = getTimeZone(offsetTimeZone);
        dialog.setTitle(getString(R.string.note))
                .setMessage(getString(R.string.setting_sync_time_current, currentTimeZone))
                .setPositiveButton(getString(R.string.ok), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showTimeOutLoadingDialog();
                        RobotApplication.getMasterRequest().setDeviceTime(AppCache.did);
                    }
                }).setNegativeButton(getString(R.string.cancel), null).show();
    }

    private String getTimeZone(int value) {
        // Takes an offset in seconds and truncates it to whole minutes. Examples: 28800 gives
        // "GMT+08:00", -12600 gives "GMT-03:30", and 0 gives plain "GMT".
        int abs = Math.abs(value / 60);
        String hour = String.format("%02d", abs / 60);
        String min = String.format("%02d", abs % 60);
        String GMT = "GMT";
        if (value > 0) {
            GMT = "GMT+" + hour + ":" + min;
        } else if (value < 0) {
            GMT = "GMT-" + hour + ":" + min;
        }
        LogUtils.i(TAG, "getTimeZone GMT : " + GMT);
        return GMT;
    }

    @Override
    protected void onDestroy() {
        // Closes the upgrade dialog before the base teardown.
        dismissUpgradingDialog();
        super.onDestroy();
    }

    @Override
    public void onResponse(int code, int result, String data) {
        // Handles direct request replies, as opposed to pushes. Deleting a device reads "code"
        // from data; renaming uses the result argument.
        super.onResponse(code, result, data);
        Log.i(TAG, "onResponse: cmd: " + code + " , code: " + result + " , " + data);
        switch (code) {
            case MasterRequest.CMD_DELETE_DEVICE:
                setDeviceBindRobot(data);
                break;
            case MasterRequest.CMD_SET_DEVICE_NAME:
                setDeviceNameResponseJava(result, data);
                break;
            default:
                break;
        }
    }

    private void setDeviceBindRobot(String data) {
        // Parses data on the UI thread. Code 0 closes the loading dialog, opens ActHomeDevices and
        // finishes this screen. A non-zero code shows a toast, and a parse error is only logged.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    JsonObject infoObj = new JsonParser().parse(data).getAsJsonObject();
                    int result = infoObj.get("code").getAsInt();
                    if (result == 0) {
                        dismissLoadingDialog();
                        Intent intent1 = new Intent(ActivityDeviceThreeSetting.this, ActHomeDevices.class);
                        startActivity(intent1);
                        RobotToast.getInstance(ActivityDeviceThreeSetting.this).show(mContext.getString(R.string.set_success));
                        finish();
                    } else {
                        RobotToast.getInstance(ActivityDeviceThreeSetting.this).show(getString(R.string.set_failed));
                    }
                } catch (Exception e) {
                    Log.e(TAG, "getDeviceInfoResponseJava: --  " + e );
                }
            }
        });
    }

    @Override
    public void onPushMessage(String tag, final String content) {
        super.onPushMessage(tag, content);
        try {
            JsonObject jsonObject = new JsonParser().parse(content).getAsJsonObject();
            int did = jsonObject.get("did").getAsInt();
            if (did != AppCache.did) {
                return;
            }
        } catch (Exception e) {
            Log.e(TAG, "onPushMessege: ------------------------------->>>>>>>>>>>>>>>>>>>>>" + e);
        }
        Log.e(TAG, "onPushMessege: --->>tag ; " + tag + " , " + content);
        // 设备状态推送
        if (TextUtils.equals(tag, "status")) {
            // Kept so onResume and the carpet settings screen can replay the latest status.
            setContent = content;
            getDeviceStatus(content);
        }
        if (TextUtils.equals(tag, "lock_device")) {
            Log.i(TAG, "onPushMessege: ---->> METHOD_SET_MODE METHOD_LOCK_DEVICE " + content);
            lockAtDeviceResponseJava(content);
        } else if (TextUtils.equals(tag, "set_mode") ||
                TextUtils.equals(tag, "set_navigation")) {
            Log.i(TAG, "onPushMessege: ---->> METHOD_SET_MODE  METHOD_SET_NAVIGATION " + content);
            dismissLoadingDialog();
        } else if (TextUtils.equals(tag, "get_preference")) {
            dismissLoadingDialog();
            getDevicePreferenceResponseJava(0, content);
        } else if (TextUtils.equals(tag, "set_preference")) {
            setDevicePreferenceResponseJava(0, content);
        } else if (TextUtils.equals(tag, "device_ctrl")) {
            setDeviceCtrlResponseJava(content);
        } else if (TextUtils.equals(tag, "get_time")) {
            getDeviceTimeResponseJava(content);
        } else if (TextUtils.equals(tag, "get_quiet_time")) {
            getQuietTimeResponseJava(content);
        } else if (TextUtils.equals(tag, "set_quiet_time")) {
            // Besides the handler's own quiet-mode fetch, another getQuietMode goes out here after
            // a set.
            setQuietTimeResponseJava(content);
            RobotApplication.getMasterRequest().getQuietMode(AppCache.did);
        } else if (TextUtils.equals(tag, "upgrade_packet_info")) {
            getUpgradePacketInfoResponseJava(content);
        } else if (TextUtils.equals(tag, "ctrlUpgrade")) {
            upgradeDeviceResponseJava(content);
        } else if (TextUtils.equals(tag, "set_upgrade_config")) {
            setAutoInstallResponseJava(content);
        } else if (TextUtils.equals(tag, "get_device_info")) {
            LogUtils.d(TAG, "TTT设备ip地址==" + content);
            getDeviceInfoResponseJava(content);
        } else if (TextUtils.equals(tag, "get_voice")) {
            getDeviceVoiceResponseJava(content);
        } else if (TextUtils.equals(tag, "set_voice")) {
            setDeviceVoiceResponseJava(content);
        } else if (TextUtils.equals(tag, "set_time")) {
            // Asks for the time again, so getDeviceTimeResponseJava compares zones once more; the
            // sync repeats until the offsets match.
            RobotApplication.getMasterRequest().getDeviceTime(AppCache.did);
        } else if (TextUtils.equals(tag, "sweeper-robot-center/app/unbind")) {
            Log.i(TAG, "onPushMessege: ---->> METHOD_USER_UNBIND_ROBOT" + content);
            setUnBindRobot(content);
        } else if (TextUtils.equals(tag, "get_plan_order")) {
            getOrderPlan(content);
        }
    }

    private void getOrderPlan(String content) {
        // Parses the plan list on the UI thread. An empty or null list shows the No_appointment
        // text; any plans hide that label.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                dismissLoadingDialog();
                SubscribeTaskRsp6090 taskRsp = new Gson().fromJson(content, SubscribeTaskRsp6090.class);
                if (taskRsp == null) return;
                taskList = taskRsp.getOrders();
                LogUtils.i(TAG, "parseOrderInfo : " + taskRsp + ",,taskList-->" + (taskList == null ? 0 : taskList.size()));
                if (taskList != null && taskList.size() > 0) {
                    mSettingModeScheduleText.setVisibility(View.GONE);
                } else {
                    mSettingModeScheduleText.setVisibility(View.VISIBLE);
                    mSettingModeScheduleText.setText(getResources().getString(R.string.No_appointment));
                }
            }
        });
    }


    private void getOrderListJava() {
        // Asks for the plan list by posting a get_plan_order DeviceCtrl body to
        // sweeper-transmit/transmit/to_bind; the answer arrives as a get_plan_order push.
        List<Integer> mParamList = new ArrayList<>();
        mParamList.add(AppCache.did);
        DeviceCtrl requestBody = new DeviceCtrl(mParamList, "get_plan_order", -1, -1);
        String request = requestBody.toString();
        RobotNetWork.getInstance().sendRequestPacketByPost("sweeper-transmit/transmit/to_bind", request, 211);
        LogUtils.d(TAG, "获取预约列表300V ： " + request);
    }

    private void setUnBindRobot(final String content) {
        // Same flow as setDeviceBindRobot, but reads "result" instead of "code" from the content.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    JsonObject infoObj = new JsonParser().parse(content).getAsJsonObject();
                    int result = infoObj.get("result").getAsInt();
                    if (result == 0) {
                        dismissLoadingDialog();
                        Intent intent1 = new Intent(ActivityDeviceThreeSetting.this, ActHomeDevices.class);
                        startActivity(intent1);
                        RobotToast.getInstance(ActivityDeviceThreeSetting.this).show(mContext.getString(R.string.set_success));
                        finish();
                    } else {
                        RobotToast.getInstance(ActivityDeviceThreeSetting.this).show(getString(R.string.set_failed));
                    }
                } catch (Exception e) {
                    Log.e(TAG, "getDeviceInfoResponseJava: --  " + e);
                }
            }
        });
    }

    /**
     * 解析设备状态推送并刷新界面
     *
     * @param content
     */
    private void getDeviceStatus(String content) {
        // Besides updating the shared RobotStatus singleton, it copies charge status, work mode,
        // fault code, area flag, dust action and map id into fields that the click guards read.
        // Only a JSONException from the first parse is caught.
        runOnUiThread(() -> {
            try {
                Log.e(TAG, "METHOD_DEVICE_STATUS: --->>tag ;  , " + content);
                JSONObject jsonObject = new JSONObject(content);
                int repeat = jsonObject.optInt("repeatClean");
                int clean_actions = jsonObject.optInt("clean_action");
                tankShakeSwitch = jsonObject.optInt("tank_shake_switch");
                DeviceCurrentStatus status = new Gson().fromJson(content, DeviceCurrentStatus.class);
                if (status == null) return;
                RobotStatus.getInstance().update(status);
                chargeStatus = status.getChargeStatus();
                workMode = status.getWorkMode();
                mFaultCode = status.getFaultCode();
                mAreaCleanFlag = status.getAreaCleanFlag();
                mDustType = status.getDust_action();
                AppCache.mCurrentMapId = status.getMap_head_id();
                RobotStatus.getInstance().battery = status.getBattary();
                RobotStatus.getInstance().chargeStatus = chargeStatus;
                // A status with workMode 2 opens the remote screen only while a manual-mode
                // request is pending. The flag is cleared first, so later status pushes do not
                // reopen it.
                if (2 == workMode && isRemoteControl) {
                    isRemoteControl = false;
                    Intent intent = new Intent(getApplicationContext(), ActivityManualControl.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    intent.putExtra(ActivityManualControl.CONTROL_VIEW, 3);
                    startActivity(intent);
                }
                // Only the first status after the latch opens sets the label: clean_action 0 shows
                // the S-shaped text, any other value the Y-shaped text.
                if (!isMoppingMode) {
                    if (clean_actions == 0) {
                        mSettingModeScrubbingText.setText(getResources().getString(R.string.S_shaped_pattern));
                    } else {
                        mSettingModeScrubbingText.setText(getResources().getString(R.string.Y_shaped_pattern));
                    }
                    clean_action = clean_actions;
                    isMoppingMode = true;
                }
                mVibratingMopSC.setChecked(tankShakeSwitch == 1);
                // The repeat-clean switch follows repeatClean: any non-zero value checks it.
                mSettingCleanTwiceSwitch.setChecked(repeat != 0);
                dismissLoadingDialog();
            } catch (JSONException e) {
                e.printStackTrace();
            }

        });
    }

    private void getDeviceVoiceResponseJava(String content) {
        // voiceMode 1 shows the volume row and enables the seek bar; any other value hides and
        // disables them. The label multiplies by ten through text: volume 7 shows "70%". Both
        // values are cached.
        Log.i(TAG, "getDeviceVoiceResponseJava: " + content);
        try {
            dismissLoadingDialog();
            JsonObject infoObj = new JsonParser().parse(content).getAsJsonObject();
            int type = infoObj.get("voiceMode").getAsInt();
            int volume = infoObj.get("volume").getAsInt();
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (type == 1) {
                        mSettingSoundSwitchLayout.setVisibility(View.VISIBLE);
                    } else {
                        mSettingSoundSwitchLayout.setVisibility(View.GONE);
                    }

                    mVoiceSwitch.setChecked(type == 1);
                    mVoiceSeekBar.setEnabled(type == 1);
                    mVoiceSeekBar.setProgress(volume - 1);
                    mVolume = volume;
                    mSettingSoundSwitchText.setText(getString(R.string.home_Volume_adjustment_text, volume + "0%"));
                    SharedPreferenceUtil.saveToCache(mContext, "cleanRobot",
                            "voiceMode", type);
                    SharedPreferenceUtil.saveToCache(mContext, "cleanRobot",
                            "volume", volume);
                }
            });
        } catch (Exception e) {
            Log.i(TAG, "getDeviceVoiceResponseJava: " + e);
        }

    }

    private void setDeviceVoiceResponseJava(String content) {
        // On result 0, asks for voice again so the get_voice reply repaints the row; any other
        // result only closes the loading dialog.
        Log.i(TAG, "setDeviceVoiceResponseJava: " + content);
        dismissLoadingDialog();
        try {
            JsonObject infoObj = new JsonParser().parse(content).getAsJsonObject();
            int result = infoObj.get("result").getAsInt();
            if (result == 0) {
                RobotApplication.getMasterRequest().getDeviceVoice(AppCache.did);
            }
        } catch (Exception e) {
            Log.i(TAG, "setDeviceVoiceResponseJava: " + e);
        }
    }

    private void setDeviceNameResponseJava(final int code, String data) {
        // Uses the result code passed to onResponse: 0 updates AppCache.alia, the label and the
        // dialog; anything else shows the failure toast.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                dismissLoadingDialog();
                if (code == 0) {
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

    private void lockAtDeviceResponseJava(String content) {
        // Result 0 for this device stops the lock loop and fetches quiet mode, time and
        // preferences. Result 0 for another device returns early and leaves the 3 s loop running.
        // A non-zero result or any parse failure, including a did that is not an int, retries
        // after 1 s.
        try {
            JsonObject infoObj = new JsonParser().parse(content).getAsJsonObject();
            int result = infoObj.get("result").getAsInt();
            if (result == 0) {
                int did = (int) new JSONObject(content).get("did");
                if (did != AppCache.did) {
                    return;
                }

                if (mHandler.hasMessages(MSG_LOCK_DEVICE)) {
                    mHandler.removeMessages(MSG_LOCK_DEVICE);
                }
                RobotApplication.getMasterRequest().getQuietMode(AppCache.did);
                RobotApplication.getMasterRequest().getDeviceTime(AppCache.did);
                RobotApplication.getMasterRequest().getDevicePreference(AppCache.did);
                dismissLoadingDialog();
            } else {
                mHandler.sendEmptyMessageDelayed(MSG_LOCK_DEVICE, 1000);
            }
        } catch (Exception e) {
            Log.e(TAG, "lockAtDeviceResponse: Exception: " + e);
            mHandler.sendEmptyMessageDelayed(MSG_LOCK_DEVICE, 1000);
        }
    }

    private void getDeviceTimeResponseJava(String content) {
        // The zone label always shows the phone's offset, not the device's. When the device's
        // offset in seconds differs, setDeviceTime is sent, and the set_time push brings the flow
        // back here.
        try {
            LogUtils.e(TAG, "SSSS----" + content);
            dismissLoadingDialog();
            JsonObject jsonObject = new JsonParser().parse(content).getAsJsonObject();
            int mDeviceTime = jsonObject.get("deviceTime").getAsInt();
            int mTimezone = jsonObject.get("deviceTimezone").getAsInt();

            /**获取手机时区*/
            TimeZone timeZone = TimeZone.getDefault();
            long currTime = System.currentTimeMillis();
            int mobileTimezone = timeZone.getOffset(currTime) / 1000;

            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mTimeZoneText.setText(getTimeZone(mobileTimezone));
                }
            });

            Log.e(TAG, "getDeviceTimeResponseJava: " +
                    new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(mDeviceTime * 1000L)));
            if (mTimezone == mobileTimezone) {
                return;
            }

            // 同步手机时区到扫地机
            Log.e(TAG, "syncTimeZone: --->>>> mobile timezone: " + mobileTimezone
                    + " ,Device mTimezone: " + mTimezone);
            RobotApplication.getMasterRequest().setDeviceTime(AppCache.did);
        } catch (Exception e) {
            Log.e(TAG, "getDeviceTimeResponseJava: Exception: " + e);
        }
    }

    /**
     * 设置免打扰返回结果
     *
     * @param content
     */
    private void setQuietTimeResponseJava(String content) {
        // Quiet mode is re-fetched before parsing, so the switch is repainted even when the result
        // cannot be read. Only a non-zero result shows a toast.
        RobotApplication.getMasterRequest().getQuietMode(AppCache.did);
        try {
            JsonObject infoObj = new JsonParser().parse(content).getAsJsonObject();
            int result = infoObj.get("result").getAsInt();
            Log.i(TAG, "setQuietTimeResponseJava: result " + result);
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (result != 0) {
                        RobotToast.getInstance(ActivityDeviceThreeSetting.this).show(mContext.getString(R.string.set_failed));
                    }
                }
            });
        } catch (Exception e) {
            Log.e(TAG, "setQuietTimeResponseJava: " + e);
        }
    }

    private void getQuietTimeResponseJava(String content) {
        // begin_time and end_time are minutes after midnight. is_open 1 checks the switch and
        // shows the window; any other value shows home_mode_close_three. The split hours and
        // minutes are cached as minutes again for updateView.
        try {
            DeviceCtrl.DataBean dataBean = new Gson().fromJson(content, DeviceCtrl.DataBean.class);
            Log.d(TAG, "getQuietTimeResponseJava   " + dataBean.getBegin_time() + "===" + dataBean.getEnd_time());

            SharedPreferenceUtil.saveToCache(mContext, "cleanRobot", "quietEnable", dataBean.getIs_open());

            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mQuietSwitch.setChecked(dataBean.getIs_open() == 1);
                    mStartHour = dataBean.getBegin_time() / 60;
                    mStartMinute = dataBean.getBegin_time() % 60;
                    mEndHour = (int) (dataBean.getEnd_time() / 60);
                    mEndMinute = (int) (dataBean.getEnd_time() % 60);
                    String startTime;
                    String endTime;
                    String quietModeDesc;
                    if (dataBean.getIs_open() == 1) {
                        startTime = Utils.getFormatTime(ActivityDeviceThreeSetting.this, mStartHour, mStartMinute);
                        endTime = Utils.getFormatTime(ActivityDeviceThreeSetting.this, mEndHour, mEndMinute);
                        // When the start hour is later than the end hour, the nextDay text is
                        // added before the end. For example, 1320 to 420 reads as 22:00 to nextDay
                        // 07:00.
                        if (mStartHour > mEndHour) {
                            quietModeDesc = startTime + "-"
                                    + getString(R.string.nextDay) + endTime + " "
                                    + getString(R.string.setting_quiet_disturb);
                        } else {
                            quietModeDesc = startTime + "-" + endTime + " "
                                    + getString(R.string.setting_quiet_disturb);
                        }
                        mSettingQuietText.setText(quietModeDesc);
                    } else {
                        mSettingQuietText.setText(getString(R.string.home_mode_close_three));
                    }
                    SharedPreferenceUtil.saveToCache(mContext, "cleanRobot", "quietStart", mStartHour * 60 + mStartMinute);
                    SharedPreferenceUtil.saveToCache(mContext, "cleanRobot", "quietEnd", mEndHour * 60 + mEndMinute);
                }
            });
            dismissLoadingDialog();
        } catch (Exception e) {
            Log.e(TAG, "getQuietTimeResponseJava: " + e);
        }
    }

    private void setDevicePreferenceJava(int type, int value) {
        // Shows the loading dialog and sends the preference. The get_preference refresh after a
        // successful set dismisses that dialog.
        showTimeOutLoadingDialog();
        RobotApplication.getMasterRequest().setDevicePreference(AppCache.did, type, value);
    }

    private void getDevicePreferenceResponseJava(int type, String content) {
        // Repaints the memory-map, carpet turbo and electrolyte switches and the vibration label
        // from the reply, and caches carpet and memory-map values. If isSetPref is set, it shows
        // the configured toast once and clears it.
        try {
            PreferenceRsp response = new Gson().fromJson(content, PreferenceRsp.class);

            runOnUiThread(() -> {
                dismissLoadingDialog();
                int mMemoryMap = response.getMemory_map(); //记忆地图
                int mCarpetTurbo = response.getCarpet_turbo(); // 地毯增压
                response.getRepeatClean(); // 二次清洁
                vibrationMop = response.getVibrating_mop();
                mElectrolysis = response.getElectrolysis();
                mCarpetTurboSwitch.setChecked(mCarpetTurbo != 0);
                mMemoryMapSwitch.setChecked(mMemoryMap != 0);
                mElectrolyteSC.setChecked(mElectrolysis != 0);
                tvVibrationMop.setText(vibrationMopStatus(vibrationMop));
                SharedPreferenceUtil.saveToCache(mContext, "cleanRobot",
                        "carpetTurboEnable", mCarpetTurbo);
                SharedPreferenceUtil.saveToCache(mContext, "cleanRobot",
                        "historyMapEnable", mMemoryMap);
                if (isSetPref) {
                    isSetPref = false;
                    RobotToast.getInstance(this).show(getString(R.string.settings_configured_s));
                }
            });


        } catch (Exception e) {
            Log.e(TAG, "getDeviceCtrlResponseJava: Exception  " + e);
            isSetPref = false;
        }
    }

    private void setDevicePreferenceResponseJava(int type, String content) {
        // Result 0 asks for preferences again, keeping the loading dialog up until that reply
        // arrives. Any other result closes the dialog with a failure toast, as does a parse
        // exception.
        try {
            JsonObject infoObj = new JsonParser().parse(content).getAsJsonObject();
            int result = infoObj.get("result").getAsInt();
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (result == 0) {
                        RobotApplication.getMasterRequest().getDevicePreference(AppCache.did);
                    } else {
                        dismissLoadingDialog();
                        RobotToast.getInstance(ActivityDeviceThreeSetting.this).show(mContext.getString(R.string.set_failed));
                    }
                }
            });

        } catch (Exception e) {
            dismissLoadingDialog();
            Log.e(TAG, "setDeviceCtrlResponseJava: Exception  " + e);
        }
    }

    private void setDeviceCtrlJava(int type) {
        showTimeOutLoadingDialog();
        RobotApplication.getMasterRequest().setDeviceCtrl(AppCache.did, type);
    }

    /**
     * 设备控制返回结果
     *
     * @param content
     */
    private void setDeviceCtrlResponseJava(String content) {
        try {
            // Reacts to the control type echoed in the reply: 1 opens the restart dialog, 2
            // deletes the cached map, 3 sets AppCache.method_device_ctrl and shows the look-for
            // dialog, and 4 resets the settings. A non-zero result only shows a toast.
            DeviceCtrl.DataBean deviceCtrl = new Gson().fromJson(content, DeviceCtrl.DataBean.class);
            Log.e(TAG, "setDeviceCtrlResponseJava: deviceCtrl " + deviceCtrl);

            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    dismissLoadingDialog();
                    int ctrlType = deviceCtrl.getCtrltype();
                    if (deviceCtrl.getResult() == 0) {
                        if (ctrlType == 1) {
                            showZeroCalibrationSuccessDialog();
                        } else if (ctrlType == 2) {
                            RobotToast.getInstance(mContext).show(getString(R.string.set_success));
                            SerializUtil.deleteCacheFile(mContext, "memoryMap");
                        } else if (ctrlType == 3) {
                            AppCache.method_device_ctrl = 1;
                            RobotDialogThree dialog = new RobotDialogThree(ActivityDeviceThreeSetting.this).builder();
                            dialog.showPositiveButton();
                            dialog.setTitle(getString(R.string.note))
                                    .setMessage(getString(R.string.look_for_vacuum_mop))
                                    .setPositiveButton(getString(R.string.ok), view -> {
                                    }).show();
                        } else if (ctrlType == 4) {
                            LogUtils.d(TAG, "TTT_content--->" + content);
                            /** 工作记录 记忆地图文件，模式选择  音量 免打扰*/
                            SerializUtil.deleteCacheFile(mContext, "planFile");
                            SerializUtil.deleteCacheFile(mContext, "memoryMap");
                            SharedPreferenceUtil.clearCache(mContext, "cleanRobot", "ecoMode", 1);
                            SharedPreferenceUtil.saveToCache(mContext, "cleanRobot", "voiceMode", 0);
                            SharedPreferenceUtil.saveToCache(mContext, "cleanRobot", "volume", 10);
                            SharedPreferenceUtil.saveToCache(mContext, "cleanRobot", "quietEnable", 0);
                            SharedPreferenceUtil.saveToCache(mContext, "cleanRobot", "carpetTurboEnable", 0);
                            SharedPreferenceUtil.saveToCache(mContext, "cleanRobot", "historyMapEnable", 1);
                            SharedPreferenceUtil.saveToCache(mContext, "cleanRobot", "historyTwiceEnable", 0);
                            SharedPreferenceUtil.saveToCache(mContext, "cleanRobot", "Type_edge", 0);

                            RobotApplication.getMasterRequest().setQuietMode(AppCache.did, true, mStartHour * 60 + mStartMinute, mEndHour * 60 + mEndMinute);

                            mSettingModeEdgeSwitch.setChecked(false);
                            mQuietSwitch.setChecked(false);
                            mSettingCleanTwiceSwitch.setChecked(false);
                            // Repeats the startup requests so voice, version and auto-upgrade
                            // reflect the robot after the reset.
                            initData();
                        }
                    } else {
                        RobotToast.getInstance(ActivityDeviceThreeSetting.this).show(mContext.getString(R.string.set_failed));
                    }
                }
            });

        } catch (Exception e) {
            Log.e(TAG, "setDeviceCtrlResponseJava: Exception  " + e);
        }
    }

    /**
     * 获取升级包信息
     *
     * @param content
     */
    private void getUpgradePacketInfoResponseJava(String content) {
        try {
            // Caches systemVersion, otaPackageVersion and newVersion, and stores ctrlVersion in
            // AppCache. RobotStatus gets the version only when it is not empty. Any missing field
            // throws, and the exception is logged, so later fields are not stored.
            JsonObject jsonObject = new JsonParser().parse(content).getAsJsonObject();
            systemVersion = jsonObject.get("systemVersion").getAsString();
            int newVersion = jsonObject.get("newVersion").getAsInt();
            String otaPackageVersion = jsonObject.get("otaPackageVersion").getAsString();
            if (!systemVersion.isEmpty()) {
                RobotStatus.getInstance().systemVersion = systemVersion;
            }
            SharedPreferenceUtil.saveToCache(this, "cleanRobot", "systemVersion", systemVersion);
            SharedPreferenceUtil.saveToCache(mContext, "cleanRobot", "otaPackageVersion", otaPackageVersion);
            SharedPreferenceUtil.saveToCache(mContext, "cleanRobot", "newVersion", newVersion);
            Log.i("info", "getUpgradePacketInfoResponseJava==" + systemVersion + " /ota " + otaPackageVersion);

            AppCache.ctrlVersion = jsonObject.get("ctrlVersion").getAsString();
            runOnUiThread(() -> {
                if (systemVersion.contains(".")) {
                    String[] strArray = systemVersion.split("\\.");
                    try {
                        mVersionText.setText(strArray[0] + "." + strArray[1] + "." + strArray[2]);
                    } catch (Exception e) {
                        mVersionText.setText(systemVersion);
                    }
                } else {
                    mVersionText.setText(systemVersion);
                }
            });

        } catch (Exception e) {
            Log.e(TAG, "getDeviceInfoResponseJava: --  " + e);
        }
    }

    /**
     * 设备升级返回结果
     *
     * @param content
     */
    private void upgradeDeviceResponseJava(String content) {
        // Ignored unless an upgrade is running. Result 0 clears the newVersion flag and starts the
        // MSG_GET_USER_BIND poll 30 s later. Any other result cancels the timeout, clears
        // mIsUpdating and shows the failure toast.
        if (!mIsUpdating) {
            return;
        }
        try {
            JsonObject jsonObject = new JsonParser().parse(content).getAsJsonObject();
            int confirm = jsonObject.get("result").getAsInt();
            if (confirm == 0) {
                SharedPreferenceUtil.saveToCache(mContext, "cleanRobot", "newVersion", 0);
                mHandler.sendEmptyMessageDelayed(MSG_GET_USER_BIND, 30 * 1000);
            } else {
                mHandler.removeMessages(MSG_TIME_OUT);
                dismissLoadingDialog();
                mIsUpdating = false;
                RobotToast.getInstance(mContext).show(getString(R.string.setting_upgrade_failed));
            }
        } catch (Exception e) {
            Log.e(TAG, "getDeviceInfoResponseJava: --  " + e);
        }
    }


    private void setAutoInstallResponseJava(String content) {
        // On result 0, shows success and asks for device info, whose auto_upgrade field repaints
        // the switch. Non-zero results are ignored without a toast.
        try {
            JsonObject jsonObject = new JsonParser().parse(content).getAsJsonObject();
            int confirm = jsonObject.get("result").getAsInt();
            if (confirm == 0) {
                dismissLoadingDialog();
                runOnUiThread(() -> RobotToast.getInstance(this).show(getResources().getString(R.string.set_success)));
                //请求设备信息
                RobotApplication.getMasterRequest().getDeviceInfo(AppCache.did);
            }
        } catch (Exception e) {
            Log.e(TAG, "setAutoInstallResponseJava: " + e);
        }
    }


    /**
     * 获取设备信息
     *
     * @param content
     */

    private void getDeviceInfoResponseJava(String content) {
        try {
            // Sets the auto-upgrade switch from auto_upgrade == 1 and caches the value. Every
            // get_device_info push also closes the upgrade dialog, if one is open.
            JsonObject jsonObject = new JsonParser().parse(content).getAsJsonObject();
            int autoUpgrade = jsonObject.get("auto_upgrade").getAsInt();
            runOnUiThread(() -> {
                mAutoUpgradeSwitch.setChecked(autoUpgrade == 1);
                SharedPreferenceUtil.saveToCache(mContext, "cleanRobot", "autoUpgrade", autoUpgrade);
            });
            dismissUpgradingDialog();

        } catch (Exception e) {
            Log.e(TAG, "getDeviceInfoResponseJava: --  " + e);
        }
    }

    private String vibrationMopStatus(int vibrationMop) {
        // Maps 0, 2 and 3 to the close, normal and powerful labels; any other level yields an
        // empty string.
        String status_ = "";
        switch (vibrationMop) {
            case 0:
                status_ = getString(R.string.home_vibration_mop_close);
                break;
            case 2:
                status_ = getString(R.string.home_vibration_mop_normal);
                break;
            case 3:
                status_ = getString(R.string.home_vibration_mop_powerful);
                break;
        }
        return status_;
    }

    //切换到空闲模式
    private void setIdleWorkMode() {
        // Sends clean mode 0 with parameter 0. The edge and mopping branches call it before
        // changing a setting while the robot is busy.
        RobotApplication.getMasterRequest().setCleanMode(AppCache.did, 0, 0);
    }

    public static boolean containsEmoji(String source) {
        // Returns true at the first char that isEmojiCharacter rejects. It returns false for an
        // empty string or when every char passes.
        int length = source.length();
        for (int i = 0; i < length; i++) {
            char codePoint = source.charAt(i);
            if (!isEmojiCharacter(codePoint)) { //如果不能匹配,则该字符是Emoji表情
                return true;
            }
        }
        return false;
    }

    private static boolean isEmojiCharacter(char codePoint) {
        // Accepts NUL, tab, line feed, carriage return and two ranges of chars. A char between
        // 0xD800 and 0xDFFF falls outside both ranges, so any character stored as a surrogate
        // pair, such as most emoji, fails here.
        return (codePoint == 0x0) || (codePoint == 0x9) || (codePoint == 0xA) ||
                (codePoint == 0xD) || ((codePoint >= 0x20) && (codePoint <= 0xD7FF)) ||
                ((codePoint >= 0xE000) && (codePoint <= 0xFFFD)) ||
                ((codePoint >= 0x10000) && (codePoint <= 0x10FFFF));

    }

    private void showUpgradeSystemDialog() {
        // Runs on the UI thread. chargeStatus 0 shows the not-charging toast, and while charging a
        // battery check can show the low-battery toast. Otherwise confirming opens the
        // non-cancelable upgrade dialog, sets mIsUpdating and sends upgradeDevice; the ctrlUpgrade
        // push continues in upgradeDeviceResponseJava.
        runOnUiThread(() -> {
            if ((RobotStatus.getInstance().battery - 100 < 30) && RobotStatus.getInstance().chargeStatus == 1) {
                RobotToast.getInstance(mContext).show(getString(R.string.setting_hasNotEnoughBattey_tip));
            } else if (RobotStatus.getInstance().chargeStatus == 0) {
                RobotToast.getInstance(mContext).show(getString(R.string.setting_notCharging_tip));
            } else {
                new RobotDialogThree(this).builder()
                        .setTitle(getString(R.string.note))
                        .setMessage(getString(R.string.setting_upgrade_tip))
                        .setPositiveButton(getString(R.string.ok), view -> {
                            showDialogReboot();
                            mIsUpdating = true;
                            showTimeOutLoadingDialog();
                            RobotApplication.getMasterRequest().upgradeDevice();
                        }).setNegativeButton(getString(R.string.cancel), null).show();
            }
        });

    }

    private void showDialogReboot() {
        // The dialog is built once and cannot be cancelled by the user. dismissUpgradingDialog
        // nulls it, so the next upgrade builds it again.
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


    private void setAutoUpgrade(int value) {
        // Posts an UpgradeConfigReq to the same to_bind path as getOrderListJava, with 243 as the
        // third argument. The reply arrives as a set_upgrade_config push.
        UpgradeConfigReq.UpgradeConfig config = new UpgradeConfigReq.UpgradeConfig("set_upgrade_config", value);
        UpgradeConfigReq configRequest = new UpgradeConfigReq(config);
        String request = configRequest.toString();
        RobotNetWork.getInstance().sendRequestPacketByPost("sweeper-transmit/transmit/to_bind", request, 243);
    }

    private void getAutoUpgradeSwitch() {
        // Legacy reply for method 3509. A check_upgrade value above 0 checks the switch; a failed
        // result changes nothing.
        if (mResponse.getResult() != 0) {
            return;
        }
        try {
            int checkUpgrade = mResponse.getInfo().get("check_upgrade").getAsInt();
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

    private void updateAutoUpgradeSwitch() {
        // Legacy reply for method 3510. On success it flips the switch and caches the new value: a
        // checked switch (1) becomes unchecked and caches 0. Failure shows please_check_net.
        dismissUpgradingDialog();
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mResponse.getResult() == 0) {
                    int value;
                    if (mAutoUpgradeSwitch.isChecked()) {
                        value = 1;
                    } else {
                        value = 0;
                    }
                    mAutoUpgradeSwitch.setChecked(!(value == 1));
                    SharedPreferenceUtil.saveToCache(mContext,
                            "cleanRobot", "autoUpgrade", 1 - value);
                } else {
                    RobotToast.getInstance(mContext).show(getString(R.string.please_check_net));
                }
            }
        });
    }
}
