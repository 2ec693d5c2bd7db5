package com.quadanex.cleanrobot.otherhomes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.List;

import android.widget.TextView;

import com.quadanex.cleanrobot.R;
import com.quadanex.cleanrobot.ui.home.ActivityDeviceSetting;
import com.quadanex.cleanrobot.ui.home.ActivityHomeTHA;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** ActivityHomeTHA (device type 3), started as the device list starts it, against the stand-in robot. */
@RunWith(RobolectricTestRunner.class)
public class HomeTHATest extends OtherHomeHost {

    @Test
    public void statusRechargeAndSettings() throws Exception {
        ActivityHomeTHA home = home(ActivityHomeTHA.class, boundRobot("3"));
        TextView battery = home.findViewById(R.id.home_battery_text);
        await("status shown", () -> battery.getText().length() > 0);
        assertTrue(cloud.controlNames(robotId).containsAll(List.of("lock_device", "get_status", "get_map")));

        click(home, R.id.home_charge_layout); // docked: the dialog offers to return to the dock
        ok();
        await("recharge", () -> cloud.controlNames(robotId).contains("set_mode"));
        assertEquals(3, lastControl().get("type").getAsInt());
        assertEquals(1, lastControl().get("value").getAsInt());

        while (nextIntent() != null) { }
        click(home, R.id.home_setting_image);
        next(ActivityDeviceSetting.class);
    }
}
