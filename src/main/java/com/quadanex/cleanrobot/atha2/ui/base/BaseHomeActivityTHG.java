/*
 * Base home screen of a robot cleaner. It reads a DeviceInfo from the launching intent, builds the
 * presenter and the home dialog helper, and then acts as the view that the presenter drives: it
 * sets button states, dashboard numbers, the mode title, the map or no-map layout, and fault
 * prompts. Lifecycle events go to the presenter, and each call guards against a null presenter
 * because setup can be skipped. Timed note dialogs go through a weak handler that shows one reused
 * dialog and dismisses it later. Back presses either leave wall or area editing, ask to stop the
 * current cleaning mode, or fall back to the default handling.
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
import com.quadanex.cleanrobot.atha2.contract.MainHomeContractTHG;
import com.quadanex.cleanrobot.atha2.dialog.HomeDialogUtilTHG;
import com.quadanex.cleanrobot.atha2.model.DeviceModes;
import com.quadanex.cleanrobot.atha2.model.DeviceStatus;
import com.quadanex.cleanrobot.atha2.presenter.MainHomePresenterTHG;
import com.quadanex.cleanrobot.atha2.utils.ErrorUtil;
import com.quadanex.cleanrobot.dialog.RobotDialog;
import com.quadanex.cleanrobot.ui.BaseActivity;
import com.quadanex.cleanrobot.ui.home.ActivityDeviceSetting;
import com.quadanex.cleanrobot.ui.home.ActivityHistoryMap;
import com.quadanex.cleanrobot.ui.home.history.ActivityHistory;
import com.quadanex.robotsdk.utils.LogUtils;
import com.quadanex.cleanrobot.utils.RobotToast;
import com.quadanex.robotsdk.utils.WeakHandler;
import com.quadanex.robotsdk.conn.rsp.DeviceInfo;

import java.io.Serializable;
import java.text.DecimalFormat;
import java.text.MessageFormat;
import java.util.Locale;

/**
 * ATHA Multi-Model Homepage Common Control Function Module
 */

