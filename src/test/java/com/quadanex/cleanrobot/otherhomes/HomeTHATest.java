/*
 * Tests ActivityHomeTHA, the home used for device types 3 and 4, against the robot's state on the
 * cloud. It covers the status on open, recharge, renaming and quiet hours in settings, start,
 * pause and resume, the offline warning, schedules and records, AI training over Wi-Fi and TCP,
 * the remote in manual mode, and the fault band. Each test binds a robot, opens the home with
 * home() and waits for the battery text before tapping. Checks use the controls the app sent and
 * the state the cloud keeps. nextIntent() is drained before taps whose started screen is then
 * taken with next().
 */
package com.quadanex.cleanrobot.otherhomes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import java.util.List;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.ConnectivityManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.quadanex.cleanrobot.R;
import com.quadanex.cleanrobot.ui.home.ActivityConnectHelp;
import com.quadanex.cleanrobot.ui.home.ActivityDeviceSetting;
import com.quadanex.cleanrobot.ui.home.ActivityHomeTHA;
import com.quadanex.cleanrobot.ui.home.ActivityManualControl;
import com.quadanex.cleanrobot.ui.home.history.ActivityHistory;
import com.quadanex.cleanrobot.ui.home.history.ActivityHistoryDetail;
import com.quadanex.cleanrobot.ui.home.plan.ActivityPlanList;
import com.quadanex.cleanrobot.ui.home.plan.ActivityPlanSetting;
import com.quadanex.cleanrobot.ui.train.ActivityTrainRobot;
import com.quadanex.cleanrobot.utils.RobotStatus;
import com.quadanex.cleanrobot.views.ControlView;
import com.quadanex.cleanrobot.ui.train.socket.TcpController;
import com.quadanex.robotsdk.conn.rsp.DeviceInfo;
import com.quadanex.standin.AiCameraPeer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** ActivityHomeTHA (device type 3), started as the device list starts it, against the stand-in robot. */
@RunWith(RobolectricTestRunner.class)
public class HomeTHATest extends OtherHomeHost {

    /** A type-4 robot (the device list opens this home for it too) on its dock shows as idle, not as a spot run. */
    @Test
    public void aDockedType4RobotShowsIdle() throws Exception {
        ActivityHomeTHA home = home(ActivityHomeTHA.class, boundRobot("4"));
        // The battery text is awaited so that the title is read only after a status has been
        // shown.
        await("status shown", () -> ((TextView) home.findViewById(R.id.home_battery_text)).getText().length() > 0);
        assertEquals(home.getString(R.string.home_mode_auto), ((TextView) home.findViewById(R.id.home_title_text)).getText().toString());
    }

    @Test
    public void statusRechargeAndSettings() throws Exception {
        ActivityHomeTHA home = home(ActivityHomeTHA.class, boundRobot("3"));
        TextView battery = home.findViewById(R.id.home_battery_text);
        await("status shown", () -> battery.getText().length() > 0);
        // Opening the home must have sent lock_device, get_status and get_map; containsAll ignores
        // their order and any other controls.
        assertTrue(cloud.controlNames(robotId).containsAll(List.of("lock_device", "get_status", "get_map")));

        click(home, R.id.home_charge_layout); // docked: the dialog offers to return to the dock
        // ok() confirms the dialog the dock tap opened.
        ok();
        await("recharge", () -> cloud.controlNames(robotId).contains("set_mode"));
        // Recharge goes out as set_mode with type 3 and value 1.
        assertEquals(3, lastControl().get("type").getAsInt());
        assertEquals(1, lastControl().get("value").getAsInt());

        // Started intents are drained so that next() below finds the settings screen and not an
        // earlier one.
        while (nextIntent() != null) { }
        click(home, R.id.home_setting_image);
        ActivityDeviceSetting setting = next(ActivityDeviceSetting.class);
        // The settings screen's get_quiet_time is awaited before any tap on it.
        await("quiet time read", () -> cloud.controlNames(robotId).contains("get_quiet_time"));
        click(setting, R.id.setting_nick_name_layout);
        ((TextView) dialogView(R.id.dialog_edit_text)).setText("Kitchen");
        ok();
        click(setting, R.id.setting_quiet_switch_layout);
        // Both changes are checked together on the cloud: nickname "Kitchen" and quiet.is_open at
        // 1.
        await("renamed and quiet hours on", () -> cloud.robotState(robotId).get("nickname").getAsString().equals("Kitchen")
                && cloud.robotState(robotId).getAsJsonObject("quiet").get("is_open").getAsInt() == 1);
    }

