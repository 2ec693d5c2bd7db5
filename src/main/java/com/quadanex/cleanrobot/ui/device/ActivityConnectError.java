/*
 * Shown when connecting a device fails. It posts a LogMessage on the default EventBus, lists
 * likely causes, and offers a retry in the same connection mode or a switch to the other mode.
 * initViews reads the device type, error type, forgotten hotspot name and connect mode from the
 * intent and fills the texts. onClick picks a mode by comparing the tapped view's current label
 * with string resources, and startConnectModeActivity returns to ActivityConfigTip with that mode
 * and the saved device type.
 */
package com.quadanex.cleanrobot.ui.device;

import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.quadanex.cleanrobot.R;
import com.quadanex.cleanrobot.ui.BaseActivity;
import com.quadanex.robotsdk.conn.bean.LogMessage;

import org.greenrobot.eventbus.EventBus;

public class ActivityConnectError extends BaseActivity {
    private static final String TAG = "ActivityConnectError";

    private Button mButton;
    private TextView mTextView;
    private TextView mTvErrorReason;
    private int mDeviceType;

    @Override
    protected void initViews() {
        setStatusBarColor(getResources().getColor(R.color.theme_white));
        setContentView(R.layout.activity_connect_error);
        setTitleName(getResources().getString(R.string.device_connect_error));
        // This is posted before the intent is checked, so it is sent even when there is no intent.
        EventBus.getDefault().post(new LogMessage("manual_upload_message", 3));
        mButton = findViewById(R.id.device_config_wifi_try_button);
        mTextView = findViewById(R.id.device_connect_manually_text);
        mTvErrorReason = findViewById(R.id.device_connect_retry_text);

        Intent intent = getIntent();
        // Without an intent the labels keep their layout text and mDeviceType stays 0.
        if (null == intent) {
            return;
        }
        mDeviceType = intent.getIntExtra("connect_device_type", 0);
        int errorType = intent.getIntExtra("config_error_type", 0);
        String forgetSSID = intent.getStringExtra("config_error_forget_ssid");
        int connectMode = intent.getIntExtra("connect_mode", 0);
        // Error type 0 gets one generic hint; any other value gets a numbered checklist whose form
        // depends on the Android version.
        if (errorType == 0) {
            mTvErrorReason.setText(getString(R.string.please_check_device_connect_retry));
        } else {
            // This branch needs both the running system and the app's target SDK to be Android 10
            // (Q) or newer.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && getApplicationInfo().targetSdkVersion >= Build.VERSION_CODES.Q) {
                //如果用户忘记过此热点，则显示该提示，如果未忘记过，则不显示
                String content = TextUtils.isEmpty(forgetSSID) ?"1. " + getString(R.string.device_light_flash) + "\n" +
                        "2. "+ getString(R.string.device_hot_spot) + "TAB-\n"
                        : "1. " + getString(R.string.device_light_flash) + "\n" +
                        "2. "+ getString(R.string.device_hot_spot) + "TAB-"
                        +"\n3. "+ getString(R.string.delet_or_forget_devioce_hotspot) + forgetSSID+ getString(R.string.wifi_list_of_mobile_phone_settings);
                // With no forgotten SSID the list has two items and ends in a newline; otherwise a
                // third item names the SSID inside the settings hint.
                mTvErrorReason.setText(content);
            } else {
                // On older systems the third step tells the user to join the device hotspot by
                // hand.
                String content = "1. " + getString(R.string.device_light_flash) + "\n" +
                        "2. "+ getString(R.string.device_hot_spot) + "TAB-" +
                        "\n3. "+getString(R.string.manual_connect_device_hot_spot) + "TAB-";
                mTvErrorReason.setText(content);
            }
        }

        // Mode 0 puts the Wi-Fi retry on the button and the manual option on the text link; any
        // other mode puts a manual retry on the button and the automatic option on the link.
        if (connectMode == 0) {
            mButton.setText(getString(R.string.device_config_wifi_try));
            mTextView.setText(getString(R.string.device_connect_manually));
        } else {
            mButton.setText(getString(R.string.device_connect_manually_again));
            mTextView.setText(getString(R.string.device_connect_automatically));
        }
    }

    @Override
    protected void setListeners() {
        mButton.setOnClickListener(this);
        mTextView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int i = v.getId();
        if (i == R.id.device_config_wifi_try_button) {
            // The labels set in initViews carry the mode, so the button repeats the current mode
            // and the text link switches to the other. If the labels change, these comparisons
            // must change with them.
            if (TextUtils.equals(mButton.getText(), getString(R.string.device_connect_manually_again))) {
                startConnectModeActivity(1);
            } else {
                startConnectModeActivity(0);
            }
        } else if (i == R.id.device_connect_manually_text) {
            if (TextUtils.equals(mTextView.getText(), getString(R.string.device_connect_manually))) {
                startConnectModeActivity(1);
            } else {
                startConnectModeActivity(0);
            }
        }
    }

    private void startConnectModeActivity(int connectMode) {
        Intent intent = new Intent(mContext, ActivityConfigTip.class);
        // If an ActivityConfigTip is already in the task, CLEAR_TOP closes the screens above it,
        // this one included, instead of stacking another copy.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("connect_mode", connectMode);
        intent.putExtra("connect_device_type", mDeviceType);
        startActivity(intent);
    }
}