public abstract class BaseHomeActivityTHG extends BaseActivity implements MainHomeContractTHG.View, HomeDialogUtilTHG
        .ModeSetListener {
 /**
     * Main interface presenter
     */
    protected MainHomeContractTHG.Presenter mainHomePresenter;

    /**
     * Previous page back button
     */
    protected ImageView mBackImage;

    /**
     * Main interface settings
     */
    protected ImageView mSettingImage;

    /**
     * Main interface status
     */
    protected TextView mStatusText;
    /**
     * Machine map
     */
    protected ImageView home_map_image;

    /**
     * Machine map text
     */
    protected TextView home_map_text;

    /**
     * Machine map layout
     */
    protected LinearLayout home_map_image_layout;

    /**
     * Machine map fragment layout
     */
    protected FrameLayout mHomeMapLayout;

    /**
     * Layout shown when no map is displayed
     */
    protected View homeLayoutNoMap;   

    /**
     * Machine map hidden fragment layout
     */
    protected FrameLayout mHideHomeMapLayout;

    /**
     * Cleaning time text
     */
    protected TextView mCleanTimeText;
    /**
     * Battery level text
     */
    protected TextView mBatteryText;

    /**
     * Sweeping area text
     */
    protected TextView mCleanAreaText;
    /**
     * Charging layout
     */
    protected LinearLayout mRechargeLayout;
    /**
     * Cleaning layout
     */
    protected LinearLayout mCleanLayout;
    /**
     * Power mode layout
     */
    protected LinearLayout mPowerModeLayout;
    /**
     * More layout
     */
    protected LinearLayout mMoreLayout;

    /**
     * Charging image
     */
    protected ImageView mRechargeImage;
    /**
     * Start pause image
     */
    protected ImageView mCleanImage;
    /**
     * Power mode image
     */
    protected ImageView mPowerModeImage;
    /**
     * More image
     */
    protected ImageView mMoreImage;
    /**
     * Recharge mode text
     */
    protected TextView mRechargeText;
    /**
     * Cleaning mode text
     */
    protected TextView mCleanText;
    /**
     * Power mode text
     */
    protected TextView mPowerModeText;
    /**
     * More mode text
     */
    protected TextView mMoreText;
    /**
     * Update message prompt, shown when new versions are available
     */
    protected ImageView mNewVersionImage;

    /**
     * Error status prompt control layout
     */
    protected RelativeLayout mHomeWarnLayout;
    /**
     * Warning status prompt picture
     */
    protected ImageView mHomeWarnImage;
    /**
     * Aware State Prompt Text
     */
    protected TextView mHomeWarnText;
    /**
     * Aware State Prompt button
     */
    protected Button mHomeWarnButton;

    /**
     * Right control layout
     */
    protected LinearLayout mRightControlLayout;
    /**
     * Room layout
     */
    protected RelativeLayout mRoomLayout;
    /**
     * Spot prompt
     */
    protected RelativeLayout mSpotLayout;
    /**
     * Wall Edge Prompt Layout
     */
    protected RelativeLayout mWallLayout;
    /**
     * Area edit layout
     */
    protected RelativeLayout mAreaEditLayout;
    /**
      * Partition mode buttons
      */
    protected ImageView mAreaImage;
    /**
      * Spot mode button
      */
    protected ImageView mSpotImage;

    /**
      * Wall mode button
      */
    protected ImageView mWallImage;

    /**
      * Area edit button
      */
    protected ImageView mAreaEditImage;

    /**
     * Map location button. Like the other controls, its clicks go to this activity as registered
     * in setListeners.
     */
    protected ImageView mLocationImage;

    /**
     * Bottom control layout
     */
    protected LinearLayout bottomLayout;
    /**
     * Edit Layout
     * Wall/partition editing page
     */
    protected LinearLayout mEditLayout;
    /**
     * Wall/partition edit layout, save partition button
     */
    protected LinearLayout mSaveLayout;
    /**
     * Add spot/wall layout
     */
    protected LinearLayout mAddLayout;
    /**
     * Add spot/wall layout, add button
     */
    protected ImageView mAddImage;

    /**
     * Error layout, if there is a message about the status of the device, this layout is set to display
     */
    protected RelativeLayout mErrorLayout;

    /**
     * Error title text
     */
    protected TextView mErrorTitleText;
    /**
     * Error description text
     */
    protected TextView mErrorSummeryText;
    /**
     * Error prompt item page enters symbols
     */
    protected ImageView mErrorNextImage;

    /**
     * Pop-up prompt timer handler, setting it up as a weak reference object can effectively prevent memory leaks
     */
    private WeakHandler dialogMangerHandler = new WeakHandler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            // Shows one reused note dialog with the new text and schedules its dismissal after
            // arg1 milliseconds, also when it is already showing.
            if (msg.what == SHOW_DIALOG) {
                // The message text and the delay come from showDialogTrip, which stores the text
                // in obj and the delay in arg1.
                String str = (String) msg.obj;
                int time = msg.arg1;
                if (robotDialog == null) {
                    // The dialog is built once; later SHOW_DIALOG messages reuse it and set
                    // their own text.
                    robotDialog = new RobotDialog(BaseHomeActivityTHG.this).builder();
                    robotDialog.setPositiveButton(getResources().getString(R.string.dialog_ok), null);
                    robotDialog.setTitle(getString(R.string.note)).setMessage(str).setCancelable(false);
                }
                robotDialog.setMessage(str);
                if (!robotDialog.isShowing()) {
                    robotDialog.show();
                }
                // A pending dismissal from an earlier show is cancelled first, so it cannot close
                // the dialog while it shows newer text.
                dialogMangerHandler.removeMessages(DISS_DIALOG);
                // The delay counts from the latest show. For example, arg1 = 3000 closes the
                // dialog 3 s after the last SHOW_DIALOG.
                dialogMangerHandler.sendEmptyMessageDelayed(DISS_DIALOG, time);
            }
            if (msg.what == DISS_DIALOG) {
                // The null check covers a DISS_DIALOG that arrives before any dialog was built.
                if (robotDialog != null) {
                    robotDialog.dismiss();
                }
            }
            return false;
        }
    });
	
    /**
     * Home dialog helper
      */
      protected HomeDialogUtilTHG homeDialogUtil;
    /**
     * Equipment data
     */
    protected DeviceInfo deviceInfo;
    /**
     * Message codes for the timed dialog handler. SHOW_DIALOG displays the dialog and DISS_DIALOG
     * closes it.
     */
    private static final int SHOW_DIALOG = 1;
    private static final int DISS_DIALOG = 2;
    /**
     * Map data types
     */
    protected static final int MAP_DATA_AREA = 2;
    protected static final int MAP_DATA_POINT = 3;

    /**
     * Timed prompt dialog
     */
    private RobotDialog robotDialog;
    private static final String TAG = "BaseHomeActivity";

    /**
     * The presenter, the dialog helper and the map are only set up when the intent carries a
     * DeviceInfo with a positive robot id. If the extra is missing, the activity stays open with a
     * null presenter.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        if (intent != null) {
            // The instanceof check below also rejects a null extra, so a missing key skips setup
            // without throwing.
            Serializable serializableExtra = intent.getSerializableExtra("deviceInfo");
            if (serializableExtra instanceof DeviceInfo) {
                deviceInfo = (DeviceInfo) serializableExtra;
                // A robot id of zero or less finishes the activity and returns before the
                // presenter exists, so later lifecycle calls see null.
                if (deviceInfo.getRobotId() <= 0) {
                    finish();
                    return;
                }
                // The presenter needs this view and the device before anything below can talk to
                // it, so it is created first.
                mainHomePresenter = new MainHomePresenterTHG(this, deviceInfo);
                homeDialogUtil = new HomeDialogUtilTHG(this).setModeSetListener(this);
                // updateDeviceFaultCode reads the warning and error views, so initViews must
                // already have bound them. Level 9 with code 1 shows the warning bar, hides the
                // error layout and routes to showExtraTip(1).
                updateDeviceFaultCode(-1, 9, 1);
                // Controls start disabled at half transparency until setButtonEnable is called
                // again with other values.
                setButtonEnable(false, 0.5f);
                // initMap calls into the presenter, so it must run after the presenter is
                // assigned.
                initMap();
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The null guard is needed because onCreate may return before the presenter is created.
        if (mainHomePresenter != null) mainHomePresenter.onResume(this);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        if (mainHomePresenter != null) mainHomePresenter.onRestart(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mainHomePresenter != null) mainHomePresenter.onPause(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The timed dialog is closed here so it does not outlive the activity.
        if (robotDialog != null) {
            robotDialog.dismiss();
        }
        if (mainHomePresenter != null) {
            mainHomePresenter.onDestroy(this);
        }
    }

    @Override
    public void onBackPressed() {
        boolean isDialog = false;
        // Without a presenter there is no mode to handle, so the default back handling runs.
        if (mainHomePresenter == null) {
            super.onBackPressed();
            return;
        }
        DeviceStatus status = mainHomePresenter.getDeviceCurrentMode();
        /**  Rail-edge mode and zone mode handling  **/
        if (status == DeviceStatus.WALL_MODE && !mainHomePresenter.getRobotMapApi().isChangeArea()) {
            mainHomePresenter.goneWallEditLayout(-1);
            // The numeric clean mode and flag are passed on to the presenter as they stand.
            mainHomePresenter.setRobotMapApiCurrentCleanMode(13, false);
            isDialog = true;
        }
        if (status == DeviceStatus.AREA_MODE && !mainHomePresenter.getRobotMapApi().isChangeArea()) {
            mainHomePresenter.gonePrecinctsLayout(-1);
            mainHomePresenter.setRobotMapApiCurrentCleanMode(4, false);
            isDialog = true;
        }
        // After an edit layout was closed, the back press is used up and the activity stays open.
        if (isDialog) {
            return;
        }
        /**  Handling of other modes  **/
        if (!showExitModeTipDialog(mainHomePresenter.getDeviceCurrentMode())) {
            super.onBackPressed();
        }
    }

    @Override
    public void onResponse(int type, int subType, String msgId) {
        super.onResponse(type, subType, msgId);

    }

    @Override
    public void onPushMessage(String msgId, String msgContent) {
        super.onPushMessage(msgId, msgContent);
    }

    @Override
    public void onBinaryCallBack(byte[] binary) {

    }

    @Override
    protected void initViews() {
        setContentView(R.layout.activity_home_vv);
        mBackImage = findViewById(R.id.title_back);
        mSettingImage = findViewById(R.id.home_setting_image);
        mStatusText = findViewById(R.id.home_title_text);

        home_map_image = findViewById(R.id.home_plan_image);
        home_map_text = findViewById(R.id.home_plan_text);
        home_map_image_layout = findViewById(R.id.home_plan_layout);

        mHomeMapLayout = findViewById(R.id.home_map);
        homeLayoutNoMap = findViewById(R.id.home_layout_no_map);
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

        // The font loaded from assets is applied only to the three numeric dashboard texts.
        Typeface fromAsset = Typeface.createFromAsset(getAssets(), "fonts/accidwf.ttf");
        mCleanTimeText.setTypeface(fromAsset);
        mBatteryText.setTypeface(fromAsset);
        mCleanAreaText.setTypeface(fromAsset);
        // Setting the home screen as a scrollbar
        setScrollText(mHomeWarnText);
        setScrollText(mHomeWarnButton);
    }

    /**
     * Setting the way the TextView component scrolls
     *
     * @param textView
     */
    private void setScrollText(TextView textView) {
        textView.setSingleLine(true);
        textView.setEllipsize(TextUtils.TruncateAt.MARQUEE);
        textView.setFocusable(true);
        textView.setMarqueeRepeatLimit(-1);
        textView.setFocusableInTouchMode(true);
        // Selecting the view starts the marquee without taking focus from other views.
        textView.setSelected(true);
    }

    @Override
    protected void setListeners() {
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
        mainHomePresenter.initMap(this, mHomeMapLayout);
        mainHomePresenter.updateCacheMapView(this);
    }

    @Override
    public void setButtonEnable(boolean isOnline, float alpha) {
        LogUtils.d("isOnline Home ", "" + isOnline);
        mMoreLayout.setClickable(isOnline);
        mMoreLayout.setAlpha(alpha);
        mMoreText.setAlpha(alpha);
        mRechargeLayout.setClickable(isOnline);
        // For recharge, the image and text are faded rather than the layout itself, unlike the
        // other controls.
        mRechargeImage.setAlpha(alpha);
        mRechargeText.setAlpha(alpha);

        home_map_image_layout.setClickable(isOnline);
        home_map_image_layout.setAlpha(alpha);
        home_map_text.setAlpha(alpha);
        // When the device is offline, the play, pause, stop, and power modes of the device are disabled
        mCleanLayout.setClickable(isOnline);
        mCleanLayout.setAlpha(alpha);
        mCleanText.setAlpha(alpha);
        mPowerModeLayout.setClickable(isOnline);
        mPowerModeLayout.setAlpha(alpha);
        mPowerModeText.setAlpha(alpha);
    }

    @Override
    public void chargeStatusGoingForUI(int status) {
        // The charging return charging button is active, and the charging button can control the stop charging command
        mRechargeLayout.setClickable(true);
        mRechargeImage.setAlpha(1.0f);
        mRechargeText.setAlpha(1.0f);
        // In this state the button is active and its label offers to cancel charging.
        mRechargeText.setText(getResources().getString(R.string.home_status_cancel_charge));
        mRechargeImage.setImageResource(R.drawable.ic_home_charge_enable);
        // Set the charge status
        mRechargeText.setTag(DeviceStatus.CHARGE_STATUS_GOING);
    }

    @Override
    public void chargeStatusNotForUI(int status) {
        // The charging backcharge button is active, and the charging button can control the start charging command
        mRechargeLayout.setClickable(true);
        mRechargeImage.setAlpha(1.0f);
        mRechargeText.setAlpha(1.0f);
        mRechargeText.setText(getResources().getString(R.string.home_status_recharge));
        mRechargeImage.setImageResource(R.drawable.ic_home_charge);
        // Set the charge status
        mRechargeText.setTag(DeviceStatus.CHARGE_STATUS_NOT);
    }

    @Override
    public void chargeStatusGoneForUI(int status) {
        // Charging return to charge button not active
        mRechargeLayout.setClickable(false);
        mRechargeImage.setAlpha(0.5f);
        mRechargeText.setAlpha(0.5f);
        mRechargeText.setText(getResources().getString(R.string.home_status_recharging));
        mRechargeImage.setImageResource(R.drawable.ic_home_charge);
        // Set the charge status
        mRechargeText.setTag(DeviceStatus.CHARGE_STATUS_GONE);
    }

    @Override
    public void chargeStatusDisEnableForUI(int status) {
        // Charging backcharge button not active
        mRechargeLayout.setClickable(false);
        mRechargeImage.setAlpha(0.5f);
        mRechargeText.setAlpha(0.5f);
        mRechargeText.setText(getResources().getString(R.string.home_status_recharge));
        mRechargeImage.setImageResource(R.drawable.ic_home_charge);
        // Set the charge status
        mRechargeText.setTag(DeviceStatus.CHARGE_STATUS_DIS_ENABLE);
    }

    @Override
    public void backChargeDialogClickOk(int status) {
        mainHomePresenter.backCharge(status);
    }

    @Override
    public void backChargeDialogDismiss(DeviceStatus status) {
        if (status == DeviceStatus.CHARGE_STATUS_GOING || status == DeviceStatus.CHARGE_STATUS_GONE) {
            mRechargeImage.setImageResource(R.drawable.ic_home_charge_ed);
        } else {
            mRechargeImage.setImageResource(R.drawable.ic_home_charge);
        }
    }

    @Override
    public void showBackChargeDialog(DeviceStatus status) {
        // Charging cancel transparency
        if (status == DeviceStatus.CHARGE_STATUS_GOING || status == DeviceStatus.CHARGE_STATUS_GONE) {
            mRechargeImage.setImageResource(R.drawable.ic_home_charge_ed);
        } else {
            mRechargeImage.setImageResource(R.drawable.ic_home_charge);
        }
        homeDialogUtil.showBackChargeDialog(status);
    }

    @Override
    public void updateDashboardStatusUI(int workStatus, int curArea, int battery, int curTime) {

        int batterySub;
        // Values of 100 or more are offset by 100, so 150 shows 50.
        if (battery >= 100) {
            batterySub = battery - 100;
            Log.d("--battery ", "" + batterySub);
        } else {
            // Values below 100 use integer math, so 3 shows 75, 4 shows 100 and 2 shows 50.
            batterySub = battery * 100 / 4;
            Log.d("--battery ", "" + batterySub);
        }
        mBatteryText.setText(String.valueOf(batterySub));
        // Zero shows "0.0". Other values are padded to at least two digits, so 5 shows "05" and
        // 123 shows "123".
        String timeStr = curTime == 0 ? "0.0" : String.format(Locale.getDefault(), "%02d", curTime);
        mCleanTimeText.setText(timeStr);
        DecimalFormat decimalFormat = new DecimalFormat("#.0");
        // curArea is in hundredths. With "#.0", 250 gives "2.5" and 1234 gives "12.3", but 50
        // gives ".5" because the integer part may be empty.
        String areaStr = decimalFormat.format(curArea * 0.01);
        // Small areas get a leading zero added, so 50 becomes "0.5" and 0 becomes "0.0".
        areaStr = curArea < 95 ? MessageFormat.format("0{0}", areaStr) : areaStr;
        mCleanAreaText.setText(areaStr);
    }

    @Override
    public void updatePreferenceSettingStatusUI(int workMode, int suctionMode, int mopMode, int btLimit) {
        // The model in the menu has not been set
        homeDialogUtil.updateCleanMode(false, -1);
        // Index 0 is chosen by an exact match against the second entry of otherArrayMode, not by a
        // group lookup.
        if (DeviceModes.otherArrayMode[1] == workMode) {
            homeDialogUtil.updateCleanMode(true, 0);
        } else if (DeviceModes.contains(DeviceModes.moppingArrayWorkMode, workMode)) {
            homeDialogUtil.updateCleanMode(true, 1);
        } else if (DeviceModes.contains(DeviceModes.randomArrayWorkMode, workMode)) {
            homeDialogUtil.updateCleanMode(true, 2);
        } else if (DeviceModes.contains(DeviceModes.edgeArrayWorkMode, workMode)) {
            homeDialogUtil.updateCleanMode(true, 3);
        } else if (DeviceModes.contains(DeviceModes.gyroArrayWorkMode, workMode)) {
            homeDialogUtil.updateCleanMode(true, 4);
        } else if (DeviceModes.contains(DeviceModes.areaArrayWorkMode, workMode)) {
            homeDialogUtil.updateCleanMode(true, 5);
        } else if (DeviceModes.contains(DeviceModes.twiceArrayWorkMode, workMode)) {
            homeDialogUtil.updateCleanMode(true, 6);
        } else if (DeviceModes.contains(DeviceModes.spiralArrayWorkMode, workMode)) {
            homeDialogUtil.updateCleanMode(true, 7);
        }
        // Power suction
        if (DeviceModes.contains(DeviceModes.preferenceArray, suctionMode)) {
            homeDialogUtil.updatePowerMode(suctionMode);
        }
        // Water
        if (DeviceModes.contains(DeviceModes.waterLevelArray, mopMode)) {
            homeDialogUtil.updateWaterMode(mopMode);
        }
    }

    @Override
    public void updatePlayButtonStatus(DeviceStatus status) {
        switch (status) {
            case PLAY_STATUS_START:
                mCleanImage.setImageResource(R.drawable.home_start);
                mCleanText.setText(getString(R.string.home_status_start));
                mCleanLayout.setClickable(true);
                // Set buttons to be selectable
                mCleanLayout.setAlpha(1.0f);
                mCleanText.setAlpha(1.0f);
                break;
            case PLAY_STATUS_STOP:
                mCleanImage.setImageResource(R.drawable.home_stop);
                mCleanText.setText(getString(R.string.home_status_stop));
                mCleanLayout.setClickable(true);
                // Set buttons to be selectable
                mCleanLayout.setAlpha(1.0f);
                mCleanText.setAlpha(1.0f);
                break;
            // Pause uses the stop icon but the pause label.
            case PLAY_STATUS_PAUSE:
                mCleanImage.setImageResource(R.drawable.home_stop);
                mCleanText.setText(getString(R.string.home_status_pause));
                mCleanLayout.setClickable(true);
                // Set buttons to be selectable
                mCleanLayout.setAlpha(1.0f);
                mCleanText.setAlpha(1.0f);
                break;
            // Here the start icon is grey but the button stays clickable at full alpha. Only
            // PLAY_STATUS_DIS_ENABLE disables it.
            case PLAY_STATUS_NOT:
                mCleanImage.setImageResource(R.drawable.home_start_gray);
                mCleanText.setText(getString(R.string.home_status_start));
                mCleanLayout.setClickable(true);
                // Set buttons to be selectable
                mCleanLayout.setAlpha(1.0f);
                mCleanText.setAlpha(1.0f);
                break;
            case PLAY_STATUS_DIS_ENABLE:
                mCleanImage.setImageResource(R.drawable.home_start_gray);
                mCleanText.setText(getString(R.string.home_status_start));
                mCleanLayout.setClickable(false);
                mCleanLayout.setAlpha(0.5f);
                // Set buttons to be non-selectable
                mCleanText.setAlpha(0.5f);
                break;
        }
    }

    @Override
    public void updatePreferenceButtonStatus(DeviceStatus status) {
        LogUtils.d("isOnline updatePreferenceButtonStatus ", "" + status);
        switch (status) {
            case PREFERENCE_STATUS_NOT:
                mPowerModeImage.setImageResource(R.drawable.home_adjust);
                // The power mode button is selectable
                mPowerModeLayout.setClickable(true);
                mPowerModeLayout.setAlpha(1.0f);
                mPowerModeText.setAlpha(1.0f);
                break;
            case PREFERENCE_STATUS_ENABLE:
                mPowerModeImage.setImageResource(R.drawable.home_adjust);
                // The power mode button is selectable
                mPowerModeLayout.setClickable(true);
                mPowerModeLayout.setAlpha(1.0f);
                mPowerModeText.setAlpha(1.0f);
                break;
            case PREFERENCE_STATUS_DIS_ENABLE:
                mPowerModeImage.setImageResource(R.drawable.home_adjust);
                // The power mode button is not selectable
                mPowerModeLayout.setClickable(false);
                mPowerModeLayout.setAlpha(0.5f);
                mPowerModeText.setAlpha(0.5f);
                break;
        }
    }

    @Override
    public void updateMoreButtonStatus(DeviceStatus status) {
        switch (status) {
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
            case MORE_STATUS_DIS_ENABLE: // The More button is not clickable
                mMoreLayout.setClickable(false);
                mMoreLayout.setAlpha(0.5f);
                mMoreText.setAlpha(0.5f);
                break;
        }
    }

    @Override
    public void updateTitleModeText(DeviceStatus status) {
        String statusStr = "";

        switch (status) {
            case AUTO:
                // INVISIBLE keeps the hidden layout's space, so switching between the two does not
                // reflow the screen.
                homeLayoutNoMap.setVisibility(View.INVISIBLE);
                mHomeMapLayout.setVisibility(View.VISIBLE);
                statusStr = getString(R.string.home_mode_auto);
                break;
            case MOPPING:
                homeLayoutNoMap.setVisibility(View.INVISIBLE);
                mHomeMapLayout.setVisibility(View.VISIBLE);
                statusStr = getString(R.string.home_mode_scrubbing);
                break;
            case RANDOM:
                homeLayoutNoMap.setVisibility(View.VISIBLE);
                mHomeMapLayout.setVisibility(View.INVISIBLE);
                statusStr = getString(R.string.home_mode_random);
                break;
            case EDGE:
                homeLayoutNoMap.setVisibility(View.INVISIBLE);
                mHomeMapLayout.setVisibility(View.VISIBLE);
                statusStr = getString(R.string.home_mode_edge);
                break;
            case AREA:
                homeLayoutNoMap.setVisibility(View.VISIBLE);
                mHomeMapLayout.setVisibility(View.INVISIBLE);
                statusStr = getString(R.string.home_mode_area);
                break;
            case TO_POINT_TO_CLEAN:
                homeLayoutNoMap.setVisibility(View.INVISIBLE);
                mHomeMapLayout.setVisibility(View.VISIBLE);
                statusStr = getString(R.string.home_mode_spot);
                break;
            case SECONDARY:
                homeLayoutNoMap.setVisibility(View.INVISIBLE);
                mHomeMapLayout.setVisibility(View.VISIBLE);
                statusStr = getString(R.string.home_mode_twice);
                break;
            case SPIRAL:
                homeLayoutNoMap.setVisibility(View.VISIBLE);
                mHomeMapLayout.setVisibility(View.INVISIBLE);
                statusStr = getString(R.string.home_mode_spiral);
                break;
            case GYRO:
                homeLayoutNoMap.setVisibility(View.VISIBLE);
                mHomeMapLayout.setVisibility(View.INVISIBLE);
                statusStr = getString(R.string.home_mode_gyro);
                break;
        }

        mStatusText.setText(statusStr);
    }

    @Override
    public void updateDeviceFaultCode(int modeId, int level, int code) {
        if (level == 2 || level == 3 || level == 9) {
            // The Error prompt control will show only when there is a warning or a status or a tip
            mHomeWarnLayout.setVisibility(View.VISIBLE);
        } else {
            mHomeWarnLayout.setVisibility(View.GONE);
        }
        if (level == 1) {
            mErrorLayout.setVisibility(View.VISIBLE);
        } else {
            mErrorLayout.setVisibility(View.GONE);
        }
        // Code 0 clears the warning bar whatever the level. The error layout keeps the visibility
        // set above from the level, and no tip method runs.
        if (code == 0) {
            // If there is no code, hide the prompt
            mHomeWarnText.setText("");
            mHomeWarnLayout.setVisibility(View.GONE);
            return;
        }
        // If there is an error prompt，According to the different types, the handling of the prompt message
        switch (level) {
            // Level 0 also fills the error content, but the layout stays hidden because only level
            // 1 made it visible.
            case 0:
            case 1:
                showExceptionTip(code);
                break;
            case 2:
                showWarningTip(code);
                break;
            case 3:
                showStatusTip(code);
                break;
            case 9: // Additional alerts are displayed directly
                showExtraTip(code);
                break;
        }
    }

    /**
     * Start history track activity
     */
    protected void startHistoryActivity() {
        startActivity(new Intent(mContext, ActivityHistory.class));
    }

    @Override
    public void showToast(@StringRes int resId) {
        RobotToast.getInstance(this).show(getString(resId));
    }

    @Override
    public void showDialogTrip(int resId, long time) {
        String str = getResources().getString(resId);
        dialogMangerHandler.removeMessages(SHOW_DIALOG);
        dialogMangerHandler.removeMessages(DISS_DIALOG);
        Message message = new Message();
        message.obj = str;
        // The delay is narrowed to int milliseconds for arg1, so it must fit in an int to keep its
        // value.
        message.arg1 = (int) time;
        message.what = SHOW_DIALOG;
        dialogMangerHandler.sendMessage(message);
    }

    @Override
    public void showDialogNote(@StringRes int resId) {
        new RobotDialog(this).builder()
                .setTitle(mContext.getString(R.string.note))
                .setMessage(mContext.getString(resId))
                .setPositiveButton(mContext.getString(R.string.ok), (view) ->
                        startActivity(new Intent(mContext, ActivityDeviceSetting.class)))
                .show();
    }

    /**
     * Display Dialog: stop cleaning and open the history map
     */
    private void showChangeMapToHistoryDialog() {
        new RobotDialog(this).builder()
                .setTitle(mContext.getString(R.string.note))
                .setMessage(mContext.getString(R.string.clean_plan_set_up_plan_and_stop_tip))
                .setPositiveButton(mContext.getString(R.string.ok), (view) -> {
                    mainHomePresenter.stopClean();
                    startActivity(new Intent(mContext, ActivityHistoryMap.class));
                })
                .setNegativeButton(mContext.getString(R.string.cancel), null)
                .show();
    }

    /**
     * Robot exception error code error alert
     *
     * @param errorCode
     */
    protected void showExceptionTip(int errorCode) {
        // Fills the error layout with a title at index 0 and a summary at index 1. The layout is
        // hidden when there are no entries or both texts are empty. Otherwise it becomes
        // clickable, the code is stored as its tag and an arrow is shown.
        String[] descriptions = ErrorUtil.getShowExceptionTip(this, errorCode);
        if (descriptions.length <= 0 || (TextUtils.isEmpty(descriptions[0]) && TextUtils
                .isEmpty(descriptions[1]))) {
            mErrorLayout.setVisibility(View.GONE);
        } else {
            mErrorLayout.setClickable(true);
            mErrorLayout.setTag(errorCode);
            mErrorNextImage.setImageResource(R.drawable.right_arrow);
            mErrorNextImage.setVisibility(View.VISIBLE);
            // Hide the summary when it is empty
            if (TextUtils.isEmpty(descriptions[1])) {
                mErrorSummeryText.setVisibility(View.GONE);
            } else {
                mErrorSummeryText.setVisibility(View.VISIBLE);
            }
            // Error title
            mErrorTitleText.setText(descriptions[0]);
            mErrorSummeryText.setText(descriptions[1]);
        }
        // These error codes are not clickable
        switch (errorCode) {
            case 507:
                mErrorLayout.setClickable(false);
                mErrorNextImage.setVisibility(View.GONE);
                break;
            case 517:
                mErrorLayout.setClickable(false);
                mErrorNextImage.setVisibility(View.GONE);
                break;
            case 2003:
                mErrorLayout.setClickable(false);
                mErrorNextImage.setVisibility(View.GONE);
                break;
            case 512:
                mErrorLayout.setClickable(false);
                mErrorNextImage.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * Robot status error codes are alerted
     *
     * @param statusCode
     */
    protected void showStatusTip(int statusCode) {
        // Status tips use the tip colour, a success icon and no button by default.
        String statusStr = ErrorUtil.getShowStatusTip(this, statusCode);
        // Status tips show no button by default
        mHomeWarnImage.setVisibility(View.VISIBLE);
        mHomeWarnButton.setVisibility(View.GONE);
        mHomeWarnLayout.setBackgroundColor(getResources().getColor(R.color.home_robot_tip));
        mHomeWarnImage.setImageResource(R.drawable.icon_success);
        mHomeWarnText.setText(statusStr);
        // Code 2100 replaces the looked-up text and shows a button with the end-task label. The
        // button takes focus so its marquee text can scroll.
        if (statusCode == 2100) {
            mHomeWarnText.setText(getString(R.string.fault_broken_go_home));
            mHomeWarnButton.setVisibility(View.VISIBLE);
            mHomeWarnButton.setText(getString(R.string.home_warn_end_task));
            mHomeWarnButton.requestFocus();
        }
    }

    /**
     * Robot warning error codes are alerted
     *
     * @param warnCode
     */
    protected void showWarningTip(int warnCode) {
        // Warning tips use the warning colour and icon, and never show the button.
        String warnStr = ErrorUtil.getShowWarningTip(this, warnCode);
        // Warning tips show no button
        mHomeWarnImage.setVisibility(View.VISIBLE);
        mHomeWarnButton.setVisibility(View.GONE);
        mHomeWarnLayout.setBackgroundColor(getResources().getColor(R.color.home_robot_warn));
        mHomeWarnImage.setImageResource(R.drawable.icon_warn);
        mHomeWarnText.setText(warnStr);
    }

    /**
     * Robot additional warning codes are alerted
     *
     * @param extraCode
     */
    protected void showExtraTip(int extraCode) {
        // Extra tips make the warning bar visible themselves, so they show even when the caller
        // did not. The icon is hidden and the text stands alone.
        String extStr = ErrorUtil.getShowExtraTip(this, extraCode);
        // Visible is displayed when there is a tip
        mHomeWarnLayout.setVisibility(View.VISIBLE);
        mHomeWarnLayout.setBackgroundColor(getResources().getColor(R.color.home_robot_tip));
        // Hiding the icon here means a later status or warning tip must set it visible again,
        // which both of those methods do.
        mHomeWarnImage.setVisibility(View.GONE);
        mHomeWarnText.setText(extStr);
    }

    /**
     * Display the exit prompt for the device's current mode.
     * Wall and area modes show the save tip dialog instead.
     *
     * @param deviceMode
     * @return The dialog box is displayed and is returned true. Otherwise false is returned
     */
    protected boolean showExitModeTipDialog(DeviceStatus deviceMode) {
        // Returns false for a null mode, so onBackPressed falls back to the default back handling.
        if (deviceMode == null) {
            return false;
        }
        String message = null;
        // The listed cleaning modes each pick an exit message. Wall and area edit modes instead
        // show the save tip and return at once. Any other mode, such as AUTO, leaves message null
        // and returns false.
        switch (deviceMode) {
            case MOPPING:
                message = getString(R.string.home_dialog_exit_mode_scrubbing);
                break;
            case RANDOM:
                message = getString(R.string.home_dialog_exit_mode_random);
                break;
            case EDGE:
                message = getString(R.string.home_dialog_exit_mode_edge);
                break;
            case AREA:
                message = getString(R.string.home_dialog_exit_mode_area);
                break;
            case TO_POINT_TO_CLEAN:
                message = getString(R.string.home_dialog_exit_mode_spot);
                break;
            case SECONDARY:
                message = getString(R.string.home_dialog_disable_clean_twice);
                break;
            case SPIRAL:
                message = getString(R.string.home_dialog_exit_mode_spiral);
                break;
            case GYRO:
                message = getString(R.string.home_dialog_exit_mode_gyro);
                break;
            case PARTIAL:
                message = getString(R.string.home_dialog_exit_mode_partial);
                break;
            case WALL_MODE:
                homeDialogUtil.showSaveTipDialog(DeviceStatus.WALL_MODE);
                return true;
            case AREA_MODE:
                homeDialogUtil.showSaveTipDialog(DeviceStatus.AREA_MODE);
                return true;
        }
        if (null != message) {
            // OK stops cleaning through the presenter and Cancel only closes the dialog. Neither
            // button finishes the activity.
            new RobotDialog(this).builder()
                    .setTitle(getString(R.string.note))
                    .setMessage(message)
                    .setPositiveButton(getString(R.string.ok),
                            (view) -> mainHomePresenter.stopClean())
                    .setNegativeButton(getString(R.string.cancel), null)
                    .show();
            return true;
        }
        return false;
    }

    @Override
    public void showLoading() {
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
    public void updateDeviceMopType(int productType, int workType) {
    }

}