    /** Start, pause and resume cleaning; with the phone off the network the warning opens the connection help. */
    @Test
    public void cleaningAndConnectHelp() throws Exception {
        ActivityHomeTHA home = home(ActivityHomeTHA.class, boundRobot("3"));
        cloud.setAutoStep(false);
        TextView clean = home.findViewById(R.id.home_clean_text);
        await("status shown", () -> ((TextView) home.findViewById(R.id.home_battery_text)).getText().length() > 0);
        String pause = home.getString(R.string.home_status_pause), start = home.getString(R.string.home_status_start);
        // Each pair is {set_mode value, expected work mode}. Value 1 gives mode 1 with the button
        // reading pause, value 2 gives mode 4 with it reading start, and value 1 again brings back
        // mode 1.
        for (int[] step : new int[][]{{1, 1}, {2, 4}, {1, 1}}) { // start, pause, resume: set_mode value, work mode
            click(home, R.id.home_clean_layout);
            await("work mode " + step[1], () -> workMode() == step[1] && clean.getText().toString().equals(step[1] == 1 ? pause : start));
            // All three taps send set_mode with type 0.
            assertEquals(0, lastControl().get("type").getAsInt());
            assertEquals(step[0], lastControl().get("value").getAsInt());
        }

        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The active network is cleared and the connectivity broadcast is sent, so the home's
        // receiver sees the phone offline.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        idle(100);
        while (nextIntent() != null) { }
        click(home, R.id.home_warn_button);
        next(ActivityConnectHelp.class);
    }

