/*
 * Help screen for device connection that loads its layout, sets the title and looks up two text
 * views and three image views; clicks on it do nothing. Its public DEVICE_TYPE_ constants are the
 * integer model codes that the other screens here put into and read from the "connect_device_type"
 * intent extra and store in AppCache.deviceType.
 */
package com.quadanex.cleanrobot.ui.device;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.quadanex.cleanrobot.R;
import com.quadanex.cleanrobot.ui.BaseActivity;

public class ActivityConfigHelp extends BaseActivity {
    /**
     * The codes are neither contiguous nor ordered by model (200G is 10, 350 is 24, 260S is 41),
     * and the code shown here compares them only for equality.
     */
    public static final int DEVICE_TYPE_200A = 1;
    public static final int DEVICE_TYPE_200A2 = 2;
    public static final int DEVICE_TYPE_200S = 4;
    public static final int DEVICE_TYPE_200V = 5;
    public static final int DEVICE_TYPE_300 = 6;
    public static final int DEVICE_TYPE_300S = 7;
    public static final int DEVICE_TYPE_300V = 8;
    public static final int DEVICE_TYPE_260 = 9;
    public static final int DEVICE_TYPE_260S = 41;
    public static final int DEVICE_TYPE_200G = 10;
    public static final int DEVICE_TYPE_350 = 24;
    public static final int DEVICE_TYPE_400 = 30;
    public static final int DEVICE_TYPE_200GD = 13;
    public static final int DEVICE_TYPE_200VD = 16;
    public static final int DEVICE_TYPE_200GD2 = 17;
    private TextView tvConfigHelp1;
    private TextView tvConfigHelp2;
    private ImageView imageFirst;
    private ImageView imageSecond;
    private ImageView imageFive;

    private int deviceType;

    @Override
    protected void initViews() {
        setStatusBarColor(getResources().getColor(R.color.theme_white));
        setContentView(R.layout.activity_config_help);
        setTitleName(R.string.device_connect_help);
        tvConfigHelp1 = findViewById(R.id.tv_config_help1);
        tvConfigHelp2 = findViewById(R.id.tv_config_help2);
        imageFirst = findViewById(R.id.image_first);
        imageSecond = findViewById(R.id.image_second);
        imageFive = findViewById(R.id.image_five);
    }

    @Override
    public void onClick(View v) {

    }
}
