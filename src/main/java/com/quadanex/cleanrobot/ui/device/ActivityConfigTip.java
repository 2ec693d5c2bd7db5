/*
 * First network setup step. It shows a guide image and light hint chosen by device type, and the
 * user must tap a confirmation row before moving on. initViews reads "connect_device_type" and
 * "connect_mode" from the intent. setListeners wires the row and the next button, and onClick
 * enables next after the tap and passes both values to ActivityWifiConfig. A countdown thread can
 * rewrite the hint once per second through updateView on the UI thread, and onDestroy interrupts
 * it.
 */
package com.quadanex.cleanrobot.ui.device;

import android.content.Intent;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;

import com.quadanex.cleanrobot.R;
import com.quadanex.cleanrobot.ui.BaseActivity;

public class ActivityConfigTip extends BaseActivity {
    private static final String TAG = "ActivityConfigTip";

    /**
     * The countdown runs COUNT_DOWN_TIME + 1 ticks, showing 3, 2, 1 and 0.
     */
    private static final int COUNT_DOWN_TIME = 3;
    private ImageView mCheckImage;
    private RelativeLayout mCheckLayout;
    private Button mNextButton;
    private TextView mLightText;
    private AppCompatImageView configImage;
    private TextView tvConfig;
    /**
     * Kept at 1 when the intent has no connect_mode, and passed on unchanged to the Wi-Fi screen.
     */
    private int mConnectMode = 1;
    private Thread mCountDownThread;
    private int deviceType;

    @Override
    protected void initViews() {
        setStatusBarColor(getResources().getColor(R.color.theme_white));
        setContentView(R.layout.activity_config_tip);
        setTitleName(R.string.device_config_network);
        mCheckImage = findViewById(R.id.config_check_image);
        mCheckLayout = findViewById(R.id.config_check_layout);
        mNextButton = findViewById(R.id.config_next_button);
        mLightText = findViewById(R.id.config_light_text);
        configImage = findViewById(R.id.config_image);
        tvConfig = findViewById(R.id.config_text);
        Intent intent = getIntent();
        if (null != intent) {
            // A missing device type is treated as DEVICE_TYPE_200A.
            deviceType = intent.getIntExtra("connect_device_type", ActivityConfigHelp.DEVICE_TYPE_200A);
            mConnectMode = intent.getIntExtra("connect_mode", mConnectMode);
            // 24 is DEVICE_TYPE_350, and the branches below leave that model's hint alone.
            if (deviceType == 24) {
                mLightText.setText(R.string.device_config_light_tip);
            }
            // This runs after the 350 case, so for 200S and 260S these texts replace anything set
            // above; other types keep the layout's default image and text.
            if (deviceType==ActivityConfigHelp.DEVICE_TYPE_200S) {
                configImage.setImageResource(R.drawable.config_net_1_200s);
                mLightText.setText(R.string.device_config_light_tip_200d);
            } else if (deviceType==ActivityConfigHelp.DEVICE_TYPE_260S) {
                configImage.setImageResource(R.mipmap.img_device_config_m1s);
                tvConfig.setText(R.string.device_config_guide_press_m1s);
                mLightText.setText(R.string.device_config_light_tip_m1s);
            }
        }
    }

    @Override
    protected void setListeners() {
        mNextButton.setOnClickListener(this);
        mCheckLayout.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int i = v.getId();
        if (i == R.id.config_check_layout) {
            mCheckImage.setImageResource(R.drawable.icon_check);
            // Tapping the row is what enables next, and the tick icon shows that it has been
            // confirmed.
            mNextButton.setEnabled(true);
        } else if (i == R.id.config_next_button) {
            // A tap that isFastClick flags is ignored, and no Wi-Fi screen is opened for it.
            if (isFastClick()) {
                return;
            }
            Intent intent = new Intent(ActivityConfigTip.this, ActivityWifiConfig.class);
            intent.putExtra("connect_mode", mConnectMode);
            intent.putExtra("connect_device_type", deviceType);
            startActivity(intent);
        }
    }

    /**
     * 开启倒计时
     */
    private void startCountDown() {
        // Counts from COUNT_DOWN_TIME down to 0 inclusive, posting each value and then waiting one
        // second.
        mCountDownThread = new Thread() {
            @Override
            public void run() {
                for (int i = COUNT_DOWN_TIME; i >= 0; i--) {
                    updateView(i);
                    try {
                        sleep(1000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
        };
        mCountDownThread.start();
    }

    /**
     * 更新界面
     */
    private void updateView(int time) {
        // View changes are posted to the UI thread because this method is called from the
        // countdown thread.
        runOnUiThread(() -> {
            String text;
            // DEVICE_TYPE_200GD gets the white light hint, and every other type gets the generic
            // light hint.
            if (deviceType!=ActivityConfigHelp.DEVICE_TYPE_200GD) {
                text=getString(R.string.device_config_light_tip) ;
            }else {
                text=getString(R.string.device_config_white_light_tip) ;
            }
            String lightText = " ( " + time + "s )";
            int start = 0;
            // At 0 the row is enabled and start stays 0, so the whole text turns black. Otherwise
            // only the suffix is coloured: at time 3 the span runs from text.length() to the end,
            // which covers " ( 3s )".
            if (time == 0) {
                mCheckLayout.setEnabled(true);
            }else {
                start = text.length();
            }
            SpannableString buffer = new SpannableString(text+lightText);
            // 0xff000000 is opaque black in ARGB.
            buffer.setSpan(new ForegroundColorSpan(0xff000000), start, (text+lightText).length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            mLightText.setText(buffer);
        });
    }

    @Override
    protected void onDestroy() {
        // Interrupts the countdown thread and drops the reference before the base class teardown.
        if (mCountDownThread != null) {
            mCountDownThread.interrupt();
            mCountDownThread = null;
        }
        super.onDestroy();
    }
}