    /** After a whole cleaning run (the robot keeps the map), two schedules are made from the plan list, one at a chosen time; the run is in the records. */
    @Test
    @Config(qualifiers = "w360dp-h640dp") // a phone's screen
    public void scheduleAndRecords() throws Exception {
        ActivityHomeTHA home = home(ActivityHomeTHA.class, boundRobot("3"));
        cloud.setAutoStep(false);
        await("status shown", () -> ((TextView) home.findViewById(R.id.home_battery_text)).getText().length() > 0);
        click(home, R.id.home_clean_layout);
        await("cleaning", () -> workMode() == 1);
        while (workMode() != 0) cloud.advance(robotId, 20);
        // The app's RobotStatus must show areaCleanFlag 1 before the plan list is opened.
        await("the map is kept", () -> RobotStatus.getInstance().areaCleanFlag == 1);

        while (nextIntent() != null) { }
        // Position 5 of this home's more grid opens the plan list, and position 6 below opens the
        // records.
        moreItem(home, 5);
        ActivityPlanList list = next(ActivityPlanList.class);
        await("no schedules yet", () -> list.findViewById(R.id.plan_none_layout).getVisibility() == View.VISIBLE
                && cloud.controlNames(robotId).contains("get_order"));
        click(list, R.id.plan_new_schedule_layout);
        // The intent is peeked, not taken, so next() still finds it; it is kept so that a result
        // can be handed back to the list later.
        Intent setting = shadowOf(app).peekNextStartedActivity();
        ActivityPlanSetting plan = next(ActivityPlanSetting.class);
        idle(300);
        click(plan, R.id.plan_setting_save_text);
        await("saved", plan::isFinishing);
        assertEquals(1, cloud.robotState(robotId).getAsJsonArray("orders").size());
        // The list is given RESULT_OK for the setting intent by hand, as if the setting screen had
        // returned it.
        shadowOf(list).receiveResult(setting, Activity.RESULT_OK, null);
        backTo(list);
        await("the schedule listed", () -> list.findViewById(R.id.plan_list_view).getVisibility() == View.VISIBLE);
        assertEquals(1, ((ListView) list.findViewById(R.id.plan_list_view)).getAdapter().getCount());

        // a second schedule at a chosen time (a new order's id is the second it is made in); both shown as rows
        int first = cloud.robotState(robotId).getAsJsonArray("orders").get(0).getAsJsonObject().get("orderid").getAsInt();
        await("a new order id", () -> System.currentTimeMillis() / 1000 > first);
        click(list, R.id.plan_new_schedule_layout);
        setting = shadowOf(app).peekNextStartedActivity();
        plan = next(ActivityPlanSetting.class);
        idle(300);
        // 7:30 is stored as minutes since midnight: 7 * 60 + 30 = 450.
        planTimeChosen(plan, 7, 30);
        click(plan, R.id.plan_setting_save_text);
        await("saved", plan::isFinishing);
        assertEquals(7 * 60 + 30, cloud.robotState(robotId).getAsJsonArray("orders").get(1).getAsJsonObject().get("day_time").getAsInt());
        shadowOf(list).receiveResult(setting, Activity.RESULT_OK, null);
        backTo(list);
        ListView rows = list.findViewById(R.id.plan_list_view);
        // Both rows are laid out, and the second one's bottom lies within the list, so both show
        // without scrolling.
        await("both schedules in view", () -> rows.getChildCount() == 2 && rows.getChildAt(1).getBottom() <= rows.getHeight());

        // the run is in the records; a day's records open their detail
        backTo(home);
        moreItem(home, 6);
        ActivityHistory history = next(ActivityHistory.class);
        ListView records = history.findViewById(R.id.history_list_view);
        await("the run listed", () -> records.getAdapter().getCount() > 1);
        // Rows are tapped in order until one starts a screen; rows that start nothing are passed
        // over, and the loop stops at the end of the list.
        for (int i = 0; i < records.getAdapter().getCount() && shadowOf(app).peekNextStartedActivity() == null; i++) {
            records.performItemClick(null, i, i);
        }
        ActivityHistoryDetail detail = next(ActivityHistoryDetail.class);
        await("the run's area shown", () -> ((TextView) detail.findViewById(R.id.history_detail_area_text)).getText().length() > 0);
    }

    /**
     * The robot's work mode as the cloud holds it, not as the app shows it.
     */
    private int workMode() {
        return cloud.robotState(robotId).getAsJsonObject("status").get("workMode").getAsInt();
    }

    /** AI training: the app finds the robot on the phone's Wi-Fi, takes a photo over TCP, names and sends it, then leaves. */
    @Test
    public void aiTraining() throws Exception {
        DeviceInfo d = boundRobot("3");
        WifiManager wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
        // The phone reports the SSID Home, the same network name the robot joins below.
        shadowOf(wifi).setConnectionInfo(new WifiInfo.Builder().setSsid("Home".getBytes()).build());
        // Android creates the declared TcpService and binds it with the app's intent
        shadowOf(app).setComponentNameAndServiceForBindService(null, null);
        // The property is set for this test only and is cleared in the finally block.
        System.setProperty("robolectric.bindRealServices", "true");
        // try-with-resources closes the camera peer even when an assertion fails.
        try (AiCameraPeer camera = cloud.joinWifi(robotId, "Home")) {
            ActivityHomeTHA home = home(ActivityHomeTHA.class, d);
            await("status shown", () -> ((TextView) home.findViewById(R.id.home_battery_text)).getText().length() > 0);
            moreItem(home, 0); // manual mode, in which the home opens the training screen
            await("manual mode", () -> workMode() == 2);
            while (nextIntent() != null) { }
            // The training screen is started here directly, after the home's intents have been
            // drained.
            ActivityTrainRobot train = start(ActivityTrainRobot.class);
            await("connected to the robot's camera", () -> TcpController.getInstance() != null && TcpController.getInstance().isConnect());
            // Connecting to the camera also sent get_device_info to the robot.
            assertTrue(cloud.controlNames(robotId).contains("get_device_info"));

            TextView name = train.findViewById(R.id.image_name_edit);
            name.setText("before");
            click(train, R.id.take_photo);
            // The photo's answer clears the name field, so an empty field shows that the "before"
            // text was replaced.
            await("the photo's answer", () -> name.getText().length() == 0 && train.findViewById(R.id.layout_edit).getVisibility() == View.VISIBLE);
            // Exactly one camera request, 2001, was made for the photo.
            assertEquals(List.of(2001), camera.requests());

            name.setText("slipper");
            // IME done is sent on the field before send, as a keyboard would send it.
            name.onEditorAction(EditorInfo.IME_ACTION_DONE);
            click(train, R.id.btn_send);
            await("the camera goes on", () -> train.findViewById(R.id.btn_send).getVisibility() == View.GONE
                    && camera.requests().contains(2003));
            assertEquals("slipper", lastControl("setTakePhoto").get("custom_type_name").getAsString());

            train.onBackPressed(); // leaves manual mode; the screen closes on the robot's next status
            await("training closed", train::isFinishing);
            // The last set_mode sent has value 0.
            assertEquals(0, lastControl("set_mode").get("value").getAsInt());
        } finally {
            System.clearProperty("robolectric.bindRealServices");
        }
    }

