package com.quadanex.cleanrobot.otherhomes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.quadanex.cleanrobot.R;
import com.quadanex.cleanrobot.atha2.model.MainHomeModel;
import com.quadanex.cleanrobot.atha2.presenter.MainHomePresenter;
import com.quadanex.cleanrobot.atha2.ui.ActivityMainHomeControl;
import com.quadanex.cleanrobot.atha2.ui.base.BaseHomeActivity;
import com.quadanex.cleanrobot.atha2.ui.ActivityMainHomeControlTHG;
import com.quadanex.cleanrobot.atha2.ui.ActivityMainHomeControlTHV;
import com.quadanex.cleanrobot.ui.home.ActivityDeviceSetting;
import com.quadanex.cleanrobot.ui.home.plan.ActivityPlanList;
import com.quadanex.cleanrobot.ui.home.plan.ActivityPlanSetting;
import com.quadanex.cleanrobot.utils.RobotStatus;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The atha2 homes (device types 12, 11, 10), started as the device list starts them, against the stand-in robot. */
@RunWith(RobolectricTestRunner.class)
public class AtHa2HomesTest extends OtherHomeHost {

    @Test
    public void mainHome() throws Exception {
        homeJobs(ActivityMainHomeControl.class, "12", 6);
    }

    @Test
    public void homeTHV() throws Exception {
        homeJobs(ActivityMainHomeControlTHV.class, "11", 7);
    }

    @Test
    public void homeTHG() throws Exception {
        homeJobs(ActivityMainHomeControlTHG.class, "10", 8);
    }

    /** The presenter's recharge choice follows the status the model last received (MainHomePresenter.clickBackCharge). */
    @Test
    public void rechargeFollowsPushedStatus() throws Exception {
        ActivityMainHomeControl home = home(ActivityMainHomeControl.class, boundRobot("12"));
        MainHomeModel model = modelOnceStatusShown(home);
        String cancel = home.getString(R.string.home_dialog_charge_cancel);
        assertEquals(cancel, chargeDialog(home, model, 14, 1));  // charging on the dock
        assertEquals(cancel, chargeDialog(home, model, 10, 0));  // a mode that is heading to the dock
        assertEquals(home.getString(R.string.home_dialog_charge_ok), chargeDialog(home, model, 4, 0)); // cleaning
        assertEquals(null, chargeDialog(home, model, 14, 2));    // charged: no dialog
    }

    /** The start button and the warning follow the pushed work mode (MainHomePresenter.updatePlayButtonStatus, clickWarnButton). */
    @Test
    public void playButtonAndWarningFollowPushedStatus() throws Exception {
        ActivityMainHomeControl home = home(ActivityMainHomeControl.class, boundRobot("12"));
        MainHomeModel model = modelOnceStatusShown(home);
        String start = home.getString(R.string.home_status_start), pause = home.getString(R.string.home_status_pause);
        assertEquals(start + " true", playButton(home, model, 4, 0));   // auto paused: start again
        assertEquals(pause + " true", playButton(home, model, 1, 0));   // auto running: pause
        assertEquals(start + " false", playButton(home, model, 11, 0)); // auto task broken off: blocked
        assertEquals(start + " false", playButton(home, model, 5, 0));  // going to the dock: blocked
        assertEquals(start + " true", playButton(home, model, 5, 1));   // on the dock
        assertEquals(start + " true", playButton(home, model, 0, 0));   // idle

        push(model, 11, 0); // a broken-off task: the warning's button asks before stopping it
        click(home, R.id.home_warn_button);
        ok();
        await("stop sent", () -> lastControl("set_mode") != null);
        assertEquals(0, lastControl("set_mode").get("type").getAsInt());
        assertEquals(0, lastControl("set_mode").get("value").getAsInt());
    }

