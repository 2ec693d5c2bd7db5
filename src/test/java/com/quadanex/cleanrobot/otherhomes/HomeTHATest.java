package com.quadanex.cleanrobot.otherhomes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import java.util.List;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.GridView;
import android.widget.TextView;

import com.quadanex.cleanrobot.R;
import com.quadanex.cleanrobot.ui.home.ActivityDeviceSetting;
import com.quadanex.cleanrobot.ui.home.ActivityHomeTHA;
import com.quadanex.cleanrobot.ui.train.ActivityTrainRobot;
import com.quadanex.cleanrobot.ui.train.socket.TcpController;
import com.quadanex.robotsdk.conn.rsp.DeviceInfo;
import com.quadanex.standin.AiCameraPeer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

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

    /** AI training: the app finds the robot on the phone's Wi-Fi, takes a photo over TCP, names and sends it. */
    @Test
    public void aiTraining() throws Exception {
        DeviceInfo d = boundRobot("3");
        WifiManager wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
        shadowOf(wifi).setConnectionInfo(new WifiInfo.Builder().setSsid("Home".getBytes()).build());
        // Android creates the declared TcpService and binds it with the app's intent
        shadowOf(app).setComponentNameAndServiceForBindService(null, null);
        System.setProperty("robolectric.bindRealServices", "true");
        try (AiCameraPeer camera = cloud.joinWifi(robotId, "Home")) {
            ActivityHomeTHA home = home(ActivityHomeTHA.class, d);
            await("status shown", () -> ((TextView) home.findViewById(R.id.home_battery_text)).getText().length() > 0);
            moreItem(home, 0); // manual mode, in which the home opens the training screen
            await("manual mode", () -> cloud.robotState(robotId).getAsJsonObject("status").get("workMode").getAsInt() == 2);
            while (nextIntent() != null) { }
            ActivityTrainRobot train = start(ActivityTrainRobot.class);
            await("connected to the robot's camera", () -> TcpController.getInstance() != null && TcpController.getInstance().isConnect());
            assertTrue(cloud.controlNames(robotId).contains("get_device_info"));

            TextView name = train.findViewById(R.id.image_name_edit);
            name.setText("before");
            click(train, R.id.take_photo);
            await("the photo's answer", () -> name.getText().length() == 0 && train.findViewById(R.id.layout_edit).getVisibility() == View.VISIBLE);
            assertEquals(List.of(2001), camera.requests());

            name.setText("slipper");
            name.onEditorAction(EditorInfo.IME_ACTION_DONE);
            click(train, R.id.btn_send);
            await("the camera goes on", () -> train.findViewById(R.id.btn_send).getVisibility() == View.GONE
                    && camera.requests().contains(2003));
            com.google.gson.JsonObject photo = null;
            for (com.google.gson.JsonObject c : cloud.controlsReceived(robotId)) if (c.get("control").getAsString().equals("setTakePhoto")) photo = c;
            assertEquals("slipper", photo.get("custom_type_name").getAsString());
        } finally {
            System.clearProperty("robolectric.bindRealServices");
        }
    }

    /** Taps an entry of the home's "more" dialog (its clean modes, plans and records). */
    private void moreItem(ActivityHomeTHA home, int position) {
        click(home, R.id.home_more_layout);
        GridView grid = ShadowDialog.getLatestDialog().findViewById(R.id.dialog_clean_mode_grid_view);
        grid.performItemClick(null, position, position);
        idle(100);
    }
}