    /** A quick tap on the remote's pad (released within its 300 ms filter), then back: the robot leaves manual mode. */
    @Test
    public void aQuickTapOnTheRemoteThenBackLeavesManualMode() throws Exception {
        ActivityHomeTHA home = home(ActivityHomeTHA.class, boundRobot("3"));
        await("status shown", () -> ((TextView) home.findViewById(R.id.home_battery_text)).getText().length() > 0);
        while (nextIntent() != null) { }
        moreItem(home, 0); // manual mode, in which the home opens the remote
        ActivityManualControl remote = next(ActivityManualControl.class);
        ControlView pad = remote.findViewById(R.id.control_view);
        // The pad is drawn once onto an off-screen bitmap of its own size before it is touched.
        pad.draw(new Canvas(Bitmap.createBitmap(pad.getWidth(), pad.getHeight(), Bitmap.Config.ARGB_8888)));
        // Centre x, and a third of the height above centre: a 300-pixel-high pad gives y = 150 -
        // 100 = 50.
        float x = pad.getWidth() / 2f, y = pad.getHeight() / 2f - pad.getHeight() / 3f; // forward
        pad.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        // Up at 10 ms, well inside the 300 ms the test's title refers to.
        pad.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, x, y, 0));
        click(remote, R.id.iv_manual_control_old);
        await("the remote closed once the robot left manual mode", remote::isFinishing);
        // The forward tap sent set_direct with direction 1.
        assertEquals(1, lastControl("set_direct").get("direction").getAsInt());
        assertEquals(0, lastControl("set_mode").get("value").getAsInt());
        assertEquals(0, workMode());
    }

    /** Taps an entry of the home's "more" dialog (its clean modes, plans and records). */
    private void moreItem(ActivityHomeTHA home, int position) {
        click(home, R.id.home_more_layout);
        GridView grid = dialogView(R.id.dialog_clean_mode_grid_view);
        // The same index is passed as position and id; the idle lets the tap's effects run.
        grid.performItemClick(null, position, position);
        idle(100);
    }

    /** A fault the robot reports as the home opens shows in the home's fault band, which goes when the robot clears it. */
    @Test
    public void faultBand() throws Exception {
        DeviceInfo d = boundRobot("3");
        // Fault 500 is raised before home() is called, so it is already present when the home
        // opens.
        cloud.raiseFault(robotId, 500);
        ActivityHomeTHA home = home(ActivityHomeTHA.class, d);
        // A bound method reference to the band's isShown serves as the wait's condition.
        await("the fault band", home.findViewById(R.id.home_error_layout)::isShown);
        TextView title = home.findViewById(R.id.home_error_title_text);
        // The title must be the string resource for fault 500.
        assertEquals(home.getString(R.string.fault_title_500), title.getText().toString());
        cloud.clearFault(robotId);
        // The title's visibility is checked, since it is hidden together with its band.
        await("the band and its title gone", () -> !title.isShown());
    }
}