    /**
     * The power dialog opens on the levels the robot reported before it was first shown, and a status
     * pushed while a bar is dragged leaves that bar under the finger (HomeDialogUtil).
     */
    @Test
    public void powerDialogShowsReportedLevelsAndHoldsADraggedBar() throws Exception {
        ActivityMainHomeControl home = home(ActivityMainHomeControl.class, boundRobot("12"));
        MainHomeModel model = modelOnceStatusShown(home);
        String levels = "{\"did\":" + robotId + ",\"chargeStatus\":1,\"battary\":150,\"cleanPerference\":3,\"waterlevel\":12}";
        model.onPushMessage("status", levels);
        idle(100);
        click(home, R.id.home_power_mode_layout);
        android.widget.SeekBar power = dialogView(R.id.dialog_power_seek_bar), water = dialogView(R.id.dialog_water_seek_bar);
        assertEquals(2, power.getProgress());
        assertEquals(2, water.getProgress());

        for (android.widget.SeekBar bar : new android.widget.SeekBar[] {power, water}) {
            android.widget.SeekBar.OnSeekBarChangeListener drag = org.robolectric.Shadows.shadowOf(bar).getOnSeekBarChangeListener();
            drag.onStartTrackingTouch(bar);
            bar.setProgress(0);
            model.onPushMessage("status", levels);
            idle(100);
            assertEquals(0, bar.getProgress());
            drag.onStopTrackingTouch(bar);
        }
    }

    /** Low power already on at the robot: the settings screen shows it on, and a tap turns it off (ActivityDeviceSetting). */
    @Test
    public void settingsShowLowPowerOnAndATapTurnsItOff() throws Exception {
        ActivityMainHomeControl home = home(ActivityMainHomeControl.class, boundRobot("12"));
        modelOnceStatusShown(home);
        com.quadanex.cleanrobot.application.RobotApplication.getMasterRequest().setDevicePreference(robotId, 11, 1); // as from another phone
        await("low power on", () -> lowPower() == 1);
        while (nextIntent() != null) { }
        click(home, R.id.home_setting_image);
        ActivityDeviceSetting setting = next(ActivityDeviceSetting.class);
        android.widget.Switch lowPower = setting.findViewById(R.id.setting_low_power_switch);
        await("the switch shows it on", lowPower::isChecked);
        click(setting, R.id.setting_low_power_layout);
        await("low power off", () -> lowPower() == 0);
    }

    private int lowPower() {
        return cloud.robotState(robotId).getAsJsonObject("preferences").get("low_power").getAsInt();
    }

    /** The robot's own steps stopped, the home's first status shown: the model the home's presenter reads pushes from. */
    private MainHomeModel modelOnceStatusShown(ActivityMainHomeControl home) throws Exception {
        cloud.setAutoStep(false);
        android.widget.TextView battery = home.findViewById(R.id.home_battery_text);
        await("status shown", () -> battery.getText().length() > 0);
        Object presenter = field(home, BaseHomeActivity.class, "mainHomePresenter");
        return (MainHomeModel) field(presenter, MainHomePresenter.class, "model");
    }

    private void push(MainHomeModel model, int workMode, int chargeStatus) {
        model.onPushMessage("status", "{\"did\":" + robotId + ",\"workMode\":" + workMode + ",\"chargeStatus\":" + chargeStatus + ",\"battary\":150}");
        idle(100);
    }

    private String playButton(Activity home, MainHomeModel model, int workMode, int chargeStatus) {
        push(model, workMode, chargeStatus);
        android.widget.TextView text = home.findViewById(R.id.home_clean_text);
        return text.getText() + " " + home.findViewById(R.id.home_clean_layout).isClickable();
    }

