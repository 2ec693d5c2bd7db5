/*
 * Drives a robot "train" screen: a camera surface, a joystick for manual driving, and a four-step
 * flow for taking a photo, naming it and sending the name. Each joystick move becomes a manual
 * direction code plus a coarse angle, sent through the master request. Photo capture sends TCP
 * commands, and a delayed handler message opens the naming step if no reply comes in time. The
 * handler also polls device info every 8 s once started, and passes push data to subclasses
 * through onPushMessageHandler. onResume locks the device and starts the TCP controller, and
 * onStop stops both the polling and the controller; tcpController is never assigned here, so every
 * null-checked TCP path is skipped until a subclass sets it.
 */
package com.quadanex.cleanrobot.ui.train;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.PixelFormat;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.quadanex.cleanrobot.R;
import com.quadanex.cleanrobot.application.RobotApplication;
import com.quadanex.cleanrobot.dialog.RobotDialog;
import com.quadanex.cleanrobot.ui.BaseActivity;
import com.quadanex.cleanrobot.ui.train.socket.TcpController;
import com.quadanex.cleanrobot.ui.train.view.BitmapSurfaceView;
import com.quadanex.cleanrobot.utils.AppCache;
import com.quadanex.robotsdk.utils.LogUtils;
import com.quadanex.robotsdk.utils.WeakHandler;
import com.quadanex.cleanrobot.views.joystick.JoystickView;

import java.text.MessageFormat;
import java.util.Objects;

/**
 * Subclasses must supply initData and onPushMessageHandler; this class owns the views, the
 * joystick wiring, the photo steps and the permission/GPS prompts.
 */
public abstract class TrainRobotBaseActivity extends BaseActivity {
    protected static final String TAG = TrainRobotBaseActivity.class.getSimpleName();
    /**
     * Passed to setCleanMode by stopManualClean to end manual cleaning.
     */
    protected static final int MODE_CLEAN_STOP = 0;
    /**
     * DEVICE_SYNC_WLAN_INFO reschedules itself in the handler, so one send starts a repeating
     * poll.
     */
    protected static final int DEVICE_SYNC_WLAN_INFO = 101;
    protected static final int DATA_BY_DEVICE = 102;
    protected static final int DEVICE_WORK_MODE_MANUAL = 2;
    protected final static int MSG_NOTIFICATION = 0x05;
    protected final static int MSG_UPDATE_IMG = 0x03;
    protected final static int MSG_UPDATE_STRING = 0x04;
    /**
     * Dismisses the loading dialog and ends the DEVICE_SYNC_WLAN_INFO poll.
     */
    protected static final int MSG_TIME_OUT_FIRST = 401;
    /**
     * Fallback posted 10 s after a photo request, so the naming step opens even without a device
     * reply.
     */
    protected static final int MSG_TAKE_PHOTO = 402;

    /**
     * Sent as the mode argument of startManualControlAngle; each diagonal joystick direction is
     * folded into one of the four straight codes.
     */
    protected static final int MANUAL_FORWARD = 0x01;
    protected static final int MANUAL_LEFT = 0x02;
    protected static final int MANUAL_RIGHT = 0x03;
    protected static final int MANUAL_BACK = 0x04;
    protected static final int MANUAL_STOP = 0x05;
    /**
     * Set just before stopManualClean when the user declines the location permission or GPS
     * prompt.
     */
    protected static final int MANUAL_EXIT = 0x0A;

    /**
     * Last direction code chosen by the joystick; initViews sets it to MANUAL_STOP before the
     * first move.
     */
    protected int mManualCurrent;
    protected int mWorkMode;
    protected BitmapSurfaceView bitmapSurfaceView;
    protected TcpController tcpController;
    protected JoystickView joystickView;
    protected RelativeLayout joystick_layout;
    protected View joystickLayoutBg;
    protected RelativeLayout content_layout;
    protected View cameraLayout;
    protected View take_photo;
    protected LinearLayout mNameEditLayout;
    private TextView mNameText;
    protected View stepOne;
    protected View stepTwo;
    protected View stepThree;
    protected View stepFour;

