/*
 * Shows three carpet switches for the current device and keeps them in step with the robot's
 * stored preferences. Each resume requests the preferences and polls again every 2 seconds while
 * resumed. Each "get_preference" push for this device stores the three codes and sets the
 * switches. A switch tap sends the opposite of the stored code with a preference code. A
 * successful "set_preference" push triggers a fresh read, so the switches always end up showing
 * the value reported by the device.
 */
package com.quadanex.cleanrobot.main.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Switch;

import androidx.annotation.NonNull;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.quadanex.cleanrobot.R;
import com.quadanex.cleanrobot.application.RobotApplication;
import com.quadanex.cleanrobot.ui.BaseActivity;
import com.quadanex.cleanrobot.utils.AppCache;
import com.quadanex.cleanrobot.utils.RobotToast;
import com.quadanex.robotsdk.conn.bean.LogMessage;
import com.quadanex.robotsdk.conn.req.DeviceCtrl;
import com.quadanex.robotsdk.conn.rsp.PreferenceRsp;

import java.lang.ref.WeakReference;

import org.greenrobot.eventbus.EventBus;

public class CarpetSettingActivity extends BaseActivity {
    public static final String HANDS_STRING_CARPET = "HandsContentCarpet";

    @SuppressLint("UseSwitchCompatOrMaterialCode")
    private Switch scTurbo, scAvoid, scDisplay;
    