    /** The robot pushes a status; the user taps recharge. Returns the dialog's message, or null. */
    private String chargeDialog(Activity home, MainHomeModel model, int workMode, int chargeStatus) {
        push(model, workMode, chargeStatus);
        android.app.Dialog before = shownDialog(R.id.dialog_text_message);
        click(home, R.id.home_charge_layout);
        android.app.Dialog dialog = shownDialog(R.id.dialog_text_message);
        if (dialog == null || dialog == before) return null;
        dialog.dismiss();
        idle(50);
        return ((android.widget.TextView) dialog.findViewById(R.id.dialog_text_message)).getText().toString();
    }

    private static Object field(Object owner, Class<?> declaring, String name) throws Exception {
        java.lang.reflect.Field f = declaring.getDeclaredField(name);
        f.setAccessible(true);
        return f.get(owner);
    }

    /** Status, recharge, start and pause cleaning, a schedule and the settings screen of one home. */
    private void homeJobs(Class<? extends Activity> type, String modeType, int planEntry) throws Exception {
        Activity home = home(type, boundRobot(modeType));
        android.widget.TextView battery = home.findViewById(R.id.home_battery_text);
        await("status shown", () -> battery.getText().length() > 0);
        assertTrue(cloud.controlNames(robotId).containsAll(java.util.List.of("lock_device", "get_status", "get_map")));

        click(home, R.id.home_charge_layout); // docked and charging: the dialog offers to leave the dock
        ok();
        await("recharge answered", () -> cloud.controlNames(robotId).contains("set_mode"));
        assertEquals(3, lastControl().get("type").getAsInt());
        await("off the dock", () -> cloud.robotState(robotId).getAsJsonObject("status").get("workMode").getAsInt() == 0);
        // the start button starts once the app has the robot's new status (pushed on real threads)
        await("cleaning", () -> {
            click(home, R.id.home_clean_layout);
            return lastControl().get("value").getAsInt() == 1;
        });
        assertEquals(1, cloud.robotState(robotId).getAsJsonObject("status").get("taskId").getAsInt());
        android.widget.TextView clean = home.findViewById(R.id.home_clean_text);
        await("running shown", () -> clean.getText().toString().equals(home.getString(R.string.home_status_pause)));
        click(home, R.id.home_clean_layout);
        await("paused", () -> cloud.robotState(robotId).getAsJsonObject("status").get("workMode").getAsInt() == 4);
        assertEquals(2, lastControl().get("value").getAsInt());
        await("paused shown", () -> clean.getText().toString().equals(home.getString(R.string.home_status_start)));

        // a whole run keeps the map; then a schedule is made from the plan list
        click(home, R.id.home_clean_layout);
        await("resumed", () -> cloud.robotState(robotId).getAsJsonObject("status").get("workMode").getAsInt() == 1);
        while (cloud.robotState(robotId).getAsJsonObject("status").get("workMode").getAsInt() != 0) cloud.advance(robotId, 20);
        await("the map is kept", () -> RobotStatus.getInstance().areaCleanFlag == 1);
        while (nextIntent() != null) { } // the list's own starts
        click(home, R.id.home_more_layout); // the "more" panel shows all its entries at once; its plan entry opens the list
        android.widget.GridView grid = dialogView(R.id.dialog_clean_mode_grid_view);
        assertEquals(grid.getCount() - 1, grid.getLastVisiblePosition());
        assertTrue(grid.getChildAt(grid.getChildCount() - 1).getBottom() <= grid.getHeight());
        grid.performItemClick(grid.getChildAt(planEntry), planEntry, planEntry);
        ActivityPlanList list = next(ActivityPlanList.class);
        await("schedules read", () -> cloud.controlNames(robotId).contains("get_order"));
        click(list, R.id.plan_new_schedule_layout);
        ActivityPlanSetting plan = next(ActivityPlanSetting.class);
        idle(300);
        click(plan, R.id.plan_setting_save_text);
        await("saved", plan::isFinishing);
        assertEquals(1, cloud.robotState(robotId).getAsJsonArray("orders").size());
        click(home, R.id.home_setting_image);
        next(ActivityDeviceSetting.class);
    }
}
