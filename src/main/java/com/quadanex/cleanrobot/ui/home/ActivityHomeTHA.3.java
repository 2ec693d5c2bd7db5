package com.quadanex.cleanrobot.ui.home;

import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import com.quadanex.cleanrobot.R;
import com.quadanex.cleanrobot.adapter.ModeAdapter;
import com.quadanex.cleanrobot.application.RobotApplication;
import com.quadanex.cleanrobot.bean.AiObjectInfo;
import com.quadanex.cleanrobot.bean.ModeInfo;
import com.quadanex.cleanrobot.broadcast.NetChangeBroadcast;
import com.quadanex.cleanrobot.ui.BaseActivity;
import com.quadanex.cleanrobot.utils.AppCache;
import com.quadanex.cleanrobot.utils.OnConnectedListener;
import com.quadanex.cleanrobot.utils.SharedPreferenceUtil;
import com.quadanex.robotsdk.conn.bean.LogMessage;
import com.quadanex.robotsdk.conn.listener.OnBinaryDataListener;
import com.mivevo.common.RobotMapApi;
import com.mivevo.glview.GlobalView;
import com.mivevo.glview.MapDataParseListener;
import com.mivevo.utils.LogUtils;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class ActivityHomeTHA extends BaseActivity implements NetChangeBroadcast.NetEvent, RobotMapApi.StatusListener,
        RobotMapApi.MapListener, GlobalView.RoomListener, OnConnectedListener
        , OnBinaryDataListener, GlobalView.OnAiObjectListener {
    private int mQuietStartTime;
    private int mQuietEndTime;
    private String mQuietTime;
    private boolean mVoiceEnabled;
    private boolean mFirstStartDevice;//第一次启动
    private List<ModeInfo> mCleanModeList;//模式列表
    private ModeAdapter mCleanModeAdapter;//模式列表Adapter
    private List<ModeInfo> mPowerModeList;//风机Popwindow item列表
    private List<ModeInfo> mWaterModeList;
    private Map<Integer, Integer> mModeIndexMap;
    private RobotMapApi mRobotMapApi;
    private FrameLayout mHomeMapLayout;
    private ImageView mNewVersionImage;
    private int mAiEnable;
    private RelativeLayout mNotificationTipLayout;
    private AiObjectInfo mAiObjectInfo;
    int mCrlType;

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.home_setting_image://设置
                EventBus.getDefault().post(new LogMessage("run_log_message", "$$$$点击进入设置"));
                // Settings are not opened while the map is in event mode 1; the click is still
                // logged above.
                if (mRobotMapApi.getEventMode() == 1) return;
                Intent intent = new Intent(mContext, ActivityDeviceSetting.class);
                startActivity(intent);
                break;
            case R.id.home_error_layout://报错
                startErrorActivity();
                break;
            case R.id.home_more_layout://更多功能
                showMoreDialog();
                break;
            case R.id.home_map_text_layout:
                showMoreMapDialog();
                break;
            case R.id.title_back:
                onBackPressed();
                break;
            case R.id.home_area_edit_image:
                clickAreaCleanButton();
                break;
            case R.id.home_clean_layout://全局扫地
                EventBus.getDefault().post(new LogMessage("run_log_message", "$$$$点击清扫按钮"));
                clickCleanButton();
                break;
            case R.id.home_area_image://选区
                EventBus.getDefault().post(new LogMessage("run_log_message", "$$$$点击选区清扫"));
                clickRoomSelectButton();
                break;
            case R.id.home_wall_image://沿墙
                clickWallCleanButton();
                break;
            case R.id.home_spot_image://定点
                clickSpotCleanButton();
                break;
            case R.id.home_add_layout:
                clickAddAreaButton();
                break;
            case R.id.home_power_mode_layout:
                EventBus.getDefault().post(new LogMessage("run_log_message", "$$$$点击风机按钮"));
                showPowerModeDialog();
                break;
            case R.id.home_save_layout://保存
                saveAreaMapJava();
                break;
            case R.id.home_plan_layout:
                EventBus.getDefault().post(new LogMessage("run_log_message", "$$$$点击地图管理"));
                showMapManageDialog();
                break;
            case R.id.map_manage_drop_layout:
                dismissMapManageDialog();
                break;
            case R.id.map_manage_edit_button:
                // mCrlType is reset to 0 before entering edit or enable, so those flows start from
                // type 0.
                mCrlType = 0;
                clickMapManageEdit();
                break;
            case R.id.map_manage_enable_button:
                EventBus.getDefault().post(new LogMessage("run_log_message", "$$$$点击编辑记忆地图"));
                mCrlType = 0;
                clickMapManageEnable();
                break;
            case R.id.map_manage_add_image:
                EventBus.getDefault().post(new LogMessage("run_log_message", "$$$$点击添加记忆地图"));
                clickMapManageAddImage();
                break;
            case R.id.map_manage_delete_image:
                EventBus.getDefault().post(new LogMessage("run_log_message", "$$$$点击删除记忆地图"));
                clickMapManageDeleteImage();
                break;
            case R.id.home_map_location_image:
                // Relocation is started on the map, then a loading dialog with a timeout is shown
                // while device control command 3 is sent.
                mRobotMapApi.reLocation();
                showTimeOutLoadingDialog();
                RobotApplication.getMasterRequest().setDeviceCtrl(AppCache.did, 3);
                break;
            case R.id.home_warn_button:
                clickWarnButton();
                break;
            case R.id.home_tv_notification_see:
                mNotificationTipLayout.setVisibility(View.GONE);
                // The dialog is hidden in all cases, but the found-object page opens only when an
                // object has been received.
                if (null != mAiObjectInfo) {
                    Log.i("Robot/ActivityHome", "onClick:mAiObjectInfo  " + mAiObjectInfo);
                    startAiObjectFoundFragment(mAiObjectInfo);
                }
                break;
            case R.id.home_ai_object_show:
                // AI开关: 已打开则关闭, 否则打开
                if (mAiEnable == 1) {
                    showTimeOutLoadingDialog();
                    RobotApplication.getMasterRequest().setAiState(0, AppCache.did);
                } else {
                    showTimeOutLoadingDialog();
                    RobotApplication.getMasterRequest().setAiState(1, AppCache.did);
                }
                break;
            case R.id.home_charge_layout://回充
                EventBus.getDefault().post(new LogMessage("run_log_message", "$$$$点击回充按钮"));
                showBackChargeDialog();
                break;
            default:
                break;
        }

    }

    /**
     * 从intent中获取传递的数据
     */
    private void initIntent() {
        Intent intent = getIntent();
        if (intent == null)
            return;
        // The flag defaults to false when the extra is absent, and stays false when there is no
        // intent.
        mFirstStartDevice = intent.getBooleanExtra("FirstStartDevice", false);
        LogUtils.i("Robot/ActivityHome", "initIntent -> mFirstStartDevice : " + mFirstStartDevice);
    }

    /**
     * 初始化数据
     */
    private void initData() {
        SharedPreferenceUtil.getFromCache(mContext, "cleanRobot", "quietEnable", 1);
        // Defaults are in minutes since midnight: 22 * 60 = 1320 and 7 * 60 = 420.
        mQuietStartTime = SharedPreferenceUtil.getFromCache(mContext, "cleanRobot", "quietStart", 22 * 60);
        mQuietEndTime = SharedPreferenceUtil.getFromCache(mContext, "cleanRobot", "quietEnd", 7 * 60);
        int useVoice = SharedPreferenceUtil.getFromCache(mContext, "cleanRobot", "voiceMode", 1);
        SharedPreferenceUtil.getFromCache(mContext, "cleanRobot", "ecoMode", 2);
        int newVersion = SharedPreferenceUtil.getFromCache(mContext, "cleanRobot", "newVersion", 0);
        mVoiceEnabled = useVoice == 1;
        if (newVersion == 1) {
            // mNewVersionImage must already be bound before initData is called, or this
            // dereference fails.
            mNewVersionImage.setVisibility(View.VISIBLE);
        } else {
            mNewVersionImage.setVisibility(View.GONE);
        }
        // Minutes since midnight are shown as H:MM. For example, the defaults 1320 and 420 give
        // "22:00-7:00"; the hour is not zero-padded but the minutes are.
        mQuietTime = String.valueOf(mQuietStartTime / 60) + ":" + String.format("%02d", mQuietStartTime % 60) +
                "-" + String.valueOf(mQuietEndTime / 60) + ":" + String.format("%02d", mQuietEndTime % 60);
        // mFirstStartDevice is cleared first, so the upgrade dialog appears at most once per
        // intent even if initData runs again.
        if (newVersion == 1 && mFirstStartDevice) {
            mFirstStartDevice = false;
            showDeviceUpgradeDialog();
        }
    }


    private void initMap() {
        // The listeners are registered right after initMapView, so callbacks reach this activity
        // once the view exists.
        mRobotMapApi = new RobotMapApi();
        mRobotMapApi.setDeviceType(AppCache.deviceType);
        mRobotMapApi.initMapView(mContext, mHomeMapLayout);
        mRobotMapApi.setStatusListener(this);
        mRobotMapApi.setMapListener(this);
        mRobotMapApi.setRoomListener(this);
        mRobotMapApi.setOnAiObjectListener(this);
        // This activity becomes the binary data listener for the master request, replacing any
        // listener set before.
        RobotApplication.getMasterRequest().setOnBinaryDataListener(this);
        mRobotMapApi.setMapDataParseListener(new MapDataParseListener() {
            @Override
            public void isGetGlobalData(boolean isGlobalData) {
            }

            @Override
            public void callRefreshMap() {
            }

            @Override
            public void callGetLidarMap() {
                // The pending map timer is cancelled before the lidar map (type 4) is requested,
                // so the timeout does not fire after the data has been asked for.
                cancelGetMapTimer();
                RobotApplication.getMasterRequest().getGlobalMapData(4, AppCache.did);
            }
        });
        //加载缓存地图, 2秒后清除背景
        Observable.create(emitter -> {
            updateCacheMapView();
            sleepCurrentThread(2 * 1000);
            emitter.onNext("");
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe((o) -> mRobotMapApi.setBackground(null));
    }


    private void initCleanMode() {
        mCleanModeList = new ArrayList<ModeInfo>();
        //清扫模式
        int[] modeDisableImages = {R.drawable.home_manual, R.drawable.home_edges,
                R.drawable.home_spot_gray, R.drawable.home_area_gray, R.drawable.home_twice_disabled,
                R.drawable.home_schedule, R.drawable.home_records};
        int[] modeEnableImages = {R.drawable.home_manual, R.drawable.home_edges_enabled,
                R.drawable.home_spot, R.drawable.home_area, R.drawable.home_twice_enabled,
                R.drawable.home_schedule, R.drawable.home_records};

        int[] modes = {R.string.home_mode_manual, R.string.home_mode_edge, R.string.home_mode_spot,
                R.string.home_mode_area, R.string.home_mode_twice, R.string.home_mode_schedule
                , R.string.home_mode_records};


        // Device type 10 appends gyro and random modes, giving nine entries instead of seven; the
        // first seven stay in the same order, so shared indexes keep their meaning.
        if (AppCache.deviceType == 10) {
            modeDisableImages = new int[]{R.drawable.home_manual, R.drawable.home_edges,
                    R.drawable.home_spot_gray, R.drawable.home_area_gray, R.drawable.home_twice_disabled,
                    R.drawable.home_schedule, R.drawable.home_records, R.drawable.home_mode_gyro,
                    R.drawable.home_mode_random};
            modeEnableImages = new int[]{R.drawable.home_manual, R.drawable.home_edges_enabled,
                    R.drawable.home_spot, R.drawable.home_area, R.drawable.home_twice_enabled,
                    R.drawable.home_schedule, R.drawable.home_records, R.drawable.home_mode_gyro_selected,
                    R.drawable.home_mode_random_selected};
            modes = new int[]{R.string.home_mode_manual, R.string.home_mode_edge, R.string.home_mode_spot,
                    R.string.home_mode_area, R.string.home_mode_twice, R.string.home_mode_schedule
                    , R.string.home_mode_records, R.string.home_mode_gyro,
                    R.string.home_mode_random};
        }

        // The loop length comes from modeDisableImages, so modeEnableImages and modes must always
        // have the same length and order, or indexing throws or pairs the wrong icon with the
        // wrong text.
        for (int i = 0; i < modeDisableImages.length; i++) {
            ModeInfo info = new ModeInfo();
            info.setDisableImageResId(modeDisableImages[i]);
            info.setEnableImageResId(modeEnableImages[i]);
            info.setTextResId(modes[i]);
            // Every mode starts disabled; none is shown as enabled until later state updates.
            info.setEnable(false);
            mCleanModeList.add(info);
        }
        mCleanModeAdapter = new ModeAdapter(this, mCleanModeList);
    }

    private void initPowerMode() {
        mPowerModeList = new ArrayList<>();
        //风机模式
        int[] modes = {R.string.home_mode_close, R.string.home_mode_eco, R.string.home_mode_normal, R.string.home_mode_turbo};
        for (int i = 0; i < modes.length; i++) {
            ModeInfo info = new ModeInfo();
            info.setTextResId(modes[i]);
            info.setEnable(false);
            mPowerModeList.add(info);
        }
        // Index 2 (normal) is the power mode selected by default.
        mPowerModeList.get(2).setEnable(true);
    }

    private void initWaterMode() {
        mWaterModeList = new ArrayList<>();
        //水量模式
        int[] modes = {R.string.home_mode_water_close, R.string.home_mode_water_low,
                R.string.home_mode_water_medium, R.string.home_mode_water_high};
        for (int i = 0; i < modes.length; i++) {
            ModeInfo info = new ModeInfo();
            info.setTextResId(modes[i]);
            info.setEnable(false);
            mWaterModeList.add(info);
        }
        // Index 1 (low) is the water level selected by default.
        mWaterModeList.get(1).setEnable(true);
    }

    private void initDeviceType() {
        //设备清扫模式 -> 模式列表下标
        mModeIndexMap = new HashMap<>();
        mModeIndexMap.put(0, 0);
        mModeIndexMap.put(2, 1);
        mModeIndexMap.put(3, 2);
        mModeIndexMap.put(4, 3);
        mModeIndexMap.put(5, 4);
        mModeIndexMap.put(6, 5);
        mModeIndexMap.put(7, 6);
        mModeIndexMap.put(8, 7);
        // Keys are device clean-mode codes and values are positions in mCleanModeList; code 1 has
        // no entry. Codes 8 and 9 map to positions 7 and 8, which exist only in the nine-entry
        // list built for device type 10.
        mModeIndexMap.put(9, 8);
    }

}