    protected View bgStepFourTop;
    protected ViewGroup layoutEdit;
    protected View sendLayoutFour;
    protected RelativeLayout joystick_view_layout_inside;
    protected LinearLayout stepTwoInside;

    protected View stepOneOK;
    protected View stepTwoOK;
    protected View stepThreeOK;
    protected View stepFourOK;

    protected View stepOneBg;
    protected View stepTwoBg;
    protected View stepThreeBg;
    protected View stepFourBg;

    protected View editTitleBack;
    protected View btnSend;
    protected ImageView mBackImage;
    protected TextView mTitleText;
    protected TextView directionTextView;
    /**
     * Becomes true once the naming step has opened after a photo; from then on the back button
     * asks to delete the photo instead of stopping cleaning.
     */
    protected boolean mIsDeletePhotoTag = false;

    protected View edit_layout_three;
    protected AppCompatEditText imageNameEdit;
    /**
     * Returning false from the callback leaves the message to any further handling by the
     * WeakHandler.
     */
    protected WeakHandler mHandler = new WeakHandler(msg -> {
        switch (msg.what) {
            case MSG_UPDATE_IMG:
            case MSG_UPDATE_STRING:
                break;
            case DEVICE_SYNC_WLAN_INFO:
                LogUtils.d(TAG, "获得控制权成功，开始获取设备网络信息-DeviceCtrlLock" + AppCache.devId);
                // Each run asks for device info, then removes any queued copy and requeues one for
                // 8000 ms later, so only one poll is ever pending; the loop ends only via
                // MSG_TIME_OUT_FIRST or onStop.
                RobotApplication.getMasterRequest().getDeviceInfo(AppCache.did);
                this.mHandler.removeMessages(DEVICE_SYNC_WLAN_INFO);
                this.mHandler.sendEmptyMessageDelayed(DEVICE_SYNC_WLAN_INFO, 8000);
                break;
            case DATA_BY_DEVICE:
                try {
                    // msg.obj must be a MessageData built with the tag constructor; a wrong type
                    // throws ClassCastException, which is caught and printed.
                    MessageData messageData = (MessageData) msg.obj;
                    onPushMessageHandler(messageData.tag, messageData.pushContent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case MSG_TIME_OUT_FIRST:
                LogUtils.i(TAG, "handleMessage : MSG_TIME_OUT_FIRST");
                dismissLoadingDialog();

                this.mHandler.removeMessages(DEVICE_SYNC_WLAN_INFO);
                break;
            case 0:
                // loading dialog timeout
                LogUtils.i(TAG, "handleMessage : MSG_TIME_OUT");
                dismissLoadingDialog();
                break;
            // Same path as a direct call to showNamePhotoLayout, which cancels this message when
            // the device answers first.
            case MSG_TAKE_PHOTO:
                showNamePhotoLayout();
                break;
        }
        return false;
    });

    /**
     * Squares the joystick background once, before drawing. Each pre-draw compares its width and
     * height, and while they differ it posts the runnable; once they match, the listener removes
     * itself. Example: 1080×600 gives an offset of 480 with width longer, so the background
     * becomes 600×600.
     */
    private ViewTreeObserver.OnPreDrawListener onPreDrawListener = new ViewTreeObserver.OnPreDrawListener() {
        // mOffSize is how much the longer side exceeds the shorter one; mOffSizeBoolean is true
        // when width was the longer side.
        private int mOffSize;
        private boolean mOffSizeBoolean;
        // Latches false once the sides match, so no later pre-draw posts the runnable again.
        private boolean result = true;
        private Runnable runnable = new Runnable() {
            @Override
            public void run() {
                // Both sides take the current height, so the background is squared to its height
                // whichever side was longer.
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) joystickLayoutBg.getLayoutParams();
                layoutParams.height = joystickLayoutBg.getHeight();
                layoutParams.width = joystickLayoutBg.getHeight();
                joystickLayoutBg.setLayoutParams(layoutParams);
                joystickLayoutBg.requestLayout();

                // Picks the side that was shorter when measured; the sizes just set take effect
                // only after the next layout pass, so getWidth and getHeight still return the old
                // values here.
                int length;
                if (mOffSizeBoolean) {
                    length = joystickLayoutBg.getHeight();
                } else {
                    length = joystickLayoutBg.getWidth();
                }

                // The step-two bubble background gets the same square size as the joystick area.
                RelativeLayout.LayoutParams two_layoutParams = (RelativeLayout.LayoutParams) stepTwoBg.getLayoutParams();
                two_layoutParams.height = length;
                two_layoutParams.width = length;
                stepTwoBg.setLayoutParams(two_layoutParams);
                stepTwoBg.requestLayout();

                // The camera area and the step-four top background span the full width, with
                // height equal to the square side, placed below line1.
                RelativeLayout.LayoutParams four_layoutParams = (RelativeLayout.LayoutParams) cameraLayout.getLayoutParams();
                four_layoutParams.height = length;
                four_layoutParams.width = RelativeLayout.LayoutParams.MATCH_PARENT;
                four_layoutParams.addRule(RelativeLayout.BELOW, R.id.line1);
                cameraLayout.setLayoutParams(four_layoutParams);
                cameraLayout.requestLayout();

                RelativeLayout.LayoutParams four_layoutParams3 = (RelativeLayout.LayoutParams) bgStepFourTop.getLayoutParams();
                four_layoutParams3.height = length;
                four_layoutParams3.width = RelativeLayout.LayoutParams.MATCH_PARENT;
                four_layoutParams3.addRule(RelativeLayout.BELOW, R.id.line1);
                bgStepFourTop.setLayoutParams(four_layoutParams3);
                bgStepFourTop.requestLayout();

                RelativeLayout.LayoutParams four_layoutParams2 = (RelativeLayout.LayoutParams) joystick_view_layout_inside.getLayoutParams();
                // Shrinks the inner joystick area by two thirds of the offset on each side; with
                // an offset of 480 that is 320 px, so 700 becomes 380. The shrink starts from the
                // current size each time the runnable runs.
                four_layoutParams2.height = (int) (joystick_view_layout_inside.getHeight() - (mOffSize / 1.5f));
                four_layoutParams2.width = (int) (joystick_view_layout_inside.getWidth() - (mOffSize / 1.5f));
                joystick_view_layout_inside.setLayoutParams(four_layoutParams2);
                joystick_view_layout_inside.requestLayout();
            }
        };

        @Override
        public boolean onPreDraw() {
            // A width greater than height gives a positive widthOffSize; otherwise heightOffSize,
            // which is zero or positive, is used and isWidth becomes false. Equal sides give 0 and
            // unregister the listener.
            int widthOffSize = joystickLayoutBg.getWidth() - joystickLayoutBg.getHeight();
            int heightOffSize = joystickLayoutBg.getHeight() - joystickLayoutBg.getWidth();
            int widthSize;
            boolean isWidth = true;
            if (widthOffSize > 0) {
                widthSize = widthOffSize;
            } else {
                widthSize = heightOffSize;
                isWidth = false;
            }

            if (widthSize > 0 && result) {
                mOffSize = widthSize;
                mOffSizeBoolean = isWidth;
                joystickLayoutBg.post(runnable);
            } else {
                result = false;
                joystickLayoutBg.removeCallbacks(runnable);
                joystickLayoutBg.getViewTreeObserver().removeOnPreDrawListener(onPreDrawListener);
            }
            // Returning true lets the current frame draw even while the resize is pending.
            return true;
        }
    };

    @Override
    protected void initViews() {
        // ADJUST_RESIZE shrinks the window when the keyboard opens, so the name field stays
        // visible.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        setContentView(R.layout.activity_ai_train_robot);
        mBackImage = findViewById(R.id.title_back);
        mTitleText = findViewById(R.id.title_name);
        directionTextView = findViewById(R.id.directionTextView);
        mTitleText.setText(getResources().getString(R.string.train_robot_title));
        bitmapSurfaceView = findViewById(R.id.device_camera_view);
        joystickView = findViewById(R.id.Joystick_View);
        cameraLayout = findViewById(R.id.camera_layout);
        joystick_layout = findViewById(R.id.joystick_layout);
        joystickLayoutBg = findViewById(R.id.joystick_layout_bg);
        joystick_view_layout_inside = findViewById(R.id.joystick_view_layout_inside);
        content_layout = findViewById(R.id.content_layout);
        take_photo = findViewById(R.id.take_photo);
        mNameEditLayout = findViewById(R.id.ai_object_name_layout);
        mNameText = findViewById(R.id.ai_object_name_text);
        stepOne = findViewById(R.id.first_trip_bubbling_layout_one);
        stepTwo = findViewById(R.id.first_trip_bubbling_layout_two);
        stepTwoInside = findViewById(R.id.first_trip_bubbling_layout_two_inside);
        stepThree = findViewById(R.id.first_trip_bubbling_layout_three);
        stepFour = findViewById(R.id.first_trip_bubbling_layout_four);
        stepOneOK = findViewById(R.id.step_one_ok);
        stepTwoOK = findViewById(R.id.step_two_ok);
        stepThreeOK = findViewById(R.id.step_three_ok);
        stepFourOK = findViewById(R.id.step_four_ok);
        stepOneBg = findViewById(R.id.bg_step_one);
        stepTwoBg = findViewById(R.id.bg_step_two);
        stepThreeBg = findViewById(R.id.bg_step_three);
        stepFourBg = findViewById(R.id.bg_step_four);
        bgStepFourTop = findViewById(R.id.bg_step_four_top);
        edit_layout_three = findViewById(R.id.edit_layout_three);
        layoutEdit = findViewById(R.id.layout_edit);
        // The name field and its back button are looked up inside layoutEdit, not in the whole
        // window.
        imageNameEdit = layoutEdit.findViewById(R.id.image_name_edit);
        editTitleBack = layoutEdit.findViewById(R.id.edit_title_back);
        sendLayoutFour = findViewById(R.id.send_layout_four);
        btnSend = findViewById(R.id.btn_send);

        // Registered before the first draw so the squaring happens before the screen is first
        // shown.
        joystickLayoutBg.getViewTreeObserver().addOnPreDrawListener(onPreDrawListener);

        joystickView.setButtonDrawable(ContextCompat.getDrawable(this, R.drawable.selector_ai_joystickr_button));

        // Puts the camera surface above the window and makes it translucent, so its transparent
        // pixels show the layout behind it.
        bitmapSurfaceView.setZOrderOnTop(true);
        bitmapSurfaceView.getHolder().setFormat(PixelFormat.TRANSLUCENT);

        mManualCurrent = MANUAL_STOP;
        // Direction codes run 1 to 8, from forward round through right, back and left; even codes
        // are diagonals and take the code of a neighbouring straight direction (2 forward, 4
        // right, 6 back, 8 left). Any other value means the stick is centred and sends
        // MANUAL_STOP.
        joystickView.setOnMoveListener((angle, strength, direction) -> {
            String textDirection = "";
            switch (direction) {
                case 8:
                    //向左方向
                    textDirection = "向左偏前";
                    mManualCurrent = MANUAL_LEFT;
                    break;
                case 7:
                    //向左方向
                    textDirection = "向左";
                    mManualCurrent = MANUAL_LEFT;
                    break;
                case 6:
                    //向后
                    textDirection = "向后偏左";
                    mManualCurrent = MANUAL_BACK;
                    break;
                case 5:
                    //向后
                    textDirection = "向后";
                    mManualCurrent = MANUAL_BACK;
                    break;
                case 4:
                    //向右
                    textDirection = "向后偏右";
                    mManualCurrent = MANUAL_RIGHT;
                    break;
                case 3:
                    //向右
                    textDirection = "右";
                    mManualCurrent = MANUAL_RIGHT;
                    break;
                case 2:
                    //向前
                    textDirection = "向前偏右";
                    mManualCurrent = MANUAL_FORWARD;
                    break;
                case 1:
                    //向前
                    textDirection = "向前";
                    mManualCurrent = MANUAL_FORWARD;
                    break;
                default:
                    mManualCurrent = MANUAL_STOP;
                    textDirection = "居中不动";
                    break;
            }
            // Rotates the angle by −90 and wraps negatives into 0–360, then keeps only which half
            // it falls in. Example: 45 → −45 → 315 → 315/180 = 1; 135 → 45 → 0. For joystick
            // angles 0–359 the result is 0 or 1.
            angle = angle - 90;
            int angleTemp;
            if (angle < 0) {
                angle = (int) (360 + angle);
            }
            angleTemp = (int) (angle / 180);
            // Sent on every move event, including the centred case.
            RobotApplication.getMasterRequest().startManualControlAngle(AppCache.did, mManualCurrent, angleTemp);
            LogUtils.d("ActivityTrainRobot", MessageFormat.format("angle {0}°\n {1}%\n {2}\n {3}", angleTemp, strength, direction, textDirection));
        });
        // Runs last, so a permission or GPS prompt can appear over the fully built screen.
        requestLocationPermission();
    }

    /**
     * Receives tag and pushContent from DATA_BY_DEVICE messages, on the handler's thread.
     */
    protected abstract void onPushMessageHandler(String tag, String pushContent);

    @Override
    protected void setListeners() {
        mBackImage.setOnClickListener(this);
        take_photo.setOnClickListener(this);
        btnSend.setOnClickListener(this);
        mNameEditLayout.setOnClickListener(this);
        editTitleBack.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_back:
                // After a photo, back opens the delete dialog and returns without stopping
                // cleaning.
                if (mIsDeletePhotoTag) {
                    showDeletePhotoDialog();
                    return;
                }
                stopManualClean();
                break;
            case R.id.take_photo:
                if (tcpController != null) {
                    // The loading dialog allows 20 s, but the fallback opens the naming step after
                    // 10 s; command 2001 goes out only when a TCP controller exists.
                    showTimeOutLoadingDialog(20000);
                    mHandler.sendEmptyMessageDelayed(MSG_TAKE_PHOTO, 10 * 1000);
                    tcpController.sendRequestCMD(2001);
                }
                break;
            case R.id.ai_object_name_layout:
                Log.i(TAG, "onClick: ai_object_name_layout---->>>    ");
                // Tapping the name row reopens the editing step and hides send until the name is
                // confirmed again.
                showNamePhoto();
                mNameEditLayout.setVisibility(View.VISIBLE);
                btnSend.setVisibility(View.GONE);
                break;
            case R.id.btn_send:
                showTimeOutLoadingDialog(10 * 1000);
                // Sends the typed name with the value 20; requireNonNull throws if the field has
                // no text object.
                RobotApplication.getMasterRequest().setTakePhoto(AppCache.did, 20, Objects.requireNonNull(imageNameEdit.getText()).toString());
                break;
            case R.id.edit_title_back:
                // Hides the keyboard and sends 2003, the same command the delete dialog sends on
                // confirm.
                showKeyboard(imageNameEdit, false);
                showTimeOutLoadingDialog();
                tcpController.sendRequestCMD(2003);
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registers this activity for connection events and requests control of the device on
        // every resume.
        RobotApplication.getMasterRequest().setOnConnListener(this);
        // 南向控制权
        RobotApplication.getMasterRequest().lockAtDevice(AppCache.uid, AppCache.did, true);
        // Started on each resume and stopped in onStop, so the pair follows the visible lifetime.
        if (tcpController != null) {
            tcpController.start(this);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Stops the device-info poll while the screen is not visible.
        mHandler.removeMessages(DEVICE_SYNC_WLAN_INFO);
        if (tcpController != null) {
            tcpController.stop(this);
        }
    }

    /**
     * Used by the back button and by the cancel buttons of the permission and GPS dialogs.
     */
    public void stopManualClean() {
        showTimeOutLoadingDialog();
        RobotApplication.getMasterRequest().setCleanMode(AppCache.did, MODE_CLEAN_STOP, 0);
    }

    private void showDeletePhotoDialog() {
        new RobotDialog(this)
                .builder()
                .setTitle(mContext.getString(R.string.ai_photo_dialog_title))
                .setMessage(mContext.getString(R.string.ai_photo_dialog_tip))
                .setPositiveButton(mContext.getString(R.string.ok), v -> {
                    showTimeOutLoadingDialog();
                    tcpController.sendRequestCMD(2003);
                }).setNegativeButton(mContext.getString(R.string.cancel), null)
                .show();
    }

    /**
     * Step three: swaps the step-two views for the name editor. The keyboard call is posted so it
     * runs after the editor has become visible. Each call replaces the editor action listener.
     */
    private void showNamePhoto() {
        stepTwo.setVisibility(View.GONE);
        stepTwoBg.setVisibility(View.GONE);
        stepThreeBg.setVisibility(View.VISIBLE);
        edit_layout_three.setVisibility(View.VISIBLE);
        layoutEdit.setVisibility(View.VISIBLE);
        imageNameEdit.post(() -> showKeyboard(imageNameEdit, true));
        mBackImage.setImageResource(R.drawable.ic_close_blue);
        imageNameEdit.setOnEditorActionListener((v, actionId, event) -> {
            // Only the Done action moves on to step four and copies the name into the name row;
            // returning false leaves the default IME handling in place.
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                showSendButton();
                mNameText.setText(Objects.requireNonNull(imageNameEdit.getText()).toString());
            }
            return false;
        });
    }

    /**
     * Step four: hides the editor and keyboard, and shows the send button, the step-four
     * backgrounds and the confirmed name row.
     */
    private void showSendButton() {
        showKeyboard(imageNameEdit, false);
        stepThree.setVisibility(View.GONE);
        stepThreeBg.setVisibility(View.GONE);
        edit_layout_three.setVisibility(View.GONE);
        layoutEdit.setVisibility(View.GONE);
        btnSend.setVisibility(View.VISIBLE);
        sendLayoutFour.setVisibility(View.VISIBLE);
        stepFourBg.setVisibility(View.VISIBLE);
        bgStepFourTop.setVisibility(View.VISIBLE);
        mBackImage.setImageResource(R.drawable.ic_back_grey);
        directionTextView.setVisibility(View.GONE);
        mNameEditLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Undoes the step-four views and brings back the capture state with the direction hint.
     */
    protected void showTakePhoto() {
        showKeyboard(imageNameEdit, false);
        directionTextView.setVisibility(View.VISIBLE);
        mNameEditLayout.setVisibility(View.GONE);
        mBackImage.setImageResource(R.drawable.ic_close_blue);
        sendLayoutFour.setVisibility(View.GONE);
        stepFour.setVisibility(View.GONE);
        stepFourBg.setVisibility(View.GONE);
        bgStepFourTop.setVisibility(View.GONE);
        btnSend.setVisibility(View.GONE);
    }

    /**
     * Dispatches to the private show or hide helper below.
     */
    protected static void showKeyboard(View view, boolean showKeyboard) {
        if (showKeyboard) {
            showKeyboard(view);
        } else {
            hideKeyboard(view);
        }
    }

    private static void showKeyboard(View view) {
        InputMethodManager manager = ((InputMethodManager) view.getContext()
                .getSystemService(Context.INPUT_METHOD_SERVICE));
        if (manager != null) {
            // The input method shows the keyboard only for a focused view, so focus is taken
            // first.
            view.requestFocus();
            manager.showSoftInput(view, 0);
        }
    }

    private static void hideKeyboard(View view) {
        InputMethodManager manager = ((InputMethodManager) view.getContext()
                .getSystemService(Context.INPUT_METHOD_SERVICE));
        if (manager != null) {
            // Hides by window token, so it works whether or not the view has focus.
            manager.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    protected void showNamePhotoLayout() {
        // Cancels the pending 10 s fallback so the naming step does not open a second time.
        if (mHandler.hasMessages(MSG_TAKE_PHOTO)) {
            mHandler.removeMessages(MSG_TAKE_PHOTO);
        }
        Log.i(TAG, "handleMessage: MSG_TAKE_PHOTO");
        showNamePhoto();
        mIsDeletePhotoTag = true;
    }

    protected abstract void initData(int delayTime);

    protected void checkShowLoadFirstTrainRobot() {
        // Calls initData with a delay of 1.
        initData(1);
    }

    protected void openGPSSettings() {
        // Shows the dialog only when the GPS provider is off.
        if (!checkGPSEnabled()) {
            showEnableGPSDialog();
        }
    }

    protected boolean checkGPSEnabled() {
        LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        return locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
    }

    /**
     * Not cancelable, so the user must either open the location settings, with the result coming
     * back under GPS_REQUEST_CODE, or cancel, which stops manual cleaning.
     */
    protected void showEnableGPSDialog() {
        new RobotDialog(this)
                .builder()
                .setTitle(getString(R.string.note))
                .setMessage(getString(R.string.device_enable_gps))
                .setCancelable(false)
                .setPositiveButton(getString(R.string.device_go_to_set), view -> {
                    startActivityForResult(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS),
                            GPS_REQUEST_CODE);
                }).setNegativeButton(getString(R.string.cancel), view -> {
            mManualCurrent = MANUAL_EXIT;
            stopManualClean();
        }).show();
    }

    /**
     * The handler reads only tag and pushContent, so a DATA_BY_DEVICE message built with the
     * cmd/code constructor passes nulls to onPushMessageHandler.
     */
    static class MessageData {
        private int cmd;
        private int code;
        private String originalText;
        private String tag;
        private String pushContent;

        MessageData(final int cmd, final int code, final String originalText) {
            this.cmd = cmd;
            this.code = code;
            this.originalText = originalText;
        }

        MessageData(final String tag, final String pushContent) {
            this.tag = tag;
            this.pushContent = pushContent;
        }
    }

    /**
     * Only coarse location is requested; requestLocationPermission checks just index 0.
     */
    protected static final String[] PERMISSIONS = new String[]{
            Manifest.permission.ACCESS_COARSE_LOCATION
    };
    /**
     * PERMISSION_REQUEST_CODE is used both for the runtime request and for the app-settings
     * screen.
     */
    protected static final int PERMISSION_REQUEST_CODE = 1;
    protected static final int GPS_REQUEST_CODE = 2;

    protected void requestLocationPermission() {
        // Below API 23 neither the permission request nor the GPS check runs; when the permission
        // is already granted, the GPS check runs at once.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ContextCompat.checkSelfPermission(this, PERMISSIONS[0]) == PackageManager.PERMISSION_DENIED) {
                ActivityCompat.requestPermissions(this, PERMISSIONS, PERMISSION_REQUEST_CODE);
            } else {
                openGPSSettings();
            }
        }
    }

    /**
     * Non-cancelable: OK opens the app's settings page, while cancel marks exit and stops
     * cleaning.
     */
    protected void showPermissionDialog() {
        new RobotDialog(this)
                .builder()
                .setTitle(getString(R.string.note))
                .setMessage(getString(R.string.device_location_permission))
                .setCancelable(false)
                .setPositiveButton(getString(R.string.ok), view -> startPermissionsActivity())
                .setNegativeButton(getString(R.string.cancel), view -> {
                    mManualCurrent = MANUAL_EXIT;
                    stopManualClean();
                }).show();
    }

    protected void startPermissionsActivity() {
        try {
            Intent intent = new Intent();
            intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            intent.setData(Uri.fromParts("package", getPackageName(), null));
            // startActivityForResult throws if no activity handles the intent; that exception is
            // caught and logged here.
            startActivityForResult(intent, PERMISSION_REQUEST_CODE);
        } catch (Exception e) {
            LogUtils.e(TAG, "startPermissionsActivity Exception : " + e);
        }
    }

    /**
     * Request and response codes come in pairs that differ by one.
     */
    protected static final int USER_SET_DEVICE_CLEANPREFERENCE_REQ =  5209;//清扫偏好请求
    protected static final int USER_SET_DEVICE_CLEANPREFERENCE_RSP =  5210;//清扫偏好响应

    protected static final int PULL_DEVICE_AGENT_SETTING_REQ =  5219;//拉取代理的配置请求
    protected static final int PULL_DEVICE_AGENT_SETTING_RSP =  5220;//拉取代理的配置响应
}
