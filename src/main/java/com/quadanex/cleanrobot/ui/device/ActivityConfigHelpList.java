/*
 * Lists robot models and forwards the one the user taps to the next screen. initViews reads the
 * flow type from the intent and makes this activity the click listener of every model row. onClick
 * picks the target screen from that type and attaches the model's DEVICE_TYPE_ code as the
 * "connect_device_type" extra. In TYPE_TRIP mode a tap opens ActivityConfigHelp; in any other mode
 * it opens ActivityConfigTip, which begins network setup.
 */
package com.quadanex.cleanrobot.ui.device;

import android.content.Intent;
import android.view.View;

import com.quadanex.cleanrobot.R;
import com.quadanex.cleanrobot.ui.BaseActivity;

public class ActivityConfigHelpList extends BaseActivity {

    /**
     * Callers set this extra to TYPE_ADD or TYPE_TRIP, and onClick treats any value other than
     * TYPE_TRIP like TYPE_ADD.
     */
    public static final String TYPE_EXTRA = "type_key";
    public static final int TYPE_ADD = 1;
    public static final int TYPE_TRIP = 2;
    private int type = TYPE_ADD;

    @Override
    protected void initViews() {
        setStatusBarColor(getResources().getColor(R.color.theme_white));
        setContentView(R.layout.activity_config_help_list);
        setTitleName(R.string.device_connect_device_type);
        // A missing extra keeps the add flow, so a plain launch of this screen leads to
        // ActivityConfigTip.
        type = getIntent().getIntExtra(TYPE_EXTRA, TYPE_ADD);

        findViewById(R.id.help_200a_layout).setOnClickListener(this);
        findViewById(R.id.help_200a2_layout).setOnClickListener(this);
        findViewById(R.id.help_200s_layout).setOnClickListener(this);
        findViewById(R.id.help_200g_layout).setOnClickListener(this);
        findViewById(R.id.help_200v_layout).setOnClickListener(this);
        findViewById(R.id.help_260_layout).setOnClickListener(this);
        findViewById(R.id.help_300_layout).setOnClickListener(this);
        findViewById(R.id.help_300s_layout).setOnClickListener(this);
        findViewById(R.id.help_300v_layout).setOnClickListener(this);
        findViewById(R.id.help_350_layout).setOnClickListener(this);
        findViewById(R.id.help_400_layout).setOnClickListener(this);
        findViewById(R.id.help_200_gd_layout).setOnClickListener(this);
        findViewById(R.id.help_200_vd_layout).setOnClickListener(this);
        findViewById(R.id.help_200_gd2_layout).setOnClickListener(this);
        // These last three rows reuse codes of other rows: dev_350 sends the same DEVICE_TYPE_350
        // as help_350, and dev_200d sends DEVICE_TYPE_200S (4).
        findViewById(R.id.dev_350_layout).setOnClickListener(this);
        findViewById(R.id.dev_200d_layout).setOnClickListener(this);
        findViewById(R.id.dev_260s_layout).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        Intent intent = null;
        // The target screen depends only on type, so it is chosen before the tapped view is
        // checked.
        if (type == TYPE_TRIP) {
            intent = new Intent(this, ActivityConfigHelp.class);
        } else {
            intent = new Intent(this, ActivityConfigTip.class);
        }

        // The checks are separate ifs rather than else-if, so each id is tested against every row.
        // An id that matches none still starts the target with no device type, and
        // ActivityConfigTip then falls back to DEVICE_TYPE_200A.
        int i = v.getId();

        if (i == R.id.help_200a_layout) {
            intent.putExtra("connect_device_type", ActivityConfigHelp.DEVICE_TYPE_200A);

        }
        if (i == R.id.help_200a2_layout) {
            intent.putExtra("connect_device_type", ActivityConfigHelp.DEVICE_TYPE_200A2);

        }
        if (i == R.id.help_200s_layout) {
            intent.putExtra("connect_device_type", ActivityConfigHelp.DEVICE_TYPE_200S);

        }
        if (i == R.id.help_200g_layout) {
            intent.putExtra("connect_device_type", ActivityConfigHelp.DEVICE_TYPE_200G);

        }
        if (i == R.id.help_200v_layout) {
            intent.putExtra("connect_device_type", ActivityConfigHelp.DEVICE_TYPE_200V);

        }
        if (i == R.id.help_260_layout) {
            intent.putExtra("connect_device_type", ActivityConfigHelp.DEVICE_TYPE_260);

        }
        if (i == R.id.help_300_layout) {
            intent.putExtra("connect_device_type", ActivityConfigHelp.DEVICE_TYPE_300);

        }
        if (i == R.id.help_300s_layout) {
            intent.putExtra("connect_device_type", ActivityConfigHelp.DEVICE_TYPE_300S);

        }
        if (i == R.id.help_300v_layout) {
            intent.putExtra("connect_device_type", ActivityConfigHelp.DEVICE_TYPE_300V);

        }
        // help_260_layout was already matched above, and putExtra here writes the same code again,
        // so the result does not change.
        if (i == R.id.help_260_layout) {
            intent.putExtra("connect_device_type", ActivityConfigHelp.DEVICE_TYPE_260);

        }
        if (i == R.id.help_350_layout) {
            intent.putExtra("connect_device_type", ActivityConfigHelp.DEVICE_TYPE_350);

        }
        if (i == R.id.help_400_layout) {
            intent.putExtra("connect_device_type", ActivityConfigHelp.DEVICE_TYPE_400);

        }
        if (i == R.id.help_200_gd_layout) {
            intent.putExtra("connect_device_type", ActivityConfigHelp.DEVICE_TYPE_200GD);
        }
        if (i == R.id.help_200_gd2_layout) {
            intent.putExtra("connect_device_type", ActivityConfigHelp.DEVICE_TYPE_200GD2);
        }
        if (i == R.id.help_200_vd_layout) {
            intent.putExtra("connect_device_type", ActivityConfigHelp.DEVICE_TYPE_200VD);
        }

        if (i == R.id.dev_350_layout) {
            intent.putExtra("connect_device_type", ActivityConfigHelp.DEVICE_TYPE_350);
        }
        // The 200D row sends DEVICE_TYPE_200S, and ActivityConfigTip uses that code to show the
        // 200S image with the 200D light tip.
        if (i == R.id.dev_200d_layout) {
            intent.putExtra("connect_device_type", ActivityConfigHelp.DEVICE_TYPE_200S);
        }
        if (i == R.id.dev_260s_layout) {
            intent.putExtra("connect_device_type", ActivityConfigHelp.DEVICE_TYPE_260S);
        }

        // The screen stays on the back stack, so going back returns to the model list.
        startActivity(intent);
    }
}
