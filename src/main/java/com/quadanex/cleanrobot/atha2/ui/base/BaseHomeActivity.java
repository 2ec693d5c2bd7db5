/*
 * Drives the home screen of a cleaning robot. onCreate reads a DeviceInfo from the launching
 * intent, creates the presenter and two dialog helpers, and passes this activity to each as its
 * callback target. The presenter then pushes state back through the view-contract methods, which
 * set clickability, alpha, icons and text on the bottom controls, fill the battery, time and area
 * counters, and switch the warning and error banners. Map management is a round trip: a request
 * raises clickMapManage and asks the presenter for all maps, onMemoryMapList builds hidden
 * GlobalViews and opens the manage dialog, and mapManagerDialogDismiss tears them down. Timed
 * notes go through dialogMangerHandler, which reuses a single RobotDialog.
 */
package com.quadanex.cleanrobot.atha2.ui.base;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.StringRes;

import com.quadanex.cleanrobot.R;
import com.quadanex.cleanrobot.atha2.contract.MainHomeContract;
import com.quadanex.cleanrobot.atha2.dialog.HomeDialogUtil;
import com.quadanex.cleanrobot.atha2.dialog.HomeMapManageDialogUtil;
import com.quadanex.cleanrobot.atha2.model.DeviceModes;
import com.quadanex.cleanrobot.atha2.model.DeviceStatus;
import com.quadanex.cleanrobot.atha2.model.ListenerManage;
import com.quadanex.cleanrobot.atha2.model.MapManageListener;
import com.quadanex.cleanrobot.atha2.presenter.MainHomePresenter;
import com.quadanex.cleanrobot.atha2.utils.ErrorUtil;
import com.quadanex.cleanrobot.bean.MemoryMapListCacheA2;
import com.quadanex.cleanrobot.dialog.RobotDialog;
import com.quadanex.cleanrobot.ui.BaseActivity;
import com.quadanex.cleanrobot.ui.home.ActivityCleanPlan;
import com.quadanex.cleanrobot.ui.home.ActivityDeviceSetting;
import com.quadanex.cleanrobot.ui.home.ActivityHistoryMap;
import com.quadanex.cleanrobot.ui.home.history.ActivityHistory;
import com.quadanex.cleanrobot.ui.home.plan.ActivityPlanList;
import com.quadanex.cleanrobot.utils.CacheMemoryMapUtilA2;
import com.quadanex.robotsdk.utils.LogUtils;
import com.quadanex.cleanrobot.utils.RobotToast;
import com.quadanex.robotsdk.utils.WeakHandler;
import com.quadanex.robotsdk.conn.rsp.DeviceInfo;
import com.mivevo.bean.CleanPlanInfo;
import com.mivevo.bean.MemoryMap;
import com.mivevo.glview.GlobalView;

import java.io.Serializable;
import java.text.DecimalFormat;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Implements the presenter's view contract, the mode-set listener and the map-manage listener.
 * This lets onCreate hand the same instance to the presenter, HomeDialogUtil and
 * HomeMapManageDialogUtil, so callbacks from all three land here.
 */
