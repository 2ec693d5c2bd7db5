package com.quadanex.cleanrobot.ui.home;
import android.content.Intent;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.quadanex.cleanrobot.R;
import com.quadanex.cleanrobot.adapter.ModeAdapter;
import com.quadanex.cleanrobot.application.RobotApplication;
import com.quadanex.cleanrobot.bean.AiObjectInfo;
import com.quadanex.cleanrobot.bean.ModeInfo;
import com.quadanex.cleanrobot.broadcast.NetChangeBroadcast;
import com.quadanex.cleanrobot.utils.AppCache;
import com.quadanex.cleanrobot.utils.OnConnectedListener;
import com.quadanex.cleanrobot.utils.RobotStatus;
import com.quadanex.cleanrobot.utils.SharedPreferenceUtil;
import com.quadanex.cleanrobot.utils.WeakHandler;
import com.quadanex.cleanrobot.utils.WorkMode;
import com.quadanex.robotsdk.conn.DeviceCurrentStatus;
import com.quadanex.robotsdk.utils.SharedPrefUtil;
import com.mivevo.bean.MapInfo;
import com.mivevo.crl200gd.map.MapApi;
import com.mivevo.crl200gd.map.MapView;
import com.mivevo.crl200gd.map.PositionInfo;
import com.mivevo.glview.GlobalView;
import com.mivevo.utils.LogUtils;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 主界面
 */
public class ActivityHomeGD extends HomeBaseActivity implements NetChangeBroadcast.NetEvent, GlobalView.RoomListener, OnConnectedListener {

    private boolean mIsConfing;

    private int mCurrentMode;
    private SparseIntArray mModeIndexMap;

    private FrameLayout mHomeMapLayout;
    private LottieAnimationView mChargeGifView;
    private RelativeLayout mNoMapLayout;
    private RelativeLayout mNotificationTipLayout;
    private TextView mTvStatusTip;
    private RelativeLayout mHomeWarnLayout;
    private ImageView mNewVersionImage;
    private TextView mTvDevStateLog;
    private TextView mRealTimePKIdTv;
    private TextView mGloblePkIdTv;
    private TextView mRealGloblePkIdTv;
    private TextView mLocalPKIdTv;
    private TextView mBreakMinPKIdTv;
    private TextView mBreakCountPKIdTv;

    private int mQuietStartTime;
    private int mQuietEndTime;
    private String mQuietTime;
    private boolean mVoiceEnabled;

    private boolean mFirstStartDevice;
    private boolean isOpenLog;

    private int mTaskId;
    private List<ModeInfo> mCleanModeList;
    private ModeAdapter mCleanModeAdapter;
    private List<ModeInfo> mPowerModeList;
    private List<ModeInfo> mWaterModeList;

    private Timer mGetMapTimer;
    private TimerTask mTask;
    private String preAssetName;
    private AiObjectInfo mAiObjectInfo;
    private WeakHandler mHandler;
    private TextView mBatteryText;
    private int mPreFaultCode;
    private String mLovText;
    private int mAiEnable;

