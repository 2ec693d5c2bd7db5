/*
 * Robolectric tests of the GD home's secondary screens, each checking both the screen and the
 * robot state kept by the cloud object that GdHost provides. Every test follows the same order. It
 * gets a connected robot, then waits until a status report has set the RobotStatus singleton's
 * work mode. It then walks screens by tapping views and taking each newly started activity with
 * next. It ends by waiting on the robot's JSON state or on a view's text. The app-wide AppCache
 * statics, the device id, product type and device info, are shared between the app and these
 * tests.
 */
package com.quadanex.cleanrobot.gd;

import static org.junit.Assert.assertEquals;

import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Switch;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.quadanex.cleanrobot.R;
import com.quadanex.cleanrobot.application.RobotApplication;
import com.quadanex.cleanrobot.ui.home.ActivityDeviceSettingGD;
import com.quadanex.cleanrobot.ui.home.ActivityHomeGD;
import com.quadanex.cleanrobot.ui.home.consumables.ActivityConsumables;
import com.quadanex.cleanrobot.ui.home.consumables.ActivityConsumablesDetailGD;
import com.quadanex.cleanrobot.ui.home.history.ActivityHistory;
import com.quadanex.cleanrobot.ui.home.history.ActivityHistoryDetailGD;
import com.quadanex.cleanrobot.ui.home.plan.ActivityPlanListGD;
import com.quadanex.cleanrobot.ui.home.plan.ActivityPlanSettingGD;
import com.quadanex.cleanrobot.utils.AppCache;
import com.quadanex.cleanrobot.utils.RobotStatus;
import com.quadanex.cleanrobot.utils.WorkMode;
import com.quadanex.robotsdk.conn.rsp.DeviceInfo;

/** The GD home's other screens over MQTT: consumables, manual control, plans, history. */
@RunWith(RobolectricTestRunner.class)
public class GdScreensTest extends GdHost {
    /** Settings, consumables, a consumable's detail read from the robot, and its reset on the robot. */
    @Test
    public void consumableShownAndReset() throws Exception {
        // Automatic stepping is off, so the robot's clock moves only through advance; that keeps
        // the wear fixed at the five steps taken below.
        cloud.setAutoStep(false);
        int robot = connected("gd-parts@example.com", "GD0004");
        // The run is started by the app's master caller directly, with the cached product type
        // name and this robot's id, before any screen is open. The robot reporting workMode 1 is
        // what proves it arrived.
        RobotApplication.getMasterCaller().SetCleanMode(AppCache.produceType.getName(), robot, 0, 1, 0);
        await("robot cleaning", () -> cloud.robotState(robot).getAsJsonObject("status").get("workMode").getAsInt() == 1);
        // Five steps of running come back on the detail screen as "5h" of worked time, one hour
        // for each step.
        cloud.advance(robot, 5); // the brushes wear
        ActivityHomeGD home = openHome();
        // Waiting for AUTO in the app-wide status means the home has handled at least one report
        // from the running robot before the settings are opened.
        await("the robot's status shown", () -> RobotStatus.getInstance().workMode == WorkMode.AUTO);
        click(home, R.id.home_setting_image);
        click(next(ActivityDeviceSettingGD.class), R.id.setting_consumables_layout);
        ActivityConsumables list = next(ActivityConsumables.class);
        // The list's rows are only read once the robot has actually been asked for its
        // consumables.
        await("consumables read", () -> cloud.controlNames(robot).contains("get_consumables"));
        ListView items = list.findViewById(R.id.consumables_list_view);
        // Row 0 is built fresh from the adapter instead of found among laid-out children, so its
        // percentage text is the latest the adapter holds. Any value other than "100%" shows that
        // the worn figures have arrived.
        await("main brush's wear shown", () -> !"100%".equals(((TextView) items.getAdapter().getView(0, null, items)
                .findViewById(R.id.item_consumables_percentage_text)).getText().toString()));
        // A click on the list with position 0 and id 0 runs the list's item listener as a tap on
        // the first row would.
        items.performItemClick(items.getAdapter().getView(0, null, items), 0, 0);
        ActivityConsumablesDetailGD detail = next(ActivityConsumablesDetailGD.class);
        // Checked at once, without waiting: the detail screen shows the worked time it was opened
        // with, here the five steps.
        assertEquals("5h", ((TextView) detail.findViewById(R.id.consumables_worked_text)).getText().toString());
        click(detail, R.id.consumables_reset_button);
        // The reset goes through a confirmation dialog; only its positive button sends it.
        dialogView(R.id.dialog_positive_button).performClick();
        await("reset shown", () -> "0h".equals(((TextView) detail.findViewById(R.id.consumables_worked_text)).getText().toString()));
        // Index 1 of the robot's consumables array drops to zero, so the reset reached the robot
        // and not just the screen.
        assertEquals(0, cloud.robotState(robot).getAsJsonArray("consumables").get(1).getAsInt()); // main_brush
    }