public abstract class BaseHomeActivity extends BaseActivity implements MainHomeContract.View,
        HomeDialogUtil.ModeSetListener, MapManageListener {

    private static final String TAG = "BaseHomeActivity";

    protected TextView mStatusText;
    protected ImageView mSettingImage;
    protected ImageView home_map_image;
    protected TextView home_map_text;
    protected LinearLayout home_map_image_layout;
    protected ImageView mBackImage;
    protected TextView mCleanTimeText;
    protected TextView mBatteryText;
    protected TextView mCleanAreaText;
    protected TextView mRechargeText;
    protected TextView mCleanText;
    protected TextView mPowerModeText;
    protected TextView mMoreText;
    protected ImageView mRechargeImage;
    protected ImageView mCleanImage;
    protected ImageView mPowerModeImage;
    protected ImageView mMoreImage;
    protected ImageView mNewVersionImage;
    protected FrameLayout mHomeMapLayout;
    protected FrameLayout mHideHomeMapLayout;
    protected LinearLayout mRechargeLayout;
    protected LinearLayout mCleanLayout;
    protected LinearLayout mPowerModeLayout;
    protected LinearLayout mMoreLayout;
    protected RelativeLayout mHomeWarnLayout;
    protected ImageView mHomeWarnImage;
    protected Button mHomeWarnButton;
    protected TextView mHomeWarnText;
    protected LinearLayout mRightControlLayout;
    protected RelativeLayout mRoomLayout;
    protected RelativeLayout mSpotLayout;
    protected RelativeLayout mWallLayout;
    protected RelativeLayout mAreaEditLayout;
    protected ImageView mAreaImage;
    protected ImageView mSpotImage;
    protected ImageView mWallImage;
    protected ImageView mAreaEditImage;
    protected ImageView mLocationImage;
    protected LinearLayout bottomLayout;
    protected LinearLayout mEditLayout;
    protected LinearLayout mSaveLayout;
    protected LinearLayout mAddLayout;
    protected ImageView mAddImage;
    protected RelativeLayout mErrorLayout;
    protected TextView mErrorTitleText;
    protected TextView mErrorSummeryText;
    protected ImageView mErrorNextImage;

    /**
     * Message codes for dialogMangerHandler. SHOW_DIALOG carries the text in obj and the dismiss
     * delay in milliseconds in arg1. DISS_DIALOG hides the shared dialog.
     */
    private static final int SHOW_DIALOG = 0x01;
    private static final int DISS_DIALOG = 0x02;
    /**
     * Null until the first timed note is shown. After that it is reused, and onDestroy dismisses
     * it when it exists.
     */
    private RobotDialog robotDialog;

    /**
     * Runs on the thread that created the handler, so the shared robotDialog is only touched
     * there. The dialog is built once and reused; its message is set on every SHOW_DIALOG message.
     */
    private WeakHandler dialogMangerHandler = new WeakHandler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if (msg.what == SHOW_DIALOG) {
                String message = (String) msg.obj;
                // The delay comes from showDialogTrip, which narrows a long to this int.
                int delayMillis = msg.arg1;

                if (robotDialog == null) {
                    robotDialog = new RobotDialog(BaseHomeActivity.this).builder();
                    // Title and cancelable flag are fixed here at build time, so later messages
                    // change only the text.
                    robotDialog.setTitle(getString(R.string.note)).setCancelable(false);
                }
                robotDialog.setMessage(message);

                // An already visible dialog is kept; the dismiss timer is always queued again
                // after any pending dismiss is cleared.
                if (!robotDialog.isShowing()) {
                    robotDialog.show();
                }
                dialogMangerHandler.removeMessages(DISS_DIALOG);
                dialogMangerHandler.sendEmptyMessageDelayed(DISS_DIALOG, delayMillis);
            }

            // The dismiss branch acts only after a dialog has been built, so a stray DISS_DIALOG
            // before the first show does nothing.
            if (msg.what == DISS_DIALOG && robotDialog != null) {
                robotDialog.dismiss();
            }
            return false;
        }
    });

    protected MainHomeContract.Presenter mainHomePresenter;

    protected HomeDialogUtil homeDialogUtil;
    protected HomeMapManageDialogUtil homeMapManageDialogUtil;
    /**
     * Raised only when the user asks to enter map management. onMemoryMapList reads it and clears
     * it, so only the answer to that request opens the manage dialog.
     */
    private boolean clickMapManage;

    /**
     * Holds the hidden GlobalView instances, one per memory map, that are handed to the manage
     * dialog. onMemoryMapList fills it, and mapManagerDialogDismiss empties it when the map was
     * not changed.
     */
    List<GlobalView> globalViewList = new ArrayList<>();

    /**
     * Taken from the launching intent in onCreate. It stays null when the extra is missing or of
     * another type.
     */
    protected DeviceInfo deviceInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Get passed parameters
        Intent intent = getIntent();
        // When the intent or the extra is missing, or the extra is not a DeviceInfo, onCreate
        // returns without finishing. The presenter and both dialog helpers then stay null, which
        // is why the lifecycle forwards below check for a presenter.
        if (intent != null) {
            Serializable deviceModel = intent.getSerializableExtra("deviceInfo");
            if (deviceModel instanceof DeviceInfo) {
                this.deviceInfo = (DeviceInfo) deviceModel;
                // A robot id of zero or less finishes the activity at once, before any presenter
                // or dialog helper is created.
                if (deviceInfo.getRobotId() <= 0) {
                    // Param error
                    finish();
                    return;
                }
                // All three collaborators receive this activity as their callback target, which is
                // why the class implements the view contract and both listener interfaces.
                mainHomePresenter = new MainHomePresenter(this, deviceInfo);
                homeDialogUtil = new HomeDialogUtil(this).setModeSetListener(this);
                homeMapManageDialogUtil = new HomeMapManageDialogUtil(this).setMapManageListener(this);
            } else {
                return;
            }
        } else {
            return;
        }
        // Runs only with a valid DeviceInfo. Type 9 shows the warning banner with the extra tip
        // for code 1 and hides the error layout. Then every bottom control is disabled at half
        // alpha until setButtonEnable or a per-button update turns it back on. Both calls touch
        // views, so the layout must already be bound by this point.
        updateDeviceFaultCode(-1, 9, 1);
        setButtonEnable(false, 0.5f);
        // initMap dereferences the presenter, so it must stay after the early returns that leave
        // the presenter null.
        initMap();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Each lifecycle forward is guarded because onCreate can return without creating a
        // presenter.
        if (mainHomePresenter != null){
            mainHomePresenter.onResume(this);
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        if (mainHomePresenter != null){
            mainHomePresenter.onRestart(this);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mainHomePresenter != null){
            mainHomePresenter.onPause(this);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The shared note dialog is dismissed here so its window does not outlive the destroyed
        // activity.
        if (robotDialog != null) {
            robotDialog.dismiss();
        }
        if (mainHomePresenter != null){
            mainHomePresenter.onDestroy(this);
        }
    }

    @Override
    public void onBackPressed() {
        boolean leftEditMode = false;
        // Without a presenter there is no mode to handle, so the default back handling runs.
        if (mainHomePresenter == null) {
            super.onBackPressed();
            return;
        }
        DeviceStatus deviceStatus = mainHomePresenter.getDeviceCurrentMode();
        // Back first leaves wall editing when no area change is in progress. It hides the wall
        // edit layout, passes mode value 13 to the map, refreshes, and consumes the press without
        // leaving the screen. Area editing below does the same with value 4.
        if (deviceStatus == DeviceStatus.WALL_MODE && !mainHomePresenter.getRobotMapApi().isChangeArea()){
            mainHomePresenter.goneWallEditLayout(-1);
            mainHomePresenter.setRobotMapApiCurrentCleanMode(13, false);
            mainHomePresenter.triggerRefreshUI();
            leftEditMode = true;
        }

        if (deviceStatus == DeviceStatus.AREA_MODE && !mainHomePresenter.getRobotMapApi().isChangeArea()){
            mainHomePresenter.gonePrecinctsLayout(-1);
            mainHomePresenter.setRobotMapApiCurrentCleanMode(4, false);
            mainHomePresenter.triggerRefreshUI();
            leftEditMode = true;
        }

        // Either edit branch consumes the press, so no exit prompt or default back handling
        // follows it.
        if (leftEditMode){
            return;
        }

        // showExitModeTipDialog returns true when it opened a dialog, and then the activity stays.
        // It returns false for a null mode or a mode with no prompt, and then the default back
        // handling runs.
        if (!showExitModeTipDialog(mainHomePresenter.getDeviceCurrentMode())) {
            super.onBackPressed();
        }
    }

    @Override
    public void onBinaryCallBack(byte[] Data) {
    }

    @Override
    public void onResponse(int resultcode, int deviceId, String response) {
        super.onResponse(resultcode, deviceId, response);
    }

    @Override
    public void onPushMessage(String errCode, String message) {
        super.onPushMessage(errCode, message);
    }

    @Override
    protected void initViews() {
        // Binds every view field to activity_home_aa. Any method that touches these fields,
        // including the onCreate calls to updateDeviceFaultCode and setButtonEnable, needs this
        // binding in place first.
        setContentView(R.layout.activity_home_aa);
        mBackImage = findViewById(R.id.title_back);
        mSettingImage = findViewById(R.id.home_setting_image);
        mStatusText = findViewById(R.id.home_title_text);
        home_map_image = findViewById(R.id.home_plan_image);
        home_map_text = findViewById(R.id.home_plan_text);
        home_map_image_layout = findViewById(R.id.home_plan_layout);
        mHomeMapLayout = findViewById(R.id.home_map);
        mHideHomeMapLayout = findViewById(R.id.hide_frame_layout);

        mCleanTimeText = findViewById(R.id.home_tv_time);
        mBatteryText = findViewById(R.id.home_battery_text);
        mCleanAreaText = findViewById(R.id.home_area_num_text);

        mRechargeLayout = findViewById(R.id.home_charge_layout);
        mCleanLayout = findViewById(R.id.home_clean_layout);
        mPowerModeLayout = findViewById(R.id.home_power_mode_layout);
        mMoreLayout = findViewById(R.id.home_more_layout);

        mRechargeImage = findViewById(R.id.home_charge_image);
        mCleanImage = findViewById(R.id.home_clean_image);
        mPowerModeImage = findViewById(R.id.home_power_mode_image);
        mMoreImage = findViewById(R.id.home_more_image);

        mRechargeText = findViewById(R.id.home_charge_text);
        mCleanText = findViewById(R.id.home_clean_text);
        mPowerModeText = findViewById(R.id.home_power_mode_text);
        mMoreText = findViewById(R.id.home_more_text);

        mNewVersionImage = findViewById(R.id.home_new_version);

        mHomeWarnLayout = findViewById(R.id.home_warn_layout);
        mHomeWarnImage = findViewById(R.id.home_img_warn);
        mHomeWarnText = findViewById(R.id.home_tv_warn_tip);
        mHomeWarnButton = findViewById(R.id.home_warn_button);

        mRightControlLayout = findViewById(R.id.home_right_control_layout);
        mRoomLayout = findViewById(R.id.home_room_layout);
        mSpotLayout = findViewById(R.id.home_spot_layout);
        mWallLayout = findViewById(R.id.home_wall_layout);
        mAreaEditLayout = findViewById(R.id.home_area_edit_layout);
        mAreaImage = findViewById(R.id.home_area_image);
        mSpotImage = findViewById(R.id.home_spot_image);
        mWallImage = findViewById(R.id.home_wall_image);
        mAreaEditImage = findViewById(R.id.home_area_edit_image);
        mLocationImage = findViewById(R.id.home_map_location_image);
        bottomLayout = findViewById(R.id.home_control_layout);

        mEditLayout = findViewById(R.id.home_edit_layout);
        mSaveLayout = findViewById(R.id.home_save_layout);
        mAddLayout = findViewById(R.id.home_add_layout);
        mAddImage = findViewById(R.id.home_add_image);

        mErrorLayout = findViewById(R.id.home_error_layout);
        mErrorTitleText = findViewById(R.id.home_error_title_text);
        mErrorSummeryText = findViewById(R.id.home_error_summery_text);
        mErrorNextImage = findViewById(R.id.home_error_next_image);
        // One typeface is created from the asset font and shared by the time, battery and area
        // counters.
        Typeface typeface = Typeface.createFromAsset(getAssets(), "fonts/accidwf.ttf");
        mCleanTimeText.setTypeface(typeface);
        mBatteryText.setTypeface(typeface);
        mCleanAreaText.setTypeface(typeface);

        // The warning text and its button scroll as marquees, so long tip strings stay on one
        // line.
        setScrollText(mHomeWarnText);
        setScrollText(mHomeWarnButton);
    }

    /**
     * A marquee runs only on a single-line, ellipsized view that is focused or selected, which is
     * why the focus flags and setSelected(true) are all set. A repeat limit of -1 keeps it
     * scrolling without end.
     */
    private void setScrollText(TextView textView) {
        textView.setSingleLine(true);
        textView.setEllipsize(TextUtils.TruncateAt.MARQUEE);
        textView.setFocusable(true);
        textView.setMarqueeRepeatLimit(-1);
        textView.setFocusableInTouchMode(true);
        textView.setSelected(true);
    }

    @Override
    protected void setListeners() {
        // The activity itself is the click listener for every control, so a single onClick has to
        // tell the views apart.
        super.setListeners();
        mBackImage.setOnClickListener(this);
        home_map_image_layout.setOnClickListener(this);
        mSettingImage.setOnClickListener(this);
        mRechargeLayout.setOnClickListener(this);
        mPowerModeLayout.setOnClickListener(this);
        mCleanLayout.setOnClickListener(this);
        mMoreLayout.setOnClickListener(this);

        mSaveLayout.setOnClickListener(this);
        mAddLayout.setOnClickListener(this);

        mAreaImage.setOnClickListener(this);
        mSpotImage.setOnClickListener(this);
        mWallImage.setOnClickListener(this);
        mAreaEditImage.setOnClickListener(this);
        mLocationImage.setOnClickListener(this);

        mHomeWarnButton.setOnClickListener(this);
        mErrorLayout.setOnClickListener(this);
    }

    @Override
    public void initMap() {
        // Dereferences the presenter without a check, so this must only run after onCreate has
        // created one. The map view is set up inside mHomeMapLayout before the cached map is
        // applied to it.
        mainHomePresenter.initMap(this, mHomeMapLayout);
        mainHomePresenter.updateCacheMapView(this);
    }

    @Override
    public void setButtonEnable(boolean enable, float factor) {
        LogUtils.d("isOnline Home ", enable + "");
        mMoreLayout.setClickable(enable);
        mMoreLayout.setAlpha(factor);
        mMoreText.setAlpha(factor);
        mRechargeLayout.setClickable(enable);
        mRechargeImage.setAlpha(factor);
        mRechargeText.setAlpha(factor);
        home_map_image_layout.setClickable(enable);
        home_map_image_layout.setAlpha(factor);
        home_map_text.setAlpha(factor);
        mCleanLayout.setClickable(enable);
        mCleanLayout.setAlpha(factor);
        mCleanText.setAlpha(factor);
        mPowerModeLayout.setClickable(enable);
        mPowerModeLayout.setAlpha(factor);
        mPowerModeText.setAlpha(factor);
    }

    @Override
    public void chargeStatusGoingForUI(int milliseconds) {
        //充电黑夜
        mRechargeLayout.setClickable(true);
        mRechargeImage.setAlpha(1.0f);
        mRechargeText.setAlpha(1.0f);
        mRechargeText.setText(getResources().getString(R.string.home_status_cancel_charge));
        mRechargeImage.setImageResource(R.drawable.ic_home_charge_enable);
        mRechargeText.setTag(DeviceStatus.CHARGE_STATUS_GOING);
    }

    @Override
    public void chargeStatusNotForUI(int milliseconds) {
        //充电黑天
        mRechargeLayout.setClickable(true);
        mRechargeImage.setAlpha(1.0f);
        mRechargeText.setAlpha(1.0f);
        mRechargeText.setText(getResources().getString(R.string.home_status_recharge));
        mRechargeImage.setImageResource(R.drawable.ic_home_charge);
        mRechargeText.setTag(DeviceStatus.CHARGE_STATUS_NOT);
    }

    @Override
    public void chargeStatusGoneForUI(int milliseconds) {
        //充电灰天
        mRechargeLayout.setClickable(false);
        mRechargeImage.setAlpha(0.5f);
        mRechargeText.setAlpha(0.5f);
        mRechargeText.setText(getResources().getString(R.string.home_status_recharging));
        mRechargeImage.setImageResource(R.drawable.ic_home_charge);
        mRechargeText.setTag(DeviceStatus.CHARGE_STATUS_GONE);
    }

    @Override
    public void chargeStatusDisEnableForUI(int milliseconds) {
        //充电灰天2
        mRechargeLayout.setClickable(false);
        mRechargeImage.setAlpha(0.5f);
        mRechargeText.setAlpha(0.5f);
        mRechargeText.setText(getResources().getString(R.string.home_status_recharge));
        mRechargeImage.setImageResource(R.drawable.ic_home_charge);
        mRechargeText.setTag(DeviceStatus.CHARGE_STATUS_DIS_ENABLE);
    }

    @Override
    public void backChargeDialogClickOk(int deviceId) {
        mainHomePresenter.backCharge(deviceId);
    }

    @Override
    public void backChargeDialogDismiss(DeviceStatus deviceStatus) {
        if (deviceStatus == DeviceStatus.CHARGE_STATUS_GOING ||
                deviceStatus == DeviceStatus.CHARGE_STATUS_GONE) {
            mRechargeImage.setImageResource(R.drawable.ic_home_charge_ed);
        } else {
            mRechargeImage.setImageResource(R.drawable.ic_home_charge);
        }
    }

    @Override
    public void showBackChargeDialog(DeviceStatus deviceStatus) {
        if (deviceStatus == DeviceStatus.CHARGE_STATUS_GOING ||
                deviceStatus == DeviceStatus.CHARGE_STATUS_GONE) {
            mRechargeImage.setImageResource(R.drawable.ic_home_charge_ed);
        } else {
            mRechargeImage.setImageResource(R.drawable.ic_home_charge);
        }
        homeDialogUtil.showBackChargeDialog(deviceStatus);
    }

    @Override
    public void updateMapButtonStatus(DeviceStatus deviceStatus) {
        switch (deviceStatus) {
            case MAP_STATUS_NOT:
                home_map_image.setImageResource(R.drawable.home_map_gray);
                home_map_image_layout.setClickable(true);
                home_map_image_layout.setAlpha(1.0f);
                home_map_text.setAlpha(1.0f);
                break;
            case MAP_STATUS_ENABLE:
                home_map_image.setImageResource(R.drawable.home_map_gray);
                home_map_image_layout.setClickable(true);
                home_map_image_layout.setAlpha(1.0f);
                home_map_text.setAlpha(1.0f);
                break;
            case MAP_STATUS_DIS_ENABLE:
                home_map_image.setImageResource(R.drawable.home_map_gray);
                home_map_image_layout.setClickable(false);
                home_map_image_layout.setAlpha(0.5f);
                home_map_text.setAlpha(0.5f);
                break;
            default:
                break;
        }
    }


    @Override
    public void mapManagerDialogDismiss(boolean isChangeMap) {
        if (isChangeMap) {
            home_map_image.setImageResource(R.drawable.home_map);
        } else {
            for (GlobalView globalView : globalViewList) {
                globalView.onDestroy();
            }
            mHideHomeMapLayout.removeAllViews();
            globalViewList.clear();
            home_map_image.setImageResource(R.drawable.home_map_gray);
        }
    }

    @Override
    public void updateDashboardStatusUI(int state, int cleanArea, int battery, int time) {
        if (battery >= 100) {
            battery = battery - 100;
            Log.d("--battery ", battery + "");
        } else {
            battery = battery * 100 / 4;
            Log.d("--battery ", battery + "");
        }
        mBatteryText.setText(String.valueOf(battery));//电池电量
        // Zero shows "0.0". Any other value is zero-padded to two digits, so 5 shows "05" and 123
        // shows "123".
        String timeStr = time == 0 ? "0.0" : String.format(Locale.getDefault(), "%02d", time);
        mCleanTimeText.setText(timeStr);//清扫时长
        // The area arrives in hundredths, so 1234 becomes 12.34 and formats as "12.3". The "#.0"
        // pattern prints no integer digit when that digit is zero, so 50 first formats as ".5".
        DecimalFormat df = new DecimalFormat("#.0");
        String strRe = df.format(cleanArea * 0.01);//面积
        // Below 95 the formatted text has no leading digit, so "0" is prepended. This turns 50
        // into "0.5" and 0 into "0.0".
        if (cleanArea < 95) {
            strRe = MessageFormat.format("0{0}", strRe);
        }
        mCleanAreaText.setText(strRe);
    }

    @Override
    public void updatePreferenceSettingStatusUI(int fanMode, int degreeModel, int lcMode, int isMop) {
        boolean mop;

        // isMop acts as a flag, where any nonzero value means mop.
        if (isMop == 0) {
            mop = false;
        } else {
            mop = true;
        }

        // The first call passes false and -1 before any match is tried. After that, at most one
        // branch passes true with an index from 0 to 4. Branches are checked in order, so the
        // first array holding fanMode wins, and an unmatched fanMode gets only the first call.
        homeDialogUtil.updateCleanMode(false, -1, mop);

        // Only entry 1 of otherArrayMode is compared here, by plain equality rather than a
        // contains check.
        if (DeviceModes.otherArrayMode[1] == fanMode) {
            homeDialogUtil.updateCleanMode(true, 0, mop);

        } else if (DeviceModes.contains(DeviceModes.moppingArrayWorkMode, fanMode)) {
            homeDialogUtil.updateCleanMode(true, 1, mop);

        } else if (DeviceModes.contains(DeviceModes.edgeArrayWorkMode, fanMode)) {
            homeDialogUtil.updateCleanMode(true, 2, mop);

        } else if (DeviceModes.contains(DeviceModes.pointArrayWorkMode, fanMode)) {
            homeDialogUtil.updateCleanMode(true, 3, mop);

        } else if (DeviceModes.contains(DeviceModes.areaArrayWorkMode, fanMode)) {
            homeDialogUtil.updateCleanMode(true, 4, mop);
        }

        // Power and water levels are forwarded only when the value appears in its allowed array.
        // Other values leave the helper's current setting untouched.
        if (DeviceModes.contains(DeviceModes.preferenceArray, degreeModel)) {
            homeDialogUtil.updatePowerMode(degreeModel);
        }

        if (DeviceModes.contains(DeviceModes.waterLevelArray, lcMode)) {
            homeDialogUtil.updateWaterMode(lcMode);
        }
    }

    @Override
    public void updatePlayButtonStatus(DeviceStatus deviceStatus) {
        switch (deviceStatus) {
            case PLAY_STATUS_START:
                mCleanImage.setImageResource(R.drawable.home_start);
                mCleanText.setText(getString(R.string.home_status_start));
                mCleanLayout.setClickable(true);
                mCleanLayout.setAlpha(1.0f);
                mCleanText.setAlpha(1.0f);
                break;
            case PLAY_STATUS_STOP:
                mCleanImage.setImageResource(R.drawable.home_stop);
                mCleanText.setText(getString(R.string.home_status_stop));
                mCleanLayout.setClickable(true);
                mCleanLayout.setAlpha(1.0f);
                mCleanText.setAlpha(1.0f);
                break;
            case PLAY_STATUS_PAUSE:
                mCleanImage.setImageResource(R.drawable.home_stop);
                mCleanText.setText(getString(R.string.home_status_pause));
                mCleanLayout.setClickable(true);
                mCleanLayout.setAlpha(1.0f);
                mCleanText.setAlpha(1.0f);
                break;
            case PLAY_STATUS_NOT:
                mCleanImage.setImageResource(R.drawable.home_start_gray);
                mCleanText.setText(getString(R.string.home_status_start));
                mCleanLayout.setClickable(true);
                mCleanLayout.setAlpha(1.0f);
                mCleanText.setAlpha(1.0f);
                break;
            case PLAY_STATUS_DIS_ENABLE:
                mCleanImage.setImageResource(R.drawable.home_start_gray);
                mCleanText.setText(getString(R.string.home_status_start));//开始清扫
                mCleanLayout.setClickable(false);
                mCleanLayout.setAlpha(0.5f);
                mCleanText.setAlpha(0.5f);
                break;
            default:
                break;
        }
    }

    @Override
    public void updatePreferenceButtonStatus(DeviceStatus deviceStatus) {
        LogUtils.d("isOnline updatePreferenceButtonStatus ", deviceStatus + "");
        switch (deviceStatus) {
            case PREFERENCE_STATUS_NOT:
                mPowerModeImage.setImageResource(R.drawable.home_adjust);
                mPowerModeLayout.setClickable(true);
                mPowerModeLayout.setAlpha(1.0f);
                mPowerModeText.setAlpha(1.0f);
                break;
            case PREFERENCE_STATUS_ENABLE:
                mPowerModeImage.setImageResource(R.drawable.home_adjust);
                mPowerModeLayout.setClickable(true);
                mPowerModeLayout.setAlpha(1.0f);
                mPowerModeText.setAlpha(1.0f);
                break;
            case PREFERENCE_STATUS_DIS_ENABLE:
                mPowerModeImage.setImageResource(R.drawable.home_adjust);
                mPowerModeLayout.setClickable(false);
                mPowerModeLayout.setAlpha(0.5f);
                mPowerModeText.setAlpha(0.5f);
                break;
            default:
                break;
        }
    }

    @Override
    public void updateMoreButtonStatus(DeviceStatus deviceStatus) {
        switch (deviceStatus) {
            case MORE_STATUS_NOT:
                mMoreLayout.setClickable(true);
                mMoreLayout.setAlpha(1.0f);
                mMoreText.setAlpha(1.0f);
                break;
            case MORE_STATUS_ENABLE:
                mMoreLayout.setClickable(true);
                mMoreLayout.setAlpha(1.0f);
                mMoreText.setAlpha(1.0f);
                break;
            case MORE_STATUS_DIS_ENABLE:
                mMoreLayout.setClickable(false);
                mMoreLayout.setAlpha(0.5f);
                mMoreText.setAlpha(0.5f);
                break;
            default:
                break;
        }
    }

    @Override
    public void updateTitleModeText(DeviceStatus robotMode) {
        String text = "";
        switch (robotMode) {
            case AUTO:
                text = getString(R.string.home_mode_auto);
                break;
            case MOPPING:
                text = getString(R.string.home_mode_scrubbing);
                break;
            case EDGE:
                text = getString(R.string.home_mode_edge);
                break;
            case AREA:
                text = getString(R.string.home_mode_area);
                break;
            case TO_POINT_TO_CLEAN:
                text = getString(R.string.home_mode_spot);
                break;
            case ROBOT_CLEAN_MODE_ROOM:
                text = getString(R.string.home_mode_room_select);
                break;
            case ROBOT_CLEAN_MODE_SCRUBBING_ROOM:
                text = getString(R.string.home_mode_room_select);
                break;
            case ROBOT_CLEAN_MODE_EDGE_ROOM:
                text = getString(R.string.home_mode_room_select);
                break;
        }
        mStatusText.setText(text);
    }

    @Override
    public void updateDeviceFaultCode(int deviceId, int type, int code) {
        if (type == 2
                || type == 3
                || type == 9) {
            mHomeWarnLayout.setVisibility(View.VISIBLE);
        } else {
            mHomeWarnLayout.setVisibility(View.GONE);
        }
        if (type == 1) {
            mErrorLayout.setVisibility(View.VISIBLE);
        } else {
            mErrorLayout.setVisibility(View.GONE);
        }
        if (code == 0) {
            mHomeWarnText.setText("");
            mHomeWarnLayout.setVisibility(View.GONE);
        } else {
            switch (type) {
                // Types 0 and 1 both fill the error texts. showExceptionTip never sets the error
                // layout visible, so whether it shows is decided only by the type check above.
                case 0:
                    showExceptionTip(code);
                    break;
                case 1:
                    showExceptionTip(code);
                    break;
                case 2:
                    showWarningTip(code);
                    break;
                case 3:
                    showStatusTip(code);
                    break;
                case 9:
                    showExtraTip(code);
                    break;
                default:
                    break;
            }
        }
    }

    protected void startPlanListActivity() {
        // Plan extras are attached only when the presenter has plan info, and the plan list opens
        // either way.
        Intent vPlanListActivity = new Intent(mContext, ActivityPlanList.class);
        CleanPlanInfo cleanPlanInfo = mainHomePresenter.getCleanPlanInfo();
        if (cleanPlanInfo != null) {
            vPlanListActivity.putExtra("MapId", cleanPlanInfo.getMapHeadId());
            vPlanListActivity.putExtra("PlanId", cleanPlanInfo.getCurrentCleanPlanId());
            vPlanListActivity.putExtra("power_water", mainHomePresenter.getPowerAndWater());
        }
        startActivity(vPlanListActivity);
    }

    protected void startHistoryActivity() {
        Intent vHistoryActivity = new Intent(mContext, ActivityHistory.class);
        startActivity(vHistoryActivity);
    }

    /**
     * 打开机器地图确认弹窗的回调
     *
     * @param deviceStatus
     */
    @Override
    public void showDialogConfirm(DeviceStatus deviceStatus) {
        // The two statuses are checked independently. STOP_CURRENT_MODE only asks for
        // confirmation. INTO_MAP_MANEGE raises clickMapManage before requesting maps, so that the
        // response reaching onMemoryMapList opens the manage dialog.
        if (deviceStatus == DeviceStatus.STOP_CURRENT_MODE) {
            homeDialogUtil.showMapManagerDialogConfirm();
        }

        if (deviceStatus == DeviceStatus.INTO_MAP_MANEGE) {
            clickMapManage = true;
            mainHomePresenter.getAllMap();
        }
    }

    /**
     * 管理机器地图
     */
    @Override
    public void showMemoryMapDialog() {
        // Requests maps without raising clickMapManage. Unless a manage request is still pending,
        // the response only refreshes the local cache and no dialog opens.
        mainHomePresenter.getAllMap();
    }

    /**
     * 管理机器地图确认
     *
     * @param isConfirm
     */
    @Override
    public void clickStopCurrentMode(boolean isConfirm) {
        // Only a confirmation stops the clean; declining does nothing.
        if (isConfirm) {
            mainHomePresenter.stopClean(600);
        }
    }

    @Override
    public void onUpdateMapList(List<CleanPlanInfo.MapInfo> mapList) {
        // Posted to the UI thread because the dialog is touched. The current map head id is read
        // when the runnable runs, not when the list arrives.
        runOnUiThread(() -> homeMapManageDialogUtil.onUpdateMapList(mapList, mainHomePresenter.getRobotMapApi().getMapHeadId()));
    }

    @Override
    public void onMemoryMapList(ArrayList<MemoryMap> robotAllMapResp) {
        // The list is written to the local cache, marked as unchanged, on every call. This happens
        // even when the list is null or no dialog was requested.
        CacheMemoryMapUtilA2.getInstance().setMemoryMapListLocalCache(mContext,
                new MemoryMapListCacheA2(robotAllMapResp, MemoryMapListCacheA2.MapStatus.MapUnChange));
        // The dialog opens only for a non-null list that answers a manage request.
        if (robotAllMapResp != null && clickMapManage) {
            Log.e(TAG, "onMemoryMapList: " + robotAllMapResp.size() + " , " + robotAllMapResp);
            ListenerManage.mapManageListener = this;
            runOnUiThread(() -> {
                // Old hidden views are removed and the list is cleared first. That way
                // globalViewList ends up holding exactly one view per map, in the same order as
                // the map list. Each new GlobalView is added to the hidden layout, has onDestroy
                // called right away, and is passed with the maps to the dialog helper.
                if (mHideHomeMapLayout.getChildCount() != 0) {
                    mHideHomeMapLayout.removeAllViews();
                }
                globalViewList.clear();
                for (int x = 0; x < robotAllMapResp.size(); x++) {
                    GlobalView globalView = new GlobalView(this);
                    globalView.setTag("hideGlobalView");
                    mHideHomeMapLayout.addView(globalView);
                    globalView.onDestroy();
                    globalViewList.add(globalView);
                }
                homeMapManageDialogUtil.showMapManagerDialog(robotAllMapResp, globalViewList);
            });
        }
        // Cleared on the calling thread whatever happened above, so a later response nobody asked
        // for cannot open the dialog. The UI work has already been posted by this point.
        clickMapManage = false;
    }

    @Override
    public void clickMapManageEdit(int mapId, int index, int flag) {
        // Marks the presenter for map editing, then takes the same stop-or-switch path as a map
        // change with flag 0. index and flag do not affect that path.
        mainHomePresenter.setGoMapEdit(true);
        isChangeMapAndStopRobot(0, mapId);
    }

    @Override
    public void isChangeMapAndStopRobot(int flag, int ChangeMapId) {
        // Only flag 0 does anything. A busy robot first gets a confirm dialog whose OK stops
        // cleaning before switching maps. An idle robot switches at once with the same arguments.
        if (flag == 0) {
            if (!mainHomePresenter.checkCurrentModeIsIsIdle()) {
                showChangeMapDialog(ChangeMapId);
            } else {
                UserSelectMapPlan(ChangeMapId, 0, 1);
            }
        }
    }

    @Override
    public void clickMapManageAddImage() {
        // Uses the same busy or idle split as a map change, but the target is the history map
        // screen.
        if (!mainHomePresenter.checkCurrentModeIsIsIdle()) {
            showChangeMapToHistoryDialog();
        } else {
            Intent intent = new Intent(mContext, ActivityHistoryMap.class);
            startActivity(intent);
        }
    }

    @Override
    public void startCleanPlanAllActivity(String edit, int mapId) {
        // The map id travels under the "mode" key and the name under "map_name". plan_id is fixed
        // at 1, and the presenter's cached global data goes along.
        Intent intent_plan = new Intent(mContext, ActivityCleanPlan.class);
        intent_plan.putExtra("mode", mapId);
        intent_plan.putExtra("map_name", edit);
        intent_plan.putExtra("plan_name", mContext.getString(R.string.home_clean_plan_all));
        intent_plan.putExtra("plan_id", 1);
        intent_plan.putExtra("global_data", mainHomePresenter.getCacheGlobal());
        startActivity(intent_plan);
    }

    @Override
    public void showToast(@StringRes int message) {
        RobotToast.getInstance(this).show(getString(message));
    }

    @Override
    public void showDialogTrip(@StringRes int message, long dismissTime) {
        // Pending show and dismiss messages are cleared first, so only the newest text and delay
        // apply. The long delay is cast to int, which keeps only its low 32 bits, so only delays
        // within int range keep their value.
        String str = getString(message);
        dialogMangerHandler.removeMessages(SHOW_DIALOG);
        dialogMangerHandler.removeMessages(DISS_DIALOG);
        Message message1 = new Message();
        message1.obj = str;
        message1.arg1 = (int) dismissTime;
        message1.what = SHOW_DIALOG;
        dialogMangerHandler.sendMessage(message1);
    }

    @Override
    public void showDialogNote(@StringRes int message) {
        // Each call builds a new dialog, and confirming opens the device settings screen. No
        // negative button is set.
        new RobotDialog(this).builder().setTitle(mContext.getString(R.string.note))
                .setMessage(mContext.getString(message))
                .setPositiveButton(mContext.getString(R.string.ok), v -> {
                    Intent intent = new Intent(mContext, ActivityDeviceSetting.class);
                    startActivity(intent);
                })
                .show();
    }

    private void showChangeMapToHistoryDialog() {
        // Confirming stops the clean and then opens the history map screen; cancel only closes the
        // dialog.
        new RobotDialog(this).builder().setTitle(mContext.getString(R.string.note))
                .setMessage(mContext.getString(R.string.clean_plan_set_up_plan_and_stop_tip))
                .setPositiveButton(mContext.getString(R.string.ok), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mainHomePresenter.stopClean();

                        Intent intent = new Intent(mContext, ActivityHistoryMap.class);
                        startActivity(intent);
                    }
                })
                .setNegativeButton(mContext.getString(R.string.cancel), null)
                .show();
    }

    /**
     * 机器异常提示
     *
     * @param code
     */
    protected void showExceptionTip(int code) {
        // ErrorUtil's result feeds the title from entry 0 and the summary from entry 1. Both
        // entries are read once the array is non-empty, so a non-empty result needs at least two
        // entries.
        String[] exceptionTip = ErrorUtil.getShowExceptionTip(this, code);
        if (exceptionTip != null && exceptionTip.length > 0) {
            if (!TextUtils.isEmpty(exceptionTip[0]) || !TextUtils.isEmpty(exceptionTip[1])) {
                mErrorLayout.setClickable(true);
                // The code is stored as the layout's tag, so a click on the error layout can read
                // which fault it shows.
                mErrorLayout.setTag(Integer.valueOf(code));
                mErrorNextImage.setImageResource(R.drawable.right_arrow);
                mErrorNextImage.setVisibility(View.VISIBLE);
                // With only a title, the summary line is hidden so the layout does not keep an
                // empty row.
                if (TextUtils.isEmpty(exceptionTip[1])) {
                    mErrorSummeryText.setVisibility(View.GONE);
                } else {
                    mErrorSummeryText.setVisibility(View.VISIBLE);
                }
                mErrorTitleText.setText(exceptionTip[0]);
                mErrorSummeryText.setText(exceptionTip[1]);
            } else {
                mErrorLayout.setVisibility(View.GONE);
            }
        } else {
            mErrorLayout.setVisibility(View.GONE);
        }
        // For these codes the layout stays as set but is made unclickable and loses its arrow.
        // This overrides the setup above, even when the tip texts were filled.
        switch (code) {
            case 507:
            case 512:
            case 517:
            case 2003:
                mErrorLayout.setClickable(false);
                mErrorNextImage.setVisibility(View.GONE);
                break;
            default:
                break;
        }
    }

    /**
     * 机器状态提示
     *
     * @param code
     */
    protected void showStatusTip(int code) {
        String tip = ErrorUtil.getShowStatusTip(this, code);
        // Each call resets the banner to the status style: icon shown, button hidden, tip color
        // and success icon.
        mHomeWarnImage.setVisibility(View.VISIBLE);
        mHomeWarnButton.setVisibility(View.GONE);
        mHomeWarnLayout.setBackgroundColor(getResources().getColor(R.color.home_robot_tip));
        mHomeWarnImage.setImageResource(R.drawable.icon_success);
        mHomeWarnText.setText(tip);

        // These two codes replace the looked-up tip with a fixed string, show the end-task button
        // and give it focus.
        if (code == 2100) {
            mHomeWarnText.setText(getString(R.string.fault_broken_go_home));
            mHomeWarnButton.setVisibility(View.VISIBLE);
            mHomeWarnButton.setText(getString(R.string.home_warn_end_task));
            mHomeWarnButton.requestFocus();
        }

        if (code == 2101) {
            mHomeWarnText.setText(getString(R.string.fault_broken_charing));
            mHomeWarnButton.setVisibility(View.VISIBLE);
            mHomeWarnButton.setText(getString(R.string.home_warn_end_task));
            mHomeWarnButton.requestFocus();
        }
    }

    /**
     * 机器警告提示
     */
    protected void showWarningTip(int code) {
        // Unlike showStatusTip, no code shows the button here; the banner gets the warning color
        // and icon.
        String tip = ErrorUtil.getShowWarningTip(this, code);
        mHomeWarnImage.setVisibility(View.VISIBLE);
        mHomeWarnButton.setVisibility(View.GONE);
        mHomeWarnLayout.setBackgroundColor(getResources().getColor(R.color.home_robot_warn));
        mHomeWarnImage.setImageResource(R.drawable.icon_warn);
        mHomeWarnText.setText(tip);
    }

    /**
     * 额外情况提示
     *
     * @param code
     */
    protected void showExtraTip(int code) {
        String tip = ErrorUtil.getShowExtraTip(this, code);
        // Makes the warning layout visible itself and hides the icon. The button visibility is
        // left as the previous tip set it.
        mHomeWarnLayout.setVisibility(View.VISIBLE);
        mHomeWarnLayout.setBackgroundColor(getResources().getColor(R.color.home_robot_tip));
        mHomeWarnImage.setVisibility(View.GONE);
        mHomeWarnText.setText(tip);
    }

    /**
     * 退出当前模式时，提示用户停止当前操作
     *
     * @param robotMode
     */
    protected boolean showExitModeTipDialog(DeviceStatus robotMode) {
        // A null mode returns false, so onBackPressed runs the default back handling.
        if (robotMode == null) {
            return false;
        }

        String tips = null;
        switch (robotMode) {
            case MOPPING:
                tips = getString(R.string.home_dialog_exit_mode_scrubbing);
                break;
            case EDGE:
                tips = getString(R.string.home_dialog_exit_mode_edge);
                break;
            case AREA:
                tips = getString(R.string.home_dialog_exit_mode_area);
                break;
            case TO_POINT_TO_CLEAN:
                tips = getString(R.string.home_dialog_exit_mode_spot);
                break;
            case ROBOT_CLEAN_MODE_ROOM:
                tips = getString(R.string.home_dialog_exit_mode_room);
                break;
            case ROBOT_CLEAN_MODE_SCRUBBING_ROOM:
                tips = getString(R.string.home_dialog_exit_mode_room);
                break;
            case ROBOT_CLEAN_MODE_EDGE_ROOM:
                tips = getString(R.string.home_dialog_exit_mode_room);
                break;
            case PARTIAL:
                tips = getString(R.string.home_dialog_exit_mode_partial);
                break;
            case SPIRAL:
                tips = getString(R.string.home_dialog_exit_mode_spiral);
                break;
            case WALL_MODE:
                // Wall and area editing go to the save-tip dialog instead of a stop confirmation,
                // and the press is consumed.
                homeDialogUtil.showSaveTipDialog(DeviceStatus.WALL_MODE);
                return true;
            case AREA_MODE:
                homeDialogUtil.showSaveTipDialog(DeviceStatus.AREA_MODE);
                return true;
            default:
                // Modes with no prompt, such as AUTO, return false so that back leaves the screen.
                return false;
        }

        // Every case that reaches this point has set tips, so the dialog opens and true is
        // returned.
        if (tips != null) {
            new RobotDialog(this).builder().setTitle(getString(R.string.note))
                    .setMessage(tips)
                    .setPositiveButton(getString(R.string.ok), view -> {
                        // Confirming stops the clean. For the three room modes it also resets the
                        // map clean mode, clears the selected rooms and the select-room flag, and
                        // then refreshes.
                        mainHomePresenter.stopClean();
                        if (robotMode == DeviceStatus.ROBOT_CLEAN_MODE_ROOM ||
                                robotMode == DeviceStatus.ROBOT_CLEAN_MODE_SCRUBBING_ROOM ||
                                robotMode == DeviceStatus.ROBOT_CLEAN_MODE_EDGE_ROOM) {
                            mainHomePresenter.robotMapApiCurrentCleanModeReset();
                            mainHomePresenter.selectRoomSetClear();
                            mainHomePresenter.getRobotMapApi().setIsSelectRoom(false);
                            mainHomePresenter.triggerRefreshUI();
                        }
                    })
                    .setNegativeButton(getString(R.string.cancel), null)
                    .show();
        }

        return true;
    }

    private void showChangeMapDialog(int ChangeMapId) {
        // Confirming stops cleaning and then switches to the chosen map with the same arguments as
        // the idle path in isChangeMapAndStopRobot.
        new RobotDialog(this).builder().setTitle(mContext.getString(R.string.note))
                .setMessage(mContext.getString(R.string.clean_plan_set_up_plan_and_stop_tip))
                .setPositiveButton(mContext.getString(R.string.ok), view -> {
                    mainHomePresenter.stopClean();
                    UserSelectMapPlan(ChangeMapId, 0, 1);
                })
                .setNegativeButton(mContext.getString(R.string.cancel), null)
                .show();
    }

    @Override
    public void dismissMapManageDialog() {
        homeMapManageDialogUtil.dismissMapManageDialog();
    }

    @Override
    public void showLoading() {
        // The three loading methods delegate to BaseActivity's dialog helpers, with or without a
        // timeout.
        super.showTimeOutLoadingDialog();
    }

    @Override
    public void showTimeOutLoading(int timeOut) {
        super.showTimeOutLoadingDialog(timeOut);
    }

    @Override
    public void dismissLoading() {
        super.dismissLoadingDialog();
    }

    @Override
    public void updateDeviceMopType(int deviceId, int mopType) {
    }
}
