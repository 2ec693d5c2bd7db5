/*
 * Screen for steering a cleaning robot by hand with direction buttons, choosing one of three
 * control layouts from an intent extra. initViews inflates the chosen layout and wires its
 * direction listener, which maps the pressed direction to a manual command code and sends it to
 * the current device unless the code is stop. Device status comes in through push messages, MQTT
 * events and command responses. When the reported work mode is no longer manual, or the clean-mode
 * command is answered, the control views are stopped and the screen finishes. Back sends a
 * stop-clean mode command, but only when no direction is active.
 */
package com.quadanex.cleanrobot.ui.home;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonParser;
import com.quadanex.cleanrobot.R;
import com.quadanex.cleanrobot.application.RobotApplication;
import com.quadanex.cleanrobot.ui.BaseActivity;
import com.quadanex.cleanrobot.utils.AppCache;
import com.quadanex.cleanrobot.views.ControlView;
import com.quadanex.cleanrobot.views.RemoteControlView;
import com.quadanex.cleanrobot.views.RemoteView;
import com.quadanex.networkmqtt.bean.MQTTMessage;
import com.quadanex.robotsdk.conn.DeviceCurrentStatus;
import com.quadanex.robotsdk.conn.MasterRequest;
import com.quadanex.robotsdk.utils.LogUtils;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ActivityManualControl extends BaseActivity {
    private static final String TAG = "ActivityManualControl";
    public static final int CONTROL_VIEW_FOUR = 4;
    public static final int CONTROL_VIEW_THREE = 3;
    public static final int CONTROL_VIEW_TWO = 2;
    /**
     * Extras key whose value is one of the CONTROL_VIEW constants and picks the layout in
     * initViews.
     */
    public static final String CONTROL_VIEW = ActivityManualControl.class.getSimpleName() + "ControlView";
    /**
     * Work mode sent by stopManualClean to leave manual control.
     */
    private static final int MODE_CLEAN_STOP = 0;
    /**
     * Command codes sent to the device. MANUAL_STOP is never sent and only marks locally that no
     * direction is active.
     */
    private static final int MANUAL_FORWARD = 1;
    private static final int MANUAL_LEFT = 2;
    private static final int MANUAL_RIGHT = 3;
    private static final int MANUAL_BACK = 4;
    private static final int MANUAL_STOP = 5;
    private static final int MANUAL_EXIT = 10; //退出手动模式
    private ImageView mTitleBack;
    private ControlView mControlView;
    private RemoteView remoteView;
    /**
     * Last work mode read from a status message or response.
     */
    private int mWorkMode;
    /**
     * Last direction command chosen. It starts as MANUAL_STOP and gates onBackPressed.
     */
    private int mManualCurrent;
    /**
     * Work mode value reported while the device is in manual control. Any other value closes the
     * screen.
     */
    private final int WORK_MODE_MANUAL = 2;

    private RemoteControlView remoteControlView;


    @Override
    protected void initViews() {
        // Falls back to the four-button layout when there are no extras or the key is absent.
        int controlViewType = CONTROL_VIEW_FOUR;
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            controlViewType = bundle.getInt(CONTROL_VIEW, CONTROL_VIEW_FOUR);
        }
        // Starts as stopped so back works before any button is pressed.
        mManualCurrent = MANUAL_STOP;
        setTitleName(R.string.home_mode_manual);
        if (controlViewType == CONTROL_VIEW_TWO) {
            LogUtils.i(TAG,"---99--> 发送手动: onClickState0:");
            setContentView(R.layout.activity_manual_control_new_four);
            remoteControlView = findViewById(R.id.remote_control_view);
            findViewById(R.id.iv_manual_control).setOnClickListener((v) -> {
                onBackPressed();
            });
            TextView textView = findViewById(R.id.tv_manual_control);
            textView.setText(getResources().getString(R.string.remote_control));
            // Directions 0 to 3 map clockwise: 0 forward, 1 right, 2 back, 3 left. For example,
            // direction 1 sends MANUAL_RIGHT (3). Any other value becomes stop.
            remoteControlView.setRmControlClickListener(direction -> {
                if (direction == 0) {
                    mManualCurrent = MANUAL_FORWARD;
                } else if (direction == 1) {
                    mManualCurrent = MANUAL_RIGHT;
                } else if (direction == 2) {
                    mManualCurrent = MANUAL_BACK;
                } else if (direction == 3) {
                    mManualCurrent = MANUAL_LEFT;
                } else {
                    mManualCurrent = MANUAL_STOP;
                }

                // Stop is only recorded locally and never sent. It does re-enable the back button.
                if (mManualCurrent != MANUAL_STOP) {
                    RobotApplication.getMasterRequest().setCleanManualMode(AppCache.did, mManualCurrent);
                }

            });

        } else if (controlViewType == CONTROL_VIEW_FOUR) {
            LogUtils.i(TAG,"---99--> 发送手动: onClickState1:");
            setContentView(R.layout.activity_manual_control);
            mControlView = findViewById(R.id.control_view);
            findViewById(R.id.iv_manual_control_old).setOnClickListener((v) -> {
                onBackPressed();
            });
            TextView textView = findViewById(R.id.tv_manual_control_old);
            textView.setText(getResources().getString(R.string.remote_control));
            mControlView.setControlViewClickListener(direction -> {
                // Drops a direction press that comes within 300 ms of the last accepted event.
                // lastTime is updated for stop events too. Example: a press at 1000 ms is sent, a
                // press at 1200 ms is dropped, and a stop at 1250 ms is accepted and moves
                // lastTime to 1250.
                if (direction >= 0 && direction <= 3 && System.currentTimeMillis()-lastTime<300)
                {
                    LogUtils.i(TAG,"---9 发送太频繁了，过滤");
                    return;
                }
                lastTime = System.currentTimeMillis();
                if (direction == 0) {
                    mManualCurrent = MANUAL_FORWARD;
                } else if (direction == 1) {
                    mManualCurrent = MANUAL_RIGHT;
                } else if (direction == 2) {
                    mManualCurrent = MANUAL_BACK;
                } else if (direction == 3) {
                    mManualCurrent = MANUAL_LEFT;
                } else {
                    mManualCurrent = MANUAL_STOP;
                }
                // Device types 13 and 16 use the master caller, which also takes the product type
                // name and a trailing 0. All other types use the master request.
                if (AppCache.deviceType == 13 || AppCache.deviceType == 16) {
                    if (mManualCurrent != MANUAL_STOP)
                        RobotApplication.getMasterCaller().SetManualControl(AppCache.produceType.getName(),AppCache.did, mManualCurrent, 0);
                } else {
                    if (mManualCurrent != MANUAL_STOP) {
                        RobotApplication.getMasterRequest().setCleanManualMode(AppCache.did, mManualCurrent);
                    }
                }
            });
        } else {
            if (controlViewType == CONTROL_VIEW_THREE) {
                setContentView(R.layout.activity_manual_control_three);
                remoteView = findViewById(R.id.control_view_three);
                findViewById(R.id.iv_manual_control_three).setOnClickListener((v) -> {
                    onBackPressed();
                });
                TextView textView = findViewById(R.id.tv_manual_control_three);

                textView.setText(getResources().getString(R.string.remote_control));

                // Three-button layout with no back direction: 0 left, 1 forward, 2 right, anything
                // else stop.
                remoteView.setRemoteViewClickListener(direction -> {
                    if (direction == 0) {
                        mManualCurrent = MANUAL_LEFT;
                    } else if (direction == 1) {
                        mManualCurrent = MANUAL_FORWARD;
                    } else if (direction == 2) {
                        mManualCurrent = MANUAL_RIGHT;
                    } else {
                        mManualCurrent = MANUAL_STOP;
                    }

                    if (mManualCurrent != MANUAL_STOP) {
                        RobotApplication.getMasterRequest().setCleanManualMode(AppCache.did, mManualCurrent);
                    }
                });
            }
        }
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void NetMessage(int cmdid, int result, String did, byte[] response, int bodyLength) {

        super.NetMessage(cmdid, result, did, response, bodyLength);
        if (mResponse == null) return;
    }

    /**
     * Reads workMode from the base class response when its result is 0. A missing key or a
     * non-number throws, and that is only logged. A mode other than manual closes the screen the
     * same way the push handlers do.
     */
    private void syncDeviceStatus() {
        if (mResponse.getResult() != 0) return;
        try {
            mWorkMode = mResponse.getInfo().get("workMode").getAsInt();
            LogUtils.i(TAG, "syncDeviceStatus -> workMode : " + mWorkMode);
            if (mWorkMode != WORK_MODE_MANUAL) {
                stopSendMove();
                finish();
                return;
            }
        } catch (Exception e) {
            LogUtils.e(TAG, "syncDeviceStatus", e);
        }
    }

    /**
     * Calls onStop on each control view that was created. initViews assigns at most one of them,
     * depending on the layout.
     */
    private void stopSendMove() {
        if (mControlView != null) {
            LogUtils.d(TAG, "mControlView.onStop();");
            mControlView.onStop();
        }
        if (remoteView != null) {
            LogUtils.d(TAG, "remoteView.onStop();");
            remoteView.onStop();
        }
        if(remoteControlView != null){
            remoteControlView.onStop();
        }


    }

    @Override
    protected void onStop() {

        super.onStop();
    }

    /**
     * Shows a loading dialog and asks the device for mode 0, using the same device-type split as
     * the four-button layout. The dialog is dismissed and the screen closed later, when onResponse
     * or a status message arrives.
     */
    public void stopManualClean() {
        showTimeOutLoadingDialog();
        //退出手动，下发工作模式
        if (AppCache.deviceType == 13 || AppCache.deviceType == 16) {
            RobotApplication.getMasterCaller().SetCleanMode(AppCache.produceType.getName(),AppCache.did, MODE_CLEAN_STOP, 0, 0);
        } else {
            RobotApplication.getMasterRequest().setCleanMode(AppCache.did, MODE_CLEAN_STOP, 0);
        }

    }

    @Override
    public void onBackPressed() {
        // Back is ignored while a direction is active. Only after a stop event does it trigger
        // stopManualClean, and the screen then waits for the device instead of closing at once.
        if (mManualCurrent != MANUAL_STOP) return;
        stopManualClean();
    }

    @Override
    public void onPushMessage(String tag, String value) {
        super.onPushMessage(tag, value);
        // If the payload can't be parsed or has no did, the exception is only logged and handling
        // goes on without the device filter.
        int did = 0;
        try {
            did = new JsonParser().parse(value).getAsJsonObject().get("did").getAsInt();
            if (did != AppCache.did) {
                return;
            }
        } catch (Exception e) {
            Log.e(TAG, "onPushMessege: ------------------------------->>>>>>>>>>>>>>>>>>>>>" + e);
        }
        Log.e(TAG, "onPushMessege: --->>tag ; " + tag + " , " + value);
        if (TextUtils.equals(tag, "status")
                || TextUtils.equals(tag, "get_status")) {
            DeviceCurrentStatus currentStatus = null;
            // The whole payload is parsed again as a status object. Its did is checked once more
            // below, because the first check may have been skipped.
            currentStatus = new Gson().fromJson(value, DeviceCurrentStatus.class);
            if (currentStatus == null) {
                return;
            }

            if (currentStatus.getDid() != AppCache.did) return;
            // Status replies also end the loading dialog left by stopManualClean.
            dismissLoadingDialog();
            mWorkMode = currentStatus.getWorkMode();
            LogUtils.e(TAG, "onPushMessege    -> workMode : " + mWorkMode);
            // The device left manual mode, for example after the stop-clean command, so the
            // control views are stopped before the screen closes.
            if (mWorkMode != WORK_MODE_MANUAL) {
                stopSendMove();
                finish();
                return;
            }
        } else if (TextUtils.equals(tag, "set_mode")
                || TextUtils.equals(tag, "set_navigation")) {
            dismissLoadingDialog();
        } else if (TextUtils.equals(tag, "device_ctrl")) {
            dismissLoadingDialog();
        } else if (TextUtils.equals(tag, "set_virwall")) {
            dismissLoadingDialog();
        }
    }

    @Override
    public void onResponse(int origId, int rcode, String source) {
        super.onResponse(origId, rcode, source);
        Log.e(TAG, "onResponse: DEVICE_WORKMODE_MANUAL   " + origId);
        // Any answer to the set-clean-mode command closes the screen, whatever rcode it carries.
        if (origId == MasterRequest.CMD_SET_CLEAN_MODE) {
            dismissLoadingDialog();
            stopSendMove();
            finish();
        }
    }

    /**
     * Time of the last accepted direction event in the four-button layout, used for the 300 ms
     * filter.
     */
    private long lastTime;
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(MQTTMessage event) {
        String topic = event.getTopic();
        // Map sync messages are skipped before any parsing.
        if (TextUtils.equals(topic, ActivityDeviceSettingGD.TOPIC_DEVICE_MAP_SYN)) return;
        String message = event.getMessage();
        String getControl = "";
        int did = 0;
        try {
            did = new JsonParser().parse(message).getAsJsonObject().get("did").getAsInt();
            if (did != AppCache.did) {
                return;
            }
            // If did or control is missing or can't be parsed, getControl stays empty, so none of
            // the branches below match and the message is only logged.
            getControl = new JsonParser().parse(message).getAsJsonObject().get("control").getAsString();
        } catch (Exception e) {
            Log.e(TAG, "getMqttMessage: ------------------------------->>>>>>>>>>>>>>>>>>>>>" + e);
        }
        Log.e(TAG, "getMqttMessage: - " + message);
        if (TextUtils.equals(getControl, "status")
                || TextUtils.equals(getControl, "get_status")) {
            DeviceCurrentStatus currentStatus = null;
            currentStatus = new Gson().fromJson(message, DeviceCurrentStatus.class);
            if (currentStatus == null) {
                return;
            }

            if (currentStatus.getDid() != AppCache.did) return;

            // Unlike onPushMessage, this status branch does not dismiss the loading dialog. The
            // dialog is only gone if finish closes the screen.
            mWorkMode = currentStatus.getWorkMode();
            LogUtils.e(TAG, "onPushMessege    -> workMode : " + mWorkMode);
            if (mWorkMode != WORK_MODE_MANUAL) {
                stopSendMove();
                finish();
                return;
            }
        } else if (TextUtils.equals(getControl, "set_mode")
                || TextUtils.equals(getControl, "set_navigation")) {
            dismissLoadingDialog();
        } else if (TextUtils.equals(getControl, "device_ctrl")) {
            dismissLoadingDialog();
        } else if (TextUtils.equals(getControl, "set_virwall")) {
            dismissLoadingDialog();
        }
    }
}