    /** Plans from the home's more dialog: the robot's empty list, a new plan at a chosen time saved on the robot, then switched off in the list. */
    @Test
    @SuppressWarnings("unchecked")
    public void planCreatedAndSwitchedOff() throws Exception {
        // home gives back only the screen, so the robot's id is read from the app-wide cache that
        // connecting filled in.
        ActivityHomeGD home = home("gd-plans@example.com", "GD0005");
        int robot = AppCache.did;
        await("the robot's status shown", () -> RobotStatus.getInstance().workMode == WorkMode.IDLE);
        click(home, R.id.home_more_layout);
        ((GridView) dialogView(R.id.dialog_clean_mode_grid_view)).performItemClick(null, 3, 3);
        ActivityPlanListGD list = next(ActivityPlanListGD.class);
        // The new-schedule entry becomes visible only after the robot's plan list has been
        // answered, so its visibility stands for "plans read".
        await("the robot's plans read", () -> list.findViewById(R.id.plan_new_schedule_layout).isShown());
        click(list, R.id.plan_new_schedule_layout);
        ActivityPlanSettingGD setting = next(ActivityPlanSettingGD.class);
        planTimeChosen(setting, 21, 15);
        click(setting, R.id.plan_setting_save_text);
        // The setting screen finishes itself once the save has been handled, so isFinishing marks
        // the point where the robot's orders can be read.
        await("plan saved and the setting closed", setting::isFinishing);
        JsonObject order = cloud.robotState(robot).getAsJsonArray("orders").get(0).getAsJsonObject();
        assertEquals(1, order.get("enable").getAsInt());
        // The chosen time is stored as minutes after midnight: 21 × 60 + 15 = 1275.
        assertEquals(21 * 60 + 15, order.get("day_time").getAsInt());
        RecyclerView plans = list.findViewById(R.id.list_plan);
        RecyclerView.Adapter<RecyclerView.ViewHolder> adapter = (RecyclerView.Adapter<RecyclerView.ViewHolder>) plans.getAdapter();
        // Two items are the header plus the one new plan, which therefore sits at position 1.
        await("the new plan listed", () -> adapter.getItemCount() == 2); // under the pull-to-refresh header
        // A holder for position 1 is created and bound through the adapter itself, so the tap
        // below reaches the listener the adapter sets on that plan's row.
        RecyclerView.ViewHolder item = adapter.onCreateViewHolder(plans, adapter.getItemViewType(1));
        adapter.onBindViewHolder(item, 1);
        // Tapping the switch row turns the plan's enable from 1 to 0 on the robot, which the wait
        // below reads from orders[0].
        item.itemView.findViewById(R.id.plan_item_switch_layout).performClick();
        await("plan switched off on the robot", () -> cloud.robotState(robot).getAsJsonArray("orders").get(0)
                .getAsJsonObject().get("enable").getAsInt() == 0);
    }

    /** History from the home's more dialog: a finished run's record and its map, drawn from the robot's GD map file. */
    @Test
    public void historyRecordShowsTheRunsMap() throws Exception {
        // Manual stepping lets the loop below move the run along in fixed chunks until it
        // finishes.
        cloud.setAutoStep(false);
        int robot = connected("gd-history@example.com", "GD0008");
        RobotApplication.getMasterCaller().SetCleanMode(AppCache.produceType.getName(), robot, 0, 1, 0);
        await("robot cleaning", () -> cloud.robotState(robot).getAsJsonObject("status").get("workMode").getAsInt() == 1);
        // The robot steps 10 at a time, at most 100 times (1000 steps), until it holds a record.
        // If none appears, the later wait for a listed run fails.
        for (int i = 0; i < 100 && cloud.records(robot).isEmpty(); i++) cloud.advance(robot, 10);
        ActivityHomeGD home = openHome();
        // The robot is IDLE here, not AUTO, because the run has already ended.
        await("the robot's status shown", () -> RobotStatus.getInstance().workMode == WorkMode.IDLE);
        click(home, R.id.home_more_layout);
        ((GridView) dialogView(R.id.dialog_clean_mode_grid_view)).performItemClick(null, 4, 4);
        ActivityHistory history = next(ActivityHistory.class);
        ListView records = history.findViewById(R.id.history_list_view);
        // A count of 2 means the month header plus the single run, so the run itself is at
        // position 1.
        await("the run listed under its month", () -> records.getAdapter() != null && records.getAdapter().getCount() == 2);
        records.performItemClick(records.getAdapter().getView(1, null, records), 1, 1);
        ActivityHistoryDetailGD detail = next(ActivityHistoryDetailGD.class);
        // The map counts as drawn only when the image view is visible and holds a bitmap decoded
        // from the robot's map file, not just a placeholder.
        await("the run's map drawn", () -> {
            ImageView map = detail.findViewById(R.id.history_detail_image);
            return map != null && map.getVisibility() == View.VISIBLE && map.getDrawable() instanceof BitmapDrawable;
        });
    }