    private static final int MSG_SETTINGS_RECYCLE = 0X001;
    private Handler mWeakHandler;
    private String resultStr = "";
    /**
     * Last values reported by the device (1 on, otherwise off); the setters send their inverse
     * rather than the switch state.
     */
    private int codeTurbo = 0, codeAvoid = 0, codeDisplay = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_carpet_setting);
        EventBus.getDefault().post(new LogMessage("run_log_message", "$$$$\u8fdb\u5165\u5730\u6bef\u8bbe\u7f6e"));

        mWeakHandler = new weakHandler(this);
        mWeakHandler.sendMessageDelayed(Message.obtain(), 60000L);
        initViewUi();
    }

    @Override
    protected void onResume() {
        super.onResume();

        showTimeOutLoadingDialog();
        RobotApplication.getMasterRequest().getDevicePreference(AppCache.did);
        // Skips scheduling if a poll is already queued, so repeated resumes run only one 2-second
        // chain.
        if (!mWeakHandler.hasMessages(MSG_SETTINGS_RECYCLE)) {
            mWeakHandler.sendEmptyMessageDelayed(MSG_SETTINGS_RECYCLE, 2000);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Polling stops while paused and resumes in onResume.
        mWeakHandler.removeMessages(MSG_SETTINGS_RECYCLE);
    }

    @Override
    protected void onDestroy() {
        // Clears the poll and any pending re-enable runnables, so none of them runs after destroy.
        mWeakHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    @Override
    public void onClick(View view) {
    }

    @Override
    public void onPushMessage(String type, String response) {
        super.onPushMessage(type, response);

        try {
            JsonElement element = new JsonParser().parse(response);
            int did = element.getAsJsonObject().get("did").getAsInt();

            // Pushes without a readable did, or for another device, are ignored.
            if (did != AppCache.did) return;
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }

        if (TextUtils.equals(type, "status")) {
            resultStr = response;
        } else if (TextUtils.equals(type, "set_preference")) {
            getResultPreferences(response);
        } else if (TextUtils.equals(type, "get_preference")) {
            refreshData(response);
        }
    }

    private void getResultPreferences(String response) {
        try {
            DeviceCtrl.DataBean rsp = new Gson().fromJson(response, DeviceCtrl.DataBean.class);
            // On success the preferences are read back; the loading dialog stays open until that
            // "get_preference" push closes it.
            if (rsp.getResult() == 0) {
                RobotApplication.getMasterRequest().getDevicePreference(AppCache.did);
            } else {
                runOnUiThread(() -> {
                    dismissLoadingDialog();
                    RobotToast.getInstance(this).show(mContext.getString(R.string.set_failed));
                });
            }
        } catch (Exception e) {
            // A reply that does not parse only closes the dialog, with no toast.
            dismissLoadingDialog();
        }
    }

    private void refreshData(String response) {
        // Closed before parsing, so a bad reply still clears the dialog.
        dismissLoadingDialog();
        try {
            PreferenceRsp rsp = new Gson().fromJson(response, PreferenceRsp.class);
            runOnUiThread(() -> {
                // The codes are assigned inside the UI-thread lambda, the same thread on which the
                // click setters read them.
                codeTurbo = rsp.getCarpet_turbo();
                codeAvoid = rsp.getCarpet_avoidance();
                codeDisplay = rsp.getCarpet_show();
                
                scTurbo.setChecked(1 == codeTurbo);
                scAvoid.setChecked(1 == codeAvoid);
                scDisplay.setChecked(1 == codeDisplay);
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initViewUi() {
        scTurbo = (Switch) findViewById(R.id.sw_turbo_carpet_setting);
        scAvoid = (Switch) findViewById(R.id.sw_avoid_carpet_setting);
        scDisplay = (Switch) findViewById(R.id.sw_display_carpet_setting);

        findViewById(R.id.iv_back_carpet_setting).setOnClickListener(view -> onBackPressed());
        // The listeners are on the switches themselves, which have already toggled when the
        // listener runs; so the setters work from the cached codes, not from isChecked.
        scTurbo.setOnClickListener(view -> setTurbo());
        scAvoid.setOnClickListener(view -> setAvoid());
        scDisplay.setOnClickListener(view -> setDisplay());
    }

    private void setTurbo() {
        if (!scTurbo.isEnabled()) return;

        EventBus.getDefault().post(new LogMessage("run_log_message", "$$$$\u70b9\u51fb\u8bbe\u7f6e\u5730\u6bef\u589e\u538b"));
        showTimeOutLoadingDialog();
        scTurbo.setEnabled(false);
        RobotApplication.getMasterRequest().setDevicePreference(AppCache.did,
                5, codeTurbo == 1 ? 0 : 1);
        // The switch stays disabled for 1 second, and taps during that time return early.
        mWeakHandler.postDelayed(() -> scTurbo.setEnabled(true), 1000);
    }

    private void setAvoid() {
        if (!scAvoid.isEnabled()) return;

        EventBus.getDefault().post(new LogMessage("run_log_message", "$$$$\u70b9\u51fb\u8bbe\u7f6e\u5730\u6bef\u907f\u8ba9"));
        showTimeOutLoadingDialog();
        scAvoid.setEnabled(false);
        RobotApplication.getMasterRequest().setDevicePreference(AppCache.did,
                9, codeAvoid == 1 ? 0 : 1);
        mWeakHandler.postDelayed(() -> scAvoid.setEnabled(true), 1000);
    }

    private void setDisplay() {
        if (!scDisplay.isEnabled()) return;

        EventBus.getDefault().post(new LogMessage("run_log_message", "$$$$\u70b9\u51fb\u8bbe\u7f6e\u5730\u6bef\u663e\u793a"));
        showTimeOutLoadingDialog();
        scDisplay.setEnabled(false);
        RobotApplication.getMasterRequest().setDevicePreference(AppCache.did,
                18, codeDisplay == 1 ? 0 : 1);
        mWeakHandler.postDelayed(() -> scDisplay.setEnabled(true), 1000);
    }

    private static class weakHandler extends Handler {
        private final WeakReference<CarpetSettingActivity> weakAct;

        weakHandler(CarpetSettingActivity activity) {
            weakAct = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            // Drops the message if the activity has already been collected.
            if (weakAct.get() == null) return;

            if (msg.what == MSG_SETTINGS_RECYCLE) {
                RobotApplication.getMasterRequest().getDevicePreference(AppCache.did);
                // Each poll schedules the next one 2 seconds later until onPause or onDestroy
                // removes it.
                weakAct.get().mWeakHandler.sendEmptyMessageDelayed(MSG_SETTINGS_RECYCLE, 2000);
            }
        }
    }
}
