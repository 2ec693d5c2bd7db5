package com.quadanex.cleanrobot.ui.home;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.quadanex.cleanrobot.R;
import com.quadanex.cleanrobot.application.RobotApplication;
import com.quadanex.cleanrobot.broadcast.NetChangeBroadcast;
import com.quadanex.cleanrobot.utils.AppCache;
import com.quadanex.cleanrobot.utils.ImageLoader;
import com.quadanex.cleanrobot.utils.OnConnectedListener;
import com.quadanex.cleanrobot.utils.RobotStatus;
import com.quadanex.cleanrobot.utils.SerializUtil;
import com.quadanex.cleanrobot.utils.SharedPreferenceUtil;
import com.quadanex.cleanrobot.utils.Utils;
import com.quadanex.cleanrobot.utils.WeakHandler;
import com.quadanex.cleanrobot.utils.WorkMode;
import com.quadanex.robotsdk.utils.SharedPrefUtil;
import com.mivevo.bean.MemoryMap;
import com.mivevo.common.RobotMapApi;
import com.mivevo.glview.GlobalView;
import com.mivevo.map.GlobalView2;
import com.mivevo.utils.LogUtils;

import io.reactivex.Observable;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class ActivityHomeGD extends HomeBaseActivity implements NetChangeBroadcast.NetEvent, GlobalView.RoomListener, OnConnectedListener {

    public static String TOPIC_DEVICE_MAP_SYN = "sweeper/server/map_syn/#";

    private ImageView mBackImage;
    private ImageView mSettingImage;
    private LinearLayout mRechargeLayout;
    private LinearLayout mPlanLayout;
    private LinearLayout mCleanLayout;
    private LinearLayout mPowerModeLayout;
    private LinearLayout mMoreLayout;
    private ImageView mRechargeImage;
    private ImageView mPlanImage;
    private ImageView mCleanImage;
    private ImageView mPowerModeImage;
    private ImageView mMoreImage;
    private TextView mRechargeText;
    private TextView mPlanText;
    private TextView mCleanText;
    private TextView mPowerModeText;
    private TextView mMoreText;

    private LinearLayout mSaveLayout;
    private LinearLayout mAddLayout;
    private ImageView mAddImage;
    private ImageView mNewVersionImage;

    private FrameLayout mHomeMapLayout;
    private FrameLayout mHomeMapLayoutHide;
    private RelativeLayout mNoMapLayout;
    private TextView mCleanTimeText;
    private TextView mMapText;
    private RelativeLayout mMapTextLayout;
    private TextView mBatteryText;
    private TextView mCleanAreaText;
    private TextView mStatusText;
    private RelativeLayout mHomeWarnLayout;
    private LottieAnimationView mIoConnect;
    private ImageView mHomeWarnImage;
    private TextView mTvStatusTip;
    private Button mHomeWarnButton;
    private RelativeLayout mRightControlLayout;
    private RelativeLayout mAreaLayout;
    private RelativeLayout mSpotLayout;
    private RelativeLayout mWallLayout;
    private RelativeLayout mAreaEditLayout;
    private ImageView mAreaImage;
    private ImageView mSpotImage;
    private ImageView mWallImage;
    private ImageView mAreaEditImage;
    private ImageView mLocationImage;

    private ImageView mCaptureImage;
    private LinearLayout mControlLayout;
    private LinearLayout mEditLayout;

    private RelativeLayout mErrorLayout;
    private TextView mErrorTitleText;
    private TextView mErrorSummeryText;
    private ImageView mErrorNextImage;

    private LottieAnimationView mChargeGifView;

    private RelativeLayout mNotificationTipLayout;
    private TextView mNotificationTip;
    private TextView mNotificationSee;
    private ImageView mAiObjectImageView;
    private TextView mTvDevStateLog;
    private TextView mTvPackageIdLog;
    private TextView mTvLogInfo;
    private Button mTvLogClear;
    private View rlDebugView;
    private Switch mMapSwitch;
    private TextView mGloblePkIdTv;
    private TextView mRealGloblePkIdTv;
    private TextView mRealTimePKIdTv;
    private TextView mLocalPKIdTv;
    private TextView mBreakMinPKIdTv;
    private TextView mBreakCountPKIdTv;


    private boolean mCreatMap;
    private String mToken;
    private boolean isOpenLog;
    private StringBuilder mLogText;


    private WeakHandler mHandler;
    int[] mChargePos;

    private Set<Byte> mSelectRoomSet;

    private int[] mMapPosBytes;


    private int mLockTime;
    private String[] mTopics;
    private int mDeviceDid;

    private int lockDeviceCount;

    private List<Disposable> disposableList;

    private String wifiVersion;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        LogUtils.i("Robot/ActivityHomeGD", "SelectedDeviceId AppCache.did : " + AppCache.did + " , " + AppCache.deviceType);

        mDeviceDid = AppCache.did;
        mToken = SharedPrefUtil.getFromCache(this, "user_info", "token");

        // -1 is the default when nothing is cached, so a first launch always takes the clearing
        // branch unless AppCache.did is itself -1.
        int cacheDid = SharedPreferenceUtil.getFromCache(mContext, "appConfigue", "cacheDevId", -1);
        LogUtils.i("Robot/ActivityHomeGD", " AppCache.devId : " + AppCache.did + ", cacheDid : " + cacheDid);
        // A different device from the one cached last time invalidates every per-device cache:
        // plan times, global map, charge position and memory map are dropped so another robot's
        // map is never drawn. The new id is saved only after the clearing, so an interrupted clear
        // is redone on the next start.
        if (AppCache.did != cacheDid) {
            SharedPreferenceUtil.clearShareCache(mContext, "cleanRobot");
            SerializUtil.deleteCacheFile(mContext, "planTimeFile");
            SerializUtil.deleteCacheFile(mContext, "globalMap");
            SerializUtil.deleteCacheFile(mContext, "globalMapChargePos");
            SerializUtil.deleteCacheFile(mContext, "memoryMap");
            SharedPreferenceUtil.saveToCache(mContext, "appConfigue", "cacheDevId", AppCache.did);
        }
        // mHandler is used here before anything in this method assigns it, so it must already be
        // set by the time super.onCreate returns.
        mHandler.sendEmptyMessageDelayed(5, 0);
        handleWarn(9, 1);

        int userId = SharedPreferenceUtil.getFromCache(mContext, "user_info", "userId", -1);

        mTopics = RobotApplication.getMasterCaller().getMqttTopics(mDeviceDid, AppCache.produceType, userId);
          // The wildcard "#" is stripped so the stored value is the bare prefix of the third
          // subscribed topic; the code assumes getMqttTopics returns at least three entries.
          TOPIC_DEVICE_MAP_SYN = mTopics[2].replace("#","");
        Log.i("info","handleWarn111=="+TOPIC_DEVICE_MAP_SYN);
        // The topics are subscribed twice, here and again after one second, so a first subscribe
        // sent before the connection settles is followed by a second attempt; one QoS value of 0
        // is given per topic, and the array must stay the same length as mTopics.
        RobotApplication.getMasterCaller().subscribe(mTopics, new int[]{0, 0, 0});
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                RobotApplication.getMasterCaller().subscribe(mTopics, new int[]{0, 0, 0});
            }
        }, 1000);
        initIntent();
        initCleanMode();
        initPowerMode();
        initWaterMode();
        initDeviceType();
        setButtonDisable();
        mSelectRoomSet = new HashSet<>();
        initMap();
        wifiVersion = SharedPreferenceUtil.getFromCache(this, "cleanRobot", "wifiVersion", "0");

    }

    @Override
    public void onResume() {
        super.onResume();
        registerNetworkReceiver();
        initData();
        if (isOpenLog) {
            mLogText.insert(0, Utils.getLogTimes() + "请求控制权:" + AppCache.did + "\n");
            mTvLogClear.setVisibility(View.VISIBLE);
            mTvLogInfo.setText(mLogText);
        }

        // Each resume sets the map to be rebuilt.
        mCreatMap = true;
        // A device picked elsewhere while this screen was paused takes over here and resets the
        // clean mode flag.
        if (mDeviceDid != AppCache.did) {
            mDeviceDid = AppCache.did;
            LogUtils.i("Robot/ActivityHomeGD", "reselected DeviceId : " + mDeviceDid);
            setCleanModeFlag(11);
        }
        mLockTime = 3;
        // Sweeping info is requested only while the robot is idle; in other modes the data is
        // expected to arrive through the subscribed topics.
        if (RobotStatus.getInstance().workMode == WorkMode.IDLE) {
            RobotApplication.getMasterCaller().GetSweepingInfoMap(AppCache.did, SharedPrefUtil.getFromCache(this, "user_info", "token"));
        }
    }


    @Override
    public void onNetChange(int netType) {
        LogUtils.i("Robot/ActivityHomeGD", "onNetChange netType : " + netType);
        // 0 means no network. Any other type hides the warning only if it is the
        // network-unavailable warning, so other warnings stay visible, then asks again for device
        // control and counts the attempt for the timeout check.
        if (netType != 0) {
            if (mHomeWarnLayout.getVisibility() == View.VISIBLE
                    && TextUtils.equals(getString(R.string.fault_check_net_available), mTvStatusTip.getText().toString())) {
                mHomeWarnLayout.setVisibility(View.GONE);
                mHomeWarnButton.setVisibility(View.GONE);
            }
            lockAtDeviceJava(true, AppCache.did);
            lockDeviceCount++;
            dealLockDeviceTimeOut();

        } else {
            mHomeWarnLayout.setVisibility(View.VISIBLE);
            mHomeWarnLayout.setBackgroundColor(getResources().getColor(R.color.home_robot_warn));
            mHomeWarnImage.setImageResource(R.drawable.icon_warn);
            mHomeWarnImage.setVisibility(View.VISIBLE);
            mHomeWarnButton.setVisibility(View.VISIBLE);
            mHomeWarnButton.setText(getString(R.string.home_warn_connect));
            mHomeWarnButton.requestFocus();
            mTvStatusTip.setText(getString(R.string.fault_check_net_available));
            mIoConnect.setVisibility(View.GONE);
            mIoConnect.cancelAnimation();
        }
    }



    /**
     * Does nothing when the map or its header is missing, so no empty view is added to the layout.
     */
    private void initMapImage(FrameLayout mHomeMapLayout, final MemoryMap map) {
        if (map == null) {
            return;
        }
        if (map.getMapHeadInfo() == null) {
            return;
        }
        GlobalView2 view = new GlobalView2(mContext);
        mHomeMapLayout.addView(view);

        Log.i("Robot/ActivityHomeGD", "initMapImage: addView" + map.getMapHeadInfo());
        // The map view is fed from an io thread, and the rendered bitmap is cached per device and
        // map id once ready. The disposable is kept so it can be disposed along with the others in
        // disposableList.
        Disposable disposable = Observable.create(emitter -> {
            // The view is reset before new map data is loaded into it, so any state it held is
            // cleared before updateGlobalMap.
            view.onDestroy();
            view.setZOrderOnTop(false);
            view.setCleanMode(20, false);
            Log.i("Robot/ActivityHomeGD", "initMapImage: " + map.getMapHeadInfo() + " , " + map.getCleanPlanInfo());

            view.updateGlobalMap(map.getMapHeadInfo());
            view.updateCleanPlan(map.getCleanPlanInfo());
            view.requestRender();
            view.reLocationDefault();
            view.setBitmapReadyCallbacks(bitmap -> {
                Log.i("Robot/ActivityHomeGD", "onBitmapReady: ----- " + bitmap);
                // A null bitmap is only logged; nothing is cached for that map id.
                if (bitmap != null) {
                    ImageLoader imageLoader = new ImageLoader(ActivityHomeGD.this);
                    imageLoader.saveMemoryBitmap(AppCache.devId, map.getmMapId(), bitmap);
                } else {
                    Log.i("Robot/ActivityHomeGD", "onBitmapReady: bitmap null-----" + " " + bitmap);
                }
            });
            emitter.onNext(view);
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe();

        disposableList.add(disposable);
    }


    @Override
    public void setSelect(byte roomId, boolean change) {
        //if change = true 选中，else 取消选中
        if (change) {
            mSelectRoomSet.add(roomId);
        } else {
            mSelectRoomSet.remove(roomId);
        }
        Log.e("Robot/ActivityHomeGD", "setSelect:   " + mSelectRoomSet);
    }

    @Override
    protected void onResumeFragments() {
        super.onResumeFragments();
    }

    @Override
    public void onPause() {
        super.onPause();
        unregisterNetworkReceiver();
        // The map position data and charge position are written off the main thread while pausing,
        // so leaving the screen does not block on serialization. Empty or null arrays are skipped
        // so an earlier saved file is not overwritten with nothing.
        Observable.create((ObservableOnSubscribe<ArrayList>) emitter -> {
            if (mMapPosBytes != null && mMapPosBytes.length > 0) {
                SerializUtil.serializ(mMapPosBytes, mContext, "globalMap");
                LogUtils.i("Robot/ActivityHomeGD", "save globalMap");
            }
            if (mChargePos != null && mChargePos.length > 0) {
                SerializUtil.serializ(mChargePos, mContext, "globalMapChargePos");
                LogUtils.i("Robot/ActivityHomeGD", "save chargePos");
            }

        }).subscribeOn(Schedulers.io()).subscribe();
    }


    /**
     * 视图全部集中一个布局,根据状态来显示隐藏
     */
    @Override
    protected void initViews() {
        setContentView(R.layout.activity_home_gd);
        this.mBackImage = findViewById(R.id.title_back);
        this.mSettingImage = findViewById(R.id.home_setting_image);
        this.mMapTextLayout = findViewById(R.id.home_map_text_layout);
        this.mMapText = findViewById(R.id.home_map_text);
        this.mStatusText = findViewById(R.id.home_title_text);

        this.mHomeMapLayoutHide = findViewById(R.id.home_map_hide);
        this.mHomeMapLayout = findViewById(R.id.home_map);
        this.mNoMapLayout = findViewById(R.id.home_layout_no_map);
        this.mCleanTimeText = findViewById(R.id.home_tv_time);
        this.mBatteryText = findViewById(R.id.home_battery_text);
        this.mCleanAreaText = findViewById(R.id.home_area_num_text);
        this.mRechargeLayout = findViewById(R.id.home_charge_layout);
        this.mPlanLayout = findViewById(R.id.home_plan_layout);
        this.mCleanLayout = findViewById(R.id.home_clean_layout);
        this.mPowerModeLayout = findViewById(R.id.home_power_mode_layout);
        this.mMoreLayout = findViewById(R.id.home_more_layout);
        this.mRechargeImage = findViewById(R.id.home_charge_image);
        this.mPlanImage = findViewById(R.id.home_plan_image);
        this.mCleanImage = findViewById(R.id.home_clean_image);
        this.mPowerModeImage = findViewById(R.id.home_power_mode_image);
        this.mMoreImage = findViewById(R.id.home_more_image);
        this.mRechargeText = findViewById(R.id.home_charge_text);
        this.mPlanText = findViewById(R.id.home_plan_text);
        this.mCleanText = findViewById(R.id.home_clean_text);
        this.mPowerModeText = findViewById(R.id.home_power_mode_text);
        this.mMoreText = findViewById(R.id.home_more_text);
        this.mNewVersionImage = findViewById(R.id.home_new_version);

        this.mHomeWarnLayout = findViewById(R.id.home_warn_layout);
        this.mHomeWarnImage = findViewById(R.id.home_img_warn);
        this.mTvStatusTip = findViewById(R.id.home_tv_warn_tip);
        this.mIoConnect = findViewById(R.id.io_connect);
        this.mHomeWarnButton = findViewById(R.id.home_warn_button);

        this.mRightControlLayout = findViewById(R.id.home_right_control_layout);
        this.mAreaLayout = findViewById(R.id.home_area_layout);
        this.mSpotLayout = findViewById(R.id.home_spot_layout);
        this.mWallLayout = findViewById(R.id.home_wall_layout);
        this.mAreaEditLayout = findViewById(R.id.home_area_edit_layout);
        this.mAreaImage = findViewById(R.id.home_area_image);
        this.mSpotImage = findViewById(R.id.home_spot_image);
        this.mWallImage = findViewById(R.id.home_wall_image);
        this.mAreaEditImage = findViewById(R.id.home_area_edit_image);
        this.mLocationImage = findViewById(R.id.home_map_location_image);

        this.mCaptureImage = findViewById(R.id.home_iv_capture);
        this.mControlLayout = findViewById(R.id.home_control_layout);
        this.mEditLayout = findViewById(R.id.home_edit_layout);
        this.mSaveLayout = findViewById(R.id.home_save_layout);
        this.mAddLayout = findViewById(R.id.home_add_layout);
        this.mAddImage = findViewById(R.id.home_add_image);

        this.mErrorLayout = findViewById(R.id.home_error_layout);
        this.mErrorTitleText = findViewById(R.id.home_error_title_text);
        this.mErrorSummeryText = findViewById(R.id.home_error_summery_text);
        this.mErrorNextImage = findViewById(R.id.home_error_next_image);


        this.mNotificationTipLayout = findViewById(R.id.home_rl_object_notification);
        this.mNotificationTip = findViewById(R.id.home_tv_notification_tip);
        this.mNotificationSee = findViewById(R.id.home_tv_notification_see);


        this.mAiObjectImageView = findViewById(R.id.home_ai_object_show);

        // These two lookups repeat the assignments above and give the same views.
        this.mErrorTitleText = findViewById(R.id.home_error_title_text);
        this.mErrorSummeryText = findViewById(R.id.home_error_summery_text);

        mTvDevStateLog = (TextView) findViewById(R.id.tv_device_state_info);
        mTvPackageIdLog = (TextView) findViewById(R.id.tv_log_packageId);
        mTvLogInfo = (TextView) findViewById(R.id.tv_log_info);
        rlDebugView = findViewById(R.id.rl_debug_log_view);
        mTvLogClear = (Button) findViewById(R.id.tv_clear_log);
        mMapSwitch = findViewById(R.id.setting_map_beauty_switch);
        mGloblePkIdTv = (TextView) findViewById(R.id.tv_loacal_globle_id);
        mRealGloblePkIdTv = (TextView) findViewById(R.id.tv_globle_real_packageId);
        mRealTimePKIdTv = (TextView) findViewById(R.id.tv_real_time_package_id);
        mLocalPKIdTv = (TextView) findViewById(R.id.tv_loacal_package_id);
        mBreakMinPKIdTv = (TextView) findViewById(R.id.tv_min_package_id_break);
        mBreakCountPKIdTv = (TextView) findViewById(R.id.tv_package_id_break_count);
        mTvLogClear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mLogText.delete(0, mLogText.length());
                mTvLogInfo.setText("");
            }
        });

        mChargeGifView = (LottieAnimationView) findViewById(R.id.charge_gif_view);
        setScrollText(mTvStatusTip);
        setScrollText(mHomeWarnButton);
        // Only device type 21 shows the AI object entry and keeps the full map data mode; every
        // other type sets RobotMapApi.MAP_DATA_ALL to 1, which is a global value shared with other
        // screens.
        if (AppCache.deviceType != 21) {
            mAiObjectImageView.setVisibility(View.GONE);
        }

        // Plan and area cleaning are hidden for types below 20 except 4 and 9. For example type 9
        // shows them, type 5 hides them, and type 21 shows them.
        if (AppCache.deviceType < 20 && AppCache.deviceType != 4 && AppCache.deviceType != 9) {
            mPlanLayout.setVisibility(View.GONE);
            mAreaLayout.setVisibility(View.GONE);
        } else {
            mPlanLayout.setVisibility(View.VISIBLE);
            mAreaLayout.setVisibility(View.VISIBLE);
        }
        if (AppCache.deviceType != 21) {
            RobotMapApi.MAP_DATA_ALL = 1;
        }
        isOpenLog = SharedPreferenceUtil.getFromCache(this, "robot_communication_log", "robot_communication_log", false);
        if (isOpenLog) {
            rlDebugView.setVisibility(View.VISIBLE);
        } else {
            rlDebugView.setVisibility(View.GONE);
        }

        // The beautified map defaults to on when no choice is stored.
        if (SharedPreferenceUtil.getFromCache(this, "beau_map", "beau_map", true)) {
            mMapSwitch.setChecked(true);
        } else {
            mMapSwitch.setChecked(false);
        }
    }

    /**
     * Marquee scrolling only runs while the view is selected and focusable, so all of these
     * settings are needed. A repeat limit of -1 scrolls without end.
     */
    private void setScrollText(TextView mTvStatusTip) {
        mTvStatusTip.setSingleLine(true);
        mTvStatusTip.setEllipsize(TextUtils.TruncateAt.MARQUEE);
        mTvStatusTip.setFocusable(true);
        mTvStatusTip.setMarqueeRepeatLimit(-1);
        mTvStatusTip.setFocusableInTouchMode(true);
        mTvStatusTip.setSelected(true);
    }

    /**
     * The listeners add to the views which need
     */
    @Override
    protected void setListeners() {
        this.mBackImage.setOnClickListener(this);
        this.mSettingImage.setOnClickListener(this);
        this.mMapTextLayout.setOnClickListener(this);
        this.mRechargeLayout.setOnClickListener(this);
        this.mPowerModeLayout.setOnClickListener(this);
        this.mPlanLayout.setOnClickListener(this);
        this.mCleanLayout.setOnClickListener(this);
        this.mMoreLayout.setOnClickListener(this);
        this.mSaveLayout.setOnClickListener(this);
        this.mAddLayout.setOnClickListener(this);
        this.mAreaImage.setOnClickListener(this);
        this.mSpotImage.setOnClickListener(this);
        this.mWallImage.setOnClickListener(this);
        this.mAreaEditImage.setOnClickListener(this);
        this.mLocationImage.setOnClickListener(this);
        this.mHomeWarnButton.setOnClickListener(this);
        this.mErrorLayout.setOnClickListener(this);
        mNotificationSee.setOnClickListener(this);
        mAiObjectImageView.setOnClickListener(this);
        mMapSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // The choice is saved before the map is updated, so the next start restores the
                // same setting.
                if (isChecked) {
                    SharedPreferenceUtil.saveToCache(ActivityHomeGD.this, "beau_map", "beau_map", true);
                    mMapApi.updateBeautyMap(true);
                } else {
                    SharedPreferenceUtil.saveToCache(ActivityHomeGD.this, "beau_map", "beau_map", false);
                    mMapApi.updateBeautyMap(false);
                }
            }
        });
    }
}
