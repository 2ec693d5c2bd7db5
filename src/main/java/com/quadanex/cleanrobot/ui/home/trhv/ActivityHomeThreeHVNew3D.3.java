package com.quadanex.cleanrobot.ui.home.trhv;

import android.view.MotionEvent;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.quadanex.cleanrobot.R;
import com.quadanex.cleanrobot.broadcast.NetChangeBroadcast;
import com.quadanex.cleanrobot.ui.BaseActivity;
import com.quadanex.cleanrobot.utils.AppCache;
import com.quadanex.cleanrobot.utils.OnConnectedListener;
import com.quadanex.cleanrobot.view.HomeViewImp;
import com.quadanex.map.VisualizationView;
import com.quadanex.robotsdk.conn.listener.OnBinaryDataListener;
import com.mivevo.common.RobotMapApi;

/**
 * Home screen that shows the robot map in a VisualizationView and lets the user toggle 3D
 * rendering with a switch. It also receives network changes, connection events and binary data
 * through the interfaces it implements.
 */
public class ActivityHomeThreeHVNew3D extends BaseActivity implements NetChangeBroadcast.NetEvent,
        OnConnectedListener, OnBinaryDataListener,HomeViewImp {

    private VisualizationView robotMap;
    private RelativeLayout mRlHomeBc;

    private ImageView mBackImage;
    private ImageView mSettingImage;
    private TextView mStatusText;
    private TextView mCleanTimeText;
    private FrameLayout mHomeMapLayoutHide;
    private FrameLayout mHomeMapLayout;
    private AppBarLayout mCleanPlanBottomLayout;
    private TextView mBatteryText;
    private TextView mCleanAreaText;

    private LinearLayout mRechargeLayout;
    private LinearLayout mCleanLayout;
    private ImageView mRechargeImage;
    private ImageView mCleanImage;
    private TextView mRechargeText;
    private TextView mMapText;
    private TextView mClickCleanedText;
    private TextView mCleanText;

    private LinearLayout mRightControlLayout;
    private RelativeLayout mSelectAreaLayout;
    private RelativeLayout mSpotLayout;
    private RelativeLayout mWallLayout;
    private RelativeLayout mAreaEditLayout;
    private View mLlStatusCleaning;

    private ImageView mAreaImage;
    private ImageView mSpotImage;
    private ImageView mWallImage;
    private ImageView mAreaEditImage;
    private ImageView mLocationImage;
    private ImageView mCaptureImage;

    private LinearLayout mControlLayout;
    private LinearLayout mEditLayout;
    private LinearLayout mSaveLayout;
    private LinearLayout mAddLayout;
    private ImageView mAddImage;

    private RelativeLayout mErrorLayout;
    private TextView mErrorTitleText;
    private TextView mErrorSummeryText;
    private ImageView mErrorNextImage;
    private TextView mMapTextLayout;
    private LinearLayout mLlSweepFloor;
    private LinearLayout mLlMopping;
    private LinearLayout mLlSingleDrag;
    private LinearLayout mLlSuctionQuiet;
    private LinearLayout mLlHomeModeNormal;

    private LinearLayout mLlMidRange;
    private LinearLayout mLlSuctionStrong;
    private LinearLayout mLFristGear;
    private LinearLayout mLSecondGear;
    private LinearLayout mLThirdGear;
    private ImageView mIvSweepMop;
    private ImageView mIvSweepMopping;
    private ImageView mIvSweepDrag;
    private TextView mSweepMopText;
    private TextView sweep_mop_text;
    private TextView sweep_Single_drag_text;
    private TextView suction_quiet_text;
    private TextView suction_normal_text;
    private TextView suction_range_text;
    private TextView suction_strong_text;
    private TextView frist_gear_text;
    private TextView second_gear_text;
    private TextView third_gear_text;
    private ImageView mIvSuctionQuiet;
    private ImageView mIvSuctionNormal;
    private ImageView mIvSuctionRange;
    private ImageView mIvSuctionStrong;
    private ImageView mIvFristGear;
    private ImageView mIvSecondGear;
    private ImageView mIvThirdGear;
    /**
     * While true, touches on the area-edit button are consumed, so its click handler never fires.
     */
    private boolean mIsAreaEdit;
    /**
     * While true, touches on the spot button are consumed, so its click handler never fires.
     */
    private boolean mIsSpot;
    private TextView mHomeAresaStatusText;
    private TextView mHomeTimeStatusext;

    private LinearLayout llPowedButton;
    private LinearLayout llTypeButton;
    private LinearLayout llWaterButton;
    private LinearLayout llStatusClick;
    private TextView tvWaterStatus;//拖阻（水量调节）
    private TextView tvSuctionMopping;//吸力
    private TextView tvMopShowStatus;
    private Switch switchRotate;
    /**
     * Controls the collapsible clean-plan panel (mCleanPlanBottomLayout). It is only valid after
     * initViews has run.
     */
    private  BottomSheetBehavior mBottomSheetBehavior;
    /**
     * 初始化视图
     */
    @Override
    protected void initViews() {
        // The layout must be set before any findViewById call. Otherwise every lookup below
        // returns null and the listener setup fails.
        setContentView(R.layout.activity_home_three_v_3d);
        robotMap = findViewById(R.id.home_map_3d);

        // Every view field below is assigned only here. setListeners dereferences them, so it must
        // run after initViews.
        switchRotate = findViewById(R.id.switch_rotate);
        mRlHomeBc = findViewById(R.id.rl_home_bc);
        mBackImage = findViewById(R.id.title_back);
        mSettingImage = findViewById(R.id.home_setting_image);
        mStatusText = findViewById(R.id.home_title_text);
        mHomeMapLayoutHide = findViewById(R.id.home_map_hide);
        mHomeMapLayout = findViewById(R.id.home_map);
        mCleanTimeText = findViewById(R.id.home_tv_time);
        mBatteryText = findViewById(R.id.home_battery_text);
        mCleanAreaText = findViewById(R.id.home_area_num_text);
        mRechargeLayout = findViewById(R.id.home_charge_layout);
        mCleanLayout = findViewById(R.id.home_clean_layout);

        mRechargeImage = findViewById(R.id.home_charge_image);
        mCleanImage = findViewById(R.id.home_clean_image);
        mRechargeText = findViewById(R.id.home_charge_text);
        mCleanText = findViewById(R.id.home_clean_text);

        mMapText = findViewById(R.id.home_map_text);
        mClickCleanedText = findViewById(R.id.click_cleaned_text);

        mMapTextLayout = findViewById(R.id.home_map_text_layout);
        mCleanPlanBottomLayout = findViewById(R.id.clean_plan_bottom_layout);

        mRightControlLayout = findViewById(R.id.home_right_control_layout);
        mSelectAreaLayout = findViewById(R.id.home_area_layout);
        mSpotLayout = findViewById(R.id.home_spot_layout);
        mWallLayout = findViewById(R.id.home_wall_layout);
        mAreaEditLayout = findViewById(R.id.home_area_edit_layout);
        mLlStatusCleaning = findViewById(R.id.ll_status_cleaning);

        mAreaImage = findViewById(R.id.home_area_image);
        mSpotImage = findViewById(R.id.home_spot_image);
        mWallImage = findViewById(R.id.home_wall_image);
        mAreaEditImage = findViewById(R.id.home_area_edit_image);
        mLocationImage = findViewById(R.id.home_map_location_image);
        mCaptureImage = findViewById(R.id.home_iv_capture);

        mControlLayout = findViewById(R.id.home_control_layout);
        mEditLayout = findViewById(R.id.home_edit_layout);
        mSaveLayout = findViewById(R.id.home_save_layout);
        mAddLayout = findViewById(R.id.home_add_layout);
        mAddImage = findViewById(R.id.home_add_image);

        mErrorLayout = findViewById(R.id.home_error_layout);
        mErrorTitleText = findViewById(R.id.home_error_title_text);
        mErrorSummeryText = findViewById(R.id.home_error_summery_text);
        mErrorNextImage = findViewById(R.id.home_error_next_image);

        mLlSweepFloor = findViewById(R.id.ll_sweep_floor);
        mLlMopping = findViewById(R.id.ll_mopping);
        mLlSingleDrag = findViewById(R.id.ll_single_drag);
        mLlSuctionQuiet = findViewById(R.id.ll_suction_quiet);
        mLlHomeModeNormal = findViewById(R.id.ll_home_mode_normal);
        mLlMidRange = findViewById(R.id.ll_mid_range);
        mLlSuctionStrong = findViewById(R.id.ll_suction_strong);
        mLFristGear = findViewById(R.id.ll_frist_gear);
        mLSecondGear = findViewById(R.id.ll_Second_gear);
        mLThirdGear = findViewById(R.id.ll_third_gear);
        mIvSweepMop = findViewById(R.id.iv_sweep_mop);
        mIvSweepMopping = findViewById(R.id.iv_sweep_mopping);
        mIvSweepDrag = findViewById(R.id.iv_sweep_drag);
        mIvSuctionQuiet = findViewById(R.id.iv_suction_quiet);
        mIvSuctionNormal = findViewById(R.id.iv_suction_normal);
        mIvSuctionRange = findViewById(R.id.iv_suction_range);
        mIvSuctionStrong = findViewById(R.id.iv_suction_strong);
        mIvFristGear = findViewById(R.id.iv_frist_gear);
        mIvSecondGear = findViewById(R.id.iv_second_gear);
        mIvThirdGear = findViewById(R.id.iv_third_gear);
        llPowedButton = findViewById(R.id.ll_powed_button);
        llWaterButton = findViewById(R.id.ll_water_button);
        llStatusClick = findViewById(R.id.ll_status_click);
        llTypeButton = findViewById(R.id.ll_mopping_button);
        tvWaterStatus = findViewById(R.id.tv_water_status);
        tvSuctionMopping = findViewById(R.id.tv_suction_mopping);
        tvMopShowStatus = findViewById(R.id.tv_mop_show_status);
        mHomeAresaStatusText = findViewById(R.id.home_area_status_text);
        mHomeTimeStatusext = findViewById(R.id.home_time_status_text);
        mSweepMopText = findViewById(R.id.sweep_mop_text);
        sweep_mop_text = findViewById(R.id.sweep_mopping_text);
        sweep_Single_drag_text = findViewById(R.id.sweep_drag_text);
        suction_quiet_text = findViewById(R.id.suction_quiet_text);
        suction_normal_text = findViewById(R.id.suction_normal_text);
        suction_range_text = findViewById(R.id.suction_range_text);
        suction_strong_text = findViewById(R.id.suction_strong_text);
        frist_gear_text = findViewById(R.id.frist_gear_text);
        second_gear_text = findViewById(R.id.second_gear_text);
        third_gear_text = findViewById(R.id.third_gear_text);
        // This writes a static field on RobotMapApi, so the value is shared by every user of that
        // class, not just this screen. Every device type except 21 sets MAP_DATA_ALL to 1. For
        // type 21 this line leaves whatever value is already there, which may be one set by an
        // earlier screen.
        if(AppCache.deviceType != 21) RobotMapApi.MAP_DATA_ALL = 1;
        // BottomSheetBehavior.from throws IllegalArgumentException if the AppBarLayout is not a
        // child of a CoordinatorLayout with a BottomSheetBehavior set in its layout params. The
        // layout file has to keep that arrangement.
        mBottomSheetBehavior = BottomSheetBehavior.from(mCleanPlanBottomLayout);
        // The panel starts collapsed, showing only its peek height, until the user drags it open.
        mBottomSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
        // Both callbacks are empty, so state changes and sliding of the sheet trigger no other UI
        // updates.
        mBottomSheetBehavior.setBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {
            @Override
            public void onStateChanged(@NonNull View bottomSheet, int newState) {

            }

            @Override
            public void onSlide(@NonNull View bottomSheet, float slideOffset) {

            }
        });
        // The map's 3D mode follows the switch state directly, so there is no separate flag to
        // keep in sync. It only changes on a user toggle, so the map stays in its default mode
        // until the switch is changed.
        switchRotate.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                robotMap.set3DEnable(isChecked);
            }
        });
    }

    /**
     * 初始化监听器
     */
    @Override
    protected void setListeners() {
        // The activity itself is the click listener for every view below, so each of these view
        // ids must be handled in its onClick.
        mBackImage.setOnClickListener(this);
        mSettingImage.setOnClickListener(this);
        mRechargeLayout.setOnClickListener(this);
        mCleanLayout.setOnClickListener(this);
        mSaveLayout.setOnClickListener(this);
        mAddLayout.setOnClickListener(this);
        mAreaImage.setOnClickListener(this);
        mSpotImage.setOnClickListener(this);
        mWallImage.setOnClickListener(this);
        mAreaEditImage.setOnClickListener(this);
        mLocationImage.setOnClickListener(this);
        mErrorLayout.setOnClickListener(this);
        mErrorNextImage.setOnClickListener(this);
        mLlSweepFloor.setOnClickListener(this);
        mLlMopping.setOnClickListener(this);
        mLlSingleDrag.setOnClickListener(this);
        mLlSuctionQuiet.setOnClickListener(this);
        mLlHomeModeNormal.setOnClickListener(this);
        mLlMidRange.setOnClickListener(this);
        mLlSuctionStrong.setOnClickListener(this);
        mLFristGear.setOnClickListener(this);
        mLSecondGear.setOnClickListener(this);
        mLThirdGear.setOnClickListener(this);
        //其他布局（非编辑布局）可点击，编辑区域时分区布局设置不可点击
        mAreaEditImage.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return mIsAreaEdit;
            }
        });
        // Same rule for the spot button, gated by mIsSpot. While spot mode is active, touches are
        // swallowed, so a repeated tap cannot send the command again.
        mSpotImage.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return mIsSpot;
            }
        });
    }

}