    private boolean isFirstLoadCacheMap;
    int mCrlType;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_back: {
                onBackPressed();
                break;
            }
            case R.id.home_warn_button: {
                clickWarnButton();
                break;
            }
            case R.id.home_clean_layout: {
                clickCleanButton();
                break;
            }
            case R.id.home_spot_image: {
                clickSpotCleanButton();
                break;
            }
            case R.id.home_wall_image: {
                clickWallCleanButton();
                break;
            }
            case R.id.home_area_image: {
                clickRoomSelectButton();
                break;
            }
            case R.id.home_add_layout: {
                clickAddAreaButton();
                break;
            }
            case R.id.home_area_edit_image: {
                clickAreaCleanButton();
                break;
            }
            case R.id.home_map_text_layout: {
                showMoreMapDialog();
                break;
            }
            case R.id.home_plan_layout: {
                showMapManageDialog();
                break;
            }
            case R.id.home_tv_notification_see: {
                // The tip is hidden whether or not mAiObjectInfo is set.
                mNotificationTipLayout.setVisibility(View.GONE);
                if (mAiObjectInfo != null) {
                    Log.i("Robot/ActivityHomeGD", "onClick:mAiObjectInfo  " + mAiObjectInfo);
                }
                break;
            }
            case R.id.home_more_layout: {
                showMoreDialog();

                break;
            }
            case R.id.home_map_location_image: {
                String warn = mTvStatusTip.getText().toString();
                // A location tap does nothing while the warn layout is visible and showing the
                // connecting text.
                if (!TextUtils.isEmpty(warn) && warn.equals(getString(R.string.home_status_connecting)) && mHomeWarnLayout.getVisibility() == View.VISIBLE) {
                    return;
                }
                mMapApi.resetLocation(RobotStatus.getInstance().chargeStatus);
                RobotApplication.getMasterCaller().SetDeviceCtrl(AppCache.produceType.getName(), AppCache.did, 3);
                break;
            }
            case R.id.home_power_mode_layout: {
                showPowerModeDialog();
                break;
            }
            case R.id.home_setting_image: {
                startActivity(new Intent(mContext, ActivityDeviceSettingGD.class));
                break;
            }
            case R.id.home_error_layout: {
                startErrorActivity();
                break;
            }
            case R.id.home_charge_layout: {
                showBackChargeDialog();
                break;
            }
            case R.id.home_ai_object_show: {
                // The request always sends the opposite of the current mAiEnable; a value of 1
                // sends 0 and anything else sends 1.
                if (mAiEnable == 1) {
                    showTimeOutLoadingDialog();
                    RobotApplication.getMasterRequest().setAiState(0, AppCache.did);
                } else {
                    showTimeOutLoadingDialog();
                    RobotApplication.getMasterRequest().setAiState(1, AppCache.did);
                }
                break;
            }
            case R.id.map_manage_drop_layout: {
                dismissMapManageDialog();
                break;
            }
            // mCrlType is reset to 0 before both edit and enable.
            case R.id.map_manage_edit_button: {//编辑
                mCrlType = 0;
                clickMapManageEdit();
                break;
            }
            case R.id.map_manage_enable_button: {
                mCrlType = 0;
                clickMapManageEnable();
                break;
            }
            case R.id.map_manage_add_image: {
                clickMapManageAddImage();
                break;
            }
            case R.id.map_manage_delete_image: {
                clickMapManageDeleteImage();
                break;
            }
        }
    }

    private void initIntent() {
        Intent intent = getIntent();
        // With no intent, both flags keep their defaults and no device list is requested.
        if (intent == null) {
            return;
        }
        this.mFirstStartDevice = intent.getBooleanExtra("FirstStartDevice", false);
        this.mIsConfing = intent.getBooleanExtra("IsConfing", false);
        LogUtils.i("Robot/ActivityHomeGD", "initIntent -> mFirstStartDevice : " + mIsConfing);
        mBindKey = intent.getStringExtra("bind_key");
        // The device list is requested only when the IsConfing extra is true.
        if (mIsConfing) {
            RobotApplication.getMasterCaller().GetDeviceList(SharedPrefUtil.getFromCache(this, "user_info", "token"));
        }
    }

    private void initData() {
        SharedPreferenceUtil.getFromCache(mContext, "cleanRobot", "quietEnable", 1);
        mQuietStartTime = SharedPreferenceUtil.getFromCache(mContext, "cleanRobot", "quietStart", 22 * 60);
        mQuietEndTime = SharedPreferenceUtil.getFromCache(mContext, "cleanRobot", "quietEnd", 7 * 60);
        int enable = SharedPreferenceUtil.getFromCache(mContext, "cleanRobot", "voiceMode", 1);
        SharedPreferenceUtil.getFromCache(mContext, "cleanRobot", "ecoMode", 2);
        int newSoft = SharedPreferenceUtil.getFromCache(mContext, "cleanRobot", "newVersion", 0);
        mVoiceEnabled = enable == 1;
        if (newSoft > 0) {
            mNewVersionImage.setVisibility(View.VISIBLE);
        } else {
            mNewVersionImage.setVisibility(View.GONE);

        }
        // Times are stored as minutes past midnight. The defaults 1320 and 420 format as
        // "22:00-7:00".
        mQuietTime = mQuietStartTime / 60 + ":" + String.format("%02d", mQuietStartTime % 60) + "-" + mQuietEndTime / 60 + ":" + String.format("%02d", mQuietEndTime % 60);

        // The upgrade dialog shows only on the first start with a pending version, and clearing
        // the flag stops it showing again.
        if (newSoft > 0) {
            if (mFirstStartDevice) {
                mFirstStartDevice = false;
                showDeviceUpgradeDialog();
            }
        }
    }

    private void initMap() {

        MapView mapView = new MapView(this);
        mHomeMapLayout.addView(mapView);
        // The "beau_map" preference defaults to true when it was never stored.
        boolean fistInit = SharedPreferenceUtil.getFromCache(this, "beau_map", "beau_map", true);
        mMapApi = new MapApi(mapView, fistInit);
        mMapApi.setBackgroundNull();
        mMapApi.setAllMapListener(new MapApi.AllMapListener() {
            @Override
            public void onGetMaxPointPKID(long maxPointPKID) {
                mRealTimePKIdTv.setText("" + maxPointPKID);
            }
        });
        MapInfo mapInfo = new MapInfo();
        // Device type 13 uses a 120 x 120 grid with radio 0.25; all other types use 300 x 300 with
        // 0.1.
        if (AppCache.deviceType == 13) {
            mapInfo.setPixelWidth(120);
            mapInfo.setPixelHeight(120);
            mapInfo.setRadio(0.25);
        } else {
            mapInfo.setPixelWidth(300);
            mapInfo.setPixelHeight(300);
            mapInfo.setRadio(0.1f);

        }
        MapInfo.setMapInfo(mapInfo);
        mMapApi.setMapWidthAndHeight(MapInfo.getMapInfo());
    }

    private void startCleanGif(String assetName) {
        // The animation is cancelled only when the asset changes. With the same asset it keeps
        // playing, and the block below skips reloading it.
        if (!TextUtils.equals(preAssetName, assetName)) {
            mChargeGifView.cancelAnimation();
        }
        mMapApi.resetMap();

        mNoMapLayout.setVisibility(View.VISIBLE);
        // a running animation keeps playing
        if (!mChargeGifView.isAnimating()) {
            preAssetName = assetName;
            mChargeGifView.setImageAssetsFolder("images/");
            mChargeGifView.setAnimation(assetName + ".json");
            mChargeGifView.loop(true);
            mChargeGifView.playAnimation();
            mChargeGifView.setVisibility(View.VISIBLE);

        }


    }

    private void cancleCleanGif() {
        mChargeGifView.cancelAnimation();
        mChargeGifView.setVisibility(View.GONE);

    }


    private void initCleanMode() {
        mCleanModeList = new ArrayList<>();
        // These three arrays are read in parallel by index, so they must stay the same length.
        int[] disableImageResIds = {R.drawable.home_manual, R.drawable.home_edges, R.drawable.home_spot_gray, R.drawable.home_schedule, R.drawable.home_records};
        int[] enableImageResIds = {R.drawable.home_manual, R.drawable.home_edges_enabled, R.drawable.home_spot, R.drawable.home_schedule, R.drawable.home_records};
        int[] textResIds = {R.string.home_mode_manual, R.string.home_mode_edge, R.string.home_mode_spot, R.string.home_mode_schedule, R.string.home_mode_records};

        for (int i = 0; i < disableImageResIds.length; i++) {
            ModeInfo modeInfo = new ModeInfo();
            modeInfo.setDisableImageResId(disableImageResIds[i]);
            modeInfo.setEnableImageResId(enableImageResIds[i]);
            modeInfo.setTextResId(textResIds[i]);
            modeInfo.setEnable(false);
            mCleanModeList.add(modeInfo);
        }
        mCleanModeAdapter = new ModeAdapter(ActivityHomeGD.this, mCleanModeList);
    }

    private void initPowerMode() {
        mPowerModeList = new ArrayList<>();
        int[] textResIds = {R.string.home_mode_close, R.string.home_mode_eco, R.string.home_mode_normal, R.string.home_mode_turbo};
        for (int i = 0; i < textResIds.length; i++) {
            ModeInfo modeInfo = new ModeInfo();
            modeInfo.setTextResId(textResIds[i]);
            modeInfo.setEnable(false);
            mPowerModeList.add(modeInfo);
        }
        // The power list defaults to index 2 and the water list to index 1 until
        // showFanAndWaterPower() sets the real ones.
        mPowerModeList.get(2).setEnable(true);
    }

    private void initWaterMode() {
        mWaterModeList = new ArrayList<>();
        int[] textResIds = {R.string.home_mode_water_close, R.string.home_mode_water_low, R.string.home_mode_water_medium, R.string.home_mode_water_high};
        for (int i = 0; i < textResIds.length; i++) {
            ModeInfo modeInfo = new ModeInfo();
            modeInfo.setTextResId(textResIds[i]);
            modeInfo.setEnable(false);
            mWaterModeList.add(modeInfo);
        }
        mWaterModeList.get(1).setEnable(true);

    }

    private void initDeviceType() {
        // The five keys map to positions 0 to 4, one per entry in the clean mode list.
        mModeIndexMap = new SparseIntArray();
        mModeIndexMap.put(0, 0);
        mModeIndexMap.put(1, 1);
        mModeIndexMap.put(2, 2);
        mModeIndexMap.put(20, 3);
        mModeIndexMap.put(21, 4);
    }

    private void refreshStatus(DeviceCurrentStatus info) {
        Log.i("Robot/ActivityHomeGD", "refreshStatus:   " + info.getDid()  + " ,AppCache.did: " + AppCache.did);
        // Status for any device other than the current AppCache.did is ignored.
        if (info.getDid() != AppCache.did) {
            return;
        }
        mMapApi.getIsReset();
        WorkMode workmode = WorkMode.valueOf(info.getWorkMode());

        Log.i("Robot/ActivityHomeGD", "refreshStatusOfRobot====" +RobotStatus.getInstance().workMode +"<----->" +workmode);
        // The PK id counters are reset to "0" only when the task id changes and the log panel is
        // open.
        if (mTaskId != info.getTaskId() && isOpenLog) {
            mGloblePkIdTv.setText("0");
            mRealGloblePkIdTv.setText("0");
            mRealTimePKIdTv.setText("0");
            mLocalPKIdTv.setText("0");
            mBreakMinPKIdTv.setText("0");
            mBreakCountPKIdTv.setText("0");
        }
        LogUtils.i("Robot/ActivityHomeGD", "---99-->refreshStatus -> workMode : " + RobotStatus.getInstance().workMode + "->" + workmode + ", mCurrentMode : " + mCurrentMode);
        if (workmode == WorkMode.IDLE) {
            // The task id has just dropped to 0, which means a task has ended, so the final map is
            // fetched.
            if (mTaskId != 0 && info.getTaskId() == 0) {
                Log.i("Robot/ActivityHomeGD", "---99-->空闲获取地图显示01" + mTaskId);
                if (RobotStatus.getInstance().workMode == WorkMode.GLOBAL_GO_HOME || RobotStatus.getInstance().workMode == WorkMode.MOPPING_GO_HOME) {
                    // Coming back from a go-home mode, the map request waits 3000 ms instead of
                    // going out at once.
                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (workmode == WorkMode.IDLE) {
                                RobotApplication.getMasterCaller().GetSweepingInfoMap(AppCache.did, SharedPrefUtil.getFromCache(ActivityHomeGD.this, "user_info", "token"));
                            }
                        }
                    }, 3000);
                } else {
                    RobotApplication.getMasterCaller().GetSweepingInfoMap(AppCache.did, SharedPrefUtil.getFromCache(ActivityHomeGD.this, "user_info", "token"));
                }
            }
            // This also covers entering IDLE while no task was recorded.
            if ((RobotStatus.getInstance().workMode != workmode)
                    && (mTaskId == 0)) {
                Log.i("Robot/ActivityHomeGD", "---99-->空闲获取地图显示02" + mTaskId);
                RobotApplication.getMasterCaller().GetSweepingInfoMap(AppCache.did, SharedPrefUtil.getFromCache(this, "user_info", "token"));
            }
        }
        // This block runs on a mode change, and also while no map timer has been created yet.
        if (RobotStatus.getInstance().workMode != workmode || mGetMapTimer == null) {
            if (workmode == WorkMode.AUTO) {
                if (RobotStatus.getInstance().workMode == WorkMode.IDLE) {
                    Log.i("Robot/ActivityHomeGD", "---99-->空闲切全局，清图");
                    mMapApi.resetMapData();
                    mMapApi.setFirstShowMapCenter();
                }
                // The global map fetch starts only when no TimerTask is pending, so repeated AUTO
                // reports do not stack timers.
                if (mTask == null) {
                    Log.i("Robot/ActivityHomeGD", "---99-->开始定时去获取全图");
                    getGlobalMapData(2, false);
                }
            } else if (workmode == WorkMode.AUTO_PAUSE && RobotStatus.getInstance().workMode == WorkMode.DEFAULT) {
                Message msg = mHandler.obtainMessage(11, false);
                mHandler.sendMessage(msg);
            } else {
                cancelGetMapTimer();
            }
        }

        if (RobotStatus.getInstance().workMode != workmode) {
            if (workmode == WorkMode.CORNERS_CLEAN || workmode == WorkMode.FIX_POINT || workmode == WorkMode.MANUAL) {
                //当模式切换到定点 沿边或者MANUAL
                mMapApi.setFirstShowMapCenter();
                mMapApi.clearMap();
            }
        }
        // Going from global cleaning or its pause into any go-home mode clears the drawn map.
        if ((RobotStatus.getInstance().workMode == WorkMode.AUTO || RobotStatus.getInstance().workMode
                == WorkMode.AUTO_PAUSE) && (workmode == WorkMode.GLOBAL_GO_HOME || workmode == WorkMode.CORNERS_GO_HOME
                || workmode == WorkMode.GO_HOME)) {
            Log.i("Robot/ActivityHomeGD", "---99-->模式切换到延边、定点、主动回充，触发清图，播放gif");
            mMapApi.clearMap();
            mMapApi.setFirstShowMapCenter();

        }
        // The robot and charger positions are dropped when charging stops, except during global
        // cleaning or its pause.
        if (RobotStatus.getInstance().chargeStatus == 1 && info.getChargeStatus() == 0 && RobotStatus.getInstance().workMode
                != WorkMode.AUTO && RobotStatus.getInstance().workMode != WorkMode.AUTO_PAUSE) {
            mMapApi.clearRobotAndChargePos();
        }

        // The charger position is re-requested only on a change into AUTO, AUTO_PAUSE or IDLE.
        if (RobotStatus.getInstance().workMode != workmode && (workmode == WorkMode.AUTO || workmode == WorkMode.AUTO_PAUSE || workmode
                == WorkMode.IDLE)) {
            RobotApplication.getMasterCaller().GetChargingPosition(AppCache.produceType.getName(), AppCache.did);
        }
        // The comparisons above need the previous workMode and task id. RobotStatus and mTaskId
        // must be updated only after all of them.
        mTaskId = info.getTaskId();
        RobotStatus.getInstance().update(info);
        // The cached map is read at most once. It is applied only if the updated mode is AUTO or
        // AUTO_PAUSE, and the flag is cleared either way.
        if (isFirstLoadCacheMap) {
            Log.e("Robot/ActivityHomeGD", "获取地图缓存工作状态0:" + RobotStatus.getInstance().workMode);
            if ((RobotStatus.getInstance().workMode == WorkMode.AUTO || RobotStatus.getInstance().workMode == WorkMode.AUTO_PAUSE)) {
                List<byte[]> fullMap = (List<byte[]>) SharedPreferenceUtil.readObject(this, AppCache.produceType.getName(), AppCache.devsn);
                PositionInfo realposi = (PositionInfo) SharedPreferenceUtil.readObject(this, "cleanRobot", AppCache.devsn);
                Log.e("Robot/ActivityHomeGD", "获取地图缓存工作状态1:" + fullMap);
                mMapApi.updateMapData(fullMap, realposi);
            }
            isFirstLoadCacheMap = false;
        }
        // Status values 1 and 2 both count as charging. The charger is placed at the grid middle
        // for type 13 (60 of 120); otherwise it goes at 147,149 on the 300 grid.
        if (info.getChargeStatus() == 1 || info.getChargeStatus() == 2) {
            if (AppCache.deviceType == 13) {
                mMapApi.updateChargePos(60, 60);
            } else {
                mMapApi.updateChargePos(147, 149);
            }
            mMapApi.checkPoseToChargeBase();
            mMapApi.robotIsCharging(true);
        } else {
            mMapApi.robotIsCharging(false);

        }
        handleWarn(RobotStatus.getInstance().type, RobotStatus.getInstance().faultCode);
        // Fault 0x0205 leaves the buttons as they were. Every other fault code, including 0, goes
        // through setButtonEnable().
        if (info.getFaultCode() != 0x0205) {
            setButtonEnable();
        }
        refreshWorkMode();
        updateBatteryView();
        showFanAndWaterPower(RobotStatus.getInstance().cleanPreference, RobotStatus.getInstance().waterLevel);
        refreshTimeArea();
        if (isOpenLog) {
            mLovText = RobotStatus.getInstance().description();
            mTvDevStateLog.setText(mLovText);
        }
    }

    /**
     * Faults 2110 and 2108 block global map fetching whatever the mode is.
     */
    private boolean isNeedGetGlobalMapData() {
        if (mPreFaultCode == 2110 || mPreFaultCode == 2108) {
            return false;

        } else if (RobotStatus.getInstance().workMode.isNeedGetGlobalMapData()) {
            return true;

        } else {
            return false;

        }
    }

    private void updateBatteryView() {
        if (RobotStatus.getInstance().chargeStatus == 1 || RobotStatus.getInstance().chargeStatus == 2) {
            setChargeButton(true);
        } else {
            setChargeButton(false);

        }
        Log.i("info", "mBatterySize=="+RobotStatus.getInstance().battery);
        // Values of 100 and above are shown minus 100, so 145 shows "45". Lower values are scaled
        // by 100/4, so 3 shows "75".
        if (RobotStatus.getInstance().battery >= 100) {
            mBatteryText.setText(String.valueOf(RobotStatus.getInstance().battery - 100));
        } else {
            mBatteryText.setText(String.valueOf(RobotStatus.getInstance().battery * 100 / 4));

        }

    }

    private void showFanAndWaterPower(int cleanPreference, int waterLevel) {
        // When dustBox_type is 1, values above 128 are reduced by 128. For example, 130 becomes 2,
        // which gives fanIndex 1.
        if (RobotStatus.getInstance().dustBox_type == 1 && cleanPreference > 128) {
            cleanPreference = (cleanPreference - 128);
        }
        // The same 128 offset applies to the water level when mop_type is 1. For example, 140
        // becomes 12, which gives waterIndex 1.
        if (RobotStatus.getInstance().mop_type == 1 && waterLevel > 128) {
            waterLevel = (waterLevel - 128);
        }
        // Fan values are 1-based, so 3 maps to index 2. A value of 0 or anything above 4 falls
        // back to index 0.
        int fanIndex = cleanPreference - 1;
        if (fanIndex < 0 || fanIndex > mPowerModeList.size() - 1) {
            fanIndex = 0;
        }

        // Water levels start at 11, so 11 maps to index 0 and 12 to index 1. Anything outside the
        // four entries falls back to index 0.
        int waterIndex = waterLevel - 11;
        if (waterIndex < 0 || waterIndex > mWaterModeList.size() - 1) {
            waterIndex = 0;
        }

        // Exactly one entry in each list stays enabled, because every entry is cleared before the
        // chosen one is set.
        for (ModeInfo modeInfo : mPowerModeList) {
            modeInfo.setEnable(false);
        }
        mPowerModeList.get(fanIndex).setEnable(true);

        for (ModeInfo modeInfo : mWaterModeList) {
            modeInfo.setEnable(false);
        }

        mWaterModeList.get(waterIndex).setEnable(true);
    }
}