    /** The GD settings: its switches read from the robot, carpet turbo switched on there and shown on. */
    @Test
    public void carpetTurboSwitchedOnTheRobot() throws Exception {
        ActivityHomeGD home = home("gd-settings@example.com", "GD0009");
        int robot = AppCache.did;
        await("the robot's status shown", () -> RobotStatus.getInstance().workMode == WorkMode.IDLE);
        click(home, R.id.home_setting_image);
        ActivityDeviceSettingGD settings = next(ActivityDeviceSettingGD.class);
        // Waiting for get_Allpreference means the switches hold the robot's values before the tap,
        // so the tap toggles from what the robot reported.
        await("the robot's settings read", () -> cloud.controlNames(robot).contains("get_Allpreference"));
        click(settings, R.id.setting_carpet_turbo_switch_layout);
        // Both sides are checked in turn: first the robot's stored carpet_turbo value of 1, then
        // the switch shown checked.
        await("carpet turbo on the robot", () -> cloud.robotState(robot).getAsJsonObject("preferences").get("carpet_turbo").getAsInt() == 1);
        await("carpet turbo shown on", () -> ((Switch) settings.findViewById(R.id.setting_carpet_turbo_switch)).isChecked());
    }

    /** The GD settings: the memory map switched off on the robot and shown off. */
    @Test
    public void memoryMapSwitchedOffOnTheRobot() throws Exception {
        ActivityHomeGD home = home("gd-memory@example.com", "GD0020");
        int robot = AppCache.did;
        await("the robot's status shown", () -> RobotStatus.getInstance().workMode == WorkMode.IDLE);
        click(home, R.id.home_setting_image);
        ActivityDeviceSettingGD settings = next(ActivityDeviceSettingGD.class);
        await("the robot's settings read", () -> cloud.controlNames(robot).contains("get_Allpreference"));
        Switch memoryMap = settings.findViewById(R.id.setting_memory_map_switch);
        // The switch starts checked, as read from the robot, so the single tap below must turn it
        // off.
        assertEquals(true, memoryMap.isChecked());
        click(settings, R.id.setting_memory_map_switch_layout);
        // Only the arrival of a set_preference control is checked here, not its value; the value
        // is confirmed by the switch then showing off.
        await("memory map set on the robot", () -> cloud.controlNames(robot).contains("set_preference"));
        await("memory map shown off", () -> !memoryMap.isChecked());
    }

    /** The GD settings: the robot renamed to a name with a '#', which reaches the robot whole. */
    @Test
    public void robotRenamedWithAHash() throws Exception {
        ActivityHomeGD home = home("gd-rename@example.com", "GD0010");
        int robot = AppCache.did;
        // The settings screen reads the cached device info, which the device list would normally
        // have set, so an empty one is put in its place before the screen opens.
        AppCache.deviceInfo = new DeviceInfo(); // as ActHomeDevices sets it
        await("the robot's status shown", () -> RobotStatus.getInstance().workMode == WorkMode.IDLE);
        click(home, R.id.home_setting_image);
        ActivityDeviceSettingGD settings = next(ActivityDeviceSettingGD.class);
        click(settings, R.id.setting_nick_name_layout);
        ((TextView) dialogView(R.id.dialog_edit_text)).setText("Robot#2");
        dialogView(R.id.dialog_positive_button).performClick();
        // The robot's nickname is compared as a whole string, so nothing after the '#' may be lost
        // on the way.
        await("the robot renamed", () -> cloud.robotState(robot).get("nickname").getAsString().equals("Robot#2"));
    }
}
